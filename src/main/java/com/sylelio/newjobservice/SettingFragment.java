/*
 * Lets the provider choose whether the email and phone are shown, change the phone number, or open
 * profile editing. A switch change goes to updateSetting, which sends "yes" or "no" for its tag
 * and, on success "1", passes the value to M.setShowEmail or M.setShowPhone. Every outcome then
 * calls setData, which redraws both switches from M.getUserInfo. The phone dialog leads to
 * changePhone, which stores the new number only after the server agrees.
 */
package com.sylelio.newjobservice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.helper.ConnectionDetector;
import com.sylelio.newjobservice.model.M;
import com.sylelio.newjobservice.model.SuccessPojo;
import com.sylelio.newjobservice.model.User;
import com.sylelio.newjobservice.webservices.APIService;
import com.sylelio.newjobservice.webservices.AuthenticationAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingFragment extends Fragment implements View.OnClickListener {

    String TAG = "SettingFragment";
    Context context;
    View view;
    ConnectionDetector connectionDetector;
    TextView tvprofile, tvmobile;
    SwitchCompat swemail, swphone;

    /**
     * Refreshed by each setData call and read nowhere else here.
     */
    User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setting, container, false);

        context = getActivity();
        connectionDetector = new ConnectionDetector(context);

        tvprofile = (TextView) view.findViewById(R.id.tvprofile);
        tvmobile = (TextView) view.findViewById(R.id.tvmobile);
        swemail = (SwitchCompat) view.findViewById(R.id.swemail);
        swphone = (SwitchCompat) view.findViewById(R.id.swmobile);

        // Sets the switches before their listeners are attached, so this first pass sends no
        // request.
        setData();

        swphone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Maps the switch state to the "yes" or "no" string sent for the phone_no_show
                // tag; the email switch does the same for email_show.
                String val = "no";
                if (b) {
                    val = "yes";
                }
                updateSetting("phone_no_show", val);
            }
        });

        swemail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                String val = "no";
                if (b) {
                    val = "yes";
                }
                updateSetting("email_show", val);
            }
        });

        tvprofile.setOnClickListener(this);
        tvmobile.setOnClickListener(this);



        return view;
    }

    /**
     * Each switch shows its stored flag, on or off, so a switch flipped whose update failed goes
     * back. Calling setChecked also fires the listeners, which can send a second request.
     */
    private void setData() {
        user = M.getUserInfo(context);
        // Compared with the exact string "yes"; any other value, "no" included, turns the switch
        // off.
        swemail.setChecked(user.getEmail_show().equals("yes"));
        swphone.setChecked(user.getPhone_no_show().equals("yes"));
    }

    @Override
    public void onClick(View view) {

        // Started through the host activity with request code 501, so the result goes to the
        // activity, not to this fragment, and the cast requires the host to be MainActivity.
        if (view == tvprofile) {
            Intent i = new Intent(context, EditProfileActivity.class);
            ((MainActivity) context).startActivityForResult(i, 501);
        } else if (view == tvmobile) {
            openPhoneDialog();
        }

    }

    /**
     * Asks for the new phone number. An empty one is refused with an error on the field, and the
     * dialog closes once the server has changed the number.
     */
    private void openPhoneDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_phone);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final EditText etphone = (EditText) dialog.findViewById(R.id.etphone);
        etphone.setTypeface(AppConst.font_regular(context));
        Button btnsend = (Button) dialog.findViewById(R.id.btnsend);
        btnsend.setTypeface(AppConst.font_medium(context));

        btnsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before both the check and the send, so spaces alone count as empty.
                String phone = etphone.getText().toString().trim();
                if (phone.length() == 0) {
                    etphone.setError("Phone Number required");
                } else {
                    changePhone(phone, dialog);
                }
            }
        });
        dialog.show();
    }

    /**
     * The stored user takes the new number only when the server reports success "1".
     */
    private void changePhone(final String phone, final Dialog dialog) {

        // Offline, only a toast appears and the dialog stays open for another try.
        if (connectionDetector.isConnectingToInternet()) {

            M.showLoadingDialog(context);

            AuthenticationAPI authenticationAPI = APIService.createService(context, AuthenticationAPI.class);
            Call<SuccessPojo> call = authenticationAPI.changePhone(M.getID(context), phone);
            call.enqueue(new Callback<SuccessPojo>() {
                @Override
                public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {
                    // An HTTP error or failure only ends the loading call, with no message, and
                    // the dialog stays open.
                    M.hideLoadingDialog();
                    if (response.isSuccessful()) {
                        SuccessPojo sp = response.body();
                        if (sp.getSuccess().equals("1")) {
                            // Reloads the stored user and writes it back with only the phone
                            // number changed.
                            User stored = M.getUserInfo(context);
                            stored.setPhone_no(phone);
                            M.setUserInfo(stored, context);
                            Toast.makeText(context, "Phone Number changed", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        } else {
                            Toast.makeText(context, "Phone Number not changed", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<SuccessPojo> call, Throwable t) {
                    M.hideLoadingDialog();
                }
            });

        } else {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a single flag, with tag "email_show" or "phone_no_show" and value "yes" or "no". Any
     * tag other than "email_show" is stored through setShowPhone. Success, refusal, HTTP error,
     * failure and offline all end in setData, so a refused change sets the switch back.
     */
    private void updateSetting(final String tag, final String val) {

        if (connectionDetector.isConnectingToInternet()) {

            M.showLoadingDialog(context);

            AuthenticationAPI authenticationAPI = APIService.createService(context, AuthenticationAPI.class);
            Call<SuccessPojo> call = authenticationAPI.updateSetting(M.getID(context), tag, val);
            call.enqueue(new Callback<SuccessPojo>() {
                @Override
                public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {
                    M.hideLoadingDialog();
                    if (response.isSuccessful()) {
                        SuccessPojo sp = response.body();
                        if (sp.getSuccess().equals("1")) {
                            if (tag.equals("email_show")) {
                                M.setShowEmail(val, context);
                            } else {
                                M.setShowPhone(val, context);
                            }
                        }
                    }
                    setData();
                }

                @Override
                public void onFailure(Call<SuccessPojo> call, Throwable t) {
                    M.hideLoadingDialog();
                    setData();
                }
            });

        } else {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
            setData();
        }
    }
}

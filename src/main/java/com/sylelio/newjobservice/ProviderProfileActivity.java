/*
 * Collects a service provider's details (skills, experience, hours, charges, keywords, rate type,
 * an identity proof image and, when the stored user has no service, a chosen service) and posts
 * them with the cached user's profile fields as one multipart edit-profile request. onCreate
 * finishes at once when AppConst.user is null; otherwise initview binds the form, and shows the
 * service spinner and loads its list through getServies only when the user's service id is
 * missing. Tapping the proof image goes through a permission check to a camera-or-gallery dialog,
 * and onActivityResult stores the picked file in proofimg. onClick validates the form and copies
 * it into fields that updateInfo reads; on success the returned user is saved and MainActivity
 * replaces this screen.
 */
package com.sylelio.newjobservice;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.helper.ConnectionDetector;
import com.sylelio.newjobservice.model.M;
import com.sylelio.newjobservice.model.ServicePojo;
import com.sylelio.newjobservice.model.UserPojo;
import com.sylelio.newjobservice.ui.FilePath;
import com.sylelio.newjobservice.webservices.APIService;
import com.sylelio.newjobservice.webservices.AuthenticationAPI;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, so one onClick serves the proof image, done and skip,
 * telling them apart by comparing the view reference.
 */
public class ProviderProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in onCreate and used by every later view, toast, dialog and network callback, so it must
     * be assigned before initview runs.
     */
    Context context;
    String TAG = "ProviderProfileActivity";
    EditText etskill, etexp, ethour, etcharge, etkeyword;
    TextInputLayout txtexp, txtskill, txthour, txtcharge, txtkeyword;
    RadioButton rbfix, rbhr;
    Button btndone, btnskip;
    ConnectionDetector connectionDetector;
    Spinner spnservice;
    LinearLayout llservice;
    ImageView ivproof;
    /**
     * Request codes for the gallery chooser and the camera; onActivityResult matches the result
     * against these two values to pick how the image is read.
     */
    int proof = 102;
    int proof_take_photo = 104;
    /**
     * Set only in onActivityResult. Done refuses to submit while it is null, and updateInfo
     * attaches it as the id_proof part whenever it is set, so a skip also uploads a proof that was
     * already picked.
     */
    File proofimg;

    /**
     * Filled by onClick only after every check passes. The skip path does not touch them, so a
     * skip sends whatever the last accepted done left here, which is empty strings by default.
     */
    String skills = "", experience = "", rate = "", working_hours = "", charges_details = "", search_keywords = "";
    String service_id;
    /**
     * Replaced by the list from getServies. The spinner puts a placeholder at position 0, so
     * spinner position p maps to serviceList.get(p - 1).
     */
    List<ServicePojo> serviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView tvtitle = findViewById(R.id.tvtitle);
        tvtitle.setText("Add Service Provider Info");
        context = this;
        connectionDetector = new ConnectionDetector(context);
        // initview and both click paths dereference AppConst.user, so the screen closes before any
        // view is bound when no user is cached.
        if (AppConst.user == null) {
            finish();
            return;
        }
        initview();
    }


    private void initview() {
        ivproof = findViewById(R.id.ivproof);
        etskill = findViewById(R.id.etskill);
        etskill.setTypeface(AppConst.font_regular(context));
        etexp = findViewById(R.id.etexperience);
        etexp.setTypeface(AppConst.font_regular(context));
        ethour = findViewById(R.id.etworkinghour);
        ethour.setTypeface(AppConst.font_regular(context));
        etcharge = findViewById(R.id.etcharge);
        etcharge.setTypeface(AppConst.font_regular(context));
        etkeyword = findViewById(R.id.etkeyword);
        etkeyword.setTypeface(AppConst.font_regular(context));

        txtcharge = findViewById(R.id.txtcharge);
        txtcharge.setTypeface(AppConst.font_regular(context));
        txtexp = findViewById(R.id.txtexp);
        txtexp.setTypeface(AppConst.font_regular(context));
        txtskill = findViewById(R.id.txtskill);
        txtskill.setTypeface(AppConst.font_regular(context));
        txtkeyword = findViewById(R.id.txtkeyword);
        txtkeyword.setTypeface(AppConst.font_regular(context));
        txthour = findViewById(R.id.txthour);
        txthour.setTypeface(AppConst.font_regular(context));
        rbfix = findViewById(R.id.rbfix);
        rbfix.setTypeface(AppConst.font_regular(context));
        rbhr = findViewById(R.id.rbhr);
        rbhr.setTypeface(AppConst.font_regular(context));
        btndone = findViewById(R.id.btndone);
        btndone.setTypeface(AppConst.font_medium(context));
        btnskip = findViewById(R.id.btnskip);
        btnskip.setTypeface(AppConst.font_medium(context));
        spnservice = findViewById(R.id.spn);
        llservice = findViewById(R.id.llservice);
        // Hidden by default; only the missing-service test below can show it.
        llservice.setVisibility(View.GONE);
        // The service id counts as missing when it is null, blank after trimming, or "0". Only
        // then is the row shown and the list fetched. The skip branch repeats the same test.
        if (AppConst.user.getService_id() == null || !(AppConst.user.getService_id().trim().length() > 0) || AppConst.user.getService_id().equals("0")) {
            llservice.setVisibility(View.VISIBLE);
            getServies();
        } else {
            llservice.setVisibility(View.GONE);
        }


        ivproof.setOnClickListener(ProviderProfileActivity.this);
        btndone.setOnClickListener(this);
        btnskip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ivproof) {
            // The boolean result is ignored here; when permission is still pending, the dialog
            // opens later from onRequestPermissionsResult.
            isStoragePermissionGranted();
        } else if (v == btndone) {
            hideKeyboardFrom();
            // Position 0 is the "Choose Service" placeholder. A spinner that never got an adapter,
            // as when the row stays hidden, reports no selection (-1) instead of 0, so this check
            // passes for users who already have a service.
            if (spnservice.getSelectedItemPosition() == 0) {
                Toast.makeText(context, "Select One Serice", Toast.LENGTH_SHORT).show();
            } else if (etskill.getText().toString().trim().length() == 0) {
                etskill.setError("Skills required");
            } else if (etcharge.getText().toString().trim().length() == 0) {
                etcharge.setError("Charges Detail required");
            } else if (proofimg == null) {
                Toast.makeText(context, "Select Identity Proof", Toast.LENGTH_SHORT).show();
            } else if (!rbhr.isChecked() && !rbfix.isChecked()) {
                Toast.makeText(context, "Select Rate Type", Toast.LENGTH_SHORT).show();
            } else {
                // The raw text is stored untrimmed; trimming is used only for the emptiness checks
                // above.
                skills = etskill.getText().toString();
                experience = etexp.getText().toString();
                working_hours = ethour.getText().toString();
                charges_details = etcharge.getText().toString();
                search_keywords = etkeyword.getText().toString();
                // With a loaded list the placeholder offset is removed, e.g. spinner position 3
                // gives serviceList.get(2). Without a list the id already stored on the user is
                // sent again.
                if (serviceList != null && serviceList.size() > 0) {
                    service_id = serviceList.get(spnservice.getSelectedItemPosition() - 1).getId();
                } else {
                    service_id = AppConst.user.getService_id();
                }

                // Validation has already required one of the two radio buttons, so the
                // empty-string branch is only a fallback.
                if (rbfix.isChecked()) {
                    rate = "fix";
                } else if (rbhr.isChecked()) {
                    rate = "hourly";
                } else {
                    rate = "";
                }
                updateInfo();
            }
        } else if (v == btnskip) {
            // The skip button only sends an update when the user has no service yet (the same
            // test that shows the service row), to save the chosen one; otherwise it goes
            // straight to MainActivity without saving anything.
            if (AppConst.user.getService_id() == null || !(AppConst.user.getService_id().trim().length() > 0) || AppConst.user.getService_id().equals("0")) {
                // Less than 1 covers both the placeholder (0) and a spinner with no adapter (-1),
                // for example after the service list failed to load.
                if (spnservice.getSelectedItemPosition() < 1) {
                    Toast.makeText(context, "Select One Service", Toast.LENGTH_SHORT).show();
                } else {
                    // Only service_id is refreshed here; the other form fields are sent with their
                    // current values.
                    service_id = serviceList.get(spnservice.getSelectedItemPosition() - 1).getId();
                    updateInfo();
                }
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                finish();
                startActivity(intent);
            }

        }
    }

    /**
     * Every text value becomes a text/plain part. The proof part stays null when no image was
     * picked and is passed as null in that case.
     */
    private void updateInfo() {
        MultipartBody.Part body = null;
        if (proofimg != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), proofimg);
            body = MultipartBody.Part.createFormData("id_proof", proofimg.getName(), requestFile);
        }
        // The user id comes from M.getID, while every other profile field comes from
        // AppConst.user.
        RequestBody userid = RequestBody.create(MediaType.parse("text/plain"), M.getID(context));
        RequestBody first_name = RequestBody.create(MediaType.parse("text/plain"), AppConst.user.getFirst_name());
        RequestBody last_name = RequestBody.create(MediaType.parse("text/plain"), AppConst.user.getLast_name());
        RequestBody city = RequestBody.create(MediaType.parse("text/plain"), AppConst.user.getCity());
        RequestBody latitude = RequestBody.create(MediaType.parse("text/plain"), AppConst.user.getLatitude());
        RequestBody longitude = RequestBody.create(MediaType.parse("text/plain"), AppConst.user.getLongitude());
        RequestBody country = RequestBody.create(MediaType.parse("text/plain"), AppConst.user.getCountry());
        RequestBody address = RequestBody.create(MediaType.parse("text/plain"), AppConst.user.getAddress());

        RequestBody skill = RequestBody.create(MediaType.parse("text/plain"), skills);
        RequestBody exp = RequestBody.create(MediaType.parse("text/plain"), experience);
        RequestBody rates = RequestBody.create(MediaType.parse("text/plain"), rate);
        RequestBody whour = RequestBody.create(MediaType.parse("text/plain"), working_hours);
        RequestBody charges = RequestBody.create(MediaType.parse("text/plain"), charges_details);
        RequestBody keywords = RequestBody.create(MediaType.parse("text/plain"), search_keywords);
        RequestBody services_ids = RequestBody.create(MediaType.parse("text/plain"), service_id);
        RequestBody email = RequestBody.create(MediaType.parse("text/plain"), AppConst.user.getEmail());


        // Connectivity is checked only after the parts are built. When offline, a toast is shown
        // and nothing is sent.
        if (connectionDetector.isConnectingToInternet()) {
            AuthenticationAPI authenticationAPI = APIService.createService(context, AuthenticationAPI.class);
            // Arguments are positional and must follow editProfile's parameter order; the literal
            // null and the proof part fill the last two places.
            Call<UserPojo> call = authenticationAPI.editProfile(userid,
                    first_name,
                    last_name,
                    city,
                    country,
                    address,
                    skill,
                    exp,
                    rates,
                    whour,
                    charges,
                    keywords,
                    services_ids,
                    email,
                    latitude,
                    longitude,
                    null,
                    body);
            call.enqueue(new Callback<UserPojo>() {

                @Override
                public void onResponse(@NonNull Call<UserPojo> call, @NonNull Response<UserPojo> response) {
                    M.hideLoadingDialog();
                    if (response.isSuccessful()) {
                        UserPojo pojo = response.body();
                        if (pojo != null) {
                            // A success flag of 1 stores the returned user through M.setUserInfo
                            // and then moves to MainActivity. Any other value shows the server
                            // message when one is present. A non-2xx response or a null body
                            // changes nothing on screen.
                            if (pojo.getSuccess() == 1) {
                                M.setUserInfo(pojo.getUser(), context);
                                Intent intent = new Intent(context, MainActivity.class);
                                finish();
                                startActivity(intent);
                            } else {
                                if (pojo.getMessage() != null) {
                                    Toast.makeText(context, pojo.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    }
                }

                @Override
                public void onFailure(@NonNull Call<UserPojo> call, @NonNull Throwable throwable) {
                    // A failed call is only logged; the form stays open with its values so the
                    // user can press done again.
                    Log.d(TAG, "fail:" + throwable.getMessage());
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the loading dialog before the call, and both callbacks hide it, so it closes on
     * success, on HTTP error and on transport failure alike.
     */
    private void getServies() {
        if (connectionDetector.isConnectingToInternet()) {
            M.showLoadingDialog(context);
            AuthenticationAPI authenticationAPI = APIService.createService(context, AuthenticationAPI.class);
            Call<List<ServicePojo>> call = authenticationAPI.getServices();
            call.enqueue(new Callback<List<ServicePojo>>() {
                @Override
                public void onResponse(@NonNull Call<List<ServicePojo>> call, @NonNull Response<List<ServicePojo>> response) {
                    M.hideLoadingDialog();
                    if (response.isSuccessful()) {
                        List<ServicePojo> pojo = response.body();
                        // A null or empty list leaves serviceList empty and the spinner without an
                        // adapter, so onClick later falls back to the user's stored service id.
                        if (pojo != null && pojo.size() > 0) {
                            serviceList = pojo;
                            ArrayList<String> servicesList = new ArrayList<>();
                            // The placeholder shifts each service down one row, e.g. services [A,
                            // B] become rows ["Choose Service", A, B].
                            servicesList.add("Choose Service");
                            for (ServicePojo servicePojo : pojo) {
                                servicesList.add(servicePojo.getName());
                            }
                            // Each row is inflated from spn_service_row, and the name is written
                            // into its txt view.
                            ArrayAdapter<String> spnadapter = new ArrayAdapter<String>(context, R.layout.spn_service_row, R.id.txt, servicesList);
                            spnservice.setAdapter(spnadapter);
                        }
                    } else {
                        int statusCode = response.code();
                        ResponseBody error = response.errorBody();
                        Log.d(TAG, "error:" + statusCode + " " + error);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<List<ServicePojo>> call, @NonNull Throwable throwable) {

                    Log.d(TAG, "fail:" + throwable.getMessage());
                    M.hideLoadingDialog();
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * On API 23 and above the photo dialog opens only when write, read and camera permissions are
     * all granted. The request asks for the three of them under code 2; the result
     * is handled in onRequestPermissionsResult. The return value says whether the dialog was
     * opened right away.
     */
    public boolean isStoragePermissionGranted() {
        // Below API 23 these permissions are granted at install time, so the dialog opens right
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openGallery();
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);

                return false;
            }
        } else {
            openGallery();
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Index 2 is read only when at least three results came back; an interrupted request
            // returns an empty array and falls to the denial toast.
            case 2:
                // The dialog, which offers the camera, opens only when all three asked permissions
                // were granted.
                if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    Toast.makeText(context, "Permission deined!!!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Results that are not RESULT_OK, or that carry another request code, are ignored and
        // leave any earlier proofimg in place.
        if (resCode == RESULT_OK && reqCode == proof) {
            if (data != null) {
                // The gallery returns a content Uri, which FilePath.getPath turns into a file path
                // for upload; the preview is loaded straight from the Uri.
                proofimg = new File(FilePath.getPath(context, data.getData()));
                Picasso.with(context).load(data.getData()).into(ivproof);
            }
        } else if (resCode == RESULT_OK && reqCode == proof_take_photo) {
            if (data != null) {
                // With no output location given, the camera returns only a small bitmap in the
                // "data" extra. It is saved through AppConst.getImageUri and turned back into a
                // file path, so the uploaded proof is that small image.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                Uri tempUri = AppConst.getImageUri(context, photo);
                String filePath = AppConst.getRealPathFromURI(tempUri, context);
                proofimg = new File(filePath);
                Picasso.with(context).load(proofimg).into(ivproof);
            }
        }
    }

    /**
     * Builds a title-less dialog with two buttons. Each button dismisses the dialog first and then
     * starts its activity for a result under its own request code, which onActivityResult uses to
     * tell the sources apart.
     */
    private void openGallery() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo);
        // The width is set after setContentView so the dialog spans the screen width while its
        // height follows the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Button btncamera = dialog.findViewById(R.id.btncamera);
        btncamera.setTypeface(AppConst.font_medium(context));
        Button btngallery = dialog.findViewById(R.id.btngallery);
        btngallery.setTypeface(AppConst.font_medium(context));
        btncamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePictureIntent, proof_take_photo);
            }
        });
        btngallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Image"), proof);
            }
        });
        dialog.show();
    }

    /**
     * Hides the soft keyboard for whichever view holds focus. When nothing is focused there is no
     * window token to pass, so it returns without doing anything.
     */
    public void hideKeyboardFrom() {
        View focused = getCurrentFocus();
        if (focused == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }
}

/*
 * Shows one service request, read from the static requestPojo, and lets the provider accept,
 * cancel, complete or reschedule it. initview fills the views and calls updateStatusText, which
 * picks the visible buttons for the status. Each button goes through onClick to updateStatus,
 * which sends the new status with a date and time to the server and, on success "1", redraws
 * through updateStatusText; reschedule first opens a dialog to choose the date and time. An
 * "updateAppointments" broadcast can also change the shown status, and onBackPressed compares the
 * shown status with requestPojo's to report whether anything changed.
 */
package com.sylelio.newjobservice;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.helper.ConnectionDetector;
import com.sylelio.newjobservice.model.M;
import com.sylelio.newjobservice.model.RequestPojo;
import com.sylelio.newjobservice.model.SuccessPojo;
import com.sylelio.newjobservice.ui.CropSquareTransformation;
import com.sylelio.newjobservice.webservices.APIService;
import com.sylelio.newjobservice.webservices.DataAPI;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestDetail extends AppCompatActivity implements View.OnClickListener {

    String TAG = "RequestDetail";
    /**
     * Must be set before this activity starts, since initview, onClick and onBackPressed read it
     * without a null check. Nothing here rewrites its appointment status, so it keeps the status
     * the screen opened with, and onBackPressed relies on that.
     */
    public static RequestPojo requestPojo;
    Context context;
    ConnectionDetector connectionDetector;
    TextView tvname, tvstatus, tvnote;
    RelativeTimeTextView tvtime;
    ImageView iv;
    Button btncancel, btnaccept, btncomplete, btnreschedule;

    /**
     * defaultfmt reads the server's date and time joined by a space, and dtfmt is the display
     * form, so a time of 14:30 is shown as "02:30 PM" after the day.
     */
    SimpleDateFormat defaultfmt = new SimpleDateFormat("yyyy-MM-dd HH:mm"), dtfmt = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
    /**
     * Shared by openDialog and both pickers: openDialog loads it with the shown appointment, the
     * date picker changes only its day and the time picker only its hour and minute, so each pick
     * keeps the other.
     */
    Calendar c = Calendar.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        ((TextView) findViewById(R.id.tvtitle)).setText("Request Detail");

        context = this;
        connectionDetector = new ConnectionDetector(context);

        // Paired with the unregister in onDestroy, so pushes reach this screen only while it
        // exists.
        registerReceiver(broadcastReceiver, new IntentFilter("updateAppointments"));

        // Runs after context and connectionDetector are set, since initview uses context for fonts
        // and image loading.
        initview();
    }

    private void initview() {

        tvname = (TextView) findViewById(R.id.tvdrname);
        tvtime = (RelativeTimeTextView) findViewById(R.id.tvtime);
        tvnote = (TextView) findViewById(R.id.tvnote);
        tvstatus = (TextView) findViewById(R.id.tvstatus);
        iv = (ImageView) findViewById(R.id.ivdoctor);

        btncancel = (Button) findViewById(R.id.btncancel);
        btncancel.setTypeface(AppConst.font_medium(context));
        btncancel.setOnClickListener(this);

        btnaccept = (Button) findViewById(R.id.btnaccept);
        btnaccept.setTypeface(AppConst.font_medium(context));
        btnaccept.setOnClickListener(this);

        btncomplete = (Button) findViewById(R.id.btncomplete);
        btncomplete.setTypeface(AppConst.font_medium(context));
        btncomplete.setOnClickListener(this);

        btnreschedule = (Button) findViewById(R.id.btnreschedule);
        btnreschedule.setTypeface(AppConst.font_medium(context));
        btnreschedule.setOnClickListener(this);

        tvname.setText(requestPojo.getService_seeker_name());

        // The raw value is kept as tvtime's tag so openDialog can parse it back instead of the
        // display text.
        String tempdt = requestPojo.getAppointment_date() + " " + requestPojo.getAppointment_time();
        try {
            tvtime.setText(dtfmt.format(defaultfmt.parse(tempdt)));
            tvtime.setTag(tempdt);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The note shows only when it has text after trimming; null and blank notes both hide the
        // view.
        String note = requestPojo.getNote();
        if (note != null) {
            if (note.trim().length() > 0) {
                tvnote.setVisibility(View.VISIBLE);
                tvnote.setText(note);
            } else {
                tvnote.setVisibility(View.GONE);
            }
        } else tvnote.setVisibility(View.GONE);

        String imgurl = requestPojo.getService_seeker_photo();
        // A blank photo name loads nothing and leaves the layout's image in place; otherwise
        // Picasso loads the named photo into iv, cropped square.
        if (imgurl.trim().length() > 0) {
            Picasso.with(context).load("http://images.example/upload/app_user/" + imgurl).transform(new CropSquareTransformation()).into(iv);
        }

        String appstatus = requestPojo.getAppointment_status();
        tvstatus.setVisibility(View.VISIBLE);
        updateStatusText(appstatus);

    }

    /**
     * Changes only the views, so tvstatus holds the latest status while requestPojo keeps the
     * first. pending shows accept, cancel and reschedule; accepted shows cancel and complete;
     * reschedule shows only cancel; any other value, such as completed or cancelled, hides all
     * four. The comparisons are case-sensitive.
     */
    private void updateStatusText(String appstatus) {

        tvstatus.setText(appstatus);

        if (appstatus.equals("pending")) {
            btncancel.setVisibility(View.VISIBLE);
            btncomplete.setVisibility(View.GONE);
            btnaccept.setVisibility(View.VISIBLE);
            btnreschedule.setVisibility(View.VISIBLE);
            tvstatus.setTextColor(getResources().getColor(android.R.color.holo_blue_bright));
        } else if (appstatus.equals("accepted")) {
            btncancel.setVisibility(View.VISIBLE);
            btncomplete.setVisibility(View.VISIBLE);
            btnaccept.setVisibility(View.GONE);
            btnreschedule.setVisibility(View.GONE);
            tvstatus.setTextColor(getResources().getColor(android.R.color.holo_green_light));
        } else if (appstatus.equals("reschedule")) {
            btncancel.setVisibility(View.VISIBLE);
            btncomplete.setVisibility(View.GONE);
            btnaccept.setVisibility(View.GONE);
            btnreschedule.setVisibility(View.GONE);
            tvstatus.setTextColor(getResources().getColor(android.R.color.holo_blue_bright));
        } else {
            btncancel.setVisibility(View.GONE);
            btnaccept.setVisibility(View.GONE);
            btncomplete.setVisibility(View.GONE);
            btnreschedule.setVisibility(View.GONE);
            tvstatus.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
        }
    }

    /**
     * Builds the reschedule dialog with its fields prefilled from tvtime's tag. Each field shows a
     * readable form and keeps the server's form as its tag, and the tags are what gets sent.
     */
    private void openDialog() {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_book);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextInputLayout txtdate = (TextInputLayout) dialog.findViewById(R.id.txtdate);
        txtdate.setTypeface(AppConst.font_regular(context));

        TextInputLayout txttime = (TextInputLayout) dialog.findViewById(R.id.txttime);
        txttime.setTypeface(AppConst.font_regular(context));

        final EditText etdate = (EditText) dialog.findViewById(R.id.etdate);
        etdate.setTypeface(AppConst.font_regular(context));

        final EditText ettime = (EditText) dialog.findViewById(R.id.ettime);
        ettime.setTypeface(AppConst.font_regular(context));

        Button btnsend = (Button) dialog.findViewById(R.id.btnsend);
        btnsend.setTypeface(AppConst.font_medium(context));

        Button btncancel = (Button) dialog.findViewById(R.id.btncancel);
        btncancel.setTypeface(AppConst.font_medium(context));

        try {
            // Reloads the shared Calendar each time the dialog opens, discarding picks from an
            // earlier dialog. For 14:30 the time field shows "02:30 PM" and its tag holds "14:30".
            c.setTime(defaultfmt.parse(tvtime.getTag().toString()));
            SimpleDateFormat fd = new SimpleDateFormat("dd-MM-yyyy");
            etdate.setText(fd.format(c.getTime()));
            etdate.setTag(new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));

            SimpleDateFormat sd = new SimpleDateFormat("hh:mm a");
            ettime.setText(sd.format(c.getTime()));
            ettime.setTag(new SimpleDateFormat("HH:mm").format(c.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }


        btnsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only emptiness is checked here; the values sent are the tags, not the visible
                // text.
                if (etdate.getText().toString().trim().length() == 0) {
                    etdate.setError("Date required");
                } else if (ettime.getText().toString().trim().length() == 0) {
                    ettime.setError("Time required");
                } else {
                    // updateStatus dismisses the dialog once the server accepts the new time, so a
                    // field's error stays in sight.
                    updateStatus(etdate.getTag().toString(), ettime.getTag().toString(), "reschedule", dialog);
                }
            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        etdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // The picker's month is zero-based, the same as Calendar's, so it is set
                        // without adjustment; hour and minute stay as loaded or as picked.
                        c.set(year, month, day);
                        Date dt = c.getTime();
                        etdate.setText(new SimpleDateFormat("dd-MM-yyyy").format(dt));
                        etdate.setTag(new SimpleDateFormat("yyyy-MM-dd").format(dt));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
                // Days before today cannot be picked, though the prefilled date is not checked
                // against this.
                dpd.getDatePicker().setMinDate(new Date().getTime());
                dpd.show();
            }
        });

        ettime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens at the Calendar's hour and minute in 12-hour mode, matching the field's
                // "hh:mm a" text.
                TimePickerDialog tpd = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        // Rewrites the Calendar with its current date plus the picked hour and
                        // minute, so a date picked earlier in the same dialog is kept.
                        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), hourOfDay, minute);
                        Date dt = c.getTime();
                        SimpleDateFormat sd = new SimpleDateFormat("hh:mm a");
                        ettime.setText(sd.format(dt));
                        ettime.setTag(new SimpleDateFormat("HH:mm").format(dt));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), false);
                tpd.show();
            }
        });

        dialog.show();
    }

    /**
     * Cancel, accept and complete resend the request's current date and time with the new status
     * and no dialog to close; reschedule defers to openDialog.
     */
    @Override
    public void onClick(View view) {

        if (view == btncancel) {
            updateStatus(requestPojo.getAppointment_date(), requestPojo.getAppointment_time(), "cancelled", null);
        } else if (view == btnaccept) {
            updateStatus(requestPojo.getAppointment_date(), requestPojo.getAppointment_time(), "accepted", null);
        } else if (view == btncomplete) {
            updateStatus(requestPojo.getAppointment_date(), requestPojo.getAppointment_time(), "completed", null);
        } else if (view == btnreschedule) {
            openDialog();
        }

    }

    /**
     * Sends a status change for requestPojo's id. Offline, only a toast appears. An HTTP success
     * whose body reports "1" switches the views to the new status and closes the passed dialog, if
     * there is one; any other answer leaves the screen as it was, and HTTP errors and failures are
     * only logged.
     */
    private void updateStatus(final String appntdate, final String appnttime, final String status, final Dialog dialog) {

        if (connectionDetector.isConnectingToInternet()) {

            // Each callback path calls M.hideLoadingDialog to match this call.
            M.showLoadingDialog(context);

            DataAPI dataAPI = APIService.createService(context, DataAPI.class);

            Call<SuccessPojo> call = dataAPI.updateStatus(M.getID(context), requestPojo.getId(), appntdate, appnttime, status);
            call.enqueue(new Callback<SuccessPojo>() {
                @Override
                public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {

                    M.hideLoadingDialog();

                    if (response.isSuccessful()) {

                        SuccessPojo successPojo = response.body();
                        if (successPojo != null) {
                            // Compared as the string "1"; any other value keeps the old status and
                            // leaves the dialog open.
                            if (successPojo.getSuccess().equals("1")) {
                                updateStatusText(status);

                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }

                    } else {
                        int code = response.code();
                        ResponseBody errBody = response.errorBody();
                        Log.d(TAG, "error:" + code + " " + errBody);
                    }

                }

                @Override
                public void onFailure(Call<SuccessPojo> call, Throwable t) {
                    Log.d(TAG, "fail:" + t.getMessage());
                    M.hideLoadingDialog();
                }
            });

        } else {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it reports the same result as the back
     * key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands back the launching intent with RESULT_OK when the shown status differs from the one
     * requestPojo opened with, and RESULT_CANCELED when it matches. Only the start and the end are
     * compared: pending changed to accepted gives RESULT_OK, and a status pushed through the
     * broadcast counts too.
     */
    @Override
    public void onBackPressed() {
        Intent i = getIntent();

        if (requestPojo.getAppointment_status().equals(tvstatus.getText().toString())) {
            setResult(RESULT_CANCELED, i);
        } else {
            setResult(RESULT_OK, i);
        }
        finish();
    }

    /**
     * Ignores intents without extras. The id and status are read from static fields of
     * MyFirebaseMessagingService, not from the intent, and only an id equal to this request's
     * changes the view.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                String appid = MyFirebaseMessagingService.req_id;
                String status = MyFirebaseMessagingService.status;
                if (appid != null) {

                    if (appid.equals(requestPojo.getId())) {
                        updateStatusText(status);
                    }

                }
            }
        }
    };

    /**
     * Releases the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}

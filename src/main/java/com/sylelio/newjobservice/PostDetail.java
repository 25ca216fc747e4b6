package com.sylelio.newjobservice;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.helper.ConnectionDetector;
import com.sylelio.newjobservice.model.M;
import com.sylelio.newjobservice.model.PostPojo;
import com.sylelio.newjobservice.model.SuccessPojo;
import com.sylelio.newjobservice.webservices.APIService;
import com.sylelio.newjobservice.webservices.DataAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one post and lets the provider send interest in it. The post is handed over in the static
 * postData, which PostAdapter sets before starting this screen; a sent interest returns
 * RESULT_OK.
 */
public class PostDetail extends AppCompatActivity implements View.OnClickListener {

    String TAG = "PostDetail";
    public static PostPojo postData;
    Context context;
    ConnectionDetector connectionDetector;
    TextView tvtitle, tvdate, tvdesc;
    Button btninterest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ((TextView) findViewById(R.id.tvtitle)).setText("Post Detail");

        context = this;
        connectionDetector = new ConnectionDetector(context);

        tvtitle = (TextView) findViewById(R.id.tvposttitle);
        tvdate = (TextView) findViewById(R.id.tvdate);
        tvdesc = (TextView) findViewById(R.id.tvdesc);
        btninterest = (Button) findViewById(R.id.btninterest);
        btninterest.setTypeface(AppConst.font_medium(context));

        tvtitle.setText(postData.getPost_title());
        tvdate.setText(postData.getPost_date());
        tvdesc.setText(postData.getPost_description());

        btninterest.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btninterest) {
            sendInterest();
        }
    }

    private void sendInterest() {
        if (connectionDetector.isConnectingToInternet()) {
            M.showLoadingDialog(context);
            DataAPI dataAPI = APIService.createService(context, DataAPI.class);
            Call<SuccessPojo> call = dataAPI.sendInterest(postData.getId(), M.getID(context));
            call.enqueue(new Callback<SuccessPojo>() {
                @Override
                public void onResponse(Call<SuccessPojo> call, Response<SuccessPojo> response) {
                    M.hideLoadingDialog();
                    if (response.isSuccessful()) {
                        SuccessPojo successPojo = response.body();
                        if (successPojo.getSuccess().equals("1")) {
                            Toast.makeText(context, "Interest sent", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK, getIntent());
                            finish();
                        } else {
                            Toast.makeText(context, "Interest not sent", Toast.LENGTH_SHORT).show();
                        }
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

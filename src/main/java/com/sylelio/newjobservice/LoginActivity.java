package com.sylelio.newjobservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelio.newjobservice.adapter.CountryAdapter;
import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.helper.ConnectionDetector;
import com.sylelio.newjobservice.model.Country;
import com.sylelio.newjobservice.model.M;
import com.sylelio.newjobservice.model.UserPojo;
import com.sylelio.newjobservice.webservices.APIService;
import com.sylelio.newjobservice.webservices.AuthenticationAPI;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Signs a provider in by phone: the country's code and the typed number are checked with
 * check_phone.php. A known phone is stored and routed as SplashScreen routes it; an unknown one
 * goes on to RegisterActivity with the phone and the country's name.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    String TAG = "LoginActivity";
    ConnectionDetector connectionDetector;
    Spinner spncountry;
    EditText etphone;
    Button btnlogin;
    ArrayList<Country> countryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar(((Toolbar) findViewById(R.id.toolbar)));
        ((TextView) findViewById(R.id.tvtitle)).setText("Sign In");
        context = this;
        connectionDetector = new ConnectionDetector(context);
        initview();
    }

    private void initview() {
        spncountry = (Spinner) findViewById(R.id.spncountry);
        etphone = (EditText) findViewById(R.id.etphone);
        etphone.setTypeface(AppConst.font_regular(context));
        btnlogin = (Button) findViewById(R.id.btnlogin);
        btnlogin.setTypeface(AppConst.font_medium(context));

        // The two arrays run in parallel: a country's name and its dialling code.
        String[] names = getResources().getStringArray(R.array.country_names);
        String[] codes = getResources().getStringArray(R.array.country_codes);
        for (int i = 0; i < names.length; i++) {
            countryList.add(new Country(names[i], codes[i]));
        }
        spncountry.setAdapter(new CountryAdapter(context, countryList));

        btnlogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnlogin) {
            if (etphone.getText().toString().trim().length() == 0) {
                etphone.setError("Phone Number required");
            } else {
                Country country = countryList.get(spncountry.getSelectedItemPosition());
                checkProvider(country.getCountryCodeStr() + etphone.getText().toString().trim(), country.getName());
            }
        }
    }

    private void checkProvider(final String phone, final String country) {
        if (connectionDetector.isConnectingToInternet()) {
            M.showLoadingDialog(context);
            AuthenticationAPI authenticationAPI = APIService.createService(context, AuthenticationAPI.class);
            Call<UserPojo> call = authenticationAPI.checkProvider(phone);
            call.enqueue(new Callback<UserPojo>() {
                @Override
                public void onResponse(Call<UserPojo> call, Response<UserPojo> response) {
                    M.hideLoadingDialog();
                    if (response.isSuccessful()) {
                        UserPojo pojo = response.body();
                        if (pojo != null && pojo.getSuccess() == 1) {
                            AppConst.user = pojo.getUser();
                            M.setUserInfo(pojo.getUser(), context);
                            M.setID(pojo.getUser().getId(), context);
                            // As SplashScreen routes: a chosen service opens the main screen,
                            // otherwise the provider profile is completed first.
                            String service_id = pojo.getUser().getService_id();
                            Intent intent;
                            if (service_id != null && service_id.trim().length() > 0 && !service_id.equals("0")) {
                                intent = new Intent(context, MainActivity.class);
                            } else {
                                intent = new Intent(context, ProviderProfileActivity.class);
                            }
                            finish();
                            startActivity(intent);
                        } else if (pojo != null) {
                            Intent intent = new Intent(context, RegisterActivity.class);
                            intent.putExtra("phone", phone);
                            intent.putExtra("country", country);
                            startActivity(intent);
                        }
                    } else {
                        Log.d(TAG, "error:" + response.code() + " " + response.errorBody());
                    }
                }

                @Override
                public void onFailure(Call<UserPojo> call, Throwable t) {
                    Log.d(TAG, "fail:" + t.getMessage());
                    M.hideLoadingDialog();
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }
}

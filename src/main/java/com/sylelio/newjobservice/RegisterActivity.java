/*
 * Collects a service provider's sign-up details and posts them to the server as one multipart
 * request. onCreate reads phone and country from the launching intent. initview then binds the
 * form and starts the download of the service list that fills the spinner. Every tap goes through
 * onClick: the photo view leads through the permission check to a camera/gallery dialog, the city
 * field opens place autocomplete, and the register button validates the form and calls register.
 * onActivityResult sets shared fields (profileimg, city, lat, lng) that register reads later, and
 * on success the returned user is saved before ProviderProfileActivity replaces this screen.
 */
package com.sylelio.newjobservice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.helper.ConnectionDetector;
import com.sylelio.newjobservice.model.M;
import com.sylelio.newjobservice.model.ServicePojo;
import com.sylelio.newjobservice.model.UserPojo;
import com.sylelio.newjobservice.ui.CropSquareTransformation;
import com.sylelio.newjobservice.ui.FilePath;
import com.sylelio.newjobservice.webservices.APIService;
import com.sylelio.newjobservice.webservices.AuthenticationAPI;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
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

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set to this activity in onCreate and used for toasts, fonts, dialogs and API service
     * creation throughout.
     */
    Context context;
    String TAG = "RegisterActivity";
    /**
     * Consulted before each network call; when it reports no connection, a toast is shown and no
     * request is made.
     */
    ConnectionDetector connectionDetector;

    Spinner spnservice;
    EditText etfnm,etlnm,etemail,etmobile,etaddress,etcity,etcountry;
    TextInputLayout txtfnm,txtlnm,txtemail,txtphone,txtaddress,txtcountry;
    ImageView ivprofile;

    /**
     * Null until a gallery or camera result arrives; register adds a "photo" part only when this
     * is non-null, so registering without a picture is allowed.
     */
    File profileimg;
    Button btnregister;

    /**
     * Values sent by register. Phone and country come from the intent, city, lat and lng only from
     * the place autocomplete result, and the rest are copied from the form when the register
     * button passes validation.
     */
    String service_id,first_name,last_name,email,address,city,country,phone,lat,lng;

    /**
     * Replaced by the server list in getServies. The spinner shows a placeholder at position 0, so
     * spinner position p maps to serviceList index p - 1.
     */
    List<ServicePojo> serviceList = new ArrayList<>();
    /**
     * Request codes for startActivityForResult. profile is also stored as the photo view's tag and
     * parsed back in openGallery, so gallery picks return with code 101.
     */
    int profile = 101, place_load = 201,take_photo=103;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setSupportActionBar(((Toolbar) findViewById(R.id.toolbar)));
        ((TextView)findViewById(R.id.tvtitle)).setText("Sign Up");
        // Must be assigned before ConnectionDetector and initview, which both use it.
        context = this;
        connectionDetector = new ConnectionDetector(context);
        // finish() only marks the activity to close, so initview below still runs when the intent
        // has no extras; phone and country then stay null.
        if (getIntent().getExtras() != null){
            phone = getIntent().getStringExtra("phone");
            country = getIntent().getStringExtra("country");
        }else{ finish(); }
        initview();
    }

    /**
     * Binds the form views and applies the app fonts. It then prefills phone and country, starts
     * the service download and makes this activity the click listener for the photo view, the city
     * field and the register button.
     */
    private void initview() {
        ivprofile = (ImageView)findViewById(R.id.iv);
        btnregister = (Button)findViewById(R.id.btnregister);
        btnregister.setTypeface(AppConst.font_medium(context));

        spnservice = (Spinner)findViewById(R.id.spn);

        etfnm = (EditText)findViewById(R.id.etfnm);
        etfnm.setTypeface(AppConst.font_regular(context));
        etlnm = (EditText)findViewById(R.id.etlnm);
        etlnm.setTypeface(AppConst.font_regular(context));
        etemail = (EditText)findViewById(R.id.etemail);
        etemail.setTypeface(AppConst.font_regular(context));
        etmobile = (EditText)findViewById(R.id.etphone);
        etmobile.setTypeface(AppConst.font_regular(context));
        etcountry = (EditText)findViewById(R.id.etcountry);
        etcountry.setTypeface(AppConst.font_regular(context));
        etaddress = (EditText)findViewById(R.id.etaddress);
        etaddress.setTypeface(AppConst.font_regular(context));
        etcity =(EditText)findViewById(R.id.etcity);
        etcity.setTypeface(AppConst.font_regular(context));

        txtaddress = (TextInputLayout)findViewById(R.id.txtaddress);
        txtaddress.setTypeface(AppConst.font_regular(context));
        txtcountry = (TextInputLayout)findViewById(R.id.txtcountry);
        txtcountry.setTypeface(AppConst.font_regular(context));
        txtemail = (TextInputLayout)findViewById(R.id.txtemail);
        txtemail.setTypeface(AppConst.font_regular(context));
        txtfnm = (TextInputLayout)findViewById(R.id.txtfnm);
        txtfnm.setTypeface(AppConst.font_regular(context));
        txtlnm = (TextInputLayout)findViewById(R.id.txtlnm);
        txtlnm.setTypeface(AppConst.font_regular(context));
        txtphone = (TextInputLayout)findViewById(R.id.txtphone);
        txtphone.setTypeface(AppConst.font_regular(context));

        // Prefill happens only for values the launching intent supplied; the fields stay editable,
        // but register sends the intent values, not the edited text.
        if (phone != null){
            etmobile.setText(phone);
        }
        if (country != null){
            etcountry.setText(country);
        }

        // Asynchronous; the spinner keeps no adapter until the response arrives, and while it is
        // empty the service check in onClick blocks registration.
        getServies();
        ivprofile.setOnClickListener(this);
        btnregister.setOnClickListener(this);
        etcity.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are told apart by identity against the bound fields, so this one listener serves
        // all three views.
        if (view == ivprofile){
            // The tag carries the request code that the gallery button later reads, which makes
            // the gallery result land in the profile branch of onActivityResult.
            ivprofile.setTag(profile);
            isStoragePermissionGranted();
        }else if (view == etcity){
            try {
                // 5: city results only. If Play services are missing or need repair, the exception
                // is caught and tapping the city field does nothing.
                AutocompleteFilter filter = new AutocompleteFilter.Builder()
                        .setTypeFilter(5).build();
                Intent intent =new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                        .setFilter(filter).build(RegisterActivity.this);
                startActivityForResult(intent, place_load);
            } catch (GooglePlayServicesRepairableException e) {
            } catch (GooglePlayServicesNotAvailableException e) {
            }
        }else if (view == btnregister){
            // Hides the keyboard first so that error popups and toasts are not covered by it.
            hideKeyboardFrom();
            // Checks run in order and stop at the first failure, so with both names empty only the
            // first-name error shows. Address is never checked.
            if (etfnm.getText().toString().trim().length() == 0){
                etfnm.setError("First Name required");
            }else if (etlnm.getText().toString().trim().length() == 0){
                etlnm.setError("Last Name required");
            }else if (etcity.getText().toString().trim().length() == 0){
                etcity.setError("City required");
            }else if (etemail.getText().toString().trim().length() == 0){
                etemail.setError("Email required");
            }else if (!(etemail.getText().toString().contains("@") && etemail.getText().toString().contains("."))){
                etemail.setError("Invalid Email");
            }else if (spnservice.getSelectedItemPosition() < 1){
                Toast.makeText(context, "Select One Service", Toast.LENGTH_SHORT).show();
            }else{
                first_name = etfnm.getText().toString();
                last_name = etlnm.getText().toString();
                email = etemail.getText().toString();
                address = etaddress.getText().toString();
                // For example, spinner position 3 selects serviceList index 2, because the
                // placeholder shifts every name by one.
                service_id = serviceList.get(spnservice.getSelectedItemPosition()-1).getId();
                register();
            }
        }
    }

    /**
     * Wraps each field as a text/plain part and adds the fixed user type "service_provider". The
     * file, when present, becomes the "photo" part, and the final argument to register is passed
     * as null.
     */
    private void register() {
        MultipartBody.Part body = null;
        if (profileimg != null) {
            RequestBody photoBody = RequestBody.create(MediaType.parse("image/*"), profileimg);
            body = MultipartBody.Part.createFormData("photo", profileimg.getName(), photoBody);
        }

        RequestBody bodyfnm = RequestBody.create(MediaType.parse("text/plain"), first_name);
        RequestBody bodylnm = RequestBody.create(MediaType.parse("text/plain"), last_name);
        RequestBody bodycity = RequestBody.create(MediaType.parse("text/plain"), city);
        RequestBody bodycountry = RequestBody.create(MediaType.parse("text/plain"), country);
        RequestBody bodyservice = RequestBody.create(MediaType.parse("text/plain"), service_id);
        RequestBody bodyphone = RequestBody.create(MediaType.parse("text/plain"), phone);
        RequestBody bodyemail = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody bodyusertype = RequestBody.create(MediaType.parse("text/plain"), "service_provider");
        RequestBody bodyaddress = RequestBody.create(MediaType.parse("text/plain"), address);
        RequestBody bodylat = RequestBody.create(MediaType.parse("text/plain"), lat);
        RequestBody bodylng = RequestBody.create(MediaType.parse("text/plain"), lng);

        // The connection is checked only after all parts are built; without one, the parts are
        // discarded and a toast is shown.
        if (connectionDetector.isConnectingToInternet()){
            APIService.createService(RegisterActivity.this,AuthenticationAPI.class)
                    .register(bodyfnm,bodylnm,bodycity,bodycountry,bodyservice,bodyphone,
                            bodyemail,bodyaddress,bodyusertype,bodylat,bodylng,body,null)
                    .enqueue(new Callback<UserPojo>() {
                        @Override
                        public void onResponse(Call<UserPojo> call, Response<UserPojo> response) {
                            M.hideLoadingDialog();
                            if (response.isSuccessful()) {
                                UserPojo pojo = response.body();
                                if (pojo != null) {
                                    // The server's success code decides the outcome: 0 means
                                    // failure, 2 means the phone number is taken, and 1 means
                                    // success. A null body, an unsuccessful HTTP response or any
                                    // other code ends without a message.
                                    if (pojo.getSuccess() == 0){
                                        Toast.makeText(context, "Registration failed", Toast.LENGTH_SHORT).show();
                                    }else if (pojo.getSuccess() == 2){
                                        Toast.makeText(context, "Phone Number already exist", Toast.LENGTH_SHORT).show();
                                    }else if (pojo.getSuccess() == 1){
                                        // The user is kept in memory in AppConst.user and also
                                        // persisted through M (info and id) before the next screen
                                        // starts, so that screen can read it.
                                        AppConst.user = pojo.getUser();
                                        Toast.makeText(RegisterActivity.this, "Thank you for Registration.", Toast.LENGTH_SHORT).show();
                                        M.setUserInfo(pojo.getUser(),context);
                                        M.setID(pojo.getUser().getId(),context);
                                        Intent i = new Intent(RegisterActivity.this,ProviderProfileActivity.class);
                                        // Finishing this screen before starting the profile screen
                                        // keeps it out of the back stack, so Back from the profile
                                        // screen does not return to the sign-up form.
                                        finish();
                                        startActivity(i);
                                    }
                                }
                            }
                        }
                        @Override
                        public void onFailure(Call<UserPojo> call, Throwable t) {
                            // Network failures are only logged; the user sees no message and can
                            // tap register again.
                            Log.d(TAG, "fail:" + t.getMessage());
                        }
                    });
        }else{
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

// get service api
    private void getServies() {
       if (connectionDetector.isConnectingToInternet()){
           // The loading dialog stays up until one of the two callbacks hides it.
           M.showLoadingDialog(context);
           APIService.createService(context, AuthenticationAPI.class)
                   .getServices()
                   .enqueue(new Callback<List<ServicePojo>>() {
                       @Override
                       public void onResponse(Call<List<ServicePojo>> call, Response<List<ServicePojo>> response) {
                           M.hideLoadingDialog();
                           if (response.isSuccessful()) {
                               List<ServicePojo> pojo = response.body();
                               // A null or empty list leaves the spinner without an adapter, so
                               // registration stays blocked at the service check.
                               if (pojo != null && pojo.size() > 0) {
                                  serviceList = pojo;
                                  List<String> list = new ArrayList<>();
                                  // The placeholder is added before the server names, which is why
                                  // onClick subtracts one from the selected position.
                                  list.add("Choose Service");
                                  for (ServicePojo data : serviceList){
                                      list.add(data.getName());
                                  }

                                   ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spn_service_row,R.id.txt,list);
                                   spnservice.setAdapter(adapter);
                               }
                           } else {
                               // HTTP errors are only logged, and the spinner stays empty.
                               int statusCode = response.code();
                               ResponseBody error = response.errorBody();
                               Log.d(TAG, "error:" + statusCode + " " + error);
                           }
                       }
                       @Override
                       public void onFailure(Call<List<ServicePojo>> call, Throwable t) {
                           Log.d(TAG, "fail:" + t.getMessage());
                           M.hideLoadingDialog();
                       }
                   });
        }else {Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();}
    }

    /**
     * On API 23 and above, the photo dialog needs write storage, read storage and camera. When all
     * three are held it opens at once and the method returns true. Otherwise the permissions are
     * requested with code 2 and false is returned, and the dialog opens later from
     * onRequestPermissionsResult. Below 23 it opens directly.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED&& checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                openGallery();
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
                Log.v("Here","Permission is revoked");
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            openGallery();
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 2 is handled, which matches the single requestPermissions call in
        // isStoragePermissionGranted.
        switch (requestCode) {
            case 2: {
                // The photo dialog, which offers the camera, opens only when all three asked
                // permissions were granted.
                if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                }else{
                    Toast.makeText(context, "Permission deined!!!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK, so a cancelled pick keeps the previous photo or city.
        if (resultCode == RESULT_OK &&requestCode == profile) {
            if (data != null) {
                // FilePath turns the content URI into a file path for the upload, while Picasso
                // loads the URI itself for the square-cropped preview.
                profileimg = new File(FilePath.getPath(context, data.getData()));
                Picasso.with(context)
                        .load(data.getData())
                        .transform(new CropSquareTransformation())
                        .into(ivprofile);
            }
        }else if (resultCode == RESULT_OK && requestCode == place_load){
            // lat and lng are stored as decimal strings by concatenating with an empty string; for
            // example, latitude 12.5 becomes "12.5". The place name becomes both the city value
            // and the visible text.
            Place place = PlaceAutocomplete.getPlace(RegisterActivity.this, data);
            lat = place.getLatLng().latitude+"";
            lng = place.getLatLng().longitude+"";
            city = place.getName().toString();
            etcity.setText(city);
        }else if (resultCode == RESULT_OK && requestCode == take_photo){
            if (data!=null){
                // Without an output extra, the camera app returns only a small bitmap in the
                // "data" extra. It is written out through AppConst.getImageUri and resolved back
                // to a path so it can be uploaded like a gallery file.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                String imgpath = AppConst.getRealPathFromURI(AppConst.getImageUri(context,photo),context);
                profileimg = new File(imgpath);
                Picasso.with(context)
                        .load(profileimg)
                        .transform(new CropSquareTransformation())
                        .into(ivprofile);
            }
        }
    }

    /**
     * Builds a title-less, full-width dialog with a camera button and a gallery button. Each
     * button dismisses the dialog before starting its activity, and the result returns through
     * onActivityResult.
     */
    private void openGallery() {
       final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        Button btncamera = (Button)dialog.findViewById(R.id.btncamera);
        btncamera.setTypeface(AppConst.font_medium(context));

        Button btngallery = (Button)dialog.findViewById(R.id.btngallery);
        btngallery.setTypeface(AppConst.font_medium(context));

        btncamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // take_photo routes the result to the camera-bitmap branch of onActivityResult.
                startActivityForResult(intent, take_photo);
            }
        });

        btngallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The request code comes from the photo view's tag, set to 101 in onClick before
                // this dialog can open, so the pick is handled by the profile branch.
                startActivityForResult(Intent.createChooser(intent, "Select Image"), Integer.parseInt(ivprofile.getTag().toString()));
            }
        });

        dialog.show();
    }

    /**
     * Hides the soft keyboard for the window of whichever view currently has focus.
     */
    public void hideKeyboardFrom() {
        ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
}

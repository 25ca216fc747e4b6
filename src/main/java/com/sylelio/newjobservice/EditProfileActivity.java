/*
 * Lets a signed-in user view and edit their profile, including a profile photo, an ID-proof image
 * and a city picked through Places autocomplete. On creation, getDetail fetches the user, stores
 * it through M.setUserInfo and fills the form through setData, then getServies loads the service
 * list into the spinner and selects the user's current service. Tapping either image passes the
 * storage permission check and reaches openGallery, whose camera or gallery result lands in
 * onActivityResult as profileimg or proofimg. The save button validates the form, copies each
 * value into a String field, and updateProfile posts everything as one multipart request,
 * finishing with RESULT_OK when the server reports success.
 */
package com.sylelio.newjobservice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.helper.ConnectionDetector;
import com.sylelio.newjobservice.model.M;
import com.sylelio.newjobservice.model.ServicePojo;
import com.sylelio.newjobservice.model.User;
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

import static com.sylelio.newjobservice.helper.AppConst.font_medium;
import static com.sylelio.newjobservice.helper.AppConst.font_regular;

/**
 * Acts as the single click listener for both images, the city field and the save button, and tells
 * them apart by view identity; every picker it launches returns through onActivityResult keyed by
 * the request-code fields.
 */
public class EditProfileActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = "EditProfileActivity";
    Context context;
    ConnectionDetector connectionDetector;
    TextInputLayout txtaddress, txtcharge, txtcountry, txtemail, txtexp, txtfnm, txtlnm, txtskill, txtkeyword, txthour;
    EditText etaddress, etcharge, etcountry, etemail, etexp, etfnm, etlnm, etskill, etkeyword, ethour, etcity;
    RadioButton rbfix, rbhr;
    Button btnregister;
    ImageView ivprofile, ivproof;

    User user;
    Spinner spnservice;
    List<ServicePojo> serviceList = new ArrayList<>();

    /**
     * Hold the values copied from the form at save time; lat and lng start from the stored user in
     * setData and change only when a place is picked, so they are sent as loaded if the city field
     * is never tapped.
     */
    String first_name, last_name, city, address, service_id, skills, experience, rate, working_hours, charges_details, search_keywords, email, lat, lng;
    /**
     * Request codes: profile and proof for gallery picks, place_load for autocomplete, and the two
     * *_take_photo codes for camera captures; all five must stay distinct because onActivityResult
     * separates results by these numbers alone.
     */
    int profile = 101;
    int proof = 102;
    int place_load = 201;
    Uri outputFileUri;
    int profile_take_photo = 103;
    int proof_take_photo = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final TextView tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvtitle.setText("Edit Profile");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);

        // context must be set before ConnectionDetector is built and before initview, which uses
        // it for typefaces and, through getDetail, for the network calls.
        context = this;
        connectionDetector = new ConnectionDetector(context);

        initview();
    }

    /**
     * Binds the widgets, applies the fonts, queues the profile fetch, and only then attaches click
     * listeners; the fetch is asynchronous, so taps can arrive before setData has filled the form.
     */
    private void initview() {

        ivprofile = (ImageView) findViewById(R.id.iv);
        ivproof = (ImageView) findViewById(R.id.ivproof);
        btnregister = (Button) findViewById(R.id.btnregister);
        btnregister.setTypeface(font_medium(context));
        spnservice = (Spinner) findViewById(R.id.spn);

        etfnm = (EditText) findViewById(R.id.etfnm);
        etfnm.setTypeface(font_regular(context));
        etlnm = (EditText) findViewById(R.id.etlnm);
        etlnm.setTypeface(font_regular(context));
        etemail = (EditText) findViewById(R.id.etemail);
        etemail.setTypeface(font_regular(context));
        etcountry = (EditText) findViewById(R.id.etcountry);
        etcountry.setTypeface(font_regular(context));
        etaddress = (EditText) findViewById(R.id.etaddress);
        etaddress.setTypeface(font_regular(context));
        etskill = (EditText) findViewById(R.id.etskill);
        etskill.setTypeface(font_regular(context));
        etexp = (EditText) findViewById(R.id.etexperience);
        etexp.setTypeface(font_regular(context));
        ethour = (EditText) findViewById(R.id.etworkinghour);
        ethour.setTypeface(font_regular(context));
        etcharge = (EditText) findViewById(R.id.etcharge);
        etcharge.setTypeface(font_regular(context));
        etkeyword = (EditText) findViewById(R.id.etkeyword);
        etkeyword.setTypeface(font_regular(context));
        etcity = (EditText) findViewById(R.id.etcity);
        etcity.setTypeface(font_regular(context));

        txtaddress = (TextInputLayout) findViewById(R.id.txtaddress);
        txtaddress.setTypeface(font_regular(context));
        txtcharge = (TextInputLayout) findViewById(R.id.txtcharge);
        txtcharge.setTypeface(font_regular(context));
        txtcountry = (TextInputLayout) findViewById(R.id.txtcountry);
        txtcountry.setTypeface(font_regular(context));
        txtemail = (TextInputLayout) findViewById(R.id.txtemail);
        txtemail.setTypeface(font_regular(context));
        txtexp = (TextInputLayout) findViewById(R.id.txtexp);
        txtexp.setTypeface(font_regular(context));
        txtfnm = (TextInputLayout) findViewById(R.id.txtfnm);
        txtfnm.setTypeface(font_regular(context));
        txtlnm = (TextInputLayout) findViewById(R.id.txtlnm);
        txtlnm.setTypeface(font_regular(context));
        txtskill = (TextInputLayout) findViewById(R.id.txtskill);
        txtskill.setTypeface(font_regular(context));
        txtkeyword = (TextInputLayout) findViewById(R.id.txtkeyword);
        txtkeyword.setTypeface(font_regular(context));
        txthour = (TextInputLayout) findViewById(R.id.txthour);
        txthour.setTypeface(font_regular(context));

        rbfix = (RadioButton) findViewById(R.id.rbfix);
        rbfix.setTypeface(font_regular(context));
        rbhr = (RadioButton) findViewById(R.id.rbhr);
        rbhr.setTypeface(font_regular(context));

        // The stored user stands until getDetail brings the server's copy, so saving works even
        // when that never comes.
        user = M.getUserInfo(context);
        // Returns at once; the form is filled later from the getDetail callback, and the spinner
        // after that from getServies.
        getDetail();

        ivproof.setOnClickListener(this);
        ivprofile.setOnClickListener(this);
        btnregister.setOnClickListener(this);
        etcity.setOnClickListener(this);
    }

    /**
     * Copies the stored user into the widgets; it is called only from getDetail, after the fresh
     * server copy has been saved.
     */
    private void setData() {

        // Keeps the user in a field because getServies reads its service id to preselect the
        // spinner and updateProfile reads its country.
        user = M.getUserInfo(context);

        // Each image loads only when its stored file name is non-blank, so a user without uploads
        // keeps the layout's placeholder; the profile image is square-cropped, the proof image is
        // not.
        if (user.getPhoto() != null && user.getPhoto().trim().length() > 0) {
            Log.d(TAG, "photo:http://api.example/upload/app_user/" + user.getPhoto());
            Picasso.with(context).load("http://api.example/upload/app_user/" + user.getPhoto()).transform(new CropSquareTransformation()).into(ivprofile);
        }
        if (user.getId_proof() != null && user.getId_proof().trim().length() > 0) {
            Picasso.with(context).load("http://api.example/upload/app_user/" + user.getId_proof()).into(ivproof);
        }

        etfnm.setText(user.getFirst_name());
        etlnm.setText(user.getLast_name());
        etaddress.setText(user.getAddress());
        etemail.setText(user.getEmail());
        etcity.setText(user.getCity());
        lat = user.getLatitude();
        lng = user.getLongitude();
        etcountry.setText(user.getCountry());

        // Optional fields are written only when non-null, so the layout text stays in place for
        // missing values.
        if (user.getWorking_hours() != null) {
            ethour.setText(user.getWorking_hours());
        }
        if (user.getSkills() != null) {
            etskill.setText(user.getSkills());
        }
        if (user.getCharges_details() != null) {
            etcharge.setText(user.getCharges_details());
        }
        if (user.getExperience() != null) {
            etexp.setText(user.getExperience());
        }
        if (user.getSearch_keywords() != null) {
            etkeyword.setText(user.getSearch_keywords());
        }
        // A rate of "fix" or "hourly" checks the matching radio button; any other value leaves
        // both unchecked, which makes the save step send an empty rate unless the user picks one.
        if (user.getRate().equals("fix")) {
            rbfix.setChecked(true);
        } else if (user.getRate().equals("hourly")) {
            rbhr.setChecked(true);
        }

        // A verify status of "no" makes the proof image non-focusable and any other value makes it
        // focusable; its click listener stays attached in both cases.
        if (user.getId_proof_verify_status().equals("no")) {
            ivproof.setFocusable(false);
        } else {
            ivproof.setFocusable(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == ivproof) {
            // The tag is set on ivprofile for both images and records which one was tapped;
            // openGallery reads it to choose request codes, including when it runs later from
            // onRequestPermissionsResult.
            ivprofile.setTag("proof");
            isStoragePermissionGranted();
        } else if (view == ivprofile) {
            ivprofile.setTag("profile");
            isStoragePermissionGranted();
        } else if (view == etcity) {
            // Opens fullscreen Places autocomplete and returns under place_load; if Play services
            // are unavailable or need repair, the exception is caught and the tap does nothing.
            try {
                // 5: city results only
                AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                        .setTypeFilter(5)
                        .build();

                Intent intent =
                        new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                                .setFilter(typeFilter)
                                .build(this);
                startActivityForResult(intent, place_load);
            } catch (GooglePlayServicesRepairableException e) {
            } catch (GooglePlayServicesNotAvailableException e) {
            }
        } else if (view == btnregister) {
            // Checks run in order and stop at the first failing field, so one tap shows at most
            // one error.
            hideKeyboardFrom();
            if (etfnm.getText().toString().trim().length() == 0) {
                etfnm.setError("First Name required");
            } else if (etlnm.getText().toString().trim().length() == 0) {
                etlnm.setError("Last Name required");
            } else if (etcity.getText().toString().trim().length() == 0) {
                etcity.setError("City required");
            } else if (etemail.getText().toString().trim().length() == 0) {
                etemail.setError("Email required");
            } else if (etemail.getText().toString().contains("@") == false || etemail.getText().toString().contains(".") == false) {
                etemail.setError("Invalid Email");
            } else {
                // Values are copied untrimmed; trimming above applies only to the emptiness
                // checks.
                first_name = etfnm.getText().toString();
                last_name = etlnm.getText().toString();
                email = etemail.getText().toString();
                address = etaddress.getText().toString();
                // Spinner position i maps to serviceList.get(i), because getServies builds the
                // adapter from serviceList in the same order; with no list loaded, the user's
                // service is kept.
                if (serviceList.size() > 0) {
                    service_id = serviceList.get(spnservice.getSelectedItemPosition()).getId();
                } else {
                    service_id = user.getService_id();
                }
                skills = etskill.getText().toString();
                experience = etexp.getText().toString();
                working_hours = ethour.getText().toString();
                charges_details = etcharge.getText().toString();
                search_keywords = etkeyword.getText().toString();
                city = etcity.getText().toString();
                // Rate becomes "fix" or "hourly" from the checked radio button, or an empty string
                // when neither is checked.
                if (rbfix.isChecked()) {
                    rate = "fix";
                } else if (rbhr.isChecked()) {
                    rate = "hourly";
                } else {
                    rate = "";
                }
                updateProfile();
            }
        }

    }

    /**
     * Set only by onActivityResult; while null, the user has picked no new image and updateProfile
     * sends no file part for it.
     */
    File profileimg, proofimg;

    /**
     * Turns the saved String fields and any newly picked images into multipart parts and posts
     * them through editProfile; it relies on onClick having filled every field first.
     */
    private void updateProfile() {
        // A file part stays null when no new image was chosen and is passed to editProfile as
        // null.
        MultipartBody.Part profileimg_file = null, proof_file = null;
        if (profileimg != null) {
            RequestBody ImageBody = RequestBody.create(MediaType.parse("image/*"), profileimg);
            // The form part names "photo" and "id_proof" and the original file name are what the
            // server receives for each image.
            profileimg_file = MultipartBody.Part.createFormData("photo", profileimg.getName(), ImageBody);
        }

        if (proofimg != null) {
            RequestBody ImageBody = RequestBody.create(MediaType.parse("image/*"), proofimg);
            proof_file = MultipartBody.Part.createFormData("id_proof", proofimg.getName(), ImageBody);
        }
        // Every text value goes as a text/plain part; the user id comes from M.getID, and the
        // country comes from the stored user rather than from etcountry.
        RequestBody userid = RequestBody.create(MediaType.parse("text/plain"), M.getID(context));
        RequestBody fn = RequestBody.create(MediaType.parse("text/plain"), first_name);
        RequestBody ln = RequestBody.create(MediaType.parse("text/plain"), last_name);
        RequestBody city_rb = RequestBody.create(MediaType.parse("text/plain"), city);
        RequestBody country_rb = RequestBody.create(MediaType.parse("text/plain"), user.getCountry());
        RequestBody address_rb = RequestBody.create(MediaType.parse("text/plain"), address);
        RequestBody skill_rb = RequestBody.create(MediaType.parse("text/plain"), skills);
        RequestBody exp_rb = RequestBody.create(MediaType.parse("text/plain"), experience);
        RequestBody rate_rb = RequestBody.create(MediaType.parse("text/plain"), rate);
        RequestBody wh_rb = RequestBody.create(MediaType.parse("text/plain"), working_hours);
        RequestBody cd_rb = RequestBody.create(MediaType.parse("text/plain"), charges_details);
        RequestBody sk_rb = RequestBody.create(MediaType.parse("text/plain"), search_keywords);
        RequestBody sid_rb = RequestBody.create(MediaType.parse("text/plain"), service_id);
        RequestBody email_rb = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody lat_rb = RequestBody.create(MediaType.parse("text/plain"), lat);
        RequestBody lng_rb = RequestBody.create(MediaType.parse("text/plain"), lng);

        // Connectivity is checked only after the bodies are built; when offline, a toast is shown
        // and nothing is sent.
        if (connectionDetector.isConnectingToInternet()) {
            AuthenticationAPI authAPI = APIService.createService(context, AuthenticationAPI.class);
            Call<UserPojo> call = authAPI.editProfile(userid, fn, ln, city_rb, country_rb, address_rb, skill_rb, exp_rb, rate_rb, wh_rb, cd_rb, sk_rb, sid_rb, email_rb, lat_rb, lng_rb, profileimg_file, proof_file);
            call.enqueue(new Callback<UserPojo>() {
                @Override
                public void onResponse(Call<UserPojo> call, Response<UserPojo> response) {
                    M.hideLoadingDialog();
                    if (response.isSuccessful()) {
                        final UserPojo userPojo = response.body();
                        if (userPojo != null) {
                            // A success flag of 1 stores the returned user, returns RESULT_OK with
                            // the launching intent and closes the screen; any other flag shows the
                            // server's message and keeps the form open.
                            if (userPojo.getSuccess() == 1) {
                                M.setUserInfo(userPojo.getUser(), context);
                                Intent intent = getIntent();
                                setResult(RESULT_OK, intent);
                                finish();

                            } else {
                                Toast.makeText(context, userPojo.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserPojo> call, Throwable t) {
                    // A network failure is only logged, so the user stays on the form with no
                    // message.
                    Log.d(TAG, "fail:" + t.getMessage());
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the loading dialog and fetches the current user by M.getID; the dialog is hidden in
     * both callbacks.
     */
    private void getDetail() {
        if (connectionDetector.isConnectingToInternet()) {
            M.showLoadingDialog(context);
            AuthenticationAPI authAPI = APIService.createService(context, AuthenticationAPI.class);
            Call<UserPojo> call = authAPI.getUserDetail(M.getID(context));
            call.enqueue(new Callback<UserPojo>() {
                @Override
                public void onResponse(Call<UserPojo> call, Response<UserPojo> response) {
                    M.hideLoadingDialog();
                    if (response.isSuccessful()) {
                        final UserPojo userPojo = response.body();
                        // The stored user is replaced and the form filled only when the body
                        // carries a user, so an empty reply leaves the form blank.
                        if (userPojo != null && userPojo.getUser() != null) {
                            M.setUserInfo(userPojo.getUser(), context);
                            setData();
                        }
                    } else {
                        int statusCode = response.code();
                        ResponseBody resp = response.errorBody();
                        Log.d(TAG, "error:" + statusCode + " " + resp);
                    }
                    // The service list is requested after any HTTP response, successful or not, so
                    // the spinner can preselect using the user that setData just set; after
                    // onFailure it is not requested at all.
                    getServies();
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

    private void getServies() {
        if (connectionDetector.isConnectingToInternet()) {
            // Shows its own loading dialog, which is hidden again in both callbacks.
            M.showLoadingDialog(context);
            AuthenticationAPI authAPI = APIService.createService(context, AuthenticationAPI.class);
            Call<List<ServicePojo>> call = authAPI.getServices();
            call.enqueue(new Callback<List<ServicePojo>>() {
                @Override
                public void onResponse(Call<List<ServicePojo>> call, Response<List<ServicePojo>> response) {
                    M.hideLoadingDialog();
                    if (response.isSuccessful()) {
                        final List<ServicePojo> services = response.body();
                        // A null or empty list keeps the previous serviceList and leaves the
                        // spinner without an adapter.
                        if (services != null && services.size() > 0) {
                            serviceList = services;
                            List<String> servicename = new ArrayList<>();
                            int index = 0;
                            // current defaults to 0 and takes the position of the entry whose id
                            // equals the user's service id; with ids [3, 7, 9] and service id 7,
                            // current becomes 1, and if an id repeats, the last match wins.
                            int current = 0;
                            for (ServicePojo pojo : serviceList) {
                                servicename.add(pojo.getName());
                                // user is the stored one when getDetail got no user back.
                                if (user != null && pojo.getId().equals(user.getService_id())) {
                                    current = index;
                                }
                                index++;
                            }
                            // Names are added in the same order as serviceList, which keeps
                            // spinner positions aligned with the list used when saving.
                            final ArrayAdapter adapter_service = new ArrayAdapter(context, R.layout.spn_service_row, R.id.txt, servicename);
                            spnservice.setAdapter(adapter_service);
                            spnservice.setSelection(current);
                        }
                    } else {
                        int statusCode = response.code();
                        ResponseBody resp = response.errorBody();
                        Log.d(TAG, "error:" + statusCode + " " + resp);
                    }
                }

                @Override
                public void onFailure(Call<List<ServicePojo>> call, Throwable t) {
                    Log.d(TAG, "fail:" + t.getMessage());
                    M.hideLoadingDialog();
                }
            });
        } else {
            Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On API 23 and above, read and write storage and the camera must already be granted to open
     * the picker dialog at once and return true; otherwise all three are requested under code 2,
     * false is returned, and the dialog opens later from onRequestPermissionsResult.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                openGallery();
                return true;
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
                Log.v("Here", "Permission is revoked");
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            openGallery();
            return true;
        }
    }

    /**
     * Code 2 matches the request made in isStoragePermissionGranted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // The picker dialog, which offers the camera, opens only when all three asked
                // permissions were granted.
                if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    Toast.makeText(context, "Permission deined!!!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled picker leaves the chosen files, location
     * and previews as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        if (resultCode == Activity.RESULT_OK && requestCode == profile && null != imageReturnedIntent) {
            // The gallery uri is resolved to a filesystem path through FilePath.getPath so the
            // file can be uploaded, while the preview loads straight from the uri.
            profileimg = new File(FilePath.getPath(context, imageReturnedIntent.getData()));
            Picasso.with(context).load(imageReturnedIntent.getData()).transform(new CropSquareTransformation()).into(ivprofile);
        } else if (resultCode == Activity.RESULT_OK && requestCode == proof && null != imageReturnedIntent) {
            proofimg = new File(FilePath.getPath(context, imageReturnedIntent.getData()));
            Picasso.with(context).load(imageReturnedIntent.getData()).into(ivproof);
        } else if (resultCode == Activity.RESULT_OK && requestCode == place_load) {
            // lat and lng are stored as decimal strings and the place name is shown in the city
            // field; at save time the city is read again from that field.
            Place place = PlaceAutocomplete.getPlace(this, imageReturnedIntent);
            lat = "" + place.getLatLng().latitude;
            lng = "" + place.getLatLng().longitude;
            city = place.getName().toString();
            etcity.setText(city);
        } else if (resultCode == Activity.RESULT_OK && requestCode == proof_take_photo && null != imageReturnedIntent) {
            // The camera intent sets no output file, so only the small Bitmap in the "data" extra
            // comes back; it is stored through AppConst.getImageUri and resolved to a path so it
            // can be uploaded as a File.
            Bitmap bitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");
            Uri uri = AppConst.getImageUri(context, bitmap);
            String path = AppConst.getRealPathFromURI(uri, context);
            proofimg = new File(path);
            Picasso.with(context).load(proofimg).into(ivproof);
        } else if (resultCode == Activity.RESULT_OK && requestCode == profile_take_photo && null != imageReturnedIntent) {
            Bitmap bitmap = (Bitmap) imageReturnedIntent.getExtras().get("data");
            Uri uri = AppConst.getImageUri(context, bitmap);
            String path = AppConst.getRealPathFromURI(uri, context);
            profileimg = new File(path);
            Picasso.with(context).load(profileimg).transform(new CropSquareTransformation()).into(ivprofile);
        }
    }

    /**
     * Chooses the request-code pair from ivprofile's tag, which onClick must set first: "proof"
     * gives camera 104 and gallery 102, anything else gives 103 and 101.
     */
    private void openGallery() {
        final int cameraRequestCode, galleryRequestCode;
        if (ivprofile.getTag().toString().equals("proof")) {
            cameraRequestCode = proof_take_photo;
            galleryRequestCode = proof;
        } else {
            cameraRequestCode = profile_take_photo;
            galleryRequestCode = profile;
        }
        // A title-less dialog stretched to full width offers camera or gallery, and each button
        // dismisses it before launching its picker.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_photo);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        Button btncamera = (Button) dialog.findViewById(R.id.btncamera);
        btncamera.setTypeface(font_medium(context));
        Button btngallery = (Button) dialog.findViewById(R.id.btngallery);
        btngallery.setTypeface(font_medium(context));

        btncamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera code routes the returned thumbnail to the matching branch of
                // onActivityResult.
                startActivityForResult(takePictureIntent, cameraRequestCode);
            }
        });

        btngallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Asks for any image through ACTION_GET_CONTENT, wrapped in a chooser so the user
                // picks the source app each time.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(Intent.createChooser(intent, "Select Image"), galleryRequestCode);
            }
        });
        dialog.show();
    }

    /**
     * Hides the soft keyboard using the window token of the currently focused view.
     */
    public void hideKeyboardFrom() {
        View focused = getCurrentFocus();
        if (focused == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow behaves like back, so the screen closes without calling setResult,
        // unlike a successful save.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

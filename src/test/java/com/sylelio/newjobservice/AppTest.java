package com.sylelio.newjobservice;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.model.M;
import com.sylelio.newjobservice.model.User;
import com.sylelio.newjobservice.webservices.APIService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreStub;
import webservice.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs the app against a fresh web service stand-in on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected WebServiceStub stub;
    protected Context context;
    private long photos;

    @Before
    public void startStub() throws Exception {
        stub = WebServiceStub.start(0);
        System.setProperty(APIService.URL_PROPERTY, stub.url());
        context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreStub.class, MediaStore.AUTHORITY);
    }

    @After
    public void stopStub() {
        stub.stop();
        System.clearProperty(APIService.URL_PROPERTY);
        AppConst.user = null;
        AppConst.fcm_id = null;
        endPicasso();
    }

    /**
     * Picasso keeps one instance for the whole run. Its 2.5.2 stats thread dies (division by zero)
     * when the end of a test drops a running load's decode count but not its transform count, and
     * later tests fail on the dead thread. So each test ends its own instance. The main looper is
     * not idled here: its other work could start a new instance that outlives the test.
     */
    private static void endPicasso() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            Picasso picasso = (Picasso) singleton.get(null);
            if (picasso != null) {
                singleton.set(null, null);
                picasso.shutdown();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Stores the stand-in's user as a sign-in would. */
    protected User signIn(String id) {
        Gson gson = new Gson();
        User user = gson.fromJson(gson.toJson(stub.users.get(id)), User.class);
        M.setUserInfo(user, context);
        M.setID(id, context);
        AppConst.user = user;
        return user;
    }

    /** Signs the user in and opens MainActivity on the given tab once its screen shows. */
    protected MainActivity openTab(String user, int tab, Class<? extends Fragment> screen) {
        signIn(user);
        MainActivity main = open(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
        waitFor(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container)));
        return main;
    }

    protected void offline() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Retrofit's callbacks are posted to the main looper from OkHttp's thread: idle it until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met");
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T open(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** Answers the gallery, through the photo dialog that tapping the image opens, with a file Uri. */
    protected File pickImage(Activity activity, int imageView, String name) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(imageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btngallery).performClick();
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    /**
     * Answers the camera, through the photo dialog that tapping the image opens, as a camera app
     * does: a small bitmap in the "data" extra. Returns the file that the media store keeps it in.
     */
    protected File takePhoto(Activity activity, int imageView) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        activity.findViewById(imageView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btncamera).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Uri stored = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ++photos);
        try (Cursor cursor = context.getContentResolver().query(stored, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            assertTrue("the photo was not stored", cursor.moveToFirst());
            File file = new File(cursor.getString(0));
            assertTrue("the photo was not written", file.length() > 0);
            return file;
        }
    }

    /**
     * Taps the image with storage granted, answers the permission request as a user who denies the
     * camera, and checks that the photo dialog is refused.
     */
    protected static void denyCamera(Activity activity, int imageView) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.findViewById(imageView).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] answers = new int[asked.requestedPermissions.length];
        for (int i = 0; i < answers.length; i++) {
            answers[i] = Manifest.permission.CAMERA.equals(asked.requestedPermissions[i])
                    ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answers);
        assertEquals("Permission deined!!!", ShadowToast.getTextOfLatestToast());
    }

    /** Answers the Places picker, which tapping the city field opens, with a place. */
    protected static void pickCity(Activity activity, String name, double latitude, double longitude) {
        activity.findViewById(R.id.etcity).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceAutocomplete.ACTION_PICK_PLACE, picker.getAction());
        assertEquals("cities", 5, picker.getIntExtra(PlaceAutocomplete.EXTRA_TYPE_FILTER, 0));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(PlaceAutocomplete.EXTRA_NAME, name)
                .putExtra(PlaceAutocomplete.EXTRA_LATITUDE, latitude).putExtra(PlaceAutocomplete.EXTRA_LONGITUDE, longitude));
    }

    /** Types into a field as a user would: it takes the focus first (Robolectric's activity keeps its own). */
    protected static void type(Activity activity, int field, String text) {
        EditText editText = activity.findViewById(field);
        editText.requestFocus();
        shadowOf(activity).setCurrentFocus(editText);
        editText.setText(text);
    }

    /** Waits for the list's adapter to hold the given number of rows, then lays the rows out. */
    protected static RecyclerView rows(Activity activity, int count) {
        waitFor(() -> {
            RecyclerView shown = activity.findViewById(R.id.rvlist);
            return shown.getAdapter() != null && shown.getAdapter().getItemCount() == count;
        });
        RecyclerView list = activity.findViewById(R.id.rvlist);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The screen the activity started last, checked against the expected class. */
    protected static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}

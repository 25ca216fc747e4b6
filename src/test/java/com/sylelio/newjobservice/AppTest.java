package com.sylelio.newjobservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.Gson;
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
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import webservice.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test runs the app against a fresh web service stand-in on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected WebServiceStub stub;
    protected Context context;

    @Before
    public void startStub() throws Exception {
        stub = WebServiceStub.start(0);
        System.setProperty(APIService.URL_PROPERTY, stub.url());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopStub() {
        stub.stop();
        System.clearProperty(APIService.URL_PROPERTY);
        AppConst.user = null;
        AppConst.fcm_id = null;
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

    protected void offline() {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Retrofit's callbacks are posted to the main looper from OkHttp's thread: idle it until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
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

    /** The screen the activity started last, checked against the expected class. */
    protected static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}

package com.sylelio.newjobservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sylelio.newjobservice.webservices.APIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import webservice.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: runs the app from its launcher under Robolectric, against the web service
 * given by -Dwebservice.url or else a stand-in started here, and opens each screen it routes to.
 * mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        if (System.getProperty(APIService.URL_PROPERTY) == null) {
            System.setProperty(APIService.URL_PROPERTY, WebServiceStub.start(0).url());
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        System.out.println("Web service: " + System.getProperty(APIService.URL_PROPERTY));
        while (screen != null) {
            System.out.println("Showing " + screen.getClass().getSimpleName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}

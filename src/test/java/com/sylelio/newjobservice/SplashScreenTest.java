/*
 * Robolectric tests that the launcher intent opens SplashScreen and where it routes after its
 * delay. Without a stored id it goes to login, a provider with a service goes to MainActivity, and
 * one without a service goes to ProviderProfileActivity. launch idles the main looper in two
 * steps: 2900 ms with nothing started, then 100 ms more. So the route is taken between 2.9 and 3.0
 * seconds.
 */
package com.sylelio.newjobservice;

import android.content.Intent;
import android.os.Looper;

import com.sylelio.newjobservice.helper.AppConst;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens SplashScreen, which routes after three seconds. */
public class SplashScreenTest extends AppTest {

    private SplashScreen launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        SplashScreen splash = open(SplashScreen.class, launcher);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void withoutStoredIdOpensLogin() {
        open(LoginActivity.class, started(launch(), LoginActivity.class));
    }

    @Test
    public void providerWithServiceOpensMain() {
        signIn("1");
        // Clearing AppConst.user leaves only the stored sign-in for the splash to route by.
        AppConst.user = null;
        open(MainActivity.class, started(launch(), MainActivity.class));
        assertNull(AppConst.user);
    }

    @Test
    public void providerWithoutServiceCompletesProfile() {
        signIn("4");
        AppConst.user = null;
        Intent next = started(launch(), ProviderProfileActivity.class);
        // For a provider without a service, the splash loads the user into AppConst.user before
        // routing, unlike the MainActivity case.
        assertEquals("4", AppConst.user.getId());
        assertEquals("Neha", AppConst.user.getFirst_name());
        open(ProviderProfileActivity.class, next);
    }
}

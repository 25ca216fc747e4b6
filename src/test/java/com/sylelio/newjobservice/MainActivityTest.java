/*
 * Covers MainActivity with a signed-in user: tab switching between the four fragments and the
 * title, the share and logout menu items, and sending the push token. Logout is checked end to end
 * through a fresh SplashScreen, which must route to login once the user is forgotten.
 */
package com.sylelio.newjobservice;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.model.M;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen. */
public class MainActivityTest extends AppTest {

    @Test
    public void theTabsSwitchTheFourScreens() {
        signIn("1");
        MainActivity main = open(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tabs);
        Class<?>[] screens = {RequestFragment.class, PostFragment.class, NotificationFragment.class, SettingFragment.class};
        // Tabs are selected from last to first, so each one, tab 0 included, is reached from
        // another tab and counts as a new selection.
        for (int i = screens.length - 1; i >= 0; i--) {
            tabs.getTabAt(i).select();
            waitFor(() -> true);
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            assertEquals(tabs.getTabAt(i).getText(), ((TextView) main.findViewById(R.id.tvtitle)).getText());
        }
        // No push token was set, so opening the main screen must not call update_fcm.php.
        assertFalse(stub.requests.contains("update_fcm.php"));
    }

    @Test
    public void shareSendsTheShareText() {
        signIn("1");
        MainActivity main = open(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.share);
        // Share starts a chooser, and the actual send intent is wrapped in its EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(AppConst.share, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void logOutForgetsTheUser() {
        signIn("1");
        MainActivity main = open(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.logout);
        started(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", M.getID(context));

        SplashScreen splash = open(SplashScreen.class);
        // Three seconds of main-looper time covers the splash delay before it decides where to go.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        started(splash, LoginActivity.class);
    }

    @Test
    public void thePushTokenIsSent() {
        // The token must be set before the screen opens, because sending it is part of opening
        // MainActivity.
        AppConst.fcm_id = "token-9";
        signIn("1");
        open(MainActivity.class);
        waitFor(() -> "token-9".equals(stub.users.get("1").get("fcm_id")));
        assertEquals("android", stub.users.get("1").get("device_type"));
    }
}

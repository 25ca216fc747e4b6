/*
 * Robolectric tests of SettingFragment, reached through openTab as index 3 of MainActivity. The
 * two switches start from provider 1's stored flags. Each click sends the new value, and the user
 * stored through M changes only after the request succeeds; a failed request puts the switch back.
 * The other tests cover the profile link and the phone change dialog.
 */
package com.sylelio.newjobservice;

import android.app.Dialog;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import com.sylelio.newjobservice.model.M;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, the fourth screen of MainActivity. Provider 1 hides the email and shows the phone. */
public class SettingFragmentTest extends AppTest {

    private MainActivity main;
    private SwitchCompat swemail, swmobile;

    @Before
    public void openSettings() {
        main = openTab("1", 3, SettingFragment.class);
        swemail = main.findViewById(R.id.swemail);
        swmobile = main.findViewById(R.id.swmobile);
        assertFalse(swemail.isChecked());
        assertTrue(swmobile.isChecked());
    }

    @Test
    public void switchesAreStoredOnceTheServerAgrees() {
        swemail.performClick();
        // The wait is on the value stored through M, which changes only once the server call has
        // succeeded.
        waitFor(() -> "yes".equals(M.getUserInfo(context).getEmail_show()));
        assertEquals("yes", stub.users.get("1").get("email_show"));
        assertTrue(swemail.isChecked());

        swmobile.performClick();
        waitFor(() -> "no".equals(M.getUserInfo(context).getPhone_no_show()));
        assertEquals("no", stub.users.get("1").get("phone_no_show"));
        assertFalse(swmobile.isChecked());
    }

    @Test
    public void aFailedUpdateShowsTheStoredFlagAgain() {
        offline();
        swemail.performClick();
        waitForToast(context.getString(R.string.no_internet));
        // Offline, the click is undone: the switch returns to unchecked, matching the stored no.
        assertFalse(swemail.isChecked());
        assertEquals("no", M.getUserInfo(context).getEmail_show());
    }

    @Test
    public void profileOpensEditProfile() {
        main.findViewById(R.id.tvprofile).performClick();
        // 501 is the request code for the edit profile screen.
        assertEquals(501, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        started(main, EditProfileActivity.class);
    }

    @Test
    public void mobileChangesThePhoneNumber() {
        main.findViewById(R.id.tvmobile).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText etphone = dialog.findViewById(R.id.etphone);

        // With the field empty, the check fails on the field and nothing is sent.
        dialog.findViewById(R.id.btnsend).performClick();
        assertEquals("Phone Number required", etphone.getError());
        assertFalse(stub.requests.contains("change_phone_no.php"));

        etphone.setText("+919811111111");
        dialog.findViewById(R.id.btnsend).performClick();
        // The server refuses this number, and the dialog stays open for another try.
        waitForToast("Phone Number not changed");
        assertTrue(dialog.isShowing());

        etphone.setText("+919800000000");
        dialog.findViewById(R.id.btnsend).performClick();
        waitForToast("Phone Number changed");
        // A changed number closes the dialog and is saved both locally and in stub.users.
        assertFalse(dialog.isShowing());
        assertEquals("+919800000000", M.getUserInfo(context).getPhone_no());
        assertEquals("+919800000000", stub.users.get("1").get("phone_no"));
    }
}

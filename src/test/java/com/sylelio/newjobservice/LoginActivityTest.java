package com.sylelio.newjobservice;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.model.M;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in by phone. */
public class LoginActivityTest extends AppTest {

    /**
     * The country position picks the dialling prefix that goes before the typed number, as the
     * expected full numbers below show.
     */
    private LoginActivity signInWith(int country, String phone) {
        LoginActivity login = open(LoginActivity.class);
        ((Spinner) login.findViewById(R.id.spncountry)).setSelection(country);
        type(login, R.id.etphone, phone);
        login.findViewById(R.id.btnlogin).performClick();
        return login;
    }

    @Test
    public void knownPhoneStoresTheUserAndOpensMain() {
        LoginActivity login = signInWith(0, "9876543210");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        started(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("1", M.getID(context));
        assertEquals("Ravi", M.getUserInfo(context).getFirst_name());
        assertEquals("+919876543210", AppConst.user.getPhone_no());
    }

    @Test
    public void knownPhoneWithoutServiceCompletesProfile() {
        LoginActivity login = signInWith(0, "9822222222");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        started(login, ProviderProfileActivity.class);
        assertEquals("4", M.getID(context));
    }

    @Test
    public void unknownPhoneOpensRegisterWithPhoneAndCountry() {
        // Position 2 is the United Kingdom, so the number is sent as +447700900123; with no match,
        // the phone and the country name are handed to registration.
        LoginActivity login = signInWith(2, "7700900123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = started(login, RegisterActivity.class);
        assertEquals("+447700900123", next.getStringExtra("phone"));
        assertEquals("United Kingdom", next.getStringExtra("country"));
        // No user is stored for an unknown number, and the stored ID reads as an empty string.
        assertEquals("", M.getID(context));
        RegisterActivity register = open(RegisterActivity.class, next);
        assertEquals("+447700900123", ((EditText) register.findViewById(R.id.etphone)).getText().toString());
        assertEquals("United Kingdom", ((EditText) register.findViewById(R.id.etcountry)).getText().toString());
    }

    @Test
    public void emptyPhoneShowsErrorAndSendsNothing() {
        // Only spaces count as empty, so the phone field shows its error.
        LoginActivity login = signInWith(0, "  ");
        assertEquals("Phone Number required", ((EditText) login.findViewById(R.id.etphone)).getError());
        waitFor(() -> true);
        assertTrue(stub.requests.isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void offlineShowsNoInternet() {
        offline();
        LoginActivity login = signInWith(0, "9876543210");
        // The no-internet toast shows before any request is made, so there is nothing to wait for.
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

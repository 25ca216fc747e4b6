/*
 * Robolectric tests of RegisterActivity, the sign-up screen that takes the phone and country from
 * its Intent. openRegister waits for the service spinner, checks its first entries and picks
 * position 2. fill then supplies the names, the email and a city with coordinates. Each test
 * varies one part: the photo source, the network, the phone number or a single field. After a
 * successful sign-up, the new user is checked in stub.users, in what M stores and in
 * AppConst.user.
 */
package com.sylelio.newjobservice;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.model.M;

import org.junit.Test;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register. */
public class RegisterActivityTest extends AppTest {

    private RegisterActivity openRegister(String phone) {
        // Both extras are passed, since withoutExtrasTheScreenCloses shows the activity finishes
        // when they are absent.
        RegisterActivity register = open(RegisterActivity.class,
                new Intent().putExtra("phone", phone).putExtra("country", "India"));
        Spinner services = register.findViewById(R.id.spn);
        waitFor(() -> services.getAdapter() != null);
        // Position 0 is a placeholder label, so real services start at 1; selecting 2 gives
        // Electrician, which is saved later as service_id 2.
        assertEquals("Choose Service", services.getAdapter().getItem(0));
        assertEquals("Electrician", services.getAdapter().getItem(2));
        services.setSelection(2);
        return register;
    }

    private void fill(RegisterActivity register) {
        type(register, R.id.etfnm, "Meera");
        type(register, R.id.etlnm, "Iyer");
        type(register, R.id.etemail, "meera@example.com");
        // pickCity supplies a name and coordinates, and the latitude comes back from the saved
        // user as the string 13.0827.
        pickCity(register, "Chennai", 13.0827, 80.2707);
    }

    @Test
    public void signUpStoresTheUserAndOpensProviderProfile() throws Exception {
        RegisterActivity register = openRegister("+919833333333");
        File photo = pickImage(register, R.id.iv, "me.jpg");
        fill(register);
        register.findViewById(R.id.btnregister).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        started(register, ProviderProfileActivity.class);

        // stub.users holds four users before sign-up, as takenPhoneIsRefused shows by the size
        // staying 4, and the new user is stored under id 5.
        Map<String, String> saved = stub.users.get("5");
        assertEquals("+919833333333", saved.get("phone_no"));
        assertEquals(photo.getName(), saved.get("photo"));
        assertEquals("Chennai", saved.get("city"));
        assertEquals("13.0827", saved.get("latitude"));
        assertEquals("2", saved.get("service_id"));
        // The user type is not entered on the screen, yet the saved row is marked
        // service_provider.
        assertEquals("service_provider", saved.get("user_type"));
        // The new id is kept by M, in the user stored through M, and in AppConst.user.
        assertEquals("5", M.getID(context));
        assertEquals("Meera", M.getUserInfo(context).getFirst_name());
        assertEquals("5", AppConst.user.getId());
    }

    @Test
    public void aPhotoFromTheCameraIsSent() {
        RegisterActivity register = openRegister("+919833333333");
        // Only the photo source differs from the test above; the name of the file takePhoto
        // returns must be the one stored.
        File photo = takePhoto(register, R.id.iv);
        fill(register);
        register.findViewById(R.id.btnregister).performClick();
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals(photo.getName(), stub.users.get("5").get("photo"));
    }

    @Test
    public void aDeniedCameraRefusesThePhotoDialog() {
        denyCamera(openRegister("+919833333333"), R.id.iv);
    }

    @Test
    public void openedOfflineSignUpAsksForAService() {
        // Offline from the start, the service list never loads, so even a filled form has no
        // service and the service check stops it.
        offline();
        RegisterActivity register = open(RegisterActivity.class,
                new Intent().putExtra("phone", "+919833333333").putExtra("country", "India"));
        waitForToast(context.getString(R.string.no_internet));
        fill(register);
        register.findViewById(R.id.btnregister).performClick();
        waitForToast("Select One Service");
        assertNull(shadowOf(register).getNextStartedActivity());
        // stub.requests stays empty: no service load is recorded and no register call is made.
        assertTrue(stub.requests.isEmpty());
    }

    @Test
    public void takenPhoneIsRefused() {
        // This number already belongs to one of the four stored users, so the server refuses it.
        RegisterActivity register = openRegister("+919876543210");
        fill(register);
        register.findViewById(R.id.btnregister).performClick();
        waitForToast("Phone Number already exist");
        assertNull(shadowOf(register).getNextStartedActivity());
        // The refusal leaves the user count at four.
        assertEquals(4, stub.users.size());
    }

    @Test
    public void eachCheckStopsTheSignUp() {
        RegisterActivity register = openRegister("+919833333333");
        fill(register);
        // A single space counts as an empty first name.
        type(register, R.id.etfnm, " ");
        register.findViewById(R.id.btnregister).performClick();
        assertEquals("First Name required", ((EditText) register.findViewById(R.id.etfnm)).getError());

        type(register, R.id.etfnm, "Meera");
        // The first name is fixed first so that the email check is reached.
        type(register, R.id.etemail, "meera-at-example");
        register.findViewById(R.id.btnregister).performClick();
        assertEquals("Invalid Email", ((EditText) register.findViewById(R.id.etemail)).getError());

        type(register, R.id.etemail, "meera@example.com");
        ((Spinner) register.findViewById(R.id.spn)).setSelection(0);
        // Moving back to the placeholder at position 0 makes the service check fail, and it
        // reports by toast rather than by a field error.
        register.findViewById(R.id.btnregister).performClick();
        waitForToast("Select One Service");
        // None of the three refused clicks sent register.php.
        assertFalse(stub.requests.contains("register.php"));
    }

    @Test
    public void withoutExtrasTheScreenCloses() {
        // Without phone or country extras, the activity finishes during open.
        assertTrue(open(RegisterActivity.class).isFinishing());
    }
}

package com.sylelio.newjobservice;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.sylelio.newjobservice.model.M;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Edit profile, filled from the server. */
public class EditProfileActivityTest extends AppTest {

    private EditProfileActivity edit;

    @Before
    public void openFilled() {
        stub.users.get("1").put("service_id", "3");
        signIn("1");
        edit = open(EditProfileActivity.class);
        Spinner services = edit.findViewById(R.id.spn);
        // The spinner gets its adapter only once the service list has come back, so the checks
        // below wait for that first.
        waitFor(() -> services.getAdapter() != null);
        assertEquals("Carpenter", services.getSelectedItem());
        assertEquals("Ravi", ((EditText) edit.findViewById(R.id.etfnm)).getText().toString());
        assertEquals("Pune", ((EditText) edit.findViewById(R.id.etcity)).getText().toString());
        assertTrue(((RadioButton) edit.findViewById(R.id.rbhr)).isChecked());
    }

    @Test
    public void saveSendsTheChangesAndReturnsOk() throws Exception {
        File proof = pickImage(edit, R.id.ivproof, "passport.jpg");
        pickCity(edit, "Nashik", 19.9975, 73.7898);
        type(edit, R.id.etskill, "Boilers");
        type(edit, R.id.etfnm, "Ravindra");
        edit.findViewById(R.id.btnregister).performClick();
        // The screen finishes only after a successful save, so waiting for isFinishing also waits
        // for the server's answer.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        assertEquals("Ravindra", M.getUserInfo(context).getFirst_name());
        assertEquals("Boilers", M.getUserInfo(context).getSkills());
        assertEquals("Ravindra", stub.users.get("1").get("first_name"));
        assertEquals("Nashik", stub.users.get("1").get("city"));
        assertEquals("19.9975", stub.users.get("1").get("latitude"));
        // The proof image reaches the server under its local file name, here passport.jpg.
        assertEquals(proof.getName(), stub.users.get("1").get("id_proof"));
        // The service was never touched, so the id chosen at open time must be sent back
        // unchanged.
        assertEquals("3", stub.users.get("1").get("service_id"));
    }

    @Test
    public void photoAndProofFromTheCameraAreSent() {
        File photo = takePhoto(edit, R.id.iv);
        File proof = takePhoto(edit, R.id.ivproof);
        type(edit, R.id.etfnm, "Ravi");
        edit.findViewById(R.id.btnregister).performClick();
        waitFor(edit::isFinishing);
        assertEquals(photo.getName(), stub.users.get("1").get("photo"));
        assertEquals(proof.getName(), stub.users.get("1").get("id_proof"));
    }

    @Test
    public void aDeniedCameraRefusesThePhotoDialog() {
        denyCamera(edit, R.id.iv);
    }

    @Test
    public void savedAtOnceWithoutServicesKeepsTheService() {
        // With no services and a cleared request log, this waits until the empty service list has
        // been asked for, so saving happens with an empty spinner.
        stub.services.clear();
        stub.requests.clear();
        EditProfileActivity again = open(EditProfileActivity.class);
        waitFor(() -> stub.requests.contains("get_service_list.php"));
        again.findViewById(R.id.btnregister).performClick();
        waitFor(again::isFinishing);
        assertEquals("3", stub.users.get("1").get("service_id"));
    }

    @Test
    public void savedWhenTheDetailsNeverCame() {
        // Removing user 1 means the details request finds nothing and the form stays empty; the
        // user is put back before saving so that edit_profile.php has a row to update.
        Map<String, String> ravi = stub.users.remove("1");
        stub.requests.clear();
        EditProfileActivity again = open(EditProfileActivity.class);
        Spinner services = again.findViewById(R.id.spn);
        waitFor(() -> services.getAdapter() != null);
        stub.users.put("1", ravi);
        type(again, R.id.etfnm, "Ravi");
        type(again, R.id.etlnm, "Kumar");
        type(again, R.id.etemail, "ravi@example.com");
        pickCity(again, "Nashik", 19.9975, 73.7898);
        again.findViewById(R.id.btnregister).performClick();
        waitFor(again::isFinishing);
        assertEquals("Nashik", ravi.get("city"));
        // No field sets the country, yet the test expects the saved user to carry India.
        assertEquals("India", ravi.get("country"));
    }

    @Test
    public void invalidEmailSendsNothing() {
        type(edit, R.id.etemail, "abc");
        edit.findViewById(R.id.btnregister).performClick();
        assertEquals("Invalid Email", ((EditText) edit.findViewById(R.id.etemail)).getError());
        // One idle lets queued main-thread work run before the check that no edit request went
        // out.
        waitFor(() -> true);
        assertFalse(stub.requests.contains("edit_profile.php"));
        assertFalse(edit.isFinishing());
    }
}

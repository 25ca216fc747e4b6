/*
 * Robolectric tests of ProviderProfileActivity, where a provider sets a service, skills, charges,
 * an identity proof and a rate type. Provider 4 has no service, so openWithoutService waits for
 * the service spinner to load before any selection is made. Provider 1 already has a service, so
 * that row stays hidden. Each done or skip click goes through a request first, which is why the
 * tests wait on the next started activity. Results are then read from both stub.users and the user
 * stored through M.
 */
package com.sylelio.newjobservice;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.sylelio.newjobservice.helper.AppConst;
import com.sylelio.newjobservice.model.M;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Provider info after sign-up or sign-in. */
public class ProviderProfileActivityTest extends AppTest {

    /** Provider 4 has no service yet, so the service row shows and the services load. */
    private ProviderProfileActivity openWithoutService() {
        signIn("4");
        ProviderProfileActivity profile = open(ProviderProfileActivity.class);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.llservice).getVisibility());
        Spinner services = profile.findViewById(R.id.spn);
        // The services arrive asynchronously, and selecting a position before the adapter is set
        // would have nothing to select.
        waitFor(() -> services.getAdapter() != null);
        return profile;
    }

    @Test
    public void doneSavesTheProviderInfoAndOpensMain() throws Exception {
        ProviderProfileActivity profile = openWithoutService();
        ((Spinner) profile.findViewById(R.id.spn)).setSelection(3);
        // pickImage returns the chosen file, whose name is later matched against the id_proof that
        // the save stored.
        File proof = pickImage(profile, R.id.ivproof, "licence.jpg");
        type(profile, R.id.etskill, "Wiring");
        type(profile, R.id.etcharge, "400 a visit");
        ((RadioButton) profile.findViewById(R.id.rbfix)).setChecked(true);
        profile.findViewById(R.id.btndone).performClick();
        // Peek rather than get leaves the started Intent in place for started() on the next line,
        // and the activity starts only after the save request returns.
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        started(profile, MainActivity.class);

        assertEquals(proof.getName(), stub.users.get("4").get("id_proof"));
        // Spinner position 3 was selected and service id 3 was stored; position 0 is a
        // placeholder, so in this data positions and ids line up.
        assertEquals("3", stub.users.get("4").get("service_id"));
        // Besides the server copy, the user stored through M must carry the skills, the rate type
        // taken from the checked radio (rbfix gives fix) and the service.
        assertEquals("Wiring", M.getUserInfo(context).getSkills());
        assertEquals("fix", M.getUserInfo(context).getRate());
        assertEquals("3", M.getUserInfo(context).getService_id());
    }

    @Test
    public void aProofFromTheCameraIsSent() {
        ProviderProfileActivity profile = openWithoutService();
        ((Spinner) profile.findViewById(R.id.spn)).setSelection(3);
        // Same flow as the test above, but the proof comes from takePhoto and the hourly radio is
        // chosen; only the sent proof name is checked.
        File proof = takePhoto(profile, R.id.ivproof);
        type(profile, R.id.etskill, "Wiring");
        type(profile, R.id.etcharge, "400 a visit");
        ((RadioButton) profile.findViewById(R.id.rbhr)).setChecked(true);
        profile.findViewById(R.id.btndone).performClick();
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        assertEquals(proof.getName(), stub.users.get("4").get("id_proof"));
    }

    @Test
    public void doneChecksServiceSkillsChargesProofAndRate() throws Exception {
        ProviderProfileActivity profile = openWithoutService();
        // With nothing selected, the service check fails first and no other check is reported.
        profile.findViewById(R.id.btndone).performClick();
        waitForToast("Select One Serice");

        ((Spinner) profile.findViewById(R.id.spn)).setSelection(1);
        profile.findViewById(R.id.btndone).performClick();
        // Skills is reported while charges is also still empty, and the error is set during the
        // click, so it is read without a wait.
        assertEquals("Skills required", ((EditText) profile.findViewById(R.id.etskill)).getError());

        type(profile, R.id.etskill, "Wiring");
        type(profile, R.id.etcharge, "400 a visit");
        profile.findViewById(R.id.btndone).performClick();
        // Service, skills and charges now pass, so the missing proof is what stops the save.
        waitForToast("Select Identity Proof");

        pickImage(profile, R.id.ivproof, "licence.jpg");
        profile.findViewById(R.id.btndone).performClick();
        // With a proof but no rate radio checked, the last check fails.
        waitForToast("Select Rate Type");
        // None of the four refused clicks reached the save endpoint.
        assertFalse(stub.requests.contains("edit_profile.php"));
    }

    @Test
    public void aDeniedCameraRefusesThePhotoDialog() {
        // denyCamera is given the proof image as the view that asks for a photo.
        denyCamera(openWithoutService(), R.id.ivproof);
    }

    @Test
    public void skipWithAServiceOpensMain() {
        signIn("1");
        ProviderProfileActivity profile = open(ProviderProfileActivity.class);
        // Provider 1 already has a service, so the service row is hidden and skip needs no
        // selection.
        assertEquals(View.GONE, profile.findViewById(R.id.llservice).getVisibility());
        profile.findViewById(R.id.btnskip).performClick();
        // No wait is needed, because with a service present skip starts MainActivity without any
        // request.
        started(profile, MainActivity.class);
        assertFalse(stub.requests.contains("edit_profile.php"));
    }

    @Test
    public void skipWithoutAServiceAsksForOneAndSavesIt() {
        ProviderProfileActivity profile = openWithoutService();
        // The spinner is still on its placeholder, so skip is refused.
        profile.findViewById(R.id.btnskip).performClick();
        waitForToast("Select One Service");
        // getNextStartedActivity also consumes the entry, so the later wait only sees the activity
        // started by the second skip.
        assertNull(shadowOf(profile).getNextStartedActivity());

        ((Spinner) profile.findViewById(R.id.spn)).setSelection(2);
        profile.findViewById(R.id.btnskip).performClick();
        waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
        started(profile, MainActivity.class);
        // Skip saves the chosen service before moving on: position 2 is stored as service id 2.
        assertEquals("2", stub.users.get("4").get("service_id"));
    }

    @Test
    public void openedOfflineSkipAsksForAService() {
        signIn("4");
        // Going offline before open makes the services load fail, so the spinner has no real
        // choice and skip cannot pass its service check.
        offline();
        ProviderProfileActivity profile = open(ProviderProfileActivity.class);
        waitForToast(context.getString(R.string.no_internet));
        profile.findViewById(R.id.btnskip).performClick();
        waitForToast("Select One Service");
        assertNull(shadowOf(profile).getNextStartedActivity());
        // Nothing was recorded at all, neither the service list nor a save.
        assertTrue(stub.requests.isEmpty());
    }

    @Test
    public void withoutAUserTheScreenCloses() {
        // No signIn was called, so there is no current user and the activity finishes during open.
        assertNull(AppConst.user);
        assertTrue(open(ProviderProfileActivity.class).isFinishing());
    }
}

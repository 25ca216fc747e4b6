/*
 * Robolectric tests of RequestDetail, opened from MainActivity's request list as provider 1. The
 * @Before step taps the first row, takes the Intent that MainActivity started for result, and
 * opens RequestDetail with it. So each test starts from pending appointment 1. answer clicks a
 * status button and waits until stub.appointments and the status text agree, and assertStatus then
 * checks which action buttons remain. Back reports RESULT_OK only after a change, and handing that
 * result to MainActivity makes the list reload.
 */
package com.sylelio.newjobservice;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tapped request opens its detail, where the provider answers it. */
public class RequestDetailTest extends AppTest {

    /**
     * main and detailIntent are kept so that acceptThenCompleteAndTheListShowsIt can hand the
     * detail's result back to the list.
     */
    private MainActivity main;
    private Intent detailIntent;
    private RequestDetail detail;

    /** Taps the first row, the pending appointment 1 with Asha Rao tomorrow at 10:30. */
    @Before
    public void openFirstRequest() {
        signIn("1");
        main = open(MainActivity.class);
        rows(main, 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llappointment).performClick();
        // 201 is the request code the list uses for the detail screen; peek leaves the entry for
        // started() below.
        assertEquals(201, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        detailIntent = started(main, RequestDetail.class);
        // Robolectric does not launch a started activity by itself, so it is built here from the
        // Intent the list sent.
        detail = open(RequestDetail.class, detailIntent);
        assertEquals("Asha Rao", text(detail.findViewById(android.R.id.content), R.id.tvdrname));
        assertStatus("pending", R.id.btnaccept, R.id.btnreschedule, R.id.btncancel);
    }

    /**
     * shownButtons must follow the loop's order: accept, reschedule, complete, cancel. Each
     * visible button is matched against the next expected id, and the final count catches expected
     * buttons that were hidden. For accepted, complete then cancel passes, while cancel then
     * complete fails.
     */
    private void assertStatus(String status, int... shownButtons) {
        assertEquals(status, ((TextView) detail.findViewById(R.id.tvstatus)).getText().toString());
        int shown = 0;
        for (int button : new int[]{R.id.btnaccept, R.id.btnreschedule, R.id.btncomplete, R.id.btncancel}) {
            if (detail.findViewById(button).getVisibility() == View.VISIBLE) {
                assertEquals(shownButtons[shown++], button);
            }
        }
        assertEquals(shownButtons.length, shown);
    }

    private void answer(int button, String status) {
        detail.findViewById(button).performClick();
        // Waiting on both the stub record and the screen makes sure the change was stored and
        // shown before the buttons are checked.
        waitFor(() -> status.equals(stub.appointments.get("1").get("appointment_status"))
                && status.equals(((TextView) detail.findViewById(R.id.tvstatus)).getText().toString()));
    }

    @Test
    public void acceptThenCompleteAndTheListShowsIt() {
        answer(R.id.btnaccept, "accepted");
        assertStatus("accepted", R.id.btncomplete, R.id.btncancel);
        answer(R.id.btncomplete, "completed");
        // Completed leaves no buttons at all.
        assertStatus("completed");

        detail.onBackPressed();
        // Because accept and complete changed the status, back finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Robolectric does not deliver results by itself, so the detail's result Intent is passed
        // to MainActivity by hand, which makes the list load again.
        shadowOf(main).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // Row 0 now shows completed, so the list was reloaded from stub.appointments.
        waitFor(() -> "completed".equals(text(rows(main, 2).findViewHolderForAdapterPosition(0).itemView, R.id.tvstatus)));
    }

    @Test
    public void cancelHidesEveryButton() {
        answer(R.id.btncancel, "cancelled");
        assertStatus("cancelled");
    }

    @Test
    public void backWithoutAChangeIsCancelled() {
        detail.onBackPressed();
        // With no status change, back finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }

    @Test
    public void rescheduleSendsThePickedDateAndTime() {
        detail.findViewById(R.id.btnreschedule).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText etdate = dialog.findViewById(R.id.etdate), ettime = dialog.findViewById(R.id.ettime);
        Map<String, String> appointment = stub.appointments.get("1");
        // The stored date is yyyy-MM-dd, and the dialog shows its parts reversed as dd-MM-yyyy.
        String[] day = appointment.get("appointment_date").split("-");
        assertEquals(day[2] + "-" + day[1] + "-" + day[0], etdate.getText().toString());
        // Upper-casing makes the case of the AM/PM marker irrelevant.
        assertEquals("10:30 AM", ettime.getText().toString().toUpperCase());

        Calendar later = Calendar.getInstance();
        // Ten days ahead differs from the stored date, so the change is visible in what gets sent.
        later.add(Calendar.DATE, 10);
        etdate.performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months and DatePicker months both count from 0, so the values pass straight
        // through.
        datePicker.updateDate(later.get(Calendar.YEAR), later.get(Calendar.MONTH), later.get(Calendar.DATE));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String shownDate = new SimpleDateFormat("dd-MM-yyyy").format(later.getTime());
        waitFor(() -> etdate.getText().toString().equals(shownDate));
        ettime.performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 16:45 in 24-hour form: the field shows 04:45 PM, but the request carries 16:45.
        timePicker.updateTime(16, 45);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ettime.getText().toString().toUpperCase().equals("04:45 PM"));

        dialog.findViewById(R.id.btnsend).performClick();
        // The test waits for the dialog to close before reading the stored values.
        waitFor(() -> !dialog.isShowing());
        // The date goes to the server as yyyy-MM-dd, not in the dd-MM-yyyy form shown.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(later.getTime()), appointment.get("appointment_date"));
        assertEquals("16:45", appointment.get("appointment_time"));
        assertEquals("reschedule", appointment.get("appointment_status"));
        // After a reschedule, only cancel stays available.
        assertStatus("reschedule", R.id.btncancel);
    }

    @Test
    public void rescheduleWithoutADateShowsTheError() {
        detail.findViewById(R.id.btnreschedule).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText etdate = dialog.findViewById(R.id.etdate);
        // The field is prefilled with the stored date, so it is cleared to reach the empty-date
        // check.
        etdate.setText("");
        dialog.findViewById(R.id.btnsend).performClick();
        assertEquals("Date required", etdate.getError());
        // The dialog stays open for correction.
        assertTrue(dialog.isShowing());
        waitFor(() -> true);
        // No status update request was sent.
        assertFalse(stub.requests.contains("appointment_status_update.php"));
    }
}

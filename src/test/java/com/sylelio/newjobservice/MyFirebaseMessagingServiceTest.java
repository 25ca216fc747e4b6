/*
 * Feeds push messages and new tokens straight into MyFirebaseMessagingService and checks what
 * follows. An appointment message broadcasts updateAppointments, keeps the id in the static req_id
 * and makes the open request list and detail screen fetch the new status. Other messages broadcast
 * nothing.
 */
package com.sylelio.newjobservice;

import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sylelio.newjobservice.helper.AppConst;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push, delivered here by the test as the push service would. */
public class MyFirebaseMessagingServiceTest extends AppTest {

    /**
     * JUnit builds a new test object for each test, so each test gets its own started service.
     */
    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

    @Test
    public void anAppointmentMessageUpdatesTheOpenScreens() {
        signIn("1");
        MainActivity main = open(MainActivity.class);
        // The first row of the request list is appointment 1, and tapping it starts RequestDetail,
        // which the next line opens from that intent.
        rows(main, 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llappointment).performClick();
        RequestDetail detail = open(RequestDetail.class, started(main, RequestDetail.class));

        stub.appointments.get("1").put("appointment_status", "cancelled");
        Map<String, String> data = new HashMap<>();
        data.put("appointment_id", "1");
        data.put("status", "cancelled");
        service.onMessageReceived(new RemoteMessage(data));

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("updateAppointments", sent.get(0).getAction());
        assertEquals("1", sent.get(0).getStringExtra("appointment_id"));
        // req_id is static, so it stays visible to the screens after the message is handled.
        assertEquals("1", MyFirebaseMessagingService.req_id);
        waitFor(() -> "cancelled".equals(((TextView) detail.findViewById(R.id.tvstatus)).getText().toString()));
        // The list is looked up again on each poll, so the check reads whichever rows are newly
        // bound.
        waitFor(() -> "cancelled".equals(text(rows(main, 2).findViewHolderForAdapterPosition(0).itemView, R.id.tvstatus)));
    }

    @Test
    public void aNewTokenIsKeptAndOtherMessagesAreIgnored() {
        service.onNewToken("token-1");
        assertEquals("token-1", AppConst.fcm_id);
        // Without an appointment_id the message is ignored, so no broadcast is recorded.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("title", "Hello")));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }
}

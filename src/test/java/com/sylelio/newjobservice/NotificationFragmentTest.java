/*
 * Opens the notifications tab of MainActivity and checks what a row shows for a provider who has
 * notifications, and the empty state for one who has none.
 */
package com.sylelio.newjobservice;

import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The provider's notifications, newest first. */
public class NotificationFragmentTest extends AppTest {

    @Test
    public void listsTheSenderTextAndTime() {
        View row = rows(openTab("1", 2, NotificationFragment.class), 2).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha Rao", text(row, R.id.tvname));
        assertEquals("Asha Rao booked an appointment", text(row, R.id.tvtext));
        // The time is shown relative to now, so only the "ago" suffix is stable.
        assertTrue(text(row, R.id.tvtime).contains("ago"));
    }

    @Test
    public void noNotificationsShowNoData() {
        MainActivity main = openTab("4", 2, NotificationFragment.class);
        waitFor(() -> main.findViewById(R.id.tvnodata).getVisibility() == View.VISIBLE);
    }
}

package com.sylelio.newjobservice;

import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J9: the provider's notifications, newest first. */
public class NotificationFragmentTest extends AppTest {

    private MainActivity openNotifications(String user) {
        signIn(user);
        MainActivity main = open(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NotificationFragment);
        return main;
    }

    @Test
    public void listsTheSenderTextAndTime() {
        View row = rows(openNotifications("1"), 2).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha Rao", text(row, R.id.tvname));
        assertEquals("Asha Rao booked an appointment", text(row, R.id.tvtext));
        assertTrue(text(row, R.id.tvtime).contains("ago"));
    }

    @Test
    public void noNotificationsShowNoData() {
        MainActivity main = openNotifications("4");
        waitFor(() -> main.findViewById(R.id.tvnodata).getVisibility() == View.VISIBLE);
    }
}

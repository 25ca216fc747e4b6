/*
 * Robolectric tests of the request list that MainActivity shows first, filled from
 * stub.appointments for the signed-in provider. rows(main, 2) returns the list's RecyclerView,
 * whose first row is appointment 1. The tests read a row's texts, rebind a holder to another
 * position, fire a pull-to-refresh, and cover the empty and offline cases.
 */
package com.sylelio.newjobservice;

import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sylelio.newjobservice.adapter.RequestAdapter;

import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** MainActivity opens on the provider's present requests. */
public class RequestFragmentTest extends AppTest {

    @Test
    public void listsThePresentAppointments() throws Exception {
        signIn("1");
        MainActivity main = open(MainActivity.class);
        View row = rows(main, 2).findViewHolderForAdapterPosition(0).itemView;
        String date = stub.appointments.get("1").get("appointment_date");
        // The stored date and the 10:30 time are parsed together, then formatted as the row shows
        // them: dd MMM yyyy, hh:mm a.
        String shown = new SimpleDateFormat("dd MMM yyyy, hh:mm a").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " 10:30"));
        assertEquals("Asha Rao", text(row, R.id.tvname));
        assertEquals(shown, text(row, R.id.tvtime));
        assertEquals("Kitchen sink is leaking", text(row, R.id.tvnote));
        assertEquals("pending", text(row, R.id.tvstatus));
        // Row 1 has no note, so its note view is hidden rather than left empty.
        assertEquals(View.GONE, rows(main, 2).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvnote).getVisibility());
    }

    @Test
    public void aRowWithoutAPhotoDropsTheRecycledPhoto() {
        signIn("1");
        RecyclerView list = rows(open(MainActivity.class), 2);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        ImageView photo = holder.itemView.findViewById(R.id.ivdoctor);
        // A bitmap is put on row 0's photo, standing for an image left from an earlier binding.
        photo.setImageBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ((RequestAdapter) list.getAdapter()).onBindViewHolder(holder, 1);
        assertNull(photo.getDrawable());
    }

    @Test
    public void aSwipeReloads() throws Exception {
        signIn("1");
        MainActivity main = open(MainActivity.class);
        rows(main, 2);
        // The server copy changes after the first load, so only a reload can show cancelled.
        stub.appointments.get("1").put("appointment_status", "cancelled");
        SwipeRefreshLayout srl = main.findViewById(R.id.srl);
        srl.setRefreshing(true);
        // SwipeRefreshLayout has no public call that fires its listener, so the private mListener
        // field is read by reflection and called as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
        // The wait watches for the refreshing flag to go off, which marks the end of the reload.
        waitFor(() -> !srl.isRefreshing());
        RecyclerView list = rows(main, 2);
        assertEquals("cancelled", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvstatus));
    }

    @Test
    public void noAppointmentsShowNoData() {
        // Provider 4 has no appointments.
        signIn("4");
        MainActivity main = open(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.tvnodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.rvlist).getVisibility());
    }

    @Test
    public void offlineShowsNoInternet() {
        signIn("1");
        offline();
        MainActivity main = open(MainActivity.class);
        waitForToast(context.getString(R.string.no_internet));
        // A failed load still turns the refresh indicator off.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.srl)).isRefreshing());
    }
}

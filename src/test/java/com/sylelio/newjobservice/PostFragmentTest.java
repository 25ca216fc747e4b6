/*
 * Covers the posts tab: posts matching the provider's service are listed, one opens PostDetail,
 * and interest is sent through add_post_interest.php. A successful interest finishes the detail
 * screen with RESULT_OK, and handing that result back makes the list reload. A removed post, or a
 * service with no posts, is checked as well.
 */
package com.sylelio.newjobservice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posts for the provider's service, and interest in one. */
public class PostFragmentTest extends AppTest {

    @Test
    public void aPostOpensItsDetailWhereInterestIsSent() throws Exception {
        MainActivity main = openTab("1", 1, PostFragment.class);
        View row = rows(main, 1).findViewHolderForAdapterPosition(0).itemView;
        String date = new SimpleDateFormat("dd-MM-yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(stub.posts.get("2").get("post_date")));
        assertEquals("Fix a leaking bathroom tap", text(row, R.id.tvtitle));
        assertEquals("The tap drips all night.", text(row, R.id.tvdesc));
        assertEquals("Date: " + date, text(row, R.id.tvdate));
        assertTrue(text(row, R.id.tvtime).contains("ago"));

        row.findViewById(R.id.llpost).performClick();
        // The detail is started for a result with request code 202, which the list uses to know
        // when to reload.
        assertEquals(202, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        Intent intent = started(main, PostDetail.class);
        PostDetail detail = open(PostDetail.class, intent);
        assertEquals("Fix a leaking bathroom tap", text(detail.findViewById(android.R.id.content), R.id.tvposttitle));
        detail.findViewById(R.id.btninterest).performClick();
        waitForToast("Interest sent");
        // Interests are kept as "post:user", here post 2 from user 1.
        assertEquals(Collections.singleton("2:1"), stub.interests);
        assertTrue(detail.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Delivering the detail's result to MainActivity stands in for returning from the screen.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        // The list must ask view_post.php again after the interest was sent, which shows the
        // result caused a reload.
        waitFor(() -> stub.requests.lastIndexOf("view_post.php") > stub.requests.indexOf("add_post_interest.php"));
    }

    @Test
    public void aRemovedPostTakesNoInterest() {
        MainActivity main = openTab("1", 1, PostFragment.class);
        rows(main, 1).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.llpost).performClick();
        PostDetail detail = open(PostDetail.class, started(main, PostDetail.class));
        // The post disappears after the detail has loaded, so the server rejects the interest and
        // the screen stays open.
        stub.posts.remove("2");
        detail.findViewById(R.id.btninterest).performClick();
        waitForToast("Interest not sent");
        assertFalse(detail.isFinishing());
        assertTrue(stub.interests.isEmpty());
    }

    @Test
    public void noPostsForTheServiceShowNoData() {
        // The only post is for another service, so service 4 gets an empty list.
        stub.users.get("1").put("service_id", "4");
        MainActivity main = openTab("1", 1, PostFragment.class);
        waitFor(() -> main.findViewById(R.id.tvnodata).getVisibility() == View.VISIBLE);
    }
}

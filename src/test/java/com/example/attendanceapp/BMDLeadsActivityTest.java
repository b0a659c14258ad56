/*
 * Drives the team-list screen under Robolectric against the backend started for each test. A
 * signed-in user's team is listed, and tapping a name opens that user's own list. Empty, error and
 * unreachable answers each end in a toast. Every test signs in through the saved session before
 * building the activity, so the screen reads that user when it is created.
 */
package com.example.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.attendanceapp.Activities.BMDLeadsActivity;
import com.example.attendanceapp.Activities.ChildListMDO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BMDLeadsActivityTest extends AppTestCase {

    /**
     * Waits for the adapter, then measures and lays out at 480 by 800, because RecyclerView only
     * binds view holders after layout; it also requires exactly one row before reading row 0.
     */
    private TextView firstName(RecyclerView rv) throws Exception {
        waitFor(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals(1, rv.getAdapter().getItemCount());
        return rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_employee_name);
    }

    @Test
    public void zonalLeadSeesHisTeamAndANameTapOpensThatUsersAttendance() throws Exception {
        signIn("2", "3", "Bala Zonal");
        BMDLeadsActivity activity = Robolectric.buildActivity(BMDLeadsActivity.class).setup().get();
        TextView name = firstName(activity.findViewById(R.id.rv_bmdmList));
        assertEquals("Chitra Lead", name.getText().toString());
        name.performClick();
        Intent intent = waitForStarted(activity);
        assertEquals(ChildListMDO.class.getName(), intent.getComponent().getClassName());
        // The tapped row's id, 3, travels as user_id, and the second screen then lists that user's
        // own team.
        assertEquals("3", intent.getStringExtra("user_id"));
        ChildListMDO child = Robolectric.buildActivity(ChildListMDO.class, intent).setup().get();
        assertEquals("Dinesh Manager", firstName(child.findViewById(R.id.rv_mdoList)).getText().toString());
    }

    @Test
    public void aTeamAnsweredWithoutAReasonPhraseIsListedAndAnErrorShowsItsText() throws Exception {
        signIn("2", "3", "Bala Zonal");
        // An empty reason phrase, as HTTP/2 sends, must still count as success; the proxy forwards
        // the request to the backend.
        answerThrough("HTTP/1.1 200 ", null);
        BMDLeadsActivity activity = Robolectric.buildActivity(BMDLeadsActivity.class).setup().get();
        assertEquals("Chitra Lead", firstName(activity.findViewById(R.id.rv_bmdmList)).getText().toString());
        // The running proxy is redirected partway through the test, and the error body itself
        // becomes the toast text.
        answerThrough("HTTP/1.1 500 Internal Server Error", "Team unavailable");
        Robolectric.buildActivity(BMDLeadsActivity.class).setup();
        assertEquals("Team unavailable", waitForToast());
    }

    @Test
    public void noTeamOrAFailedRequestIsToasted() throws Exception {
        // User 5 has no team, so a toast appears and no adapter is set; stopping the server
        // afterwards makes the next request fail with a connect error.
        signIn("5", "6", "Esha Mdo");
        BMDLeadsActivity activity = Robolectric.buildActivity(BMDLeadsActivity.class).setup().get();
        assertEquals("No record found", waitForToast());
        assertNull(((RecyclerView) activity.findViewById(R.id.rv_bmdmList)).getAdapter());
        ShadowToast.reset();
        server.stop();
        Robolectric.buildActivity(BMDLeadsActivity.class).setup();
        String failed = waitForToast();
        assertTrue(failed, failed.contains("connect"));
    }
}

/*
 * Runs the manage-users screen, opened from the employee list. It accepts, rejects and removes
 * users, switches tabs by title tap and by swipe, and goes back. open registers two pending users
 * and opens the screen as manager 4. Every list change replaces the adapter, so rows waits for an
 * expected count and tests watch for a new adapter instance to detect a refetch. loginStatus
 * checks the server side of each action.
 */
package com.example.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.attendanceapp.Activities.ManageUsersActivity;
import com.example.attendanceapp.Activities.MarkEmployeeAttendanceActivity;
import com.example.attendanceapp.WebServices.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ManageUsersActivityTest extends AppTestCase {

    private ManageUsersActivity open() throws Exception {
        // Registers New7 and New8 with phones 9111111117 and 9111111118. Both stay pending, so the
        // pending list starts at 2.
        for (String n : new String[] {"7", "8"}) {
            ApiClient.getApi().registerUser("register", "6", "4", "New" + n, "911111111" + n, "911111111" + n,
                    "1", "1", "newpass" + n).execute();
        }
        signIn("4", "5", "Dinesh Manager");
        MarkEmployeeAttendanceActivity employees =
                Robolectric.buildActivity(MarkEmployeeAttendanceActivity.class).setup().get();
        View icon = employees.findViewById(R.id.iv_manage_users);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        Intent intent = waitForStarted(employees);
        // Opening manage users finishes the employee list.
        assertTrue(employees.isFinishing());
        return Robolectric.buildActivity(ManageUsersActivity.class, intent).setup().get();
    }

    /**
     * Waiting for the count, not just an adapter, matters because each refetch sets a new adapter
     * and the old one can still hold stale rows.
     */
    private RecyclerView rows(ManageUsersActivity activity, int id, int count) throws Exception {
        RecyclerView rv = activity.findViewById(id);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    private String name(RecyclerView rv, int position) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.tv_employee_name)).getText().toString();
    }

    private void click(RecyclerView rv, int position, int id) {
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /**
     * Accepting gives status "1", and both reject and remove give "2".
     */
    private String loginStatus(String phone, String password) throws Exception {
        return ApiClient.getApi().loginUser("login", phone, password).execute().body().getResponse().getStatus();
    }

    /**
     * A null typeface counts as not bold.
     */
    private boolean bold(TextView title) {
        return title.getTypeface() != null && title.getTypeface().getStyle() == Typeface.BOLD;
    }

    @Test
    public void managerAcceptsRejectsAndRemovesUsersThenGoesBack() throws Exception {
        ManageUsersActivity activity = open();
        RecyclerView pending = rows(activity, R.id.rv_pending_employees, 2);
        assertEquals("New7", name(pending, 0));
        click(pending, 0, R.id.tv_accept);
        assertEquals("New7 accepted", waitForToast());
        // The existing list shows its one earlier user first, then New7 at position 1.
        RecyclerView existing = rows(activity, R.id.rv_existing_employees, 2);
        assertEquals("New7", name(existing, 1));
        assertEquals("1", loginStatus("9111111117", "newpass7"));
        // Keeps the current adapter so a refetch of the existing list can be seen after the
        // reject.
        RecyclerView.Adapter<?> shown = existing.getAdapter();
        click(rows(activity, R.id.rv_pending_employees, 1), 0, R.id.tv_reject);
        waitFor(() -> existing.getAdapter() != shown);
        assertEquals(0, pending.getAdapter().getItemCount());
        assertEquals("2", loginStatus("9111111118", "newpass8"));

        RecyclerView.Adapter<?> refetched = existing.getAdapter();
        // Tapping the existing title must fetch again, which the new adapter instance shows.
        activity.findViewById(R.id.tv_existingEmployees).performClick();
        waitFor(() -> existing.getAdapter() != refetched);
        // Clears "New7 accepted" so waitForToast returns the removal message.
        ShadowToast.reset();
        click(rows(activity, R.id.rv_existing_employees, 2), 1, R.id.tv_remove);
        assertEquals("New7 removed", waitForToast());
        rows(activity, R.id.rv_existing_employees, 1);
        assertEquals("2", loginStatus("9111111117", "newpass7"));

        // Back explicitly starts the employee list and finishes this screen.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(MarkEmployeeAttendanceActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsAndAcceptAnsweredWithoutAReasonPhraseWorkAndAnErrorShowsItsText() throws Exception {
        // Set before open, so the first list fetches also get the empty reason phrase.
        answerThrough("HTTP/1.1 200 ", null);
        ManageUsersActivity activity = open();
        click(rows(activity, R.id.rv_pending_employees, 2), 0, R.id.tv_accept);
        assertEquals("New7 accepted", waitForToast());
        rows(activity, R.id.rv_existing_employees, 2);
        answerThrough("HTTP/1.1 500 Internal Server Error", "Users unavailable");
        ShadowToast.reset();
        activity.findViewById(R.id.tv_existingEmployees).performClick();
        assertEquals("Users unavailable", waitForToast());
    }

    @Test
    public void opensOnPendingAndTitleTapsAndSwipesSwitchTabsRefetching() throws Exception {
        ManageUsersActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        TextView pendingTitle = activity.findViewById(R.id.tv_pendingEmployees);
        TextView existingTitle = activity.findViewById(R.id.tv_existingEmployees);
        View line1 = activity.findViewById(R.id.line1), line2 = activity.findViewById(R.id.line2);
        rows(activity, R.id.rv_pending_employees, 2);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(bold(pendingTitle));
        assertEquals(View.VISIBLE, line1.getVisibility());
        assertEquals(View.INVISIBLE, line2.getVisibility());

        existingTitle.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(bold(existingTitle));
        assertFalse(bold(pendingTitle));
        assertEquals(View.INVISIBLE, line1.getVisibility());
        assertEquals(View.VISIBLE, line2.getVisibility());
        rows(activity, R.id.rv_existing_employees, 1);

        // User 6 is accepted on the server, not through the screen. The counts change (pending 2
        // to 1, existing 1 to 2) only if each swipe fetches again.
        ApiClient.getApi().changeStatus("change_status", "6", "4", "1").execute();
        pager.beginFakeDrag();
        // A drag of 70% of the width to the right returns to page 0, and the opposite drag below
        // moves to page 1.
        pager.fakeDragBy(pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(bold(pendingTitle));
        rows(activity, R.id.rv_pending_employees, 1);

        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        rows(activity, R.id.rv_existing_employees, 2);
    }
}

/*
 * Drives the employee attendance screen in Robolectric and checks both what its list shows and
 * what the backend then reports. Each test signs in, builds the activity, waits for the list
 * through list(), and reads rows with cell(), which lays the list out first. It reads a stored
 * mark back with seniorMark(). Clicks send requests that finish later, so every check of stored
 * data polls with waitFor.
 */
package com.example.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.attendanceapp.Activities.HomeActivity;
import com.example.attendanceapp.Activities.MarkEmployeeAttendanceActivity;
import com.example.attendanceapp.Models.ChildMarkAttendanceModel;
import com.example.attendanceapp.WebServices.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public class MarkEmployeeAttendanceActivityTest extends AppTestCase {

    /**
     * Polls until the adapter is set, because it is not there right after setup; callers then read
     * counts and rows from it.
     */
    private RecyclerView list(MarkEmployeeAttendanceActivity activity) throws Exception {
        RecyclerView rv = activity.findViewById(R.id.rv_employees);
        waitFor(() -> rv.getAdapter() != null);
        return rv;
    }

    private TextView cell(RecyclerView rv, int position, int id) {
        // RecyclerView binds view holders only during layout, so the list is measured and laid out
        // at 480 by 800 before each lookup. Without this, findViewHolderForAdapterPosition returns
        // null. Laying out again also picks up rows changed by a click or a filter.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Reads the senior's child_users list straight from the backend and returns the attendance of
     * the entry whose id is childId, or null when no entry has that id.
     */
    private String seniorMark(String seniorId, String childId) throws Exception {
        for (ChildMarkAttendanceModel.ChildAttendance c : ApiClient.getApi()
                .childMarkAttendance("child_users", seniorId).execute().body().getRespones()) {
            if (c.getId().equals(childId)) return c.getAttendance();
        }
        return null;
    }

    @Test
    public void managerFiltersAndMarksAnEmployeeAndReopeningShowsTheMark() throws Exception {
        // Adds and accepts a second employee before signing in, so the list holds two rows.
        ApiClient.getApi().registerUser("register", "6", "4", "Farid Mdo", "9111111111", "9111111111",
                "1", "1", "newpass1").execute();
        ApiClient.getApi().changeStatus("change_status", "6", "4", "1").execute();
        signIn("4", "5", "Dinesh Manager");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_mark_emp_attendance).performClick();
        Intent intent = waitForStarted(home);
        MarkEmployeeAttendanceActivity activity =
                Robolectric.buildActivity(MarkEmployeeAttendanceActivity.class, intent).setup().get();
        RecyclerView rv = list(activity);
        assertEquals(2, rv.getAdapter().getItemCount());
        EditText search = activity.findViewById(R.id.et_search_employee);
        // Mixed case "fARId" still matches Farid Mdo, so the filter ignores case; the count
        // changes at once, without a layout.
        search.setText("fARId");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Farid Mdo", cell(rv, 0, R.id.tv_employee_name).getText().toString());
        search.setText("");
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Esha Mdo", cell(rv, 0, R.id.tv_employee_name).getText().toString());

        // Marking a row disables both of its buttons but not the other row's; present is then
        // stored as "1" and absent as "2".
        cell(rv, 0, R.id.tv_present).performClick();
        assertFalse(cell(rv, 0, R.id.tv_present).isEnabled());
        assertFalse(cell(rv, 0, R.id.tv_absent).isEnabled());
        assertTrue(cell(rv, 1, R.id.tv_absent).isEnabled());
        waitFor(() -> "1".equals(seniorMark("4", "5")));
        cell(rv, 1, R.id.tv_absent).performClick();
        waitFor(() -> "2".equals(seniorMark("4", "6")));

        // A new activity from the same intent loads its marks from the backend, not from the first
        // screen. Every button is disabled, and the chosen one in each row shows white text.
        MarkEmployeeAttendanceActivity again =
                Robolectric.buildActivity(MarkEmployeeAttendanceActivity.class, intent).setup().get();
        RecyclerView rv2 = list(again);
        for (int i = 0; i < 2; i++) {
            assertFalse(cell(rv2, i, R.id.tv_present).isEnabled());
            assertFalse(cell(rv2, i, R.id.tv_absent).isEnabled());
        }
        assertEquals(activity.getResources().getColor(R.color.white), cell(rv2, 0, R.id.tv_present).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.white), cell(rv2, 1, R.id.tv_absent).getCurrentTextColor());
    }

    @Test
    public void listAndMarkAnsweredWithoutAReasonPhraseWorkAndAMarkSendsTheTimeOfTheTap() throws Exception {
        signIn("4", "5", "Dinesh Manager");
        answerThrough("HTTP/1.1 200 ", null);
        RecyclerView rv = list(Robolectric.buildActivity(MarkEmployeeAttendanceActivity.class).setup().get());
        // Waits over a second so that a time taken when the screen opened would be earlier than
        // tap and fail the check below; only a time taken at the click passes.
        Thread.sleep(1100);
        String tap = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        cell(rv, 0, R.id.tv_present).performClick();
        waitFor(() -> "1".equals(seniorMark("4", "5")));
        assertEquals("child_users", sentField("type"));
        String sent = sentField("time");
        // HH:mm:ss is fixed width, so string order is time order, e.g. "10:15:08" >= "10:15:07".
        assertTrue(sent + " before " + tap, sent.compareTo(tap) >= 0);
        answerThrough("HTTP/1.1 500 Internal Server Error", "Mark not saved");
        // The reset comes before the click so the toast awaited is the one for this failed mark,
        // which shows the answer's body text.
        ShadowToast.reset();
        cell(rv, 0, R.id.tv_absent).performClick();
        assertEquals("Mark not saved", waitForToast());
    }

    @Test
    public void noEmployeesOrAFailedMarkIsToastedAndOnlyRole5CanManageUsers() throws Exception {
        // Status 2 takes the manager's employee off the active list, so opening the screen toasts
        // the empty-list text.
        ApiClient.getApi().changeStatus("change_status", "5", "4", "2").execute();
        signIn("4", "5", "Dinesh Manager");
        Robolectric.buildActivity(MarkEmployeeAttendanceActivity.class).setup();
        assertEquals("No Record Found", waitForToast());

        signIn("3", "4", "Chitra Lead");
        MarkEmployeeAttendanceActivity lead = Robolectric.buildActivity(MarkEmployeeAttendanceActivity.class).setup().get();
        // The lead's screen hides the manage-users icon but still lists and marks employees.
        assertEquals(View.GONE, lead.findViewById(R.id.iv_manage_users).getVisibility());
        RecyclerView rv = list(lead);
        ShadowToast.reset();
        // With the server stopped the mark gets no answer at all, which gives the fixed "Something
        // went wrong" toast instead of a message from the backend.
        server.stop();
        cell(rv, 0, R.id.tv_present).performClick();
        assertEquals("Something went wrong", waitForToast());
    }
}

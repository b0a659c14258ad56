/*
 * Drives the child-list screen by real taps against the server the tests run on: which roles can
 * open it, which rows it lists, and how each row shows its two attendance badges. The helpers add
 * users and today's marks through the API client before any screen opens, so the screen's own
 * fetch sees them. tapFirstName signs in and taps row 0 of the employee list. The intent that tap
 * starts is then used to build ChildListMDO. rows and cell lay out a RecyclerView at a fixed size
 * so that view holders exist to be read.
 */
package com.example.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.attendanceapp.Activities.ChildListMDO;
import com.example.attendanceapp.Activities.MarkEmployeeAttendanceActivity;
import com.example.attendanceapp.WebServices.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class ChildListMDOTest extends AppTestCase {

    /**
     * Waits for an adapter, then measures and lays out at exactly 480x800. Without a layout pass,
     * findViewHolderForAdapterPosition finds no holders. It is called again after each scroll so
     * rows that scrolled into view get bound.
     */
    private RecyclerView rows(RecyclerView rv) throws Exception {
        waitFor(() -> rv.getAdapter() != null);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    /**
     * The position must be laid out, or the holder lookup returns null and this throws a
     * NullPointerException.
     */
    private TextView cell(RecyclerView rv, int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Signs in, opens the employee list and taps the first name. */
    private MarkEmployeeAttendanceActivity tapFirstName(String userId, String roleId) throws Exception {
        signIn(userId, roleId, "Senior");
        MarkEmployeeAttendanceActivity employees =
                Robolectric.buildActivity(MarkEmployeeAttendanceActivity.class).setup().get();
        // Only row 0 of the employee list is tapped, so which user opens depends on the order the
        // server returns.
        cell(rows(employees.findViewById(R.id.rv_employees)), 0, R.id.tv_employee_name).performClick();
        return employees;
    }

    /**
     * The first test shows that a user added here is listed under user 4. Status "1" is the value
     * an accepted user reports at login in ManageUsersActivityTest, so the user is active before
     * any screen fetches.
     */
    private String addUser(String name, String phone) throws Exception {
        String id = ApiClient.getApi().registerUser("register", "6", "4", name, phone, phone, "1", "1", "newpass1")
                .execute().body().getRespones().getId();
        ApiClient.getApi().changeStatus("change_status", id, "4", "1").execute();
        return id;
    }

    /**
     * Marks today at a fixed time. Attendance "1" shows as P and "2" as A. A mark whose `by` is
     * the user goes to the self badge, and one by "4" goes to the senior badge.
     */
    private void mark(String userId, String attendance, String by) throws Exception {
        ApiClient.getApi().markAttendance("attendance", userId, "6", attendance, LocalDate.now().toString(),
                "09:30:00", by).execute();
    }

    @Test
    public void leadTapsAManagerAndSeesSelfAndSeniorMarksOfHisUsers() throws Exception {
        // Farid gets no marks, so his row must hide both badges rather than show them empty.
        addUser("Farid Mdo", "9111111111");
        mark("5", "1", "5");
        mark("5", "2", "4");
        // User 3 with role 4 taps the first employee, and the intent carries user_id "4", whose
        // users are then listed.
        Intent intent = waitForStarted(tapFirstName("3", "4"));
        assertEquals("4", intent.getStringExtra("user_id"));
        ChildListMDO activity = Robolectric.buildActivity(ChildListMDO.class, intent).setup().get();
        RecyclerView rv = rows(activity.findViewById(R.id.rv_mdoList));
        // Two rows: Esha, user 5, with a self P and a senior A from the marks above, then the
        // newly added Farid.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Esha Mdo", cell(rv, 0, R.id.tv_employee_name).getText().toString());
        assertEquals("P", cell(rv, 0, R.id.tv_selfAttendance).getText().toString());
        assertEquals("A", cell(rv, 0, R.id.tv_seniorAttendance).getText().toString());
        assertEquals("Farid Mdo", cell(rv, 1, R.id.tv_employee_name).getText().toString());
        assertEquals(View.GONE, cell(rv, 1, R.id.tv_selfAttendance).getVisibility());
        assertEquals(View.GONE, cell(rv, 1, R.id.tv_seniorAttendance).getVisibility());
    }

    @Test
    public void onlyRoles3And4OpenItAndNoUsersOrAFailureIsToasted() throws Exception {
        // A role "5" user tapping a name starts nothing.
        MarkEmployeeAttendanceActivity manager = tapFirstName("4", "5");
        assertNull(shadowOf(manager).getNextStartedActivity());

        // Status "2" is the rejected value in ManageUsersActivityTest. After this call the list
        // for user 3 comes back empty, so the screen toasts "No record found".
        ApiClient.getApi().changeStatus("change_status", "4", "3", "2").execute();
        Intent intent = waitForStarted(tapFirstName("2", "3"));
        assertEquals("3", intent.getStringExtra("user_id"));
        Robolectric.buildActivity(ChildListMDO.class, intent).setup();
        assertEquals("No record found", waitForToast());

        // Clears the earlier toast so waitForToast reports the new failure and not the old
        // message.
        ShadowToast.reset();
        server.stop();
        Robolectric.buildActivity(ChildListMDO.class, intent).setup();
        assertEquals("Something went wrong", waitForToast());
    }

    @Test
    public void badgesStayWithTheirUsersWhileALongListScrolls() throws Exception {
        // Adds 30 users, U10 to U39. When i % 3 is 0 the user marks self present, when it is 1
        // user 4 marks them absent, and when it is 2 the user stays unmarked.
        for (int i = 10; i < 40; i++) {
            String id = addUser("U" + i, "91111111" + i);
            if (i % 3 == 0) mark(id, "1", id);
            if (i % 3 == 1) mark(id, "2", "4");
        }
        Intent intent = waitForStarted(tapFirstName("3", "4"));
        RecyclerView rv = rows(Robolectric.buildActivity(ChildListMDO.class, intent).setup().get()
                .findViewById(R.id.rv_mdoList));
        // Row 0 is Esha, so position p holds U(p+9), and p % 3 equals that user's i % 3. For
        // example, p = 1 is U10, where 10 % 3 = 1, giving a hidden-free "-A". At p = 2, U11 has
        // both badges gone.
        for (int p = 1; p < 31; p++) {
            // Scrolling 60 px a step recycles holders, so a badge left over from a reused row
            // would fail the checks below.
            rv.scrollBy(0, 60);
            rows(rv);
            assertEquals("U" + (p + 9), cell(rv, p, R.id.tv_employee_name).getText().toString());
            assertEquals(p % 3 == 2 ? View.GONE : View.VISIBLE, cell(rv, p, R.id.tv_selfAttendance).getVisibility());
            if (p % 3 != 2) assertEquals(p % 3 == 0 ? "P-" : "-A", cell(rv, p, R.id.tv_selfAttendance).getText().toString()
                    + cell(rv, p, R.id.tv_seniorAttendance).getText());
        }
    }
}

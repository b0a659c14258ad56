/*
 * Checks the current-month calendar for user 4. Marks are added through the API first. The screen
 * then greets the user, selects only this month's marked days and draws an icon under each one.
 * markOf walks the calendar's view tree to read which drawable resource a day cell shows. Other
 * tests cover a status line with no reason phrase, an empty month, and a failed request.
 */
package com.example.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applandeo.materialcalendarview.CalendarView;
import com.example.attendanceapp.Activities.CurrentMonthAttendanceActivity;
import com.example.attendanceapp.Activities.HomeActivity;
import com.example.attendanceapp.WebServices.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class CurrentMonthAttendanceActivityTest extends AppTestCase {

    /**
     * Marks for user 4, recorded by user 4 at a fixed time.
     */
    private void mark(String attendance, LocalDate day) throws Exception {
        ApiClient.getApi().markAttendance("attendance", "4", "5", attendance, day.toString(), "09:00:00", "4").execute();
    }

    /** The drawable resource under the first calendar cell labelled day: 0 unmarked, -1 no such cell. */
    private int markOf(View v, String day) {
        ViewGroup g = v instanceof ViewGroup ? (ViewGroup) v : null;
        for (int i = 0; g != null && i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof TextView && ((TextView) c).getText().toString().equals(day)
                    && g.getChildAt(i + 1) instanceof ImageView) {
                Drawable icon = ((ImageView) g.getChildAt(i + 1)).getDrawable();
                return icon == null ? 0 : shadowOf(((LayerDrawable) icon).getDrawable(0)).getCreatedFromResId();
            }
            // A child that is not a ViewGroup makes the recursive call return -1 at once, because
            // g is null there.
            int found = markOf(c, day);
            if (found != -1) return found;
        }
        return -1;
    }

    @Test
    public void presentAndAbsentDaysOfThisMonthAreMarked() throws Exception {
        LocalDate now = LocalDate.now();
        mark("1", now.withDayOfMonth(1));
        mark("2", now.withDayOfMonth(2));
        // A mark in the previous month must not reach this calendar, so day 3 below reads 0.
        mark("1", now.minusMonths(1).withDayOfMonth(3));
        signIn("4", "5", "Dinesh Manager");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_current_month_attendance).performClick();
        CurrentMonthAttendanceActivity screen = Robolectric.buildActivity(CurrentMonthAttendanceActivity.class,
                waitForStarted(home)).setup().get();
        assertEquals("Dinesh Manager, here is your",
                ((TextView) screen.findViewById(R.id.tv_name_date)).getText().toString());
        CalendarView calendar = screen.findViewById(R.id.calendarView);
        // Exactly two selected dates shows that the previous month's mark was left out.
        waitFor(() -> calendar.getSelectedDates().size() == 2);
        // Runs work still queued on the main looper so the icons are drawn before they are read.
        shadowOf(screen.getMainLooper()).idle();
        // Present ("1") draws the green dot, and absent ("2") draws the circle.
        assertEquals(R.drawable.sample_greendot, markOf(calendar, "1"));
        assertEquals(R.drawable.sample_circle, markOf(calendar, "2"));
        assertEquals(0, markOf(calendar, "3"));
    }

    @Test
    public void aMonthAnsweredWithoutAReasonPhraseIsMarked() throws Exception {
        mark("1", LocalDate.now().withDayOfMonth(1));
        signIn("4", "5", "Dinesh Manager");
        // Later replies carry a status line with an empty reason phrase. The reply must still be
        // parsed, so the one mark is selected.
        answerThrough("HTTP/1.1 200 ", null);
        CurrentMonthAttendanceActivity screen =
                Robolectric.buildActivity(CurrentMonthAttendanceActivity.class).setup().get();
        CalendarView calendar = screen.findViewById(R.id.calendarView);
        waitFor(() -> calendar.getSelectedDates().size() == 1);
    }

    @Test
    public void noRecordsLeaveTheCalendarBlankAndAFailureIsToasted() throws Exception {
        signIn("4", "5", "Dinesh Manager");
        CurrentMonthAttendanceActivity screen =
                Robolectric.buildActivity(CurrentMonthAttendanceActivity.class).setup().get();
        // Once the progress dialog is gone the fetch is done. An empty month toasts nothing,
        // unlike the failed request below.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((CalendarView) screen.findViewById(R.id.calendarView)).getSelectedDates().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
        server.stop();
        Robolectric.buildActivity(CurrentMonthAttendanceActivity.class).setup();
        assertEquals("Something went wrong", waitForToast());
    }
}

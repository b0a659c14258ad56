/*
 * Exercises the home screen for an MDO (role "6") and a manager (role "5"). It covers the greeting
 * and date, the role-based controls, marking present or absent once per day, sending a note on
 * today's mark, the time the mark sends, logout and the exit prompt. open signs in and waits for
 * the startup fetch, so a fresh screen after a mark shows what the server stored. Replies can be
 * rewritten with answerThrough, and the last request sent can be read with sentField.
 */
package com.example.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.attendanceapp.Activities.HomeActivity;
import com.example.attendanceapp.Activities.LoginActivity;
import com.example.attendanceapp.Utils.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

public class HomeActivityTest extends AppTestCase {

    /**
     * The progress dialog closing marks the end of the startup fetch of today's attendance.
     */
    private HomeActivity open(String id, String role, String name) throws Exception {
        signIn(id, role, name);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return home;
    }

    private String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private boolean shown(HomeActivity home, int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Only a support AlertDialog ends the wait, which excludes ProgressDialog because it extends
     * the framework AlertDialog.
     */
    private AlertDialog click(HomeActivity home, int id) throws Exception {
        home.findViewById(id).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int button) throws Exception {
        dialog.getButton(button).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    /**
     * A fresh screen reads the mark back from the server and says "already marked", where the
     * screen that made the mark says "marked".
     */
    private void markMarkedOn(HomeActivity home, String message) throws Exception {
        waitFor(() -> text(home, R.id.tv_mark_attendance).equals("Attendance already marked"));
        assertFalse(home.findViewById(R.id.tv_mark_attendance).isEnabled());
        assertEquals(message, text(home, R.id.tv_marked_attendance));
    }

    @Test
    public void mdoIsWelcomedWithTodayAndNoTeamOrComplaint() throws Exception {
        HomeActivity home = open("5", "6", "Esha Mdo");
        assertEquals("Welcome Esha Mdo", text(home, R.id.tv_welcome));
        // The expected date is today in the default locale's FULL format.
        assertEquals(DateFormat.getDateInstance(DateFormat.FULL).format(new Date()), text(home, R.id.tv_currentDate));
        assertEquals("Mark Attendance", text(home, R.id.tv_mark_attendance));
        assertTrue(home.findViewById(R.id.tv_mark_attendance).isEnabled());
        // Role "6" sees no team, complaint or marked-attendance views but does see the keep-record
        // view.
        assertFalse(shown(home, R.id.tv_mark_emp_attendance) || shown(home, R.id.tv_emp_attendance_label)
                || shown(home, R.id.iv_complaint) || shown(home, R.id.ll_marked_attendance));
        assertTrue(shown(home, R.id.tv_keep_attendance_record));
    }

    @Test
    public void markingPresentIsStoredAndCannotBeMarkedAgain() throws Exception {
        HomeActivity home = open("5", "6", "Esha Mdo");
        // The first tap only reveals the present/absent choice, and the second tap sends the mark.
        home.findViewById(R.id.tv_mark_attendance).performClick();
        assertTrue(shown(home, R.id.ll_absent_present));
        home.findViewById(R.id.tv_present).performClick();
        waitFor(() -> text(home, R.id.tv_mark_attendance).equals("Attendance marked"));
        assertFalse(home.findViewById(R.id.tv_mark_attendance).isEnabled());
        assertFalse(shown(home, R.id.ll_absent_present));
        assertEquals("Attendance marked: Present", text(home, R.id.tv_marked_attendance));
        markMarkedOn(open("5", "6", "Esha Mdo"), "Attendance marked: Present");
    }

    @Test
    public void managerMarkedAbsentSeesTeamAndComplaintButNoCheckIn() throws Exception {
        HomeActivity home = open("4", "5", "Dinesh Manager");
        assertTrue(shown(home, R.id.tv_mark_emp_attendance) && shown(home, R.id.iv_complaint));
        assertFalse(shown(home, R.id.tv_keep_attendance_record));
        home.findViewById(R.id.tv_mark_attendance).performClick();
        home.findViewById(R.id.tv_absent).performClick();
        waitFor(() -> text(home, R.id.tv_marked_attendance).equals("Attendance marked: Absent"));
        HomeActivity again = open("4", "5", "Dinesh Manager");
        markMarkedOn(again, "Attendance marked: Absent");
        // An absent mark hides both check-in/out and the note action.
        assertFalse(shown(again, R.id.checkIn_checkout) || shown(again, R.id.tv_send_note));
    }

    @Test
    public void noteOnTodaysPresentMarkIsStoredOnThatRecord() throws Exception {
        HomeActivity home = open("4", "5", "Dinesh Manager");
        home.findViewById(R.id.tv_mark_attendance).performClick();
        home.findViewById(R.id.tv_present).performClick();
        waitFor(() -> shown(home, R.id.tv_send_note));
        AlertDialog dialog = click(home, R.id.tv_send_note);
        ((EditText) dialog.findViewById(R.id.et_note)).setText("Visiting dealers");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Note submitted successfully", waitForToast());
        // The one record is today's mark, so the note must be saved on it.
        Object record = ((List<?>) field(server, "records")).get(0);
        assertEquals("Visiting dealers", field(record, "note"));
    }

    @Test
    public void markAndNoteAnsweredWithoutAReasonPhraseWorkAndAFailedNoteShowsItsText() throws Exception {
        HomeActivity home = open("4", "5", "Dinesh Manager");
        // Later replies have a status line with an empty reason phrase. Marking must still succeed
        // and reveal the note action.
        answerThrough("HTTP/1.1 200 ", null);
        home.findViewById(R.id.tv_mark_attendance).performClick();
        home.findViewById(R.id.tv_present).performClick();
        waitFor(() -> text(home, R.id.tv_mark_attendance).equals("Attendance already marked") && shown(home, R.id.tv_send_note));
        // The note's error reply carries a body, and the toast must show that body text.
        answerThrough("HTTP/1.1 500 Internal Server Error", "Note not saved");
        click(home, R.id.tv_send_note).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Note not saved", waitForToast());
    }

    @Test
    public void markSendsTheTimeOfTheTapNotOfTheScreensOpening() throws Exception {
        HomeActivity home = open("5", "6", "Esha Mdo");
        // Sleeping more than a second makes the tap's HH:mm:ss differ from when the screen opened.
        // The zero-padded strings compare in time order, so a time captured at opening would sort
        // before tap.
        Thread.sleep(1100);
        String tap = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        answerThrough("HTTP/1.1 200 OK", null);
        home.findViewById(R.id.tv_mark_attendance).performClick();
        home.findViewById(R.id.tv_present).performClick();
        String sent = sentField("time");
        assertTrue(sent + " before " + tap, sent.compareTo(tap) >= 0);
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        HomeActivity home = open("4", "5", "Dinesh Manager");
        press(click(home, R.id.iv_logout), DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), waitForStarted(home).getComponent().getClassName());
        assertTrue(home.isFinishing());
        PreferenceConnector session = PreferenceConnector.getInstance(home);
        // A default of "x" that loads back as "" shows that logout saves empty strings under these
        // keys rather than leaving them unset.
        for (String key : new String[] {"roleid", "userid", "name"}) assertEquals("", session.loadSavedPreferences(key, "x"));
    }

    @Test
    public void logoutNoStaysAndBackExitCloses() throws Exception {
        HomeActivity home = open("4", "5", "Dinesh Manager");
        AlertDialog logout = click(home, R.id.iv_logout);
        assertEquals("Do you really want to logout?", ((TextView) logout.findViewById(android.R.id.message)).getText().toString());
        press(logout, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        assertEquals("4", PreferenceConnector.getInstance(home).loadSavedPreferences("userid", ""));
        // Back brings up a different dialog from the logout one, and its positive button finishes
        // home.
        home.onBackPressed();
        waitFor(() -> ShadowDialog.getLatestDialog() != logout);
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }
}

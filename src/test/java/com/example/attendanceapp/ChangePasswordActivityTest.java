/*
 * Covers changing a password from Home. On success the saved session is cleared and Login opens,
 * where the new password works. Server errors toast their body, and local rules refuse bad input
 * without a request. A wrong old password keeps the user signed in. User 4 with role 5 signs in
 * first, and the screen shows that user's name and designation.
 */
package com.example.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.attendanceapp.Activities.ChangePasswordActivity;
import com.example.attendanceapp.Activities.HomeActivity;
import com.example.attendanceapp.Activities.LoginActivity;
import com.example.attendanceapp.Utils.PreferenceConnector;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordActivityTest extends AppTestCase {

    /** Opens the screen from Home's change-password icon. */
    private ChangePasswordActivity open() throws Exception {
        signIn("4", "5", "Dinesh Manager");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_change_password).performClick();
        Intent next = waitForStarted(home);
        return Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
    }

    /**
     * Resets toasts first, so the latest toast after the click belongs to this submission.
     */
    private void submit(ChangePasswordActivity activity, String old, String password, String confirm) {
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) activity.findViewById(R.id.et_new_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_confirm_Password)).setText(confirm);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void newPasswordClearsTheSessionAndLogsIn() throws Exception {
        ChangePasswordActivity activity = open();
        assertEquals("Dinesh Manager", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("BMD Manager", ((TextView) activity.findViewById(R.id.tv_designation)).getText().toString());
        submit(activity, "secret5", "newpass5", "newpass5");
        assertEquals("Password updated successfully", waitForToast());
        Intent next = waitForStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", PreferenceConnector.getInstance(activity).loadSavedPreferences("userid", "x"));
        // Logging in with 9000000005 and the new password proves the backend stored the change.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("9000000005");
        ((EditText) login.findViewById(R.id.et_password)).setText("newpass5");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
    }

    @Test
    public void anErrorShowsItsTextAndAnAnswerWithoutAReasonPhraseLogsOut() throws Exception {
        ChangePasswordActivity activity = open();
        answerThrough("HTTP/1.1 503 Service Unavailable", "Try again later");
        submit(activity, "secret5", "newpass5", "newpass5");
        assertEquals("Try again later", waitForToast());
        answerThrough("HTTP/1.1 200 ", null);
        // The same submit now passes through the proxy to the backend with an empty reason phrase,
        // and it must still count as success.
        submit(activity, "secret5", "newpass5", "newpass5");
        assertEquals(LoginActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
    }

    @Test
    public void rulesToastWithoutSendingAndAWrongOldPasswordIsRefused() throws Exception {
        ChangePasswordActivity activity = open();
        // Waits until the latest dialog has closed, then records the dialog count; the three rule
        // failures below must add no dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Rules are checked in order: an empty old password, then a new one under 6 characters
        // (short has 5), then a mismatched confirmation.
        submit(activity, "", "newpass5", "newpass5");
        assertEquals("Please enter old password", ShadowToast.getTextOfLatestToast());
        submit(activity, "secret5", "short", "short");
        assertEquals("Your password should be of minimum 6 characters", ShadowToast.getTextOfLatestToast());
        submit(activity, "secret5", "newpass5", "newpass6");
        assertEquals("Password Confirmation Failed", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // A wrong old password does reach the server; the refusal leaves the screen open, starts
        // nothing and keeps userid 4.
        submit(activity, "wrongpass", "newpass5", "newpass5");
        assertEquals("Old password is incorrect", waitForToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        assertEquals("4", PreferenceConnector.getInstance(activity).loadSavedPreferences("userid", ""));
    }
}

/*
 * Exercises the registration form as a user reaches it, from the login screen's register text, and
 * checks both what the app shows and what the backend then stores. openAndPick opens the form and
 * picks a territory and a region, pickManager waits for the manager spinner, and fill types the
 * fields and presses register. When the backend answers a registration, the app shows an
 * AlertDialog, read through waitForAlert and message; a broken form rule only toasts. Tests also
 * call the backend through ApiClient to read pending users and to accept users, the way a manager
 * would.
 */
package com.example.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.attendanceapp.Activities.HomeActivity;
import com.example.attendanceapp.Activities.LoginActivity;
import com.example.attendanceapp.Activities.RegisterActivity;
import com.example.attendanceapp.Models.PendingUsersModel;
import com.example.attendanceapp.Utils.PreferenceConnector;
import com.example.attendanceapp.WebServices.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTestCase {

    /** Opens the form from Login's "register" text and picks territory and region as a user does. */
    private RegisterActivity openAndPick(int territory, int region) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, waitForStarted(login))
                .setup().get();
        Spinner territories = activity.findViewById(R.id.spinner_territory);
        Spinner regions = activity.findViewById(R.id.spinner_region);
        // Spinners fill only after their requests answer, so each selection waits for its list;
        // picking a territory starts the region load, which is awaited next.
        waitFor(() -> territories.getCount() == 4);
        territories.setSelection(territory);
        waitFor(() -> regions.getCount() == 3);
        regions.setSelection(region);
        return activity;
    }

    /**
     * Sets all four fields, then presses register, which checks them in order; callers read the
     * toast or dialog that follows.
     */
    private void fill(RegisterActivity activity, String name, String phone, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.et_name)).setText(name);
        ((EditText) activity.findViewById(R.id.et_phone_no)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_confirmPassword)).setText(confirm);
        activity.findViewById(R.id.btn_register).performClick();
    }

    private AlertDialog waitForAlert() throws Exception {
        // The dialog appears only after the backend answers, so the latest dialog is polled until
        // it is an AlertDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Managers load after a region is picked, so this waits until the spinner's selected item
     * equals name.
     */
    private Spinner pickManager(RegisterActivity activity, String name) throws Exception {
        Spinner managers = activity.findViewById(R.id.spinner_select_manager);
        waitFor(() -> name.equals(managers.getSelectedItem()));
        return managers;
    }

    @Test
    public void newMdoRegistersUnderTheChosenManagerAndLogsInOnceAccepted() throws Exception {
        RegisterActivity activity = openAndPick(1, 1);
        pickManager(activity, "Dinesh Manager");
        fill(activity, "New Mdo", "9111111111", "newpass1", "newpass1");
        AlertDialog dialog = waitForAlert();
        assertTrue(message(dialog), message(dialog).toLowerCase().contains("registered"));
        // Confirming the success dialog starts LoginActivity; its intent is reused below to build
        // the login screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = waitForStarted(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The new user is the first pending user of manager "4", not yet approved.
        PendingUsersModel.Respones pending = ApiClient.getApi().pendingUsers("pending_users", "4").execute()
                .body().getRespones().get(0);
        assertEquals("New Mdo", pending.getName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("9111111111");
        ((EditText) login.findViewById(R.id.et_password)).setText("newpass1");
        // Before acceptance the same credentials give a toast mentioning approval and no Home
        // screen. After status "1", the same press opens Home and saves role id "6".
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(waitForToast().toLowerCase().contains("approv"));
        ApiClient.getApi().changeStatus("change_status", pending.getId(), "4", "1").execute();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
        assertEquals("6", PreferenceConnector.getInstance(login).loadSavedPreferences("roleid", ""));
    }

    @Test
    public void eachFormRuleToastsAndNothingIsSent() throws Exception {
        RegisterActivity activity = openAndPick(1, 1);
        pickManager(activity, "Dinesh Manager");
        // Counting dialogs first lets the last check show that no rule let a request through,
        // since a backend answer would open a dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        fill(activity, "", "9111111111", "newpass1", "newpass1");
        assertEquals("Please Enter Name", ShadowToast.getTextOfLatestToast());
        // Nine digits fail the ten-digit rule; the next call's five characters then fail the
        // six-character minimum.
        fill(activity, "New Mdo", "911111111", "newpass1", "newpass1");
        assertEquals("Please Enter 10 Digit Phone No.", ShadowToast.getTextOfLatestToast());
        fill(activity, "New Mdo", "9111111111", "newpa", "newpa");
        assertEquals("Your password should be of minimum 6 characters", ShadowToast.getTextOfLatestToast());
        // Both a different confirmation and an upper-case copy fail, so the comparison is exact;
        // the reset makes each check see only this press's toast.
        for (String confirm : new String[] {"newpass2", "NEWPASS1"}) {
            ShadowToast.reset();
            fill(activity, "New Mdo", "9111111111", "newpass1", confirm);
            assertEquals("Password Confirmation Failed", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aFailedListShowsItsTextAndRegisterAsksForAManager() throws Exception {
        // The backend's answers now fail with this text, so the list load toasts it. With no
        // manager loaded, register stops at the manager rule.
        answerThrough("HTTP/1.1 503 Service Unavailable", "Lists unavailable");
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("Lists unavailable", waitForToast());
        fill(activity, "New Mdo", "9111111111", "newpass1", "newpass1");
        assertEquals("Please Select BMD Manager", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeredPhoneIsRefusedInTheDialogAndTheFormStays() throws Exception {
        RegisterActivity activity = openAndPick(1, 1);
        pickManager(activity, "Dinesh Manager");
        // This phone is already registered, so the backend refuses it and the refusal shows in a
        // dialog.
        fill(activity, "Esha Again", "9000000006", "newpass1", "newpass1");
        AlertDialog dialog = waitForAlert();
        assertTrue(message(dialog), message(dialog).toLowerCase().contains("already"));
        // Unlike the success dialog, dismissing this one starts nothing and keeps the form open
        // for another try.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anotherTerritoryAndRegionBringTheirOwnManager() throws Exception {
        // Creates and accepts a second manager for another territory and region, keeping its id to
        // read its pending users at the end.
        String id = ApiClient.getApi().registerUser("register", "5", "3", "Farah Manager", "9222222222",
                "9222222222", "3", "5", "secret7").execute().body().getRespones().getId();
        ApiClient.getApi().changeStatus("change_status", id, "3", "1").execute();
        RegisterActivity activity = openAndPick(1, 1);
        pickManager(activity, "Dinesh Manager");
        Spinner territories = activity.findViewById(R.id.spinner_territory);
        Spinner regions = activity.findViewById(R.id.spinner_region);
        // The region count is 3 both before and after the change, so the wait also checks for
        // Gujarat at position 1 to know the new list has arrived.
        territories.setSelection(3);
        waitFor(() -> regions.getCount() == 3 && "Gujarat".equals(regions.getItemAtPosition(1)));
        assertEquals("Maharashtra", regions.getItemAtPosition(2));
        regions.setSelection(1);
        // Only the new region's manager is listed, so the earlier Dinesh Manager entry was
        // replaced, not kept.
        assertEquals(1, pickManager(activity, "Farah Manager").getCount());
        fill(activity, "New Mdo", "9111111111", "newpass1", "newpass1");
        waitForAlert();
        // The registration goes under the newly chosen manager's id.
        assertEquals("New Mdo", ApiClient.getApi().pendingUsers("pending_users", id).execute()
                .body().getRespones().get(0).getName());
    }
}

/*
 * Runs the login screen against the server: a good login, server refusals, field checks done
 * before any request, a failed request, no network, and a Wi-Fi-only device. A successful login
 * saves user id, role and name, then starts home and finishes. Every refusal keeps the screen open
 * and toasts a message.
 */
package com.example.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.example.attendanceapp.Activities.HomeActivity;
import com.example.attendanceapp.Activities.LoginActivity;
import com.example.attendanceapp.Utils.PreferenceConnector;
import com.example.attendanceapp.WebServices.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    /**
     * Building from the package's launch intent shows LoginActivity is the launcher activity.
     */
    private LoginActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.attendanceapp");
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    private void logIn(LoginActivity activity, String phone, String password) {
        ((EditText) activity.findViewById(R.id.et_username)).setText(phone);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void activeUserLogsInAndHomeGreetsByName() throws Exception {
        LoginActivity activity = launch();
        // Phone 9000000005 with secret5 is user 4, role "5", named Dinesh Manager.
        logIn(activity, "9000000005", "secret5");
        Intent home = waitForStarted(activity);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        PreferenceConnector session = PreferenceConnector.getInstance(activity);
        assertEquals("4", session.loadSavedPreferences("userid", ""));
        assertEquals("5", session.loadSavedPreferences("roleid", ""));
        assertEquals("Dinesh Manager", session.loadSavedPreferences("name", ""));
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals("Welcome Dinesh Manager",
                ((TextView) homeActivity.findViewById(R.id.tv_welcome)).getText().toString());
    }

    @Test
    public void wrongPasswordAndPendingUserStayWithTheServersMessage() throws Exception {
        // This user is registered but no status change follows, so they are still waiting for
        // approval.
        ApiClient.getApi().registerUser("register", "6", "4", "New Mdo", "9111111111", "9111111111",
                "1", "1", "newpass1").execute();
        LoginActivity activity = launch();
        logIn(activity, "9000000005", "wrongpass");
        String refused = waitForToast();
        // Only a substring is checked, so the wording of the server's message may change.
        assertTrue(refused, refused.toLowerCase().contains("password"));
        ShadowToast.reset();
        logIn(activity, "9111111111", "newpass1");
        String waiting = waitForToast();
        assertTrue(waiting, waiting.toLowerCase().contains("approv"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void checksTheFieldsBeforeSendingAnything() throws Exception {
        LoginActivity activity = launch();
        logIn(activity, "", "");
        assertEquals(activity.getString(R.string.user_password_validation), ShadowToast.getTextOfLatestToast());
        logIn(activity, "9000000005", "");
        assertEquals(activity.getString(R.string.password_validation), ShadowToast.getTextOfLatestToast());
        // With the server stopped, the short-password toast and the lack of any progress dialog
        // show that the length check runs before a request.
        server.stop();
        logIn(activity, "9000000005", "short");
        assertEquals("Password is too short", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedRequestAndNoNetworkAreToasted() throws Exception {
        LoginActivity activity = launch();
        server.stop();
        logIn(activity, "9000000005", "secret5");
        // The progress dialog is up while the request is pending and must close when it fails.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Something went wrong", waitForToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With mobile and Wi-Fi both disconnected, the connectivity check toasts and no request is
        // made.
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        logIn(activity, "9000000005", "secret5");
        assertEquals("Please Check your Internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiOnlyDeviceLogsInWithoutAReasonPhraseAndAnErrorShowsItsText() throws Exception {
        LoginActivity activity = launch();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null mobile network info must count as no mobile connection and not stop a connected
        // Wi-Fi login.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The error reply's body text is what the toast shows.
        answerThrough("HTTP/1.1 503 Service Unavailable", "Down for upkeep");
        logIn(activity, "9000000005", "secret5");
        assertEquals("Down for upkeep", waitForToast());
        // A 200 with an empty reason phrase still counts as success.
        answerThrough("HTTP/1.1 200 ", null);
        logIn(activity, "9000000005", "secret5");
        assertEquals(HomeActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
    }
}

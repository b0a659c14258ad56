package com.example.attendanceapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.attendanceapp.Utils.PreferenceConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.MobileServer;

/**
 * Starts the backend stand-in on a free port for each test and points ApiClient at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected MobileServer server;

    @Before
    public void startServer() throws Exception {
        server = MobileServer.start(0);
        System.setProperty("attendance.baseUrl", "http://localhost:" + server.port() + "/");
        PreferenceConnector.instance = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Saves the session as LoginActivity does for an active user. */
    protected void signIn(String userId, String roleId, String name) {
        PreferenceConnector session = PreferenceConnector.getInstance(RuntimeEnvironment.getApplication());
        session.savePreferences("roleid", roleId);
        session.savePreferences("userid", userId);
        session.savePreferences("name", name);
    }

    /** Runs the main looper until the condition holds, as the callbacks arrive from OkHttp's threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Waits for a toast and returns its text. */
    protected String waitForToast() throws Exception {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another one and returns its intent. */
    protected Intent waitForStarted(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}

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

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.concurrent.Callable;

import backend.MobileServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Starts the backend stand-in on a free port for each test and points ApiClient at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected MobileServer server;
    protected MockWebServer proxy = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, so test runs do not collide.
        server = MobileServer.start(0);
        // This must be set before any activity calls ApiClient.getApi, because the base URL is
        // read at that moment.
        System.setProperty("attendance.baseUrl", "http://localhost:" + server.port() + "/");
        // This clears the shared instance so a session saved by an earlier test does not leak into
        // this one.
        PreferenceConnector.instance = null;
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
        // The proxy is shut down even in tests that never called answerThrough.
        proxy.shutdown();
    }

    /**
     * Points ApiClient at a proxy that answers with the status line given (an empty reason phrase,
     * as HTTP/2 has, or an error) and the body given; with no body it passes the request on to the
     * stand-in and answers with the stand-in's body. proxy.takeRequest() then shows what the app
     * sent. Called again, it changes the answers of the running proxy.
     */
    protected void answerThrough(String statusLine, String body) throws IOException {
        OkHttpClient client = new OkHttpClient();
        proxy.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (body != null) return new MockResponse().setStatus(statusLine).setBody(body);
                Request forward = new Request.Builder().url("http://localhost:" + server.port() + request.getPath())
                        .post(RequestBody.create(MediaType.parse(request.getHeader("Content-Type")), request.getBody().clone().readByteArray()))
                        .build();
                try (okhttp3.Response answer = client.newCall(forward).execute()) {
                    return new MockResponse().setStatus(statusLine).setBody(answer.body().string());
                } catch (IOException e) {
                    // This unchecked wrapper is needed because dispatch cannot declare
                    // IOException.
                    throw new UncheckedIOException(e);
                }
            }
        });
        System.setProperty("attendance.baseUrl", proxy.url("/").toString());
    }

    /** A form field of the next request that the proxy passed on. */
    protected String sentField(String name) throws Exception {
        // takeRequest blocks until a request arrives, and each call consumes one. The body must be
        // form-urlencoded, because pairs are split on "&" and values are URL-decoded.
        for (String pair : proxy.takeRequest().getBody().readUtf8().split("&")) {
            // The trailing "=" in the match keeps, for example, "user" from matching "user_id".
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        }
        // This returns null when the request has no such field.
        return null;
    }

    /** A field of an object, such as the stand-in's data. */
    protected static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        // This is needed because the field may be private.
        f.setAccessible(true);
        return f.get(o);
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
        // The wait gives up after 10 seconds, measured by wall clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Callbacks are posted to the main looper, so they run only when the test idles it
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // The short sleep lets OkHttp's threads finish the network call before the next idle.
            Thread.sleep(10);
        }
    }

    /** Waits for a toast and returns its text. */
    protected String waitForToast() throws Exception {
        // Earlier toasts still count, so callers reset ShadowToast first when they need a fresh
        // one.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the activity starts another one and returns its intent. */
    protected Intent waitForStarted(Activity activity) throws Exception {
        // The array lets the lambda store the intent it found. Each getNextStartedActivity call
        // removes that intent from the queue.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}

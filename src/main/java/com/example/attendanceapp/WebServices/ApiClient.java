package com.example.attendanceapp.WebServices;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService; the base URL is read from the "attendance.baseUrl" system property on
 * every call, and callbacks are delivered on the main thread.
 */
public class ApiClient {

    public static ApiService getApi() {
        // Posting to the main looper lets callbacks touch views. Under Robolectric they run only
        // when that looper is idled.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // A new Retrofit is built on every call, so a changed base URL takes effect on the next
        // getApi. Instances obtained earlier keep the old base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("attendance.baseUrl", "http://localhost:8080/"))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        // Retrofit hands each callback to this executor, so callbacks run in post
                        // order on the UI thread.
                        mainHandler.post(command);
                    }
                })
                .build();
        return retrofit.create(ApiService.class);
    }
}

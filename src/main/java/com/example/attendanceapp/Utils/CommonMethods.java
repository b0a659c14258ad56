package com.example.attendanceapp.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.IOException;

import retrofit2.Response;

/**
 * Extends AppCompatActivity so hideKeyboard can reach system services and focus.
 */
public class CommonMethods extends AppCompatActivity {

    /**
     * Hides the keyboard from the focused view; with no current focus there is nothing to hide.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Maps null to an empty string and returns any other value unchanged.
     */
    public static String checkString(String str) {

        if (str == null) {

            return "";
        }

        return str;
    }

    /**
     * Checks only the mobile and wifi network types; any other network type counts as
     * disconnected, and so does a type that the device lacks (no mobile radio on a wifi tablet).
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Connected if either the mobile or the wifi network is connected
        return mobile != null && mobile.getState() ==
                NetworkInfo.State.CONNECTED ||
                wifi != null && wifi.getState() ==
                        NetworkInfo.State.CONNECTED;
    }

    /**
     * The text of an error reply's body, for a toast; the reason phrase when the body can't be read.
     */
    public static String errorText(Response<?> response) {
        try {
            return response.errorBody().string();
        } catch (IOException e) {
            return response.message();
        }
    }

    /**
     * Short toast showing the standard connection message.
     */
    public static void internetConnectionToast(Context context) {

        Toast.makeText(context, Constants.INTERNET_CONNECTION, Toast.LENGTH_SHORT).show();
    }
}

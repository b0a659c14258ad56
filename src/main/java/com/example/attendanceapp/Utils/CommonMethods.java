package com.example.attendanceapp.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Extends AppCompatActivity so hideKeyboard can reach system services and focus.
 */
public class CommonMethods extends AppCompatActivity {

    /**
     * Needs a focused view; with no current focus, getCurrentFocus returns null and this throws.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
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
     * disconnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Connected if either the mobile or the wifi network is connected
        return connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() ==
                NetworkInfo.State.CONNECTED ||
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() ==
                        NetworkInfo.State.CONNECTED;
    }

    /**
     * Short toast showing the standard connection message.
     */
    public static void internetConnectionToast(Context context) {

        Toast.makeText(context, Constants.INTERNET_CONNECTION, Toast.LENGTH_SHORT).show();
    }
}

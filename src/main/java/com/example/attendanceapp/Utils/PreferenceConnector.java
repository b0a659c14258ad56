/*
 * Wraps the app's default SharedPreferences for saving and reading strings, ints, floats and
 * booleans. getInstance keeps one shared object in a static field, so the Context from the first
 * call is the one held, and later contexts are ignored. Each save writes one key and commits at
 * once on the calling thread. The same editor serves every save.
 */
package com.example.attendanceapp.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceConnector {

    /**
     * Public and non-final, so other code can replace or clear it. getInstance builds a new object
     * whenever it is null.
     */
    public static PreferenceConnector instance;
    Context mContext;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    boolean isClicked;
    String title;

    public static PreferenceConnector getInstance(Context context) {

        if (instance == null) {

            instance = new PreferenceConnector(context);
        }

        return instance;
    }

    /**
     * Public, so callers can also build separate instances outside getInstance. All of them read
     * and write the same default preferences file.
     */
    public PreferenceConnector(Context mContext) {
        this.mContext = mContext;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);

        editor = sharedPreferences.edit();
    }

    // Save the string preference
    public void savePreferences(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously, blocking until the value is stored.
        editor.commit();
    }

    // Save the int preference
    public void savePreferences(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    // Save the float preference
    public void saveFloatPreferences(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    // Load the float preference
    public float loadSavedFloatPreferences(String key, float value) {
        // The second argument is the fallback returned when the key is absent.
        return sharedPreferences.getFloat(key, value);
    }

    // Save the boolean preference
    public void savePreferences(String key, boolean isClick) {
        editor.putBoolean(key, isClick);
        editor.commit();
    }

    // Load the string preference
    public String loadSavedPreferences(String key, String pref_value) {
        // Reading a key that was stored with another type throws ClassCastException.
        return sharedPreferences.getString(key, pref_value);
    }

    // Load the integer preference
    public int loadSavedPreferences(String key, int pref_value) {
        return sharedPreferences.getInt(key, pref_value);
    }

    // Load the boolean preference
    public boolean loadBooleanPreferences(String key) {
        // A key that was never saved reads as false.
        return sharedPreferences.getBoolean(key, false);
    }
}

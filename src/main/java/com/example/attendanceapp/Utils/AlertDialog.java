/*
 * Holds one static method that takes a Context; its body is empty.
 */
package com.example.attendanceapp.Utils;

import android.content.Context;

public class AlertDialog {

    public static void alertDialog(Context context) {

    }
}

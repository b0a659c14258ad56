/*
 * Shows a modal spinner: show builds a dialog from the custom layout, spins its rotation_img image
 * and displays it, and hide dismisses it. One static field holds the dialog, so each show replaces
 * the reference and hide closes only the latest one. hide needs a prior show, since the field
 * starts null.
 */
package com.example.attendanceapp.Loader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.example.attendanceapp.R;

public class Loader {
    private static Dialog dialog;

    public static void show(Context context, String title, String content, boolean indeterminate) {

        dialog = new Dialog(context);

        dialog.setContentView(R.layout.custom);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        ImageView img = dialog.findViewById(R.id.rotation_img);

        RotateAnimation r = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

        r.setDuration(1000);

        r.setRepeatMode(Animation.RESTART);

        r.setFillAfter(true);

        // After the first turn come 70 repeats, making 71 turns of 1000 ms, so the image spins for
        // about 71 seconds and then stops.
        r.setRepeatCount(70);

        r.setInterpolator(new LinearInterpolator());

        img.startAnimation(r);

        dialog.show();
    }

    public static void hide() {
        dialog.dismiss();
    }
}

/*
 * Builds the drawables for marking calendar days. Three methods stack a background from the app's
 * resources under a white text drawable made by CalendarUtils, and one insets a dots image. The
 * class is final with a private constructor, so it offers only static calls.
 */
package com.example.attendanceapp.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;

import com.applandeo.materialcalendarview.CalendarUtils;
import com.example.attendanceapp.R;

public final class DrawableUtils {

    /**
     * Layer 0 is drawn first, so the text sits on top of the dot. Both layers take the
     * LayerDrawable's full bounds, which keeps the text centred over the same area.
     */
    public static Drawable getCircleDrawableWithTextPresent(Context context, String text) {
        Drawable backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.sample_greendot);
        Drawable textDrawable = CalendarUtils.getDrawableText(context, text,
                null, android.R.color.white, 2);
        Drawable[] layers = new Drawable[2];
        layers[0] = backgroundDrawable;
        layers[1] = textDrawable;

        return new LayerDrawable(layers);
    }

    /**
     * Stacks the layers the same way as the method above; only the background resource differs.
     */
    public static Drawable getCircleDrawableWithTextAbsent(Context context, String text) {
        Drawable backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.sample_circle);
        Drawable textDrawable = CalendarUtils.getDrawableText(context, text,
                null, android.R.color.white, 2);
        Drawable[] layers = new Drawable[2];
        layers[0] = backgroundDrawable;
        layers[1] = textDrawable;

        return new LayerDrawable(layers);
    }

    /**
     * Same two-layer stack again, with the calendar background under the text.
     */
    public static Drawable getButtonsOfCalendar(Context context, String text) {
        Drawable backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.calendar_background);
        Drawable textDrawable = CalendarUtils.getDrawableText(context, text,
                null, android.R.color.white, 2);
        Drawable[] layers = new Drawable[2];
        layers[0] = backgroundDrawable;
        layers[1] = textDrawable;

        return new LayerDrawable(layers);
    }

    /**
     * Insets are in pixels: 100 on the left and right, 0 on top and bottom. For example, in bounds
     * 300 px wide the image is drawn in the middle 100 px at full height.
     */
    public static Drawable getThreeDots(Context context) {
        Drawable backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.sample_three_dots);

        return new InsetDrawable(backgroundDrawable, 100, 0, 100, 0);
    }

    /**
     * Private so that no instance can be created.
     */
    private DrawableUtils() {
    }
}

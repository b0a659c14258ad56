/*
 * Gives the app's buttons one font whether they are inflated from XML or built in code, because
 * all four constructors mirror Button's and end in init.
 */
package com.example.attendanceapp.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button drawn in OpenSans: every constructor calls init, which applies the typeface.
 */
public class CustomButton extends Button{

    public CustomButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    public CustomButton(Context context) {
        super(context);
        init();
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init () {
        // The font is read by asset path, so the file must sit in the assets root under exactly
        // this name. A missing file makes construction throw.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "OpenSans-Regular.ttf");
        setTypeface(tf);
    }
}

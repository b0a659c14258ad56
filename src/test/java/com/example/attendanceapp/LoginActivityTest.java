package com.example.attendanceapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.example.attendanceapp.Activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emptyFieldsAreRefusedWithAToast() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.example.attendanceapp");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(activity.getString(R.string.user_password_validation), ShadowToast.getTextOfLatestToast());
    }
}

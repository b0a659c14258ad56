/*
 * Walks a manager, user 4 with role 5, through check-in and check-out: marking present on Home,
 * taking a photo through the cropper, entering a meter reading and uploading. Each upload is
 * checked by reading that day's record back from the backend through ApiClient, whose status moves
 * from 0 to 1 to 2. Helpers build Home and the check screen, feed a generated PNG into the cropper
 * and submit a reading. Tests also cover local checks, failed and proxied uploads, and an open
 * earlier day that blocks marking today.
 */
package com.example.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.attendanceapp.Activities.CheckInCheckOutActivity;
import com.example.attendanceapp.Activities.HomeActivity;
import com.example.attendanceapp.Models.CurrentAttendanceModel;
import com.example.attendanceapp.WebServices.ApiClient;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Native graphics mode makes Bitmap creation and PNG compression produce a real image file for the
 * cropper.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckInCheckOutActivityTest extends AppTestCase {

    /**
     * ISO year-month-day text, the same form used as the date key for marking and reading records.
     */
    private static final String TODAY = LocalDate.now().toString();

    /** Home as the signed-in manager sees it once its attendance fetch has answered. */
    private HomeActivity home(Intent intent, String button) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        TextView b = home.findViewById(R.id.checkIn_checkout);
        waitFor(() -> b.getVisibility() == View.VISIBLE && b.getText().toString().equals(button));
        return home;
    }

    /** Taps the button and follows the one screen it opens. */
    private CheckInCheckOutActivity open(HomeActivity home) {
        home.findViewById(R.id.checkIn_checkout).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        // A second started activity would mean the tap opened more than one screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        return Robolectric.buildActivity(CheckInCheckOutActivity.class, next).setup().get();
    }

    /** Taps add-photo and runs the cropper stand-in on a small PNG that the picker returns. */
    private void cropPhoto(Activity screen) throws Exception {
        screen.findViewById(R.id.tv_select_image).performClick();
        Intent crop = shadowOf(screen).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // The cropper itself starts a GET_CONTENT pick, which is answered below with a 60 by 40
        // PNG written to the cache.
        Intent pick = shadowOf(cropper).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File png = new File(cropper.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The cropper's own result code and intent are handed back to the screen, as Android would
        // do when the cropper finishes.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_setphoto).getVisibility());
    }

    private void submit(Activity screen, String reading) {
        ((EditText) screen.findViewById(R.id.et_meter_reading)).setText(reading);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    private CurrentAttendanceModel.CurrentAttendance record(String date) throws Exception {
        // Reads synchronously on the test thread, so once answerThrough has changed the base URL,
        // this call goes through the proxy too.
        return ApiClient.getApi().currentAttendance("current_attendance", "4", date).execute().body().getResponse();
    }

    @Test
    public void presentManagerChecksInThenOut() throws Exception {
        signIn("4", "5", "Dinesh Manager");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_mark_attendance).performClick();
        home.findViewById(R.id.tv_present).performClick();
        TextView b = home.findViewById(R.id.checkIn_checkout);
        waitFor(() -> "Check In".equals(b.getText().toString()) && b.getVisibility() == View.VISIBLE);
        CheckInCheckOutActivity in = open(home);
        cropPhoto(in);
        // 1199 is below the check-in reading of 1200, so it is refused locally and no screen
        // starts; 1200 itself is then accepted, so an equal reading passes.
        submit(in, "1200");
        // Check-in success returns to Home with a new intent, which is used to rebuild Home and
        // expect Check Out.
        Intent back = waitForStarted(in);
        assertEquals("Checked in successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("1200", record(TODAY).getCheck_in_meter());

        CheckInCheckOutActivity out = open(home(back, "Check Out"));
        cropPhoto(out);
        submit(out, "1199");
        assertEquals("Check out meter reading must be greater than check in meter reading",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(out).getNextStartedActivity());
        submit(out, "1200");
        assertEquals(HomeActivity.class.getName(), waitForStarted(out).getComponent().getClassName());
        assertEquals("Checked out successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("2", record(TODAY).getStatus());
    }

    @Test
    public void readingAndPhotoAreCheckedAndAFailedUploadStays() throws Exception {
        // Creates today's record directly through the API and keeps its id, which the check screen
        // needs as ATTENDANCE_ID.
        String id = ApiClient.getApi().markAttendance("attendance", "4", "5", "1", TODAY, "09:00:00", "4")
                .execute().body().getRespones().getId();
        Intent intent = new Intent().putExtra("CHECK_STATUS", "check_in").putExtra("ATTENDANCE_ID", id);
        CheckInCheckOutActivity screen = Robolectric.buildActivity(CheckInCheckOutActivity.class, intent).setup().get();
        submit(screen, "");
        assertEquals("Please Enter Meter Reading", ShadowToast.getTextOfLatestToast());
        submit(screen, "1200");
        assertEquals("Please upload Image", ShadowToast.getTextOfLatestToast());
        // No dialog and a status still at 0 show that neither refused submit sent anything.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("0", record(TODAY).getStatus());
        cropPhoto(screen);
        // With the server stopped, the upload fails; the screen shows a generic toast and stays
        // open.
        server.stop();
        submit(screen, "1200");
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void uploadsAnsweredWithoutAReasonPhraseGoHomeAndAnErrorShowsItsText() throws Exception {
        String id = ApiClient.getApi().markAttendance("attendance", "4", "5", "1", TODAY, "09:00:00", "4")
                .execute().body().getRespones().getId();
        // Forwarded answers with an empty reason phrase must still count as success and return to
        // Home.
        answerThrough("HTTP/1.1 200 ", null);
        Intent intent = new Intent().putExtra("CHECK_STATUS", "check_in").putExtra("ATTENDANCE_ID", id);
        CheckInCheckOutActivity in = Robolectric.buildActivity(CheckInCheckOutActivity.class, intent).setup().get();
        cropPhoto(in);
        submit(in, "1200");
        assertEquals(HomeActivity.class.getName(), waitForStarted(in).getComponent().getClassName());
        assertEquals("1", record(TODAY).getStatus());

        answerThrough("HTTP/1.1 500 Internal Server Error", "Upload failed");
        // The same intent is reused for check-out, adding the check-in reading 1200 so that 1300
        // passes the local comparison.
        intent.putExtra("CHECK_STATUS", "check_out").putExtra("check_in_meter", "1200");
        CheckInCheckOutActivity out = Robolectric.buildActivity(CheckInCheckOutActivity.class, intent).setup().get();
        cropPhoto(out);
        submit(out, "1300");
        // An error answer toasts its body text and leaves the screen open.
        waitFor(() -> "Upload failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(out.isFinishing());
    }

    @Test
    public void yesterdayLeftCheckedInMustBeCheckedOutBeforeMarkingToday() throws Exception {
        String yesterday = LocalDate.now().minusDays(1).toString();
        // Yesterday's record is created and checked in at 500 directly, with a one-byte image, so
        // it stays open.
        String id = ApiClient.getApi().markAttendance("attendance", "4", "5", "1", yesterday, "09:00:00", "4")
                .execute().body().getRespones().getId();
        MediaType form = MediaType.parse("multipart/form-data");
        ApiClient.getApi().checkIn(RequestBody.create(form, "check_in"), RequestBody.create(form, "500"),
                RequestBody.create(form, id), MultipartBody.Part.createFormData("image", "a.jpg",
                        RequestBody.create(form, new byte[] {1}))).execute();
        signIn("4", "5", "Dinesh Manager");
        HomeActivity home = home(null, "Check Out");
        TextView keep = home.findViewById(R.id.tv_keep_attendance_record);
        assertEquals("Please check out first to mark your attendance.", keep.getText().toString());
        // An open earlier day blocks marking today: the button is disabled, and a forced click
        // only toasts, leaving the present and absent choice hidden.
        assertFalse(home.findViewById(R.id.tv_mark_attendance).isEnabled());
        home.findViewById(R.id.tv_mark_attendance).performClick();
        assertEquals("Please Check out first to mark your attendance", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.ll_absent_present).getVisibility());

        CheckInCheckOutActivity out = open(home);
        assertEquals("check_out", out.getIntent().getStringExtra("CHECK_STATUS"));
        // The check screen targets yesterday's record, not a new one for today.
        assertEquals(id, out.getIntent().getStringExtra("ATTENDANCE_ID"));
        cropPhoto(out);
        // 500 equals the check-in reading and is accepted, which closes yesterday's record with
        // status 2.
        submit(out, "500");
        HomeActivity next = Robolectric.buildActivity(HomeActivity.class, waitForStarted(out)).setup().get();
        assertEquals("2", record(yesterday).getStatus());
        // Once that record is closed, Home hides the check button, and marking today opens the
        // present and absent choice.
        waitFor(() -> next.findViewById(R.id.checkIn_checkout).getVisibility() == View.GONE);
        next.findViewById(R.id.tv_mark_attendance).performClick();
        assertEquals(View.VISIBLE, next.findViewById(R.id.ll_absent_present).getVisibility());
    }
}

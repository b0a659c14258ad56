/*
 * Covers the complaint screen reached from home. It checks the product spinner filled from the
 * server, a photo taken through the image cropper, the comment, and the order of the validation
 * toasts. It also checks that a post stores a feedback with its image on the server and that the
 * thank-you dialog leads back home. cropPhoto chains the activity results by hand: the add-photo
 * tap starts the cropper, the cropper starts a picker, the test answers the picker with a PNG file
 * and then passes the cropper's result back to the screen. Server-side state is read through
 * field.
 */
package com.example.attendanceapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.attendanceapp.Activities.ComplaintActivity;
import com.example.attendanceapp.Activities.HomeActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Native graphics mode lets Bitmap.compress write real PNG bytes, so the stored image has a
 * nonzero length.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplaintActivityTest extends AppTestCase {

    /** Taps add-photo and runs the cropper stand-in on a small PNG that the picker returns. */
    private void cropPhoto(Activity screen) throws Exception {
        screen.findViewById(R.id.tv_select_image).performClick();
        // The screen's started intent is the crop request, and building CropImageActivity from it
        // lets the cropper read its own extras.
        Intent crop = shadowOf(screen).getNextStartedActivity();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        // On setup the cropper starts an image picker, and that intent is what receiveResult
        // answers.
        Intent pick = shadowOf(cropper).getNextStartedActivity();
        File png = new File(cropper.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 60x40 bitmap at quality 100, written to the cache dir so Uri.fromFile points at a
            // readable file.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // Passes on whatever result code and intent the cropper set, just as if it had finished
        // and returned on its own.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void complaintIsSentWithItsPhotoAndThanked() throws Exception {
        // Reversing the server's products shows that the spinner keeps server order, and that
        // selection sends the product's own id ("3") rather than its position.
        Collections.reverse((List<?>) field(server, "products"));
        signIn("4", "5", "Dinesh Manager");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_complaint).performClick();
        ComplaintActivity screen = Robolectric.buildActivity(ComplaintActivity.class, waitForStarted(home)).setup().get();
        Spinner products = screen.findViewById(R.id.spinner_product);
        // Five entries: position 0 is the prompt, since posting with it toasts "Select Product",
        // followed by four products.
        waitFor(() -> products.getCount() == 5);
        assertEquals("Pesticide", products.getItemAtPosition(2));
        products.setSelection(2);
        cropPhoto(screen);
        ((EditText) screen.findViewById(R.id.et_comment)).setText("Seal broken");
        screen.findViewById(R.id.btn_post_comment).performClick();
        // Only the support AlertDialog passes this check. A ProgressDialog extends the framework
        // AlertDialog, so it does not.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Thanks for Your feedback...", ((TextView) thanks.findViewById(android.R.id.message)).getText().toString());
        List<?> stored = (List<?>) field(server, "feedbacks");
        assertEquals(1, stored.size());
        assertEquals("3", field(stored.get(0), "productId"));
        assertEquals("Seal broken", field(stored.get(0), "comment"));
        // The stored image must hold bytes, which shows the cropped file was uploaded and not just
        // its name.
        assertTrue(((byte[]) field(field(stored.get(0), "image"), "bytes")).length > 0);
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(HomeActivity.class.getName(), waitForStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noProductsKeepThePromptAndPostAsksForAProduct() throws Exception {
        ((List<?>) field(server, "products")).clear();
        signIn("4", "5", "Dinesh Manager");
        ComplaintActivity screen = Robolectric.buildActivity(ComplaintActivity.class).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        screen.findViewById(R.id.btn_post_comment).performClick();
        assertEquals("Select Product", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productPhotoAndCommentAreRequiredAndAFailedPostStays() throws Exception {
        signIn("4", "5", "Dinesh Manager");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Reaches the complaint screen through the options menu rather than the icon. RoboMenu
        // takes the inflated items so one can be selected.
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        home.onOptionsItemSelected(menu.findItem(R.id.id_complaint));
        ComplaintActivity screen = Robolectric.buildActivity(ComplaintActivity.class, waitForStarted(home)).setup().get();
        Spinner products = screen.findViewById(R.id.spinner_product);
        waitFor(() -> products.getCount() == 5);
        // The checks run in order: product, then image, then comment. Each toast shows up only
        // once the earlier fields are filled.
        screen.findViewById(R.id.btn_post_comment).performClick();
        assertEquals("Select Product", ShadowToast.getTextOfLatestToast());
        products.setSelection(1);
        screen.findViewById(R.id.btn_post_comment).performClick();
        assertEquals("Please Select Image", ShadowToast.getTextOfLatestToast());
        cropPhoto(screen);
        screen.findViewById(R.id.btn_post_comment).performClick();
        assertEquals("Please add Comment", ShadowToast.getTextOfLatestToast());
        assertTrue(((List<?>) field(server, "feedbacks")).isEmpty());
        // With the server stopped, the fourth post passes validation but fails. It must toast,
        // show no thank-you dialog and start nothing.
        server.stop();
        ((EditText) screen.findViewById(R.id.et_comment)).setText("Leaking");
        screen.findViewById(R.id.btn_post_comment).performClick();
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}

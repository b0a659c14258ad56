// Stand-in for the com.theartofdev.edmodo.cropper image cropper library, written for this
// project. It has no UI of its own: it asks the system for an image, crops it centred to the
// requested aspect ratio and returns a file Uri in the app's cache directory.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent result = new Intent();
        try {
            result.putExtra(CropImage.EXTRA_RESULT_URI, cropToCache(data.getData()));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_RESULT_ERROR, String.valueOf(e.getMessage()));
            // Unlike the real library, which reports a failed crop with its own error result code
            // (204), this stub returns RESULT_CANCELED with the error message extra, so a caller
            // cannot tell a failure from a cancelled pick by result code alone and must check
            // getActivityResult's error.
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }

    private Uri cropToCache(Uri source) throws IOException {
        Intent options = getIntent();
        Bitmap.CompressFormat format = Bitmap.CompressFormat.valueOf(
                options.getStringExtra(CropImage.EXTRA_FORMAT) != null
                        ? options.getStringExtra(CropImage.EXTRA_FORMAT) : "JPEG");
        int quality = options.getIntExtra(CropImage.EXTRA_QUALITY, 90);
        int aspectX = options.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int aspectY = options.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);

        Bitmap bitmap;
        InputStream in = getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            bitmap = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + source);
        }

        if (aspectX > 0 && aspectY > 0) {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Largest centred rectangle with the requested ratio that fits in the image.
            int cropW = w;
            int cropH = (int) ((long) w * aspectY / aspectX);
            if (cropH > h) {
                cropH = h;
                cropW = (int) ((long) h * aspectX / aspectY);
            }
            cropW = Math.max(1, cropW);
            cropH = Math.max(1, cropH);
            if (cropW != w || cropH != h) {
                bitmap = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
            }
        }

        String ext = format == Bitmap.CompressFormat.PNG ? ".png"
                : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File out = File.createTempFile("cropped", ext, getCacheDir());
        OutputStream os = new FileOutputStream(out);
        try {
            if (!bitmap.compress(format, quality, os)) {
                throw new IOException("Cannot write " + out);
            }
        } finally {
            os.close();
        }
        return Uri.fromFile(out);
    }
}

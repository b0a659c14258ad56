// Stand-in for the com.theartofdev.edmodo.cropper image cropper library, written for this
// project from the app's own calls (the real library is not available here). It covers only
// the members the app uses.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_FORMAT = "com.theartofdev.edmodo.cropper.FORMAT";
    static final String EXTRA_QUALITY = "com.theartofdev.edmodo.cropper.QUALITY";
    static final String EXTRA_ASPECT_X = "com.theartofdev.edmodo.cropper.ASPECT_X";
    static final String EXTRA_ASPECT_Y = "com.theartofdev.edmodo.cropper.ASPECT_Y";
    static final String EXTRA_RESULT_URI = "com.theartofdev.edmodo.cropper.RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "com.theartofdev.edmodo.cropper.RESULT_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** Reads the result CropImageActivity put in its data Intent; null when there is no data. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Uri uri = data.getParcelableExtra(EXTRA_RESULT_URI);
        String error = data.getStringExtra(EXTRA_RESULT_ERROR);
        // This stub rebuilds the error as a new Exception holding only the message, whereas the
        // library returns the exception the crop threw.
        return new ActivityResult(uri, error == null ? null : new Exception(error));
    }

    /** Collects the crop options and starts CropImageActivity with them. */
    public static final class ActivityBuilder {
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private int quality = 90;
        private int aspectX;
        private int aspectY;

        ActivityBuilder() {
        }

        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public ActivityBuilder setOutputCompressQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            if (aspectRatioX <= 0 || aspectRatioY <= 0) {
                throw new IllegalArgumentException("Aspect ratio values must be greater than 0");
            }
            this.aspectX = aspectRatioX;
            this.aspectY = aspectRatioY;
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra(EXTRA_FORMAT, format.name());
            intent.putExtra(EXTRA_QUALITY, quality);
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            return intent;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(getIntent(activity), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /** The crop outcome: the cropped image's file Uri, or the error that stopped the crop. */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public boolean isSuccessful() {
            return error == null;
        }
    }
}

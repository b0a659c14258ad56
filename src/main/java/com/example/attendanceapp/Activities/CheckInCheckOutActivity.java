/*
 * Records a check-in or check-out. The user enters a meter reading and picks a cropped photo, and
 * both are sent with the attendance id and the check status as a multipart upload. Intent extras
 * set the mode: "CHECK_STATUS" becomes type, "ATTENDANCE_ID" is sent unchanged, and for check_out
 * "check_in_meter" sets the lowest reading allowed. Photo picking goes through the cropper
 * library, whose result arrives in onActivityResult and sets imageUri, which submit requires.
 * After a successful upload HomeActivity opens and this activity finishes.
 */
package com.example.attendanceapp.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.attendanceapp.Loader.Loader;
import com.example.attendanceapp.Models.CheckInCheckOutModel;
import com.example.attendanceapp.R;
import com.example.attendanceapp.Utils.CommonMethods;
import com.example.attendanceapp.Utils.CommonVariables;
import com.example.attendanceapp.WebServices.ApiClient;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckInCheckOutActivity extends AppCompatActivity {

    private Button mbtn_submit;
    private EditText met_meter_reading;
    private TextView mtv_select_image;

    /**
     * Stays null until a crop completes; submit refuses to upload without it, and the upload reads
     * the file at its path.
     */
    Uri imageUri;
    String attendanceId ="";
    ImageView iv_back;
    String type="";
    /**
     * Set only in check_out mode; for check_in it stays 0 and is never compared.
     */
    int check_in_meter;
    ImageView iv_selected_image;
    RelativeLayout rl_setPhoto;
    LinearLayout ll_addphoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in_check_out);
        Intent intent = getIntent();
        attendanceId= intent.getStringExtra("ATTENDANCE_ID");
        type= intent.getStringExtra("CHECK_STATUS");
        // The mode string is compared case-insensitively, and the check-in reading arrives as a
        // numeric string: "1200" becomes 1200.
        if (type.equalsIgnoreCase("check_out")){
            check_in_meter=Integer.parseInt(intent.getStringExtra("check_in_meter"));
        }
        init();
        onClicks();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the cropper's request code is handled, and only on RESULT_OK, so a cancelled crop
        // leaves imageUri and both views as they were.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                imageUri = result.getUri();
                if (imageUri != null) {
                    // The add-photo placeholder is swapped for the preview of the cropped image.
                    rl_setPhoto.setVisibility(View.VISIBLE);
                    ll_addphoto.setVisibility(View.GONE);
                   iv_selected_image.setImageURI(imageUri);
                }
            }
        }
    }
    private void init() {
        iv_back= findViewById(R.id.iv_back);
        mbtn_submit = findViewById(R.id.btn_submit);
        met_meter_reading = findViewById(R.id.et_meter_reading);
        mtv_select_image = findViewById(R.id.tv_select_image);
        iv_selected_image = findViewById(R.id.iv_selected_image);
        rl_setPhoto = findViewById(R.id.rl_setphoto);
        ll_addphoto = findViewById(R.id.ll_addphoto);

    }
    private void onClicks() {
        mtv_select_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // Tapping the preview reopens the cropper, so the photo can be replaced before submitting.
        iv_selected_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mbtn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-reading and missing-photo checks run first and apply to both modes.
                if (met_meter_reading.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(CheckInCheckOutActivity.this, "Please Enter Meter Reading", Toast.LENGTH_SHORT).show();
                } else if (imageUri == null) {
                    Toast.makeText(CheckInCheckOutActivity.this, "Please upload Image", Toast.LENGTH_SHORT).show();
                } else {
                    if (type.equalsIgnoreCase("check_out")){
                        // The reading is parsed as an int and must be at least the check-in value:
                        // with check-in 1200, 1200 and 1250 pass but 1199 is rejected.
                        if (Integer.parseInt(met_meter_reading.getText().toString())>= check_in_meter){
                            // The assignment stores the network check in the shared
                            // CommonVariables.connected flag and branches on that same value.
                            if (CommonVariables.connected= CommonMethods.isNetworkAvailable(CheckInCheckOutActivity.this)){
                                checkInCheckOutApi(type);
                            }else{
                                CommonMethods.internetConnectionToast(CheckInCheckOutActivity.this);
                            }
                        }else{
                            Toast.makeText(CheckInCheckOutActivity.this,"Check out meter reading must be greater than check in meter reading", Toast.LENGTH_LONG).show();
                        }
                    }else{
                        // Check-in skips the meter comparison and only needs a connection.
                        if (CommonVariables.connected=CommonMethods.isNetworkAvailable(CheckInCheckOutActivity.this)){
                            checkInCheckOutApi(type);
                        }else {
                            CommonMethods.internetConnectionToast(CheckInCheckOutActivity.this);
                        }
                    }
                }
            }
        });
    }

    private void selectImage() {

        // The cropper is set to save a JPEG at quality 80 with a 2:1 crop box, and its result
        // returns through onActivityResult.
        CropImage.activity()
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setOutputCompressQuality(80)
                .setAspectRatio(2,1)
                .start(CheckInCheckOutActivity.this);

    }

    private void checkInCheckOutApi(String check_status) {
        // The path part of the cropper's uri is used directly as a local file path.
        File file = new File(imageUri.getPath());
        RequestBody reqFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The photo goes in the form part named "image" under the file's own name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), reqFile);
        // The text fields are wrapped as request bodies too; the meter reading is sent exactly as
        // typed, without trimming.
        RequestBody meterReading = RequestBody.create(MediaType.parse("multipart/form-data"),met_meter_reading.getText().toString());
        RequestBody attendanceID = RequestBody.create(MediaType.parse("multipart/form-data"),attendanceId);
        RequestBody checkStatus = RequestBody.create(MediaType.parse("multipart/form-data"),check_status);

        Loader.show(this, "", "", false);

        // For "check_in" or "check_out" exactly one of the two blocks runs. They send the same
        // four parts and differ only in which API method is called.
        if (check_status.equalsIgnoreCase("check_in")){
            Call<CheckInCheckOutModel>checkIn = ApiClient.getApi().checkIn(checkStatus,meterReading,attendanceID,body);
            checkIn.enqueue(new Callback<CheckInCheckOutModel>() {
                @Override
                public void onResponse(Call<CheckInCheckOutModel> call, Response<CheckInCheckOutModel> response) {

                    Loader.hide();
                    if (response.isSuccessful()){
                        // A success shows the server's message, opens HomeActivity and finishes
                        // this activity, so Back does not return to the form.
                        Toast.makeText(CheckInCheckOutActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CheckInCheckOutActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();

                    }else {
                        Toast.makeText(CheckInCheckOutActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<CheckInCheckOutModel> call, Throwable t) {
                    Loader.hide();
                    Toast.makeText(CheckInCheckOutActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Matches the check-out mode, whose reading has already passed the meter comparison in the
        // submit handler.
        if (check_status.equalsIgnoreCase("check_out")){
            Call<CheckInCheckOutModel>checkOut = ApiClient.getApi().checkOut(checkStatus,meterReading,attendanceID,body);
            checkOut.enqueue(new Callback<CheckInCheckOutModel>() {
                @Override
                public void onResponse(Call<CheckInCheckOutModel> call, Response<CheckInCheckOutModel> response) {

                    Loader.hide();
                    if (response.isSuccessful()){
                        Toast.makeText(CheckInCheckOutActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CheckInCheckOutActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                        Toast.makeText(CheckInCheckOutActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<CheckInCheckOutModel> call, Throwable t) {
                    Loader.hide();
                    Toast.makeText(CheckInCheckOutActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

}

/*
 * Lets the user send product feedback: they pick a product from a spinner filled from the server,
 * crop a photo, write a comment, and the app uploads all three as one multipart request. onCreate
 * binds views and listeners, shows a spinner holding only the placeholder, then productApi swaps
 * in the server's products when the reply arrives. The spinner listener sets productId and a
 * successful crop sets imageUri; the post button checks the product, image and comment before
 * feedBackApi reads these fields. A true status from the upload opens a thank-you dialog that
 * sends the user to HomeActivity.
 */
package com.example.attendanceapp.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.attendanceapp.Loader.Loader;
import com.example.attendanceapp.Models.FeedBackModel;
import com.example.attendanceapp.Models.ProductModel;
import com.example.attendanceapp.R;
import com.example.attendanceapp.Utils.CommonMethods;
import com.example.attendanceapp.Utils.CommonVariables;
import com.example.attendanceapp.Utils.Constants;
import com.example.attendanceapp.Utils.PreferenceConnector;
import com.example.attendanceapp.WebServices.ApiClient;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ComplaintActivity extends AppCompatActivity {

    //views
    LinearLayout linearLayout_product_spinner,ll_addphoto;
    private EditText et_comment;
    RelativeLayout rl_setphoto;
    ImageView iv_back;
    ImageView iv_selected_image;
    TextView tv_select_image;
    ArrayAdapter<String> adapter_product;
    private Spinner mspinner_product;
    Button btnPost;

    //variables
    ArrayList<ProductModel.Respones> productArrayList = new ArrayList<>();
    /**
     * Index 0 is always the "Select Product" placeholder and the product names follow in
     * productArrayList order, so spinner row i maps to productArrayList element i-1.
     */
    ArrayList<String> productNames = new ArrayList<>();
    /**
     * Set by the spinner listener, holding "0" while the placeholder row is selected, and sent as
     * the product part of the upload.
     */
    String productId;
    /**
     * Null until a crop succeeds; the post button refuses to upload while it is null.
     */
    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint);

        //calling init methods
        init();
        onClicks();


        // Gives the spinner a placeholder row before the product reply arrives; the post check
        // rejects this row by its text.
        productNames.add(0, "Select Product");
        adapter_product = new ArrayAdapter<>(ComplaintActivity.this, R.layout.spinner_row, productNames);
        mspinner_product.setAdapter(adapter_product);

        //calling api for product
        if (CommonVariables.connected= CommonMethods.isNetworkAvailable(this))
        {
            // The condition above stores the network check in the shared CommonVariables.connected
            // flag and tests that same value, so the request is only made when the check passes.
            productApi();
        }else {
            CommonMethods.internetConnectionToast(this);
        }
    }

    private void productApi() {
        // The loader stays up until onResponse or onFailure hides it.
        Loader.show(ComplaintActivity.this,"","Please wait", false);

        Call<ProductModel> productModelCall = ApiClient.getApi()
                .products("product");
        productModelCall.enqueue(new Callback<ProductModel>() {
            @Override
            public void onResponse(Call<ProductModel> call, Response<ProductModel> response) {
                Loader.hide();
                // Any 2xx code is a reply, whatever its reason phrase; others take the error branch.
                if (response.isSuccessful())
                {
                    // Any status other than "true" leaves the spinner showing only the
                    // placeholder.
                    if (response.body().getStatus().equalsIgnoreCase("true"))
                    {
                        // Cleared because setSpinnerItems adds the placeholder again at index 0;
                        // without this the placeholder would appear twice.
                        productNames.clear();
                        // The list is replaced rather than merged, so the row-to-product mapping
                        // in onItemSelected follows this reply.
                        productArrayList = response.body().getRespones();
                        setSpinnerItems();
                    }
                }else {
                    Toast.makeText(ComplaintActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProductModel> call, Throwable t) {
                Loader.hide();
                Toast.makeText(ComplaintActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop screen's request code is the one that selectImage passes, so only its results
        // are handled here.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                imageUri = result.getUri();
                // On success the add-photo layout is hidden and the cropped image is shown;
                // tapping that preview opens the cropper again and replaces imageUri.
                if (imageUri != null)
                {
                    ll_addphoto.setVisibility(View.GONE);
                    rl_setphoto.setVisibility(View.VISIBLE);
                    iv_selected_image.setImageURI(imageUri);
                }
            }
        }
    }

    private void onClicks() {
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (product, image, comment). The first one that fails
                // shows its toast, and nothing is sent. The placeholder is recognised by its text,
                // compared case-insensitively.
                if (mspinner_product.getSelectedItem().toString().equalsIgnoreCase("Select Product")) {
                    Toast.makeText(ComplaintActivity.this, "Select Product", Toast.LENGTH_SHORT).show();
                }else if (imageUri==null){
                    Toast.makeText(ComplaintActivity.this, "Please Select Image", Toast.LENGTH_SHORT).show();
                }else if (et_comment.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(ComplaintActivity.this, "Please add Comment", Toast.LENGTH_SHORT).show();
                }else {
                    //calling feedback api
                    if (CommonVariables.connected= CommonMethods.isNetworkAvailable(ComplaintActivity.this))
                    {
                        // Reached only after all three inputs have passed their checks, so
                        // feedBackApi can read productId, imageUri and the comment.
                        feedBackApi();
                    }else {
                        CommonMethods.internetConnectionToast(ComplaintActivity.this);
                    }
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        iv_selected_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview starts a new crop; the old image is replaced only if the new
                // crop returns a result.
                selectImage();
            }
        });

        //choose photo
        tv_select_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        //spinner on select item
        mspinner_product.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Row 0 is the placeholder, so row i holds productArrayList element i-1; its id is
                // the one sent.
                productId = i > 0 ? productArrayList.get(i - 1).getId() : String.valueOf(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


    private void init(){
        linearLayout_product_spinner = findViewById(R.id.ll_product_spinner);
        et_comment= findViewById(R.id.et_comment);
        btnPost= findViewById(R.id.btn_post_comment);
        ll_addphoto= findViewById(R.id.ll_addphoto);
        rl_setphoto= findViewById(R.id.rl_setphoto);
        iv_selected_image= findViewById(R.id.iv_selected_image);
        tv_select_image=findViewById(R.id.tv_select_image);
        iv_back= findViewById(R.id.iv_back);
        mspinner_product=findViewById(R.id.spinner_product);
    }


    private void setSpinnerItems() {
        // Padding is applied only once products have loaded.
        linearLayout_product_spinner.setPadding(5, 5, 5, 5);
        // Example: a reply listing products A and B gives rows ["Select Product", "A", "B"];
        // picking row 2 reads productArrayList.get(1), which is B's id.
        productNames.add(0, "Select Product");
        for (ProductModel.Respones o : productArrayList) {
            productNames.add(o.getName());
        }
        // A fresh adapter is bound to the refilled list so the spinner shows the new rows.
        adapter_product = new ArrayAdapter<>(ComplaintActivity.this, R.layout.spinner_row, productNames);
        mspinner_product.setAdapter(adapter_product);
    }

    private void feedBackApi() {
        // The crop result URI's path is used directly as a file path for the upload.
        File file = new File(imageUri.getPath());
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The image goes in a part named "image" and carries the file's own name; each text field
        // below is sent as its own multipart body.
        MultipartBody.Part userfile = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        RequestBody userId = RequestBody.create(MediaType.parse("multipart/form-data"),
                PreferenceConnector.getInstance(ComplaintActivity.this).
                        loadSavedPreferences("userid", ""));
        // Holds "0" when the placeholder is selected, though the post check stops that case before
        // this point.
        RequestBody productID = RequestBody.create(MediaType.parse("multipart/form-data"), productId);
        RequestBody comment = RequestBody.create(MediaType.parse("multipart/form-data"), et_comment.getText().toString());
        RequestBody type = RequestBody.create(MediaType.parse("multipart/form-data"), "feedback");

        Loader.show(ComplaintActivity.this,"","Please wait", false);


        // Arguments follow feedBack's parameter order: image, type, user id, product id, comment.
        Call<FeedBackModel> feedBackModelCall = ApiClient.getApi().feedBack(userfile,type,userId,productID,comment);
        feedBackModelCall.enqueue(new Callback<FeedBackModel>() {
            @Override
            public void onResponse(Call<FeedBackModel> call, Response<FeedBackModel> response) {
                Loader.hide();
                if (response.isSuccessful()){
                    // Only a true status counts as sent. Any other status shows a toast and leaves
                    // the form filled in so it can be sent again.
                    if (response.body().getStatus().equalsIgnoreCase(Constants.TRUE)){
                        alertDialog();
                    }else {
                        Toast.makeText(ComplaintActivity.this, "feedback process not completed", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(ComplaintActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<FeedBackModel> call, Throwable t) {
                Loader.hide();
                Toast.makeText(ComplaintActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Has only an OK button, so the only way on through the dialog is to go home.
     */
    private void alertDialog() {
        new AlertDialog.Builder(this
        )
                .setMessage("Thanks for Your feedback...")
                .setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finishAffinity closes this activity and the ones below it in the task
                        // that share its affinity. HomeActivity then starts as the new entry
                        // point, and the trailing finish() ends this screen.
                        ActivityCompat.finishAffinity(ComplaintActivity.this);
                        Intent i = new Intent(ComplaintActivity.this, HomeActivity.class);
                        startActivity(i);
                        finish();
                    }
                }).show();
    }


    /**
     * The crop result is a 2:1 JPEG at quality 80 and is returned to onActivityResult under
     * the crop screen's request code.
     */
    private void selectImage() {
        startActivityForResult(CropImage.activity()
                .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                .setOutputCompressQuality(80)
                .setAspectRatio(2, 1)
                .getIntent(this), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }
}

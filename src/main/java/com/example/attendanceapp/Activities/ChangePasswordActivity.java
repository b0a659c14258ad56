/*
 * Lets the signed-in user change their password. The header shows the saved name and a designation
 * derived from the saved role id. Submit validates the three fields in order and then sends the
 * user id with the old and new passwords. On success it blanks the saved role id, user id and
 * name, closes the task's activities and opens LoginActivity, so the user must sign in again.
 * Every failure keeps the user on this screen and shows a toast.
 */
package com.example.attendanceapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.attendanceapp.Loader.Loader;
import com.example.attendanceapp.Models.UpdatePasswordModel;
import com.example.attendanceapp.R;
import com.example.attendanceapp.Utils.CommonMethods;
import com.example.attendanceapp.Utils.PreferenceConnector;
import com.example.attendanceapp.WebServices.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends AppCompatActivity {

    Button btn_submit;
    EditText et_old_password,et_new_password,et_confirm_new_password;
    ImageView iv_back;
    TextView tv_name;
    TextView  tv_designation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        init();
        // setDataInViews and onClick both rely on the views that init has just looked up.
        setDataInViews();
        onClick();
    }
    private void setDataInViews() {
        tv_name.setText(PreferenceConnector.getInstance(this).loadSavedPreferences("name",""));

        // The role id maps to a label: "6" MDO, "5" BMD Manager, "4" BMD Leads and "3" Zonal BMD
        // Lead. Any other value, including the empty default, shows "Sales Director".
        String role_id = PreferenceConnector.getInstance(this).loadSavedPreferences("roleid","");
        if (role_id.equalsIgnoreCase("6")){
            tv_designation.setText("MDO");
        }else if(role_id.equalsIgnoreCase("5")){
            tv_designation.setText("BMD Manager");
        }else if(role_id.equalsIgnoreCase("4")){
            tv_designation.setText("BMD Leads");
        }else if(role_id.equalsIgnoreCase("3")){
            tv_designation.setText("Zonal BMD Lead");
        }else{
            tv_designation.setText("Sales Director");
        }
    }
    private void onClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and the first failing one shows its toast and stops, so
                // the API is called only when all three pass. The old password is only tested for
                // emptiness, so text made of spaces gets through.
                if (et_old_password.getText().toString().equalsIgnoreCase("")){
                    Toast.makeText(ChangePasswordActivity.this, "Please enter old password", Toast.LENGTH_SHORT).show();
                }else if(et_new_password.getText().toString().equalsIgnoreCase("") || et_new_password.getText().toString().trim().length() < 6) {
                    Toast.makeText(ChangePasswordActivity.this, "Your password should be of minimum 6 characters", Toast.LENGTH_SHORT).show();
                }else if (!et_new_password.getText().toString().equals(et_confirm_new_password.getText().toString())){
                    Toast.makeText(ChangePasswordActivity.this, "Password Confirmation Failed", Toast.LENGTH_SHORT).show();
                }else {
                    updatePasswordApi();
                }
            }
        });
    }
    private void init() {
        tv_name =findViewById(R.id.tv_name);
        tv_designation =findViewById(R.id.tv_designation);
        iv_back = findViewById(R.id.iv_back);
        btn_submit = findViewById(R.id.btn_submit);
        et_old_password = findViewById(R.id.et_old_password);
        et_new_password = findViewById(R.id.et_new_password);
        et_confirm_new_password = findViewById(R.id.et_confirm_Password);
    }
    private void updatePasswordApi() {
        Loader.show(this, "", "", false);
        String user_id = PreferenceConnector.getInstance(this).loadSavedPreferences("userid","");
        // The action name "updatePassword" is sent with the user id, and both passwords are
        // trimmed before sending.
        Call<UpdatePasswordModel> updatePassword = ApiClient.getApi()
                .updatePassword("updatePassword",
                        user_id.trim(),
                        et_old_password.getText().toString().trim(),
                        et_new_password.getText().toString().trim());
        updatePassword.enqueue(new Callback<UpdatePasswordModel>() {
            @Override
            public void onResponse(Call<UpdatePasswordModel> call, Response<UpdatePasswordModel> response) {
                Loader.hide();
                if (response.isSuccessful()){
                    if (response.body().getStatus().equalsIgnoreCase("true")){
                        Toast.makeText(ChangePasswordActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                                // finishAffinity closes this activity and the ones below it in the
                                // task that share its affinity, so Back cannot return to signed-in
                                // screens. The saved session keys are then blanked before the
                                // login screen opens.
                                ActivityCompat.finishAffinity(ChangePasswordActivity.this);
                                PreferenceConnector.getInstance(ChangePasswordActivity.this).savePreferences("roleid","");
                                PreferenceConnector.getInstance(ChangePasswordActivity.this).savePreferences("userid","");
                                PreferenceConnector.getInstance(ChangePasswordActivity.this).savePreferences("name","");

                                Intent intent =  new Intent(ChangePasswordActivity.this,LoginActivity.class);
                                startActivity(intent);
                                finish();


                    }else{
                        // A reply that is not "true" shows the server's own message and leaves the
                        // fields as typed so the user can retry.
                        Toast.makeText(ChangePasswordActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }else{
                    Toast.makeText(ChangePasswordActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<UpdatePasswordModel> call, Throwable t) {
                Loader.hide();
                // Network-level failures show a fixed message and leave the saved session
                // untouched.
                Toast.makeText(ChangePasswordActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

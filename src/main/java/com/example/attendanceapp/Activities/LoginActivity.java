/*
 * Collects a username and password, checks them locally, and, if the device is online, sends a
 * "login" request through ApiClient. The server answers with an overall status and an account
 * status. Only account status "1" saves the role id, user id and name to preferences and replaces
 * this screen with HomeActivity; every other outcome shows a toast and stays on this screen. The
 * register link opens RegisterActivity. onCreate must run init before onClicks, because the
 * listeners are attached to the views that init looks up.
 */
package com.example.attendanceapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.attendanceapp.Loader.Loader;
import com.example.attendanceapp.Models.LoginModel;
import com.example.attendanceapp.R;
import com.example.attendanceapp.Utils.CommonMethods;
import com.example.attendanceapp.Utils.CommonVariables;
import com.example.attendanceapp.Utils.Constants;
import com.example.attendanceapp.Utils.PreferenceConnector;
import com.example.attendanceapp.WebServices.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    private EditText metUsername , metPassword;
    private Button mbtnLogin;
    private String mstringSpinner;
    private TextView mtvRegisterEmployee;
    private Toolbar toolbar;
    private Spinner mspinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        onClicks();
    }

    /**
     * Checks run in order and the first failure wins, so empty username and empty password
     * together give the combined message rather than the username-only one. Only a fully valid
     * form reaches the network check and loginUser.
     */
    private void onClicks() {
        mbtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mUserName = metUsername.getText().toString();
                String mPassword = metPassword.getText().toString();

                // equalsIgnoreCase("") is true only for the empty string, so a whitespace-only
                // value passes these checks. loginUser later trims it to empty.
                if(mUserName.equalsIgnoreCase("") && mPassword.equalsIgnoreCase(""))
                {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.user_password_validation), Toast.LENGTH_SHORT).show();
                }else if(mUserName.equalsIgnoreCase(""))
                {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.username_validation), Toast.LENGTH_SHORT).show();
                }else if(mPassword.equalsIgnoreCase(""))
                {
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.password_validation), Toast.LENGTH_SHORT).show();
                }else if(mPassword.length()<6)
                {
                    Toast.makeText(LoginActivity.this, "Password is too short", Toast.LENGTH_SHORT).show();
                }else {
                    // The result is stored in the shared CommonVariables.connected flag before
                    // branching, so other code reading that flag sees this latest check.
                    CommonVariables.connected = CommonMethods.isNetworkAvailable(LoginActivity.this);
                    if (CommonVariables.connected)
                    {
                        loginUser();
                    }
                    else
                    {
                        CommonMethods.internetConnectionToast(LoginActivity.this);
                    }
                }


            }
        });

        mtvRegisterEmployee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    private void init() {
        metUsername = findViewById(R.id.et_username);
        metPassword = findViewById(R.id.et_password);
        mbtnLogin = findViewById(R.id.btn_login);
        mtvRegisterEmployee = findViewById(R.id.tv_register);

    }
    /**
     * Reads the fields again at call time and trims them before sending. Loader.show blocks the
     * screen until a callback runs, and both onResponse and onFailure call Loader.hide, so the
     * loader is cleared on every outcome.
     */
    private void loginUser() {

        Loader.show(this,"","",false);
        Call<LoginModel> call = ApiClient.getApi().loginUser("login",metUsername.getText().toString().trim(),metPassword.getText().toString().trim());
        call.enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                Loader.hide();
                // Success needs a 2xx code, whatever the reason phrase (HTTP/2 sends none).
                // Anything else goes to the error-body toast.
                if (response.isSuccessful()) {
                    // The overall status is compared case-insensitively with Constants.TRUE. Any
                    // other value means the server refused the login, and its message is shown.
                    if (response.body().getStatus().equalsIgnoreCase(Constants.TRUE)) {
                        // success and true
                        String role_id = response.body().getResponse().getRole_id();
                        String name = response.body().getResponse().getName();
                        String id = response.body().getResponse().getId();
                        String status = response.body().getResponse().getStatus();
                        // Only "1" logs the user in. "0" and "2" show the server's message. Any
                        // other value is appended to a generic toast, so "5" shows "Something Went
                        // Wrong....Status is5".
                        if (status.equalsIgnoreCase("0")){
                            Toast.makeText(LoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }else if(status.equalsIgnoreCase("1")){
                            // These keys are read elsewhere. ManageUsersActivity loads "userid" as
                            // the acting admin's id for its list and status requests.
                            PreferenceConnector.getInstance(LoginActivity.this).savePreferences("roleid", role_id);
                            PreferenceConnector.getInstance(LoginActivity.this).savePreferences("userid", id);
                            PreferenceConnector.getInstance(LoginActivity.this).savePreferences("name", name);
                            Toast.makeText(LoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
                            startActivity(intent);
                            // finish removes the login screen from the back stack, so Back from
                            // HomeActivity does not return here.
                            finish();
                        }else if(status.equalsIgnoreCase("2")){
                            Toast.makeText(LoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(LoginActivity.this, "Something Went Wrong....Status is"+status, Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(LoginActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx reply never reaches the body checks. Its text comes from
                    // CommonMethods.errorText.
                    Toast.makeText(LoginActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                Loader.hide();
                // onFailure covers cases with no usable response, such as no connection or a body
                // that cannot be parsed. All of them get the same generic message.
                Toast.makeText(LoginActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }

}

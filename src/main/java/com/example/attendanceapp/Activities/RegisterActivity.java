/*
 * Runs a registration screen that collects name, phone and password and a chained territory,
 * region and manager choice loaded from the web API, then submits a register request. onCreate
 * fills each spinner with a placeholder and, if the device is online, fetches territories. Each
 * territory pick resets the region and manager state and fetches regions. Each region pick resets
 * the manager state and fetches managers, and a manager pick sets manager_id. The register button
 * validates the form and calls registerUser, which ends on the login screen on success. The
 * spinners, the name lists behind them and the selected id fields are shared by all the callbacks,
 * and each request shows the Loader until its callback hides it.
 */
package com.example.attendanceapp.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.attendanceapp.Loader.Loader;
import com.example.attendanceapp.Models.RegionModel;
import com.example.attendanceapp.Models.RegisterModel;
import com.example.attendanceapp.Models.SelectManagerModel;
import com.example.attendanceapp.Models.TerritoryModel;
import com.example.attendanceapp.R;
import com.example.attendanceapp.Utils.CommonMethods;
import com.example.attendanceapp.Utils.CommonVariables;
import com.example.attendanceapp.Utils.Constants;
import com.example.attendanceapp.WebServices.ApiClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {

    private EditText metName, metPhoneno, metPassword, metConfirmPassword;
    private Spinner mspinner_territory, mspinner_region, mspinner_select_manager;

    private Toolbar mtoolbar;
    private Button mbtnRegister;
    /**
     * Each adapter is built over the matching names list, and ArrayAdapter keeps that list rather
     * than a copy. So clearing the list and calling adapter.clear() empty the same data, and
     * replacement adapters still share it.
     */
    ArrayAdapter<String> adapter_territory, adapter_region, adapter_managers;
    /**
     * manager_id stays null until a manager is picked and is reset on every territory or region
     * change. The register button refuses to submit while it is null. role_id, name and user_id
     * are filled only from a successful register response.
     */
    String registerSuccessfully, name, territory_id, region_id, manager_id, userAlreadyExist, role_id, user_id;
    LinearLayout linearLayout_territory;
    /**
     * territoryNames and regionNames hold a placeholder at index 0 followed by the server names,
     * so spinner position pos maps to model index pos - 1. managerNames, once loaded, has no
     * placeholder, so its positions map straight to managerArrayList.
     */
    ArrayList<TerritoryModel.Respones> territoryArrayList = new ArrayList<>();
    ArrayList<RegionModel.Respones> regionArrayList = new ArrayList<>();
    ArrayList<String> territoryNames = new ArrayList<>();
    ArrayList<String> regionNames = new ArrayList<>();
    ArrayList<SelectManagerModel.Respones> managerArrayList = new ArrayList<>();
    ArrayList<String> managerNames = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // init must run after setContentView, or findViewById finds no views and every field stays
        // null.
        init();

        // Until territories arrive each spinner shows only its prompt, and position 0 always means
        // nothing chosen.
        territoryNames.add(0, "Select Territory");
        adapter_territory = new ArrayAdapter<String>(RegisterActivity.this, R.layout.spinner_row, territoryNames);
        mspinner_territory.setAdapter(adapter_territory);

        regionNames.add(0, "Select Region");
        adapter_region = new ArrayAdapter<String>(RegisterActivity.this, R.layout.spinner_row, regionNames);
        mspinner_region.setAdapter(adapter_region);

        managerNames.add(0, "Select BMD Manager");
        adapter_managers = new ArrayAdapter<String>(RegisterActivity.this, R.layout.spinner_row, managerNames);
        mspinner_select_manager.setAdapter(adapter_managers);

        // Connectivity is checked only here. The stored flag is reused by the territory and region
        // listeners later rather than checked again.
        CommonVariables.connected = CommonMethods.isNetworkAvailable(RegisterActivity.this);
        if (CommonVariables.connected) {
            getTerritoryList();
        } else {
            CommonMethods.internetConnectionToast(RegisterActivity.this);
        }

        onClicks();


    }

    private void onClicks() {
        mbtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fields are checked in order and the first failure shows a toast and stops. A
                // name of only spaces passes. The phone check counts characters, not digits. A
                // password under 6 characters, including an empty one, fails. The confirmation
                // must match exactly, case included.
                String name = metName.getText().toString();

                String et_mobileNumberText = metPhoneno.getText().toString();
                String password = metPassword.getText().toString();
                String confirmpassword = metConfirmPassword.getText().toString();
                if (name.equalsIgnoreCase("")) {
                    Toast.makeText(RegisterActivity.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                } else if (et_mobileNumberText.length() != 10) {
                    Toast.makeText(RegisterActivity.this, "Please Enter 10 Digit Phone No.", Toast.LENGTH_SHORT).show();
                } else if (password.equalsIgnoreCase("") || password.length() < 6) {
                    Toast.makeText(RegisterActivity.this, "Your password should be of minimum 6 characters", Toast.LENGTH_SHORT).show();
                } else if (!confirmpassword.equals(password)) {
                    Toast.makeText(RegisterActivity.this, "Password Confirmation Failed", Toast.LENGTH_SHORT).show();
                } else if (manager_id == null) {
                    Toast.makeText(RegisterActivity.this, "Please Select BMD Manager", Toast.LENGTH_SHORT).show();
                } else {
                    registerUser();

                }
            }
        });


    }

    /**
     * Returns false for null or empty input, otherwise whether the whole text matches Android's
     * email address pattern.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private void init() {
        linearLayout_territory = findViewById(R.id.ll_territory);
        metName = findViewById(R.id.et_name);
        metPhoneno = findViewById(R.id.et_phone_no);
        metPassword = findViewById(R.id.et_password);
        metConfirmPassword = findViewById(R.id.et_confirmPassword);
        mspinner_territory = findViewById(R.id.spinner_territory);
        mspinner_region = findViewById(R.id.spinner_region);
        mspinner_select_manager = findViewById(R.id.spinner_select_manager);
        mbtnRegister = findViewById(R.id.btn_register);

    }

    private void getTerritoryList() {

        // The Loader is shown before the request, and every onResponse and onFailure path below
        // hides it again.
        Loader.show(RegisterActivity.this, "", "", false);
        Call<TerritoryModel> call = ApiClient.getApi().territoryList("territory");
        call.enqueue(new Callback<TerritoryModel>() {
            @Override
            public void onResponse(Call<TerritoryModel> call, Response<TerritoryModel> response) {
                Loader.hide();

                // Any 2xx response is usable, whatever its reason phrase. Any other response shows
                // the error body's text as a toast.
                if (response.isSuccessful()) {

                    if (response.body().getStatus().equalsIgnoreCase(Constants.TRUE)) {
                        territoryArrayList = response.body().getRespones();
                        for (int i = 0; i < territoryArrayList.size(); i++) {
                            // Names are inserted after the placeholder. For example, territories
                            // A, B and C give [Select Territory, A, B, C], and pos 2 maps to
                            // territoryArrayList index 1, which is B.
                            territoryNames.add(i + 1, territoryArrayList.get(i).getName());
                        }
                        // A fresh adapter over the filled list is set so the spinner shows the new
                        // entries.
                        adapter_territory = new ArrayAdapter<String>(RegisterActivity.this, R.layout.spinner_row, territoryNames);
                        mspinner_territory.setAdapter(adapter_territory);
                        // The listener is attached only after the list is filled. When a status
                        // other than true comes back, no listener exists and regions can never be
                        // requested.
                        mspinner_territory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                // Any territory change discards the region and manager names and
                                // the chosen manager. This keeps a region or manager from a
                                // previous territory from staying listed or being sent.
                                regionNames.clear();
                                managerNames.clear();
                                regionNames.add(0, "Select Region");
                                managerNames.add(0, "Select BMD Manager");
                                // notifyDataSetChanged refreshes the region and manager spinners,
                                // which still read the lists that were just reset to their
                                // placeholders.
                                adapter_region.notifyDataSetChanged();
                                adapter_managers.notifyDataSetChanged();
                                manager_id = null;
                                mspinner_select_manager.setOnItemSelectedListener(null);
                                if (pos !=0) {

                                    // pos - 1 skips the placeholder, as in the A, B, C example
                                    // above.
                                    territory_id = territoryArrayList.get(pos-1).getId();
                                    if (CommonVariables.connected) {
                                        getRegionList(territory_id);
                                    } else {
                                        CommonMethods.internetConnectionToast(RegisterActivity.this);
                                    }
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }

                        });
                    } else {
                        // When the status is not true, the list is reset to just the placeholder.
                        territoryNames.clear();
                        territoryNames.add(0, "Select Territory");
                        adapter_territory = new ArrayAdapter<String>(RegisterActivity.this, R.layout.spinner_row, territoryNames);
                        mspinner_territory.setAdapter(adapter_territory);

                    }

                } else {
                    Toast.makeText(RegisterActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<TerritoryModel> call, Throwable t) {
                // Retrofit calls onFailure when no usable response arrives, such as on a network
                // error. The Loader is hidden here as well, so it never stays on screen.
                Loader.hide();
                Toast.makeText(RegisterActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getRegionList(String territory_id) {
        Loader.show(RegisterActivity.this, "", "", false);
        Call<RegionModel> call = ApiClient.getApi().regionList("region", territory_id);
        call.enqueue(new Callback<RegionModel>() {
            @Override
            public void onResponse(Call<RegionModel> call, Response<RegionModel> response) {
                Loader.hide();
                // Both lists are emptied before the status is checked, so regions and managers
                // from an earlier territory never survive this response. adapter_managers.clear()
                // empties managerNames, because that adapter is built over it.
                regionNames.clear();
                adapter_managers.clear();

                if (response.isSuccessful()) {

                    if (response.body().getStatus().equalsIgnoreCase(Constants.TRUE)) {
                        regionArrayList = response.body().getRespones();
                        // The placeholder goes first, then the names are appended, keeping the pos
                        // - 1 mapping used by the region listener.
                        regionNames.add(0,"Select Region");
                        adapter_region = new ArrayAdapter<String>(RegisterActivity.this, R.layout.spinner_row, regionNames);
                        mspinner_region.setAdapter(adapter_region);
                        for (int i = 0; i < regionArrayList.size(); i++) {
                            regionNames.add(regionArrayList.get(i).getName());
                        }
                        adapter_region = new ArrayAdapter<String>(RegisterActivity.this, R.layout.spinner_row, regionNames);
                        mspinner_region.setAdapter(adapter_region);
                        // Replacing the listener on each region response makes position lookups
                        // use the regionArrayList that was just stored.
                        mspinner_region.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                // The manager list, the chosen manager and the old list's listener
                                // are dropped on every region change. When a real region is picked,
                                // the placeholder is not re-added, so the manager response fills
                                // the list starting at index 0.
                                adapter_managers.clear();
                                manager_id = null;
                                mspinner_select_manager.setOnItemSelectedListener(null);
                                // managerNames was just emptied by adapter_managers.clear(), so
                                // adding at index 0 yields exactly [Select BMD Manager].
                                if (pos == 0) {
                                    managerNames.add(0,"Select BMD Manager");
                                    adapter_managers = new ArrayAdapter<String>(RegisterActivity.this, R.layout.spinner_row, managerNames);
                                    mspinner_select_manager.setAdapter(adapter_managers);

                                } else {
                                    if (CommonVariables.connected) {
                                        // region_id is stored in the field because
                                        // selectManagerAPI and registerUser read it from there,
                                        // not from their arguments.
                                        region_id = regionArrayList.get(pos-1).getId();
                                        selectManagerAPI(territory_id, region_id);
                                    } else {
                                        CommonMethods.internetConnectionToast(RegisterActivity.this);
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    } else {
                        // With a status other than true, both lists were cleared above, so each
                        // now holds only its placeholder. No region listener is set, so no manager
                        // request can follow.
                        regionNames.add(0, "Select Region");
                        adapter_region = new ArrayAdapter<String>(RegisterActivity.this, R.layout.spinner_row, regionNames);
                        mspinner_region.setAdapter(adapter_region);
                        managerNames.add(0,"Select BMD Manager");
                        adapter_managers = new ArrayAdapter<String>(RegisterActivity.this, R.layout.spinner_row, managerNames);
                        mspinner_select_manager.setAdapter(adapter_managers);

                    }
                } else {
                    Toast.makeText(RegisterActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegionModel> call, Throwable t) {
                Loader.hide();
                Toast.makeText(RegisterActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }

    // The request uses the currently selected territory_id and region_id fields.
    private void selectManagerAPI(String territoryId, String regionId) {

        Loader.show(RegisterActivity.this, "", "", false);
        // Both ids are trimmed before sending. They are non-null here because the region listener
        // calls this only after territory_id and region_id are set.
        Call<SelectManagerModel> call = ApiClient.getApi().managerList("select_manager", territory_id.trim(), region_id.trim());
        call.enqueue(new Callback<SelectManagerModel>() {
            @Override
            public void onResponse(Call<SelectManagerModel> call, Response<SelectManagerModel> response) {
                Loader.hide();
                if (response.isSuccessful()) {

                    // Here the status is compared with the literal "true", case-insensitively.
                    if (response.body().getStatus().equalsIgnoreCase("true")) {
                        managerArrayList = response.body().getRespones();
                        for (int i = 0; i < managerArrayList.size(); i++) {
                            // Names are inserted from index 0 into the list the region listener
                            // emptied. For example, managers X and Y give [X, Y], and pos 1 means
                            // managerArrayList index 1, which is Y.
                            managerNames.add(i, managerArrayList.get(i).getName());

                        }
                        adapter_managers = new ArrayAdapter<String>(RegisterActivity.this, R.layout.spinner_row, managerNames);
                        mspinner_select_manager.setAdapter(adapter_managers);
                        // This listener is the only code that sets manager_id to a real value. The
                        // territory and region listeners remove it and null manager_id whenever
                        // the lists underneath change.
                        mspinner_select_manager.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                    manager_id =managerArrayList.get(pos).getId();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                    } else {
                        // With a status other than true, only the placeholder is shown and no
                        // listener is set, so manager_id stays null and the register button keeps
                        // refusing.
                        managerNames.add(0, "Select BMD Manager");
                        adapter_managers = new ArrayAdapter<String>(RegisterActivity.this, R.layout.spinner_row, managerNames);
                        mspinner_select_manager.setAdapter(adapter_managers);
                    }
                } else {
                    Toast.makeText(RegisterActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SelectManagerModel> call, Throwable t) {
                Loader.hide();
                Toast.makeText(RegisterActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });


    }

    private void registerUser() {
        Loader.show(RegisterActivity.this, "", "", false);
        // All text fields are trimmed before sending, and the phone text is passed in two argument
        // positions. Every value read here was already checked by the button handler, and
        // manager_id being set means territory_id and region_id are set too.
        Call<RegisterModel> call = ApiClient.getApi().registerUser("register", "6",
                manager_id.trim(), metName.getText().toString().trim(), metPhoneno.getText().toString().trim(), metPhoneno.getText().toString().trim(), territory_id.trim(), region_id.trim(), metPassword.getText().toString().trim());
        call.enqueue(new Callback<RegisterModel>() {
            @Override
            public void onResponse(Call<RegisterModel> call, Response<RegisterModel> response) {
                Loader.hide();

                if (response.isSuccessful()) {

                    if (response.body().getStatus().equalsIgnoreCase(Constants.TRUE)) {
                        // The role, name and id from the response are kept in fields. The server's
                        // message becomes the dialog text.
                        role_id = response.body().getRespones().getRole_id();
                        name = response.body().getRespones().getName();
                        user_id = response.body().getRespones().getId();

                        registerSuccessfully = response.body().getMessage();

                        new AlertDialog.Builder(RegisterActivity.this)
                                .setMessage(registerSuccessfully)
                                .setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // finishAffinity finishes this activity and the ones below
                                        // it in the same task. Only LoginActivity is then started,
                                        // so back navigation cannot return to the registration
                                        // form.
                                        ActivityCompat.finishAffinity(RegisterActivity.this);
                                        Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .show();
                    } else {
                        // A status other than true shows the server's message, such as a report
                        // that the user already exists. Dismissing the dialog leaves the form
                        // filled for another attempt.
                        userAlreadyExist = response.body().getMessage();
                        new AlertDialog.Builder(RegisterActivity.this)
                                .setMessage(userAlreadyExist)
                                .setPositiveButton(Constants.OK, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();


                    }

                } else {
                    // A non-2xx register response shows the error body text as a toast. The form
                    // stays as it was.
                    Toast.makeText(RegisterActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterModel> call, Throwable t) {
                // On a failed register call the Loader is hidden and a generic toast is shown. The
                // entered data stays in place for another try.
                Loader.hide();
                Toast.makeText(RegisterActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }
}

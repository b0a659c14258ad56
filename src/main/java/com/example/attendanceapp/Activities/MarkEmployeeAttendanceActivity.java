/*
 * Loads the users linked to the logged-in user, shows them in a searchable list, and posts a
 * present or absent mark for a tapped row. onCreate looks up the views, sets up clicks and search,
 * and fetches the list only if the network is up. The fetched list is kept whole in
 * childAttendanceArrayList, while names holds the rows currently shown; search rebuilds names from
 * the whole list. The adapter calls back into this activity: a name tap opens ChildListMDO, and a
 * present or absent tap goes through markAttendance with a fresh date and time.
 */
package com.example.attendanceapp.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.attendanceapp.Adapters.EmployeesAdapter;
import com.example.attendanceapp.Loader.Loader;
import com.example.attendanceapp.Models.ChildMarkAttendanceModel;
import com.example.attendanceapp.Models.MarkAttendanceModel;
import com.example.attendanceapp.R;
import com.example.attendanceapp.Utils.CommonMethods;
import com.example.attendanceapp.Utils.CommonVariables;
import com.example.attendanceapp.Utils.PreferenceConnector;
import com.example.attendanceapp.WebServices.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarkEmployeeAttendanceActivity extends AppCompatActivity implements EmployeesAdapter.CallBack {
    private ImageView ivBackbutton, ivManageUsers;
    RecyclerView rv_employees;
    EmployeesAdapter employeesAdapter;
    LinearLayoutManager linearLayoutManager;
    EditText et_search_employee;
    /**
     * The full list from the last successful fetch; it stays empty until that fetch succeeds, so
     * searching before then shows nothing.
     */
    ArrayList<ChildMarkAttendanceModel.ChildAttendance> childAttendanceArrayList = new ArrayList<>();
    /**
     * The rows handed to the adapter, either the full list or the current search result; it is
     * cleared and refilled in place, never replaced.
     */
    ArrayList<ChildMarkAttendanceModel.ChildAttendance> names = new ArrayList<>();
    String todayDateString;
    String todayTimeString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_employee_attendance);
        init();
        manageUserVisibility();
        onclicks();
        setDateAndTime();
        removeFocus();
        searchEmployee();
        // The assignment stores the network check in the shared CommonVariables.connected flag and
        // then branches on that same value, so the flag is refreshed each time the screen opens.
        if (CommonVariables.connected = CommonMethods.isNetworkAvailable(MarkEmployeeAttendanceActivity.this)) {
            markChildAttendance();
        } else {
            CommonMethods.internetConnectionToast(MarkEmployeeAttendanceActivity.this);
        }

    }

    private void manageUserVisibility() {
        // The saved role id defaults to an empty string, so a missing preference leaves the
        // manage-users icon in its layout default state.
        String roleid = PreferenceConnector.getInstance(MarkEmployeeAttendanceActivity.this).loadSavedPreferences("roleid", "");
        // Only role id "5", compared ignoring case, makes the icon visible; no branch here hides
        // it.
        if (roleid.equalsIgnoreCase("5")) {
            ivManageUsers.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills todayDateString as yyyy-MM-dd and todayTimeString as HH:mm:ss from the device clock;
     * for 5 March at 14:07:09 that gives "2024-03-05" and "14:07:09". Both must be set before any
     * markAttendance call trims them.
     */
    private void setDateAndTime() {
//get current date
        Calendar c = Calendar.getInstance();
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        todayDateString = dateFormat.format(date);

//get current time
        Date time = c.getTime();
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        todayTimeString = timeFormat.format(time);

    }

    private void searchEmployee() {
        et_search_employee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The match is a case-insensitive substring test on each name, run on every
                // keystroke. Typing "an" keeps both "Anita" and "Rohan". An empty box matches
                // every row, because any string contains "".
                names.clear();
                for (ChildMarkAttendanceModel.ChildAttendance childModel : childAttendanceArrayList) {
                    if (childModel.getName().toLowerCase().contains(s.toString().toLowerCase())) {
                        names.add(childModel);
                    }
                }
                // A new adapter is built after each filter pass rather than notifying the existing
                // one.
                setAdapter();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void removeFocus() {
        // Keeps the soft keyboard hidden when the screen opens, even though the search box is the
        // only input.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void setAdapter() {
        // The activity is passed both as the context and as the adapter callback, so row taps
        // reach onNameClick, onPresentClick and onAbsentClick below.
        employeesAdapter = new EmployeesAdapter(MarkEmployeeAttendanceActivity.this, names, MarkEmployeeAttendanceActivity.this);
        linearLayoutManager = new LinearLayoutManager(MarkEmployeeAttendanceActivity.this);
        rv_employees.setAdapter(employeesAdapter);
        rv_employees.setLayoutManager(linearLayoutManager);

    }


    private void onclicks() {

//back button click to go back
        ivBackbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MarkEmployeeAttendanceActivity.this.onBackPressed();
            }
        });
        ivManageUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MarkEmployeeAttendanceActivity.this, ManageUsersActivity.class);
                startActivity(intent);
                // Finishing here removes this screen from the back stack, so going back from
                // ManageUsersActivity skips it. The next line turns off the transition animation.
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    private void init() {
        ivBackbutton = findViewById(R.id.iv_back);
        ivManageUsers = findViewById(R.id.iv_manage_users);
        rv_employees = findViewById(R.id.rv_employees);
        et_search_employee = findViewById(R.id.et_search_employee);
    }

    private void markChildAttendance() {
        String userid = PreferenceConnector.getInstance(MarkEmployeeAttendanceActivity.this).loadSavedPreferences("userid", "");
        // The loader is shown as not cancelable; each of the three outcomes in the callback hides
        // it again.
        Loader.show(MarkEmployeeAttendanceActivity.this, "", "", false);

        Call<ChildMarkAttendanceModel> model = ApiClient.getApi().childMarkAttendance("child_users",
                userid);
        model.enqueue(new Callback<ChildMarkAttendanceModel>() {
            @Override
            public void onResponse(Call<ChildMarkAttendanceModel> call, Response<ChildMarkAttendanceModel> response) {
                Loader.hide();
                if (response.isSuccessful()) {
                    // The status field is a string compared to "true" ignoring case, not a
                    // boolean. Any other value is treated as no records.
                    if (response.body().getStatus().equalsIgnoreCase("true")) {
                        // The whole list is replaced by the server response, and names is refilled
                        // from it. Text already typed in the search box is not applied again, so
                        // the full list shows until the next keystroke.
                        childAttendanceArrayList = response.body().getRespones();
                        names.clear();
                        names.addAll(childAttendanceArrayList);
                        setAdapter();
                    } else {
                        Toast.makeText(MarkEmployeeAttendanceActivity.this, "No Record Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // For a non-2xx HTTP response, the message text comes from
                    // CommonMethods.errorText.
                    Toast.makeText(MarkEmployeeAttendanceActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ChildMarkAttendanceModel> call, Throwable t) {
                Loader.hide();
                Toast.makeText(MarkEmployeeAttendanceActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onNameClick(String id) {
        // Passes the tapped row's id under the extra "user_id". This activity stays on the back
        // stack under ChildListMDO.
        Intent intent = new Intent(MarkEmployeeAttendanceActivity.this, ChildListMDO.class);
        intent.putExtra("user_id",id);
        startActivity(intent);
    }

    /**
     * Present is sent as status "1" and absent as "2"; the role id from the tapped row is passed
     * through unchanged.
     */
    @Override
    public void onPresentClick(String child_id, String role_id) {
        markAttendance(child_id, role_id, "1");
    }

    @Override
    public void onAbsentClick(String child_id, String role_id) {
        markAttendance(child_id, role_id, "2");
    }

    private void markAttendance(String child_id, String role_id, String status) {
        // The network check runs again at tap time and updates the shared flag. With no
        // connection, a toast is shown and no request is sent.
        if (CommonVariables.connected = CommonMethods.isNetworkAvailable(MarkEmployeeAttendanceActivity.this)) {
            // Refreshing the date and time here stamps the mark with the moment of the tap, not
            // the moment the screen opened. Without it, a screen left open past midnight would
            // send the previous day's date.
            setDateAndTime();
            Loader.show(MarkEmployeeAttendanceActivity.this, "", "", false);
            String userid = PreferenceConnector.getInstance(MarkEmployeeAttendanceActivity.this).loadSavedPreferences("userid", "");
            //**** Call Api For markAttendance details *****
            Call<MarkAttendanceModel> model = ApiClient.getApi().markAttendance("attendance", child_id.trim(), role_id.trim(),
                    status, todayDateString.trim(), todayTimeString.trim(), userid.trim());
            model.enqueue(new Callback<MarkAttendanceModel>() {
                @Override
                public void onResponse(Call<MarkAttendanceModel> call, Response<MarkAttendanceModel> response) {
                    // On success the loader is hidden and a refusal in the body is shown; the list
                    // is not reloaded, so the row does not reflect the new mark from the server.
                    if (response.isSuccessful()) {
                        Loader.hide();
                        if (!response.body().getStatus().equalsIgnoreCase("true")) {
                            Toast.makeText(MarkEmployeeAttendanceActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Loader.hide();
                        Toast.makeText(MarkEmployeeAttendanceActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<MarkAttendanceModel> call, Throwable t) {
                    // A network or parsing failure hides the loader and shows a generic toast. No
                    // retry is attempted.
                    Loader.hide();
                    Toast.makeText(MarkEmployeeAttendanceActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            CommonMethods.internetConnectionToast(MarkEmployeeAttendanceActivity.this);
        }

    }
}

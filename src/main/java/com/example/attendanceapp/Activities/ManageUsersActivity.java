/*
 * Shows two tabs in a ViewPager: pending employees (page 0) and existing employees (page 1). Each
 * tab's header text and underline view show which page is selected. Selecting a page fetches that
 * page's list from the server, using the "userid" saved at login. The list adapters report accept,
 * reject and remove taps through the CallBack methods. All three go to changeStatusAPI, which
 * sends a "change_status" request and then updates the local list by row position. Only the
 * pending list is fetched on start. The existing list is first loaded when page 1 is selected, or
 * after an accept or reject.
 */
package com.example.attendanceapp.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.attendanceapp.Adapters.ExistingEmployeesAdapter;
import com.example.attendanceapp.Adapters.MyPagerAdapter;
import com.example.attendanceapp.Adapters.PendingEmployeesAdapter;
import com.example.attendanceapp.Loader.Loader;
import com.example.attendanceapp.Models.ChangeStatusModel;
import com.example.attendanceapp.Models.ExistingUsersModel;
import com.example.attendanceapp.Models.PendingUsersModel;
import com.example.attendanceapp.R;
import com.example.attendanceapp.Utils.CommonMethods;
import com.example.attendanceapp.Utils.CommonVariables;
import com.example.attendanceapp.Utils.PreferenceConnector;
import com.example.attendanceapp.WebServices.ApiClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageUsersActivity extends AppCompatActivity implements PendingEmployeesAdapter.CallBack, ExistingEmployeesAdapter.CallBack {

    TextView tv_pendingEmployees, tv_existingEmployees;
    View line1, line2;
    ViewPager viewPager;
    /**
     * Built with no arguments when the activity is created. It becomes the pager's adapter in
     * onCreate, after init has found the pager.
     */
    MyPagerAdapter myPagerAdapter = new MyPagerAdapter();

    RecyclerView rv_pending_employees, rv_existing_employees;

    ImageView iv_back;
    ArrayList<String> pendingEmployeeNames = new ArrayList<>();
    PendingEmployeesAdapter pendingEmployeesAdapter;
    ExistingEmployeesAdapter existingEmployeesAdapter;
    LinearLayoutManager linearLayoutManager, linearLayoutManager1;

    /**
     * Each successful fetch replaces these lists wholesale. The positions that adapters pass back
     * to the CallBack methods index into them, so they must be the same lists the current adapters
     * display.
     */
    ArrayList<PendingUsersModel.Respones> pendingUsersArrayList = new ArrayList<>();
    ArrayList<ExistingUsersModel.Respones> existingUsersArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_users);
        init();
        onClicks();
        // The adapter is set before the page-change listener is added. The initial page 0 is shown
        // without a selection event, so the highlight for page 0 is applied by hand on the next
        // line.
        viewPager.setAdapter(myPagerAdapter);
        viewPagerPageChangeListener();
        pendingEmployeesTextViewDefaultSetting();
        // Only the pending list is requested here. The existing list waits for page 1 to be
        // selected.
        CommonVariables.connected = CommonMethods.isNetworkAvailable(this);
        if (CommonVariables.connected) {
            pendingUsersAPI();
        } else {
            CommonMethods.internetConnectionToast(this);
        }
    }

    private void viewPagerPageChangeListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection restyles both headers and fetches that page's list again, so the
                // data is reloaded every time the user switches tabs.
                if (position == 0) {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                    tv_pendingEmployees.setTypeface(null, Typeface.BOLD);
                    tv_existingEmployees.setTypeface(null, Typeface.NORMAL);
                    pendingUsersAPI();

                }
                if (position == 1) {
                    line2.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.INVISIBLE);
                    tv_existingEmployees.setTypeface(null, Typeface.BOLD);
                    tv_pendingEmployees.setTypeface(null, Typeface.NORMAL);
                    existingUsersAPI();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sends the "approved" action with the stored user id, which defaults to "" if none was saved.
     * When the server's status is "true", the list is replaced and a new adapter is built.
     * Otherwise a toast appears and the previous list stays on screen.
     */
    private void existingUsersAPI() {
        Loader.show(this, "", "", false);
        String userId = PreferenceConnector.getInstance(this).loadSavedPreferences("userid", "");
        Call<ExistingUsersModel> call = ApiClient.getApi().existingUsers("approved", userId.trim());
        call.enqueue(new Callback<ExistingUsersModel>() {
            @Override
            public void onResponse(Call<ExistingUsersModel> call, Response<ExistingUsersModel> response) {
                Loader.hide();
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("true")) {
                        existingUsersArrayList = response.body().getRespones();
                        setExistingUsersAdapter();
                    } else {
                        Toast.makeText(ManageUsersActivity.this, "No Existing User", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ManageUsersActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ExistingUsersModel> call, Throwable t) {
                Loader.hide();
                Toast.makeText(ManageUsersActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Works the same way as existingUsersAPI, with the "pending_users" action and the pending list
     * and adapter.
     */
    private void pendingUsersAPI() {
        Loader.show(this, "", "", false);
        String userId = PreferenceConnector.getInstance(this).loadSavedPreferences("userid", "");
        Call<PendingUsersModel> call = ApiClient.getApi().pendingUsers("pending_users", userId.trim());
        call.enqueue(new Callback<PendingUsersModel>() {
            @Override
            public void onResponse(Call<PendingUsersModel> call, Response<PendingUsersModel> response) {
                Loader.hide();
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equalsIgnoreCase("true")) {
                        pendingUsersArrayList = response.body().getRespones();
                        setPendingUsersAdapter();
                    } else {
                        Toast.makeText(ManageUsersActivity.this, "No Pending User", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ManageUsersActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PendingUsersModel> call, Throwable t) {
                Loader.hide();
                Toast.makeText(ManageUsersActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onClicks() {
        tv_existingEmployees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a header only moves the pager. The highlight and the fetch come from the
                // page-change listener.
                viewPager.setCurrentItem(1);
            }
        });
        tv_pendingEmployees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls the overridden onBackPressed, so the back icon and the system Back key
                // both go to MarkEmployeeAttendanceActivity.
                onBackPressed();
            }
        });


    }

    private void init() {
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        tv_pendingEmployees = findViewById(R.id.tv_pendingEmployees);
        tv_existingEmployees = findViewById(R.id.tv_existingEmployees);
        viewPager = findViewById(R.id.viewPager);
        iv_back = findViewById(R.id.iv_back);
        rv_pending_employees = findViewById(R.id.rv_pending_employees);
        rv_existing_employees = findViewById(R.id.rv_existing_employees);
    }

    private void pendingEmployeesTextViewDefaultSetting() {
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.INVISIBLE);
        tv_pendingEmployees.setTypeface(null, Typeface.BOLD);
        tv_existingEmployees.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Builds a new adapter and layout manager on every call instead of updating the existing
     * adapter. The adapter gets this activity both as context and as its CallBack.
     */
    private void setPendingUsersAdapter() {
        pendingEmployeesAdapter = new PendingEmployeesAdapter(this, pendingUsersArrayList, this);
        linearLayoutManager = new LinearLayoutManager(this);
        rv_pending_employees.setAdapter(pendingEmployeesAdapter);
        rv_pending_employees.setLayoutManager(linearLayoutManager);
    }

    private void setExistingUsersAdapter() {
        existingEmployeesAdapter = new ExistingEmployeesAdapter(this, existingUsersArrayList, this);
        linearLayoutManager1 = new LinearLayoutManager(this);
        rv_existing_employees.setAdapter(existingEmployeesAdapter);
        rv_existing_employees.setLayoutManager(linearLayoutManager1);
    }

    /**
     * The three callbacks differ only in the option tag. The tag never reaches the server; it only
     * decides which local list changeStatusAPI updates afterwards. The status value comes from the
     * adapter and is sent as given.
     */
    @Override
    public void onAcceptClick(String userId, int position, String status) {
        changeStatusAPI(userId, position, status, "accept");

    }

    @Override
    public void onRejectClick(String userId, int position, String status) {
        changeStatusAPI(userId, position, status, "reject");
    }

    @Override
    public void onRemoveClick(String userId, int position, String status) {

        changeStatusAPI(userId, position, status, "remove");
    }

    /**
     * The request carries the affected user's id, the admin id loaded from "userid", and the
     * status. A 2xx reply shows the server's message without checking its status field, then
     * removes the row at the given position. For example, accepting position 1 in a three-item
     * pending list leaves two items, and the former third item moves to index 1. The order of
     * removal before rebuild matters because the adapter is built from the shortened list.
     */
    private void changeStatusAPI(String userId, int position, String status, String option) {
        CommonVariables.connected = CommonMethods.isNetworkAvailable(this);
        if (CommonVariables.connected) {
            String adminId = PreferenceConnector.getInstance(this).loadSavedPreferences("userid", "");
            Loader.show(this, "", "", false);
            Call<ChangeStatusModel> call = ApiClient.getApi().changeStatus("change_status", userId.trim(), adminId.trim(), status.trim());
            call.enqueue(new Callback<ChangeStatusModel>() {
                @Override
                public void onResponse(Call<ChangeStatusModel> call, Response<ChangeStatusModel> response) {
                    // The loader is hidden separately in each branch, so it clears on success, on
                    // an error reply and on failure.
                    if (response.isSuccessful()) {
                        Loader.hide();
                        Toast.makeText(ManageUsersActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if (option.equalsIgnoreCase("accept") || option.equalsIgnoreCase("reject")) {
                            pendingUsersArrayList.remove(position);
                            pendingEmployeesAdapter = new PendingEmployeesAdapter(ManageUsersActivity.this, pendingUsersArrayList, ManageUsersActivity.this);
                            linearLayoutManager = new LinearLayoutManager(ManageUsersActivity.this);
                            rv_pending_employees.setAdapter(pendingEmployeesAdapter);
                            rv_pending_employees.setLayoutManager(linearLayoutManager);

                            // An accepted or rejected user may now belong to the approved list, so
                            // that list is fetched again. This request shows and hides its own
                            // loader.
                            existingUsersAPI();
                        }
                        if (option.equalsIgnoreCase("remove")) {
                            // A removal does not fetch again. The existing list is kept in step
                            // only by this local removal at the reported position.
                            existingUsersArrayList.remove(position);
                            existingEmployeesAdapter = new ExistingEmployeesAdapter(ManageUsersActivity.this, existingUsersArrayList, ManageUsersActivity.this);
                            linearLayoutManager1 = new LinearLayoutManager(ManageUsersActivity.this);
                            rv_existing_employees.setAdapter(existingEmployeesAdapter);
                            rv_existing_employees.setLayoutManager(linearLayoutManager1);
                        }

                    } else {
                        Loader.hide();
                        Toast.makeText(ManageUsersActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ChangeStatusModel> call, Throwable t) {
                    Loader.hide();
                    Toast.makeText(ManageUsersActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();

                }
            });
        } else {
            CommonMethods.internetConnectionToast(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens MarkEmployeeAttendanceActivity and closes this screen, instead of
        // returning to whatever screen opened it. overridePendingTransition(0, 0) turns off the
        // transition animation.
        Intent intent = new Intent(this, MarkEmployeeAttendanceActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }
}

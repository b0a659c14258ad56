/*
 * Runs the home screen: it loads the logged-in user's attendance record for today from the server
 * and shows or hides its buttons to match. onCreate binds the views, stamps the date strings, sets
 * the welcome text, wires the listeners and applies role visibility, then calls currentAttendance.
 * That reply fills the fields check_status, check_status_previous, attendance_id and
 * check_in_meter. Later the check-in/check-out button and the note dialog read these fields.
 * Marking present or absent goes through markAttendance, which can call currentAttendance again.
 * User and role ids come from the saved preferences "userid" and "roleid", which logout blanks.
 */
package com.example.attendanceapp.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.attendanceapp.Loader.Loader;
import com.example.attendanceapp.Models.CurrentAttendanceModel;
import com.example.attendanceapp.Models.MarkAttendanceModel;
import com.example.attendanceapp.Models.SubmitNoteModel;
import com.example.attendanceapp.R;
import com.example.attendanceapp.Utils.CommonMethods;
import com.example.attendanceapp.Utils.CommonVariables;
import com.example.attendanceapp.Utils.Constants;
import com.example.attendanceapp.Utils.FlipAnimation;
import com.example.attendanceapp.Utils.PreferenceConnector;
import com.example.attendanceapp.WebServices.ApiClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity {
    private PopupWindow mPopUpWindow;
    private Toolbar mtoolbar;
    private TextView mtvWelcomeUser, mtv_or, mtvEmpAttendance;
    private TextView mtvCurrentDate, mtvAttendance, mtvWishes, mtv_checkIn_checkout, mtv_send_note, mtv_current_month_attendance;
    /**
     * Today's record from the last reply whose status matched Constants.TRUE; this class only
     * assigns it, never resets it to null, so once set it stays set for the screen's life.
     */
    CurrentAttendanceModel.CurrentAttendance currentAttendance;
    /**
     * Previous day's record, stored only when today's reply status is not true and that record's
     * role id is "5".
     */
    CurrentAttendanceModel.BackDayAttendance backDayAttendance;
    ImageView iv_logout, iv_change_password, iv_complaint;
    RelativeLayout mRelativeLayout;
    TextView mtv_emp_attendance_label;
    TextView mtv_keep_attendance_record, mtv_present, mtv_absent, mtv_marked_attendance;
    String todayDateString, todayTimeString;
    /**
     * Holds today's record id when today is marked present, otherwise the previous day's id when
     * that day was present; the check-in/check-out intent and the note request both send whatever
     * it holds at the time.
     */
    String attendance_id, attendance_id_previous;
    /**
     * Status codes as this screen reads them: "1" shows Check Out, "0" shows Check In (today) and
     * "2" hides both; the empty start value means no record has set them yet.
     */
    String check_status = "", check_status_previous = "";
    /**
     * Previous day's attendance value; it is assigned in the same block that sets
     * backDayAttendance, so the attendance click reads it only after a previous-day record has
     * loaded.
     */
    String previousAttendance;
    /**
     * Meter value from the loaded record, forwarded only to the check-out screen.
     */
    String check_in_meter;
    LinearLayout ll_absent_present, ll_marked_attendance, ll_popUp;
    private View rootLayout;
    /**
     * Field initialised to this activity; dialogs and note toasts use it as their context.
     */
    Context context = HomeActivity.this;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_activity);
        init();
        // Shows today's date at once; each fetch and mark sets the date and time again before it
        // sends them, so a screen kept open past midnight sends the new day.
        setDate();
        setTextWelcome();
        onClicks();
        setVisibility();

        //check internet connection
        CommonVariables.connected = CommonMethods.isNetworkAvailable(HomeActivity.this);
        // Only this first load is gated on the network check; without a connection the screen
        // shows its layout defaults and a toast.
        if (CommonVariables.connected) {
            currentAttendance(true);
        } else {
            CommonMethods.internetConnectionToast(HomeActivity.this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes without the loader, so a failed call here shows no toast (see onFailure in
        // currentAttendance).
        currentAttendance(false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1 or 2 reloads with the loader and failure toast; any other
        // code is ignored here.
        if (requestCode == 1 || requestCode == 2) {
            currentAttendance(true);
        }

    }

    private void setVisibility() {
        // role 6 has no employee attendance or complaints
        String roleId = PreferenceConnector.getInstance(HomeActivity.this).loadSavedPreferences("roleid", "");
        // Any role other than "6", including an empty saved role, only hides the keep-record text
        // and leaves the other views as the layout declares them.
        if (roleId.equalsIgnoreCase("6")) {
            mtv_emp_attendance_label.setVisibility(View.GONE);
            mtvEmpAttendance.setVisibility(View.GONE);
            mtv_keep_attendance_record.setVisibility(View.VISIBLE);
            iv_complaint.setVisibility(View.GONE);
        } else {
            mtv_keep_attendance_record.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
            // Confirming exit calls finishAffinity, which finishes this activity and those below
            // it in the same task, not only this screen.
            new AlertDialog.Builder(HomeActivity.this).setMessage(Constants.EXIT).
                    setPositiveButton(Constants.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat. finishAffinity(HomeActivity.this);
                            finish();
                        }
                    }).
                    setNegativeButton(Constants.NO, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    }).show();
    }

    /**
     * Takes the clock twice. From the first reading it builds the long locale date for display and
     * the HH:mm:ss time. From the second it builds the yyyy-MM-dd date sent to the server. HH is
     * the 24-hour field, so half past two in the afternoon becomes "14:30:00".
     */
    private void setDate() {
        Calendar c = Calendar.getInstance();
        DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.FULL);
        String formattedDate = df.format(c.getTime());
        mtvCurrentDate.setText(formattedDate);
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        todayDateString = sdf.format(date);
        //today time
        String DATE_FORMAT_NOW = "HH:mm:ss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_NOW);
        todayTimeString = dateFormat.format(c.getTime());

    }

    private void setTextWelcome() {
        String name = PreferenceConnector.getInstance(HomeActivity.this).loadSavedPreferences("name", "");
        // Capitalises only the first character, so a saved name "admin" shows as "Welcome Admin";
        // the empty check is needed because substring(0, 1) throws on an empty string.
        String namewithFirstCapital = name.isEmpty() ? name : name.substring(0, 1).toUpperCase() + name.substring(1);
        mtvWelcomeUser.setText("Welcome " + namewithFirstCapital);
    }

    private void onClicks() {
        iv_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });
        mtv_send_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = LayoutInflater.from(context);
                // Inflated with no parent, so the dialog owns the note layout; the EditText below
                // must come from this view, not from the activity.
                View promptsView = li.inflate(R.layout.items_popupwindow, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        context);

                // set the note layout to the dialog builder
                alertDialogBuilder.setView(promptsView);

                final EditText userInput = promptsView.findViewById(R.id.et_note);

                // set dialog message
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("Send",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        String note = userInput.getText().toString();
                                        CommonVariables.connected = CommonMethods.isNetworkAvailable(HomeActivity.this);
                                        if (CommonVariables.connected) {
                                            // The note is tied to attendance_id as it stands when
                                            // Send is tapped, which can be today's or the previous
                                            // day's record.
                                            submitNote(note);

                                        } else {
                                            Toast.makeText(context, "Please Check your Internet connection", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                })
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
            }
        });
        mtv_checkIn_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions are tested, and either one can start the check-in/check-out
                // screen. Each condition ORs today's status with the previous day's status. An
                // empty check_status (no record loaded yet) counts as check-in, unless the previous
                // day is left checked in. Both intents carry
                // attendance_id, which may belong to the previous day's record.
                if (check_status.equalsIgnoreCase("0") ||
                        check_status_previous.equalsIgnoreCase("0") ||
                        check_status.equalsIgnoreCase("") && !check_status_previous.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(HomeActivity.this, CheckInCheckOutActivity.class);
                    intent.putExtra("CHECK_STATUS", "check_in");
                    intent.putExtra("ATTENDANCE_ID", attendance_id);
                    startActivity(intent);

                }
                // Worked cases: check_status "" and previous "1" fails the first test and passes
                // this one, opening check-out. check_status "2" with previous "" passes neither,
                // so the tap does nothing.
                if (check_status.equalsIgnoreCase("1") ||
                        check_status_previous.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(HomeActivity.this, CheckInCheckOutActivity.class);
                    intent.putExtra("CHECK_STATUS", "check_out");
                    intent.putExtra("ATTENDANCE_ID", attendance_id);
                    // Only the check-out intent carries the meter value read from the record.
                    intent.putExtra("check_in_meter", check_in_meter);
                    startActivity(intent);
                }
            }
        });

        mtvEmpAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, MarkEmployeeAttendanceActivity.class);
                startActivity(intent);
            }
        });

        iv_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ComplaintActivity.class);
                startActivity(intent);
            }
        });

        iv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(HomeActivity.this).setMessage(Constants.LOGOUT).
                        setPositiveButton(Constants.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the three preference keys by storing empty strings, so
                                // later loads get "" and every role comparison in this class fails
                                // until the next login.
                                ActivityCompat. finishAffinity(HomeActivity.this);
                                PreferenceConnector.getInstance(HomeActivity.this).savePreferences("roleid", "");
                                PreferenceConnector.getInstance(HomeActivity.this).savePreferences("userid", "");
                                PreferenceConnector.getInstance(HomeActivity.this).savePreferences("name", "");
                                Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();

                            }
                        }).
                        setNegativeButton(Constants.NO, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                            }
                        }).show();


            }

        });
        mtvAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Role is read from preferences at tap time, not from the last server reply.
                String roleId = PreferenceConnector.getInstance(HomeActivity.this).loadSavedPreferences("roleid", "");
                // Every role except "5" goes straight to the present/absent row; role "5" first
                // checks for a previous day left checked in.
                if (roleId.equalsIgnoreCase("5")) {
                    // When today's record is loaded the tap only disables the marked-attendance
                    // text and then still runs the previous-day checks below.
                    if (currentAttendance != null) {
                        mtv_marked_attendance.setEnabled(false);
                    } else {
                        mtv_keep_attendance_record.setVisibility(View.GONE);
                        ll_absent_present.setVisibility(View.VISIBLE);
                    }

                    // Only a previous day marked present with status "1" withholds the
                    // present/absent row and asks for check-out; status "2", "0", or any other
                    // value shows the row.
                    if (backDayAttendance != null) {
                        if (previousAttendance.equalsIgnoreCase("1")) {
                            if (check_status_previous.equalsIgnoreCase("2")) {
                                ll_absent_present.setVisibility(View.VISIBLE);
                                mtv_keep_attendance_record.setVisibility(View.GONE);
                            } else if (check_status_previous.equalsIgnoreCase("1")) {
                                ll_absent_present.setVisibility(View.GONE);
                                mtv_checkIn_checkout.setVisibility(View.VISIBLE);
                                mtv_checkIn_checkout.setText("Check Out");
                                Toast.makeText(HomeActivity.this, "Please Check out first to mark your attendance", Toast.LENGTH_SHORT).show();

                            } else if (check_status_previous.equalsIgnoreCase("0")) {
                                mtv_keep_attendance_record.setVisibility(View.GONE);
                                ll_absent_present.setVisibility(View.VISIBLE);
                            } else {
                                mtv_keep_attendance_record.setVisibility(View.GONE);
                                ll_absent_present.setVisibility(View.VISIBLE);
                            }

                        } else {
                            mtv_keep_attendance_record.setVisibility(View.GONE);
                            ll_absent_present.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mtv_keep_attendance_record.setVisibility(View.GONE);
                        ll_absent_present.setVisibility(View.VISIBLE);
                    }


                } else {
                    mtv_keep_attendance_record.setVisibility(View.GONE);
                    ll_absent_present.setVisibility(View.VISIBLE);
                }


            }
        });
        // Present and absent both post immediately with no confirmation; markAttendance checks the
        // network itself.
        mtv_present.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markAttendance("1");
            }
        });
        mtv_absent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markAttendance("2");
            }
        });
        mtv_current_month_attendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, CurrentMonthAttendanceActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs FlipAnimation with mtvAttendance as both of its views, on the root layout; when
     * mtvAttendance is GONE the animation is reversed first.
     */
    private void flipView() {
        FlipAnimation flipAnimation = new FlipAnimation(mtvAttendance, mtvAttendance);

        if (mtvAttendance.getVisibility() == View.GONE) {
            flipAnimation.reverse();
        }
        rootLayout.startAnimation(flipAnimation);
    }

    /**
     * Must run right after setContentView and before every other setup call, since those
     * dereference these fields directly.
     */
    private void init() {
        iv_change_password = findViewById(R.id.iv_change_password);
        mRelativeLayout = findViewById(R.id.rl_main);
        mtv_send_note = findViewById(R.id.tv_send_note);
        mtv_or = findViewById(R.id.tv_or);
        mtv_checkIn_checkout = findViewById(R.id.checkIn_checkout);
        mtv_emp_attendance_label = findViewById(R.id.tv_emp_attendance_label);
        mtv_keep_attendance_record = findViewById(R.id.tv_keep_attendance_record);
        mtv_present = findViewById(R.id.tv_present);
        mtv_absent = findViewById(R.id.tv_absent);
        mtv_marked_attendance = findViewById(R.id.tv_marked_attendance);
        ll_absent_present = findViewById(R.id.ll_absent_present);
        ll_marked_attendance = findViewById(R.id.ll_marked_attendance);
        mtvAttendance = findViewById(R.id.tv_mark_attendance);
        mtvEmpAttendance = findViewById(R.id.tv_mark_emp_attendance);
        mtvWishes = findViewById(R.id.tv_wishes);
        mtvWelcomeUser = findViewById(R.id.tv_welcome);
        mtvCurrentDate = findViewById(R.id.tv_currentDate);
        mtv_current_month_attendance = findViewById(R.id.tv_current_month_attendance);
        rootLayout = findViewById(R.id.root);
        iv_logout = findViewById(R.id.iv_logout);
        iv_complaint = findViewById(R.id.iv_complaint);


    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        // Only the complaint item starts a screen, yet true is returned for every item, so no
        // other handler sees the selection.
        if (item.getItemId() == R.id.id_complaint) {
            startActivity(new Intent(this, ComplaintActivity.class));

        }

        return true;
    }

    /**
     * clickable true shows the blocking loader and a toast on network failure; false runs silently
     * for background refreshes.
     */
    private void currentAttendance( Boolean clickable) {
        // Refreshes todayDateString first, so a screen left open past midnight asks for the new
        // day.
        setDate();
        if (clickable) {
            Loader.show(HomeActivity.this, "", "", false);
        }

        String userId = PreferenceConnector.getInstance(HomeActivity.this).loadSavedPreferences("userid", "");
        // Sends the action "current_attendance" with the trimmed user id and today's yyyy-MM-dd
        // date.
        ApiClient.getApi().currentAttendance("current_attendance", userId.trim(), todayDateString.trim())
                .enqueue(new Callback<CurrentAttendanceModel>() {
                    @Override
                    public void onResponse( Call<CurrentAttendanceModel> call, Response<CurrentAttendanceModel> res) {
                        Loader.hide();
                        // Any 2xx code is a reply, whatever its reason phrase; other codes are
                        // errors and their body's text is shown.
                        if (res.isSuccessful()) {
                            // The body is read without a null check on a 2xx reply; the status
                            // string is compared case-insensitively with Constants.TRUE.
                            if (res.body().getStatus().equalsIgnoreCase(Constants.TRUE)) {
                                currentAttendance = res.body().getResponse();
                                // attendance marked
                                mtvAttendance.setText(getResources().getString(R.string.attendance_marked));
                                mtvWishes.setText(getResources().getString(R.string.enjoy_your_day));
                                // Disables the attendance button, so the role "5" previous-day
                                // branch in its click handler does not run while today is marked.
                                mtvAttendance.setEnabled(false);
                                mtv_keep_attendance_record.setVisibility(View.GONE);
                                ll_marked_attendance.setVisibility(View.VISIBLE);
                                mtv_marked_attendance.setText(res.body().getMessage());
                                // Only a present record ("1") turns the message green and stores
                                // id, status and meter; an absent record keeps the earlier field
                                // values and the layout's text colour.
                                if (res.body().getResponse().getAttendance().equalsIgnoreCase("1")) {
                                    mtv_marked_attendance.setTextColor(getResources().getColor(R.color.green));

                                    attendance_id = res.body().getResponse().getId();
                                    check_status = CommonMethods.checkString(res.body().getResponse().getStatus());
                                    check_in_meter = CommonMethods.checkString(res.body().getResponse().getCheck_in_meter());
                                    String roleId = res.body().getResponse().getRole_id();
                                    // This role comes from the server record, not from
                                    // preferences, and only role "5" reshapes the
                                    // check-in/check-out controls.
                                    if (roleId.equalsIgnoreCase("5")) {
                                        // Still checked in: offer Check Out and hide the note
                                        // option, so a note is only offered while status is "0".
                                        if (check_status.equalsIgnoreCase("1")) {
                                            mtv_checkIn_checkout.setVisibility(View.VISIBLE);
                                            mtv_checkIn_checkout.setText("Check Out");
                                            mtv_send_note.setVisibility(View.GONE);
                                            mtv_or.setVisibility(View.GONE);
                                            mtvAttendance.setEnabled(false);

                                        } else if (check_status.equalsIgnoreCase("2")) {
                                            mtv_checkIn_checkout.setVisibility(View.GONE);
                                            mtv_or.setVisibility(View.GONE);
                                            mtv_send_note.setVisibility(View.GONE);
                                        } else if (check_status.equalsIgnoreCase("0")) {
                                            mtv_checkIn_checkout.setVisibility(View.VISIBLE);
                                            mtv_checkIn_checkout.setText("Check In");
                                            mtv_send_note.setVisibility(View.VISIBLE);
                                            mtv_or.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }

                            } else {

                                // Today has no record, so the reply's second record, the previous
                                // day, decides the controls; a missing second record yields an
                                // empty role and skips the block.
                                String previousRoleId = res.body().getResponse2() != null
                                        ? CommonMethods.checkString(res.body().getResponse2().getRole_id()) : "";
                                if (previousRoleId.equalsIgnoreCase("5")) {
                                    if (res.body().getResponse2() != null) {
                                        backDayAttendance = res.body().getResponse2();

                                        previousAttendance = CommonMethods.checkString(res.body().getResponse2().getAttendance());
                                        // Meter is stored here even when the previous day was not
                                        // present, replacing today's value.
                                        check_in_meter = res.body().getResponse2().getCheck_in_meter();
                                        // Status and id are taken from the previous day only when
                                        // it was marked present; otherwise check_status_previous
                                        // keeps whatever an earlier reply set.
                                        if (previousAttendance.equalsIgnoreCase("1")) {
                                            check_status_previous = CommonMethods.checkString(backDayAttendance.getStatus());
                                            attendance_id = res.body().getResponse2().getId();
                                            // Previous day still checked in: the user must check
                                            // out before marking today, so the attendance button
                                            // is disabled and dimmed with a prompt.
                                            if (check_status_previous.equalsIgnoreCase("1")) {
                                                mtv_checkIn_checkout.setVisibility(View.VISIBLE);
                                                mtv_checkIn_checkout.setText("Check Out");
                                                mtvAttendance.setEnabled(false);
                                                mtvAttendance.setBackgroundResource(R.drawable.btn_shape_light);
                                                mtv_keep_attendance_record.setVisibility(View.VISIBLE);
                                                mtv_keep_attendance_record.setText("Please check out first to mark your attendance.");
                                                mtv_or.setVisibility(View.GONE);
                                                mtv_send_note.setVisibility(View.GONE);

                                            }
                                            // Previous day present but never checked in:
                                            // check-in/out and note controls are hidden.
                                            if (check_status_previous.equalsIgnoreCase("0")) {
                                                mtv_checkIn_checkout.setVisibility(View.GONE);
                                                mtv_send_note.setVisibility(View.GONE);
                                                mtv_or.setVisibility(View.GONE);
                                            }
                                        }
                                        // Tested outside the present check, so it may act on a
                                        // status value left by an earlier reply.
                                        if (check_status_previous.equalsIgnoreCase("2")) {
                                            mtv_checkIn_checkout.setVisibility(View.GONE);
                                            mtv_send_note.setVisibility(View.GONE);
                                            mtv_or.setVisibility(View.GONE);
                                        }

                                    } else {
                                        // Cannot run as written: this branch is reached only when
                                        // previousRoleId is "5", and previousRoleId is "5" only
                                        // when response2 is non-null.
                                        check_status_previous = "";
                                    }
                                }
                            }
                        } else {
                            // A non-2xx code shows the text CommonMethods.errorText builds from
                            // the response.
                            Toast.makeText(HomeActivity.this, CommonMethods.errorText(res), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(Call<CurrentAttendanceModel> call, Throwable t) {
                        Loader.hide();
                        // Failure toast only on loader-driven loads, so onResume refreshes fail
                        // without notice.
                        if (clickable) {
                            Toast.makeText(HomeActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Marks today with type "1" (present) or "2" (absent), with the date and time that setDate
     * takes at the tap. The user id is sent twice, in two separate parameters.
     */
    private void markAttendance( String type) {
        // Checks connectivity at tap time; offline taps send nothing and only show the toast.
        CommonVariables.connected = CommonMethods.isNetworkAvailable(HomeActivity.this);
        if (CommonVariables.connected) {
            setDate();
            String userId = PreferenceConnector.getInstance(HomeActivity.this).loadSavedPreferences("userid", "");
            String roleId = PreferenceConnector.getInstance(HomeActivity.this).loadSavedPreferences("roleid", "");
            Loader.show(HomeActivity.this, "", "", false);
            // Action "attendance" with trimmed user id, role id, type, date and time; the last
            // argument repeats the user id.
            ApiClient.getApi().markAttendance("attendance", userId.trim(), roleId.trim(),
                    type.trim(), todayDateString.trim(), todayTimeString.trim(), userId.trim())
                    .enqueue(new Callback<MarkAttendanceModel>() {
                        @Override
                        public void onResponse( Call<MarkAttendanceModel> call, Response<MarkAttendanceModel> res) {

                            Loader.hide();
                            if (res.isSuccessful()) {
                                // Compared with the literal "true"; any other status leaves the
                                // screen unchanged with no message.
                                if (res.body().getStatus().equalsIgnoreCase("true")) {
                                    ll_marked_attendance.setVisibility(View.VISIBLE);
                                    mtv_marked_attendance.setText(res.body().getMessage());
                                    // Only a present mark by role "5" enables check-in/check-out
                                    // and the note option, then refreshes silently so the fields
                                    // reload from today's record.
                                    if (res.body().getRespones().getAttendance().equalsIgnoreCase("1")) {
                                        mtv_marked_attendance.setTextColor(getResources().getColor(R.color.green));
                                        if (res.body().getRespones().getRole_id().equalsIgnoreCase("5")) {
                                            attendance_id = res.body().getRespones().getId();
                                            // Status here is read from the reply envelope, not
                                            // from the record; the refresh below replaces it with
                                            // the record's status.
                                            check_status = CommonMethods.checkString(res.body().getStatus());
                                            mtv_checkIn_checkout.setEnabled(true);
                                            mtv_checkIn_checkout.setVisibility(View.VISIBLE);
                                            mtv_send_note.setVisibility(View.VISIBLE);
                                            mtv_or.setVisibility(View.VISIBLE);
                                            currentAttendance(false);
                                        }
                                    }
                                    // Runs for both present and absent once the status is true:
                                    // the choice row hides and the attendance button stays
                                    // disabled.
                                    ll_absent_present.setVisibility(View.GONE);
                                    mtvAttendance.setText(getResources().getString(R.string.marked_attendance));
                                    mtvWishes.setText(getResources().getString(R.string.enjoy_your_day));
                                    mtvAttendance.setEnabled(false);

                                }
                            } else {
                                Toast.makeText(HomeActivity.this, CommonMethods.errorText(res), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<MarkAttendanceModel> call, Throwable t) {
                            Loader.hide();
                            // Unlike currentAttendance, this failure always shows a toast because
                            // the call comes from a user tap.
                            Toast.makeText(HomeActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            CommonMethods.internetConnectionToast(HomeActivity.this);
        }

    }

    private void submitNote( final String note) {
        Loader.show(HomeActivity.this, "", "", false);
        // Action "submit_note" with the trimmed note and attendance_id unchanged; the id is not
        // checked here.
        ApiClient.getApi().submitNote("submit_note", note.trim(), attendance_id)
                .enqueue(new Callback<SubmitNoteModel>() {
                    @Override
                    public void onResponse( Call<SubmitNoteModel> call, Response<SubmitNoteModel> response) {
                        Loader.hide();
                        if (response.isSuccessful()) {
                            // The message is read from the body without a null check on a 2xx
                            // reply.
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            // Refreshes in the background after any 2xx reply, whatever the
                            // body's status.
                            currentAttendance(false);
                        } else {
                            // Non-2xx codes show the error text, and no refresh follows.
                            Toast.makeText(context, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<SubmitNoteModel> call, Throwable t) {
                        Loader.hide();
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}

/*
 * Shows the logged-in user's attendance for the current month on a calendar. It greets the user by
 * their stored name, limits the calendar to this month, fetches the month's records from the
 * server, and marks each dated record as present or absent. onCreate sets currentMonth
 * (disableAnotherMonths sets it again, to the same value) before currentMonthAttendance sends it.
 * The reply fills monthAttendanceArrayList, which setCalendar turns into selected dates and event
 * markers.
 */
package com.example.attendanceapp.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.example.attendanceapp.Loader.Loader;
import com.example.attendanceapp.Models.MonthAttendanceModel;
import com.example.attendanceapp.R;
import com.example.attendanceapp.Utils.CommonMethods;
import com.example.attendanceapp.Utils.CommonVariables;
import com.example.attendanceapp.Utils.DrawableUtils;
import com.example.attendanceapp.Utils.PreferenceConnector;
import com.example.attendanceapp.WebServices.ApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CurrentMonthAttendanceActivity extends AppCompatActivity {

    //views
    TextView tv_name_date,tv_name_date1;
    CalendarView calendarView;
    ImageView iv_back;

    //variables
    ArrayList<MonthAttendanceModel.MonthAttendance> monthAttendanceArrayList = new ArrayList<>();
    /**
     * Markers built up by setCalendar and handed to the calendar as one whole list.
     */
    List<EventDay> events = new ArrayList<>();
    /**
     * The month as 1-12 text; Calendar.MONTH is zero-based, so March gives "3".
     */
    String currentMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_month_attendance);

        //calling init methods
        init();
        onClicks();
        setNameDate();

        //setting current month to 1,2,3,4....... format
        Calendar cal = Calendar.getInstance();
        currentMonth = String.valueOf(cal.get(Calendar.MONTH) + 1);

        //calling method
        disableAnotherMonths();
        // Both arrow buttons get the same drawable, built from DrawableUtils with empty text.
        calendarView.setForwardButtonImage(DrawableUtils.getButtonsOfCalendar(CurrentMonthAttendanceActivity.this,""));
        calendarView.setPreviousButtonImage(DrawableUtils.getButtonsOfCalendar(CurrentMonthAttendanceActivity.this,""));

        if (CommonVariables.connected= CommonMethods.isNetworkAvailable(this)) {
            currentMonthAttendance();
        }else {
            CommonMethods.internetConnectionToast(CurrentMonthAttendanceActivity.this);
        }
    }

    private void setNameDate() {
        Calendar now = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM");
        String strMonth = formatter.format(now.getTime());

        String pre_name = PreferenceConnector.getInstance(this).loadSavedPreferences("name", "");
        // Upper-cases only the first letter of the stored name, so "user" becomes "User".
        String cap = pre_name.substring(0, 1).toUpperCase() + pre_name.substring(1);

        tv_name_date.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        tv_name_date.setText(cap + ", here is your");
        tv_name_date1.setText("attendance of current month");
    }

    private void onClicks() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void init(){
        tv_name_date= findViewById(R.id.tv_name_date);
        tv_name_date1= findViewById(R.id.tv_name_date1);
        calendarView= findViewById(R.id.calendarView);
        iv_back= findViewById(R.id.iv_back);
    }


    private void currentMonthAttendance() {
        // The loader shows an empty title and message until a callback hides it.
        Loader.show(this,"","", false);

        String pre_id = PreferenceConnector.getInstance(this).loadSavedPreferences("userid", "");

        // Sends a fixed action value, the current month and the trimmed user id taken from
        // preferences.
        Call<MonthAttendanceModel> monthAttendanceModelCall = ApiClient.getApi()
                .monthAttendance("month_attendence",currentMonth.trim(),pre_id.trim());
        monthAttendanceModelCall.enqueue(new Callback<MonthAttendanceModel>() {
            @Override
            public void onResponse(Call<MonthAttendanceModel> call, Response<MonthAttendanceModel> response) {
                // The loader is hidden on every path, success, error or failure.
                if (response.isSuccessful()){
                    Loader.hide();
                    // A status other than "true" leaves the calendar unmarked.
                    if (response.body().getStatus().equalsIgnoreCase("true")){
                        monthAttendanceArrayList = response.body().getRespones();
                        setCalendar();
                    }
                }else {
                    Loader.hide();
                    Toast.makeText(CurrentMonthAttendanceActivity.this, CommonMethods.errorText(response), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MonthAttendanceModel> call, Throwable t) {
                Loader.hide();
                Toast.makeText(CurrentMonthAttendanceActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void disableAnotherMonths() {
        Calendar cal = Calendar.getInstance();
        // The number of days in the current month, for example 30 in April.
        int actualMaximum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);

        currentMonth = String.valueOf(month + 1);

        Calendar min = Calendar.getInstance();
        // Day 0 rolls back, with the default lenient Calendar, to the last day of the previous
        // month; in April that is March 31. The time of day stays the current time.
        min.set(year, month,0);

        Calendar max = Calendar.getInstance();
        // The upper bound is the last day of the current month, so the calendar cannot be moved
        // past this month.
        max.set(year,month,actualMaximum);

        // Any exception from setDate is only printed, so the minimum and maximum dates are still
        // applied.
        try {
            calendarView.setDate(cal);
        } catch (Exception e) {
            e.printStackTrace();
        }
        calendarView.setMinimumDate(min);
        calendarView.setMaximumDate(max);
    }

    private void setCalendar() {
        List<Calendar> calendarList = new ArrayList<>();
        for (int i=0;i<monthAttendanceArrayList.size();i++){

            String date = monthAttendanceArrayList.get(i).getDate();
            // The date is expected as year-month-day separated by dashes; a missing part or
            // non-numeric text would throw here.
            String [] dates = date.split("-");
            int year = Integer.parseInt(dates[0]);
            int month = Integer.parseInt(dates[1]);
            int day = Integer.parseInt(dates[2]);

            Calendar calendar = Calendar.getInstance();
            // The month is moved back by one for the zero-based Calendar, so "04" becomes April
            // (Calendar month 3).
            calendar.set(year,month-1,day);
            calendarList.add(calendar);

            //Attendance 1 = present 2 = absent
            if (monthAttendanceArrayList.get(i).getAttendance().equalsIgnoreCase("1")){
                events.add(new EventDay(calendar, DrawableUtils.getCircleDrawableWithTextPresent(CurrentMonthAttendanceActivity.this, "")));
            }
            // Codes other than "1" or "2" are still shown as selected dates but get no marker.
            if (monthAttendanceArrayList.get(i).getAttendance().equalsIgnoreCase("2")){
                events.add(new EventDay(calendar, DrawableUtils.getCircleDrawableWithTextAbsent(CurrentMonthAttendanceActivity.this, "")));
            }
        }
        //set dates in callender
        calendarView.setSelectedDates(calendarList);

        //set present/absent markers from the api response
        calendarView.setEvents(events);
    }
}

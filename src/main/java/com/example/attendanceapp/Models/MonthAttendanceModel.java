/*
 * Holds a status plus a list of date and attendance pairs; both are plain strings, so any date
 * parsing or ordering is left to the caller.
 */
package com.example.attendanceapp.Models;

import java.util.ArrayList;

/**
 * Answer to month_attendence: one entry per marked day.
 */
public class MonthAttendanceModel {

    private String status;
    private ArrayList<MonthAttendance> respones;

    public String getStatus() {
        return status;
    }

    public ArrayList<MonthAttendance> getRespones() {
        return respones;
    }

    public static class MonthAttendance {

        private String date;
        private String attendance;

        public String getDate() {
            return date;
        }

        public String getAttendance() {
            return attendance;
        }
    }
}

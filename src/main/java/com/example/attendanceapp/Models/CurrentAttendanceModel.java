/*
 * Holds the status, the message and two records read from one JSON answer. Both records parse to
 * the same five string fields. Numbers such as check_in_meter arrive as text and must be parsed
 * before any numeric comparison.
 */
package com.example.attendanceapp.Models;

/**
 * Answer to current_attendance: today's mark, or else the latest earlier mark in response2.
 */
public class CurrentAttendanceModel {

    private String status;
    private String message;
    private CurrentAttendance response;
    /**
     * Typed as the subclass, so Gson fills the same fields as in response; either record is null
     * when its key is absent from the answer.
     */
    private BackDayAttendance response2;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public CurrentAttendance getResponse() {
        return response;
    }

    public BackDayAttendance getResponse2() {
        return response2;
    }

    public static class CurrentAttendance {

        private String id;
        private String attendance;
        private String status;
        private String check_in_meter;
        private String role_id;

        public String getId() {
            return id;
        }

        public String getAttendance() {
            return attendance;
        }

        public String getStatus() {
            return status;
        }

        public String getCheck_in_meter() {
            return check_in_meter;
        }

        public String getRole_id() {
            return role_id;
        }
    }

    /**
     * Same shape as CurrentAttendance.
     */
    public static class BackDayAttendance extends CurrentAttendance {
    }
}

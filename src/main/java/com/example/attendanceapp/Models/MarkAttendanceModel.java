/*
 * Unlike the list answers, respones here is one record, and the tests send its id as ATTENDANCE_ID
 * for check-in and check-out.
 */
package com.example.attendanceapp.Models;

/**
 * Answer to attendance.
 */
public class MarkAttendanceModel {

    private String status;
    private String message;
    /**
     * The name matches the JSON key as written, so renaming it breaks parsing.
     */
    private Respones respones;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Respones getRespones() {
        return respones;
    }

    public static class Respones {

        private String id;
        private String attendance;
        private String role_id;

        public String getId() {
            return id;
        }

        public String getAttendance() {
            return attendance;
        }

        public String getRole_id() {
            return role_id;
        }
    }
}

/*
 * Two-level shape: each user entry holds a name and a list of Attendance entries, each giving who
 * marked it (attendance_by) and the mark itself. Attendance sits beside Respones rather than
 * inside it, yet Gson still fills it through the list field.
 */
package com.example.attendanceapp.Models;

import java.util.ArrayList;

/**
 * Answer to under_user_attendance: each user with their self and senior marks.
 */
public class MdoListAttendanceModel {

    private String status;
    private ArrayList<Respones> respones;

    public String getStatus() {
        return status;
    }

    public ArrayList<Respones> getRespones() {
        return respones;
    }

    public static class Respones {

        private String name;
        private ArrayList<Attendance> attendance;

        public String getName() {
            return name;
        }

        public ArrayList<Attendance> getAttendance() {
            return attendance;
        }
    }

    public static class Attendance {

        private String attendance_by;
        private String attendance;

        public String getAttendance_by() {
            return attendance_by;
        }

        public String getAttendance() {
            return attendance;
        }
    }
}

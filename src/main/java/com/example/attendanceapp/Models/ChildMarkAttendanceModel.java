/*
 * Holds a status plus one entry per child, each with id, name, role_id and an attendance mark, all
 * as strings; only JSON conversion sets them.
 */
package com.example.attendanceapp.Models;

import java.util.ArrayList;

/**
 * Answer to child_users; attendance is null when the child has no mark yet.
 */
public class ChildMarkAttendanceModel {

    private String status;
    private ArrayList<ChildAttendance> respones;

    public String getStatus() {
        return status;
    }

    public ArrayList<ChildAttendance> getRespones() {
        return respones;
    }

    public static class ChildAttendance {

        private String id;
        private String name;
        /**
         * Snake-case names such as role_id mirror the JSON keys, because Gson matches fields by
         * name.
         */
        private String role_id;
        private String attendance;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRole_id() {
            return role_id;
        }

        public String getAttendance() {
            return attendance;
        }
    }
}

/*
 * Status and message describe the outcome, while respones is one record with the user's id, name
 * and role_id as strings, and stays null if the answer omits it.
 */
package com.example.attendanceapp.Models;

/**
 * Answer to register.
 */
public class RegisterModel {

    private String status;
    private String message;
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
        private String name;
        private String role_id;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRole_id() {
            return role_id;
        }
    }
}

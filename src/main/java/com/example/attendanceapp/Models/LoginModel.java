/*
 * The outer status and message describe the request, while the nested response carries the user's
 * id, name, role_id and its own status string.
 */
package com.example.attendanceapp.Models;

/**
 * Answer to login.
 */
public class LoginModel {

    private String status;
    private String message;
    private Response response;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * Its status is separate from the outer one, though both are read from the same answer.
     */
    public static class Response {

        private String id;
        private String name;
        private String role_id;
        private String status;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRole_id() {
            return role_id;
        }

        public String getStatus() {
            return status;
        }
    }
}

/*
 * Status and message of the answer, both plain strings set by JSON conversion.
 */
package com.example.attendanceapp.Models;

/**
 * Answer to updatePassword.
 */
public class UpdatePasswordModel {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Message has no setter, so only JSON conversion of the response fills it.
 */
package com.example.attendanceapp.Models;

/**
 * Answer to change_status.
 */
public class ChangeStatusModel {

    private String message;

    public String getMessage() {
        return message;
    }
}

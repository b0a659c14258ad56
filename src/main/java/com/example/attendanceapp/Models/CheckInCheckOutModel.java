package com.example.attendanceapp.Models;

/**
 * Answer to check_in and check_out.
 */
public class CheckInCheckOutModel {

    /**
     * Gson fills this from the "message" key; it stays null when the answer has no such key.
     */
    private String message;

    public String getMessage() {
        return message;
    }
}

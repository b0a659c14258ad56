/*
 * Only status is kept; Gson ignores any other key in the answer.
 */
package com.example.attendanceapp.Models;

/**
 * Answer to feedback.
 */
public class FeedBackModel {

    private String status;

    public String getStatus() {
        return status;
    }
}

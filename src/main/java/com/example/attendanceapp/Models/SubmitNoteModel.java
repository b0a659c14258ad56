/*
 * Keeps only the answer's message; no status field is parsed here.
 */
package com.example.attendanceapp.Models;

/**
 * Answer to submit_note.
 */
public class SubmitNoteModel {

    private String message;

    public String getMessage() {
        return message;
    }
}

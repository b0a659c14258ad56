/*
 * Declares a class that holds no fields or methods.
 */
package com.example.attendanceapp.Models;

public class EmployeelistModal {

}

/*
 * Holds one static flag shared across the whole process; it starts false.
 */
package com.example.attendanceapp.Utils;

public class CommonVariables {

    public static boolean connected;

}

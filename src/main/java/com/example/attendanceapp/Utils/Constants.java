/*
 * Gathers the app's shared text: dialog prompts and answers, toast messages, spinner prompts, and
 * the key names under which values are stored. Every member is static, so any class reads them
 * without an instance.
 */
package com.example.attendanceapp.Utils;

public class Constants {

    /**
     * These seven fields and PREF_key are not final, so any code can reassign them at runtime, and
     * every later reader sees the new value.
     */
    public static String EXIT = "Do you really want to exit?";
    public static String LOGOUT = "Do you really want to logout?";
    public static String FALSE = "false";
    public static String TRUE = "True";
    public static String OK = "OK";
    public static String NO = "No";
    public static String yes = "Yes";

    public static String PREF_key = "isLogin";

    /**
     * Key strings are compared exactly, case included, so each must match the spelling used on
     * both save and load.
     */
    public static final String USER_ID = "userid";
    public static final String ROLE_ID = "roleid";
    public static final String SENIOR_ROLE_ID = "senior_role_id";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "demo";
    public static final String PHONE = "PHONE";
    public static final String TERRITORY = "TERRITORY";
    public static final String REGION = "TERRITORY";
    public static final String CHECK_STATUS = "CHECK_STATUS";
    public static final String CHECK_IN_METER = "check_in_meter";
    public static final String ATTENDANCE_ID = "ATTENDANCE_ID";
    /**
     * User-facing messages. INTERNET_CONNECTION is the text CommonMethods shows in its
     * connectivity toast.
     */
    public static final String WRONG = "Something went wrong";
    public static final String INTERNET_CONNECTION = "Please Check your Internet connection";

    public static final String SELECT_Manager = "Select BMD Manager";
    public static final String SELECT_TERRITORY = "Select Territory";
    public static final String SELECT_REGION = "Select Region";
    public static final String SELECT_PRODUCT = "Select Product";
    public static final String FEEDBACK = "Thanks for Your feedback...";
    public static final String CHECK_IN = "Check In";
    public static final String CHECK_OUT = "Check Out";
}

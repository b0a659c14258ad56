/*
 * Describes the app's server calls for Retrofit, which builds the implementation at runtime. Every
 * method posts to the same mobile.php path, so the server tells the requests apart only by the
 * type value each one sends. Most methods send form-encoded fields; checkIn, checkOut and feedBack
 * send multipart bodies with an image file. Each method returns a Call that does nothing until
 * executed or enqueued. The reply is converted into the named model class by whichever converter
 * the Retrofit instance was built with.
 */
package com.example.attendanceapp.WebServices;

import com.example.attendanceapp.Models.ChangeStatusModel;
import com.example.attendanceapp.Models.CheckInCheckOutModel;
import com.example.attendanceapp.Models.ChildBmdLeadsModel;
import com.example.attendanceapp.Models.ChildMarkAttendanceModel;
import com.example.attendanceapp.Models.CurrentAttendanceModel;
import com.example.attendanceapp.Models.ExistingUsersModel;
import com.example.attendanceapp.Models.FeedBackModel;
import com.example.attendanceapp.Models.LoginModel;
import com.example.attendanceapp.Models.MarkAttendanceModel;
import com.example.attendanceapp.Models.MdoListAttendanceModel;
import com.example.attendanceapp.Models.MonthAttendanceModel;
import com.example.attendanceapp.Models.PendingUsersModel;
import com.example.attendanceapp.Models.ProductModel;
import com.example.attendanceapp.Models.RegionModel;
import com.example.attendanceapp.Models.RegisterModel;
import com.example.attendanceapp.Models.SelectManagerModel;
import com.example.attendanceapp.Models.SubmitNoteModel;
import com.example.attendanceapp.Models.TerritoryModel;
import com.example.attendanceapp.Models.UpdatePasswordModel;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {

    /**
     * The nine fields go out as one form body. Retrofit leaves out any field whose argument is
     * null instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("mobile.php")
    Call<RegisterModel> registerUser(@Field("type") String type, @Field("role_id") String roleId,
                                     @Field("senior_user_id") String senior_userid, @Field("name") String name,
                                     @Field("email") String email, @Field("phone") String phone,
                                     @Field("territory") String territory, @Field("region") String region,
                                     @Field("password") String password);

    /**
     * Email and password travel as form fields in the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("mobile.php")
    Call<LoginModel> loginUser(@Field("type") String type,
                               @Field("email") String email,
                               @Field("password") String password);

    /**
     * Date and time travel as two separate strings, in whatever format the caller builds.
     * senior_roleid is sent alongside the user's own role_id.
     */
    @FormUrlEncoded
    @POST("mobile.php")
    Call<MarkAttendanceModel> markAttendance(@Field("type") String type,
                                             @Field("user_id") String userId,
                                             @Field("role_id") String roleId,
                                             @Field("attendance") String attendance,
                                             @Field("date") String date,
                                             @Field("time") String time,
                                             @Field("senior_roleid") String senior_roleid);

    /**
     * Sends the same two fields as childAttendanceStatus below but reads the reply into a
     * different model. Only the type value lets the server tell the two apart.
     */
    @FormUrlEncoded
    @POST("mobile.php")
    Call<ChildMarkAttendanceModel> childMarkAttendance(@Field("type") String type,
                                                       @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("mobile.php")
    Call<MdoListAttendanceModel> childAttendanceStatus(@Field("type") String type,
                                                       @Field("user_id") String userId);

    /**
     * The month is a plain string, so the caller fixes its format, not this interface.
     */
    @FormUrlEncoded
    @POST("mobile.php")
    Call<MonthAttendanceModel> monthAttendance(@Field("type") String type,
                                               @Field("month") String month,
                                               @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("mobile.php")
    Call<CurrentAttendanceModel> currentAttendance(@Field("type") String type,
                                                   @Field("user_id") String userId,
                                                   @Field("date") String date);

    /**
     * The id parameter goes out under the field name attendance_id.
     */
    @FormUrlEncoded
    @POST("mobile.php")
    Call<SubmitNoteModel> submitNote(@Field("type") String type, @Field("note") String note,
                                     @Field("attendance_id") String id);

    /**
     * pendingUsers and existingUsers send identical fields. They differ only in the type value and
     * the model the reply is read into.
     */
    @FormUrlEncoded
    @POST("mobile.php")
    Call<PendingUsersModel> pendingUsers(@Field("type") String type,
                                     @Field("senior_user_id") String seniorUserId);

    @FormUrlEncoded
    @POST("mobile.php")
    Call<ExistingUsersModel> existingUsers(@Field("type") String type,
                                     @Field("senior_user_id") String seniorUserId);

    /**
     * Sends the target record's id, the senior's id and the new status, all as strings.
     */
    @FormUrlEncoded
    @POST("mobile.php")
    Call<ChangeStatusModel> changeStatus(@Field("type") String type,
                                         @Field("id") String id,
                                         @Field("senior_user_id") String seniorUserId,
                                         @Field("status") String status);

    /**
     * Only the type field is sent, so the request carries nothing about the user.
     */
    @FormUrlEncoded
    @POST("mobile.php")
    Call<ProductModel> products(@Field("type") String type);


    @FormUrlEncoded
    @POST("mobile.php")
    Call<TerritoryModel> territoryList(@Field("type") String type);

    /**
     * Unlike territoryList, this sends a territory_id alongside the type.
     */
    @FormUrlEncoded
    @POST("mobile.php")
    Call<RegionModel> regionList(@Field("type") String type,
                                 @Field("territory_id") String territory_id);

    /**
     * Both territory and region are sent, so the caller needs both values before asking for
     * managers.
     */
    @FormUrlEncoded
    @POST("mobile.php")
    Call<SelectManagerModel> managerList(@Field("type") String type,
                                         @Field("territory") String territory,
                                         @Field("region") String region);

    /**
     * Sends the user's current password with the new one.
     */
    @FormUrlEncoded
    @POST("mobile.php")
    Call<UpdatePasswordModel> updatePassword(@Field("type") String type,
                                             @Field("user_id") String userId,
                                             @Field("password") String password,
                                             @Field("new_password") String new_password);

    /**
     * The id goes out under the bare field name id.
     */
    @FormUrlEncoded
    @POST("mobile.php")
    Call<ChildBmdLeadsModel> childBmdleads(@Field("type") String type,
                                          @Field("id") String id);

    @Multipart
    @POST("mobile.php")
    Call<CheckInCheckOutModel> checkIn(@Part("type") RequestBody type,
                                                @Part("check_in_meter") RequestBody check_in_meter,
                                                @Part("attendance_id") RequestBody attendance_id,
                                                @Part MultipartBody.Part image);

    /**
     * Same shape and same reply model as checkIn, but the reading goes out as check_out_meter.
     */
    @Multipart
    @POST("mobile.php")
    Call<CheckInCheckOutModel> checkOut(@Part("type") RequestBody type,
                                                 @Part("check_out_meter") RequestBody check_out_meter,
                                                 @Part("attendance_id") RequestBody attendance_id,
                                                 @Part MultipartBody.Part image);

    /**
     * Parts go out in parameter order, so the image part comes before the text fields here.
     */
    @Multipart
    @POST("mobile.php")
    Call<FeedBackModel> feedBack(@Part MultipartBody.Part image,
                                 @Part("type") RequestBody type,
                                 @Part("user_id") RequestBody user_id,
                                 @Part("product_id") RequestBody product_id,
                                 @Part("comment") RequestBody comment);
}

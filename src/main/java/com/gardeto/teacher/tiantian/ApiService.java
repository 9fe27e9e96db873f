/*
 * Declares the HTTP calls as a Retrofit interface: each method yields a Call that sends nothing
 * until it is executed or enqueued. @Query values go into the URL, @Field values into a
 * form-encoded body, and @Path values replace the braces in the path. @Body objects are serialized
 * by the converter, and @Part values become multipart sections. Return types name the class each
 * reply body is parsed into.
 */
package com.gardeto.teacher.tiantian;

import com.google.gson.JsonObject;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The server API of the older screens, relative to the base URL set in ServiceFactory. Some
 * operations are declared under several names because the screens call them so: the current user
 * (getMyInfo, getUserInfo, getTeacher), sending an SMS code (requestSmsToken, sendSmsCode), checking
 * it (verifySmsCode, verifyCode, checkSmsToken), removing a push token (deleteToken,
 * deletePushToken) and one student's reservations. A null argument leaves that parameter out.
 */
public interface ApiService {
    @GET("settings")
    Call<ArrayList<PracticeItem>> getSettings(@Query("keys") String keys);

    /**
     * The same settings request as getSettings, under another name.
     */
    @GET("settings")
    Call<ArrayList<PracticeItem>> getTestPractice(@Query("keys") String keys);

    /**
     * All three are ints, so page, per_page and category are always sent.
     */
    @GET("notices")
    Call<ArrayList<Notice>> getNotices(@Query("page") int page, @Query("per_page") int perPage, @Query("category") int category);

    @GET("faqs")
    Call<List<FaqItem>> getFaqList(@Query("page") int page, @Query("per_page") int perPage, @Query("category") int category, @Query("type") int type);

    /**
     * grant_type, username and password travel as form fields, and the token reply is parsed as
     * TokenResponse.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<TokenResponse> getToken(@Field("grant_type") String grantType, @Field("username") String username, @Field("password") String password);

    /**
     * The access token to revoke is sent as the token form field.
     */
    @FormUrlEncoded
    @POST("oauth/revoke")
    Call<TokenResponse> signOut(@Field("token") String accessToken);

    @GET("me")
    Call<Teacher2> getMyInfo();

    /**
     * Java tells this apart from getUserInfo(String) by its empty argument list; this one reads
     * me, the other reads users/{username}.
     */
    @GET("me")
    Call<Teacher2> getUserInfo();

    @GET("me")
    Call<Teacher2> getTeacher();

    /**
     * username is written into the path, where Retrofit percent-encodes it by default.
     */
    @GET("users/{username}")
    Call<UserInfo> getUserInfo(@Path("username") String username);

    @GET("me/profile")
    Call<Userdata> getMyData();

    /**
     * Same path as getMyData but PUT: the Userdata body goes out serialized, and the reply is read
     * as Teacher2.
     */
    @PUT("me/profile")
    Call<Teacher2> updateTeacher(@Body Userdata data);

    @Multipart
    @POST("me/profile-image")
    Call<Teacher2> uploadProfileImage(@Part MultipartBody.Part img);

    @FormUrlEncoded
    @POST("me/unregister")
    Call<String> unregister(@Field("reason") String reason);

    @GET("students/{id}")
    Call<Userdata> getStudentInfo(@Path("id") int studentId);

    /**
     * Registration sends Userdata as the body and answers with a TokenResponse.
     */
    @POST("users")
    Call<TokenResponse> register(@Body Userdata data);

    // 2xx means the name is free
    @GET("users/check-username")
    Call<Void> checkUsernameExists(@Query("username") String username);

    /**
     * Call<Void> reads no body, so only the HTTP status tells the outcome.
     */
    @GET("users/check-email")
    Call<Void> checkEmailExists(@Query("email") String email);

    /**
     * The reply stays a raw JsonObject for the caller to take apart.
     */
    @GET("users/find-by-phone")
    Call<JsonObject> findAccounts(@Query("phone") String phone, @Query("user_type") int userType);

    /**
     * smsToken is sent as the secret field, the same name sms/verify uses.
     */
    @FormUrlEncoded
    @POST("users/reset-password")
    Call<Void> resetPassword(@Field("phone") String phone, @Field("password") String newPassword, @Field("code") String code, @Field("secret") String smsToken, @Field("username") String username);

    @FormUrlEncoded
    @POST("sms/send")
    Call<ApiResponse> requestSmsToken(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("sms/send")
    Call<ApiResponse> sendSmsCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("sms/verify")
    Call<ApiResponse> verifySmsCode(@Field("phone") String phone, @Field("code") String code, @Field("secret") String secret);

    @FormUrlEncoded
    @POST("sms/verify")
    Call<ApiResponse> verifyCode(@Field("phone") String phone, @Field("code") String code, @Field("secret") String token);

    @FormUrlEncoded
    @POST("sms/verify")
    Call<ApiResponse> checkSmsToken(@Field("phone") String phone, @Field("code") String code, @Field("secret") String secret);

    /**
     * Seven form fields describe the device and app alongside the token.
     */
    @FormUrlEncoded
    @POST("push-tokens")
    Call<List<Object>> registerPushToken(@Field("token") String token, @Field("os") String os, @Field("os_version") String osVersion, @Field("manufacturer") String manufacturer, @Field("model") String model, @Field("app_version") String appVersion, @Field("app_name") String appName);

    /**
     * regId is placed in the path, not in the body.
     */
    @DELETE("push-tokens/{token}")
    Call<List<Object>> deleteToken(@Path("token") String regId);

    @DELETE("push-tokens/{token}")
    Call<List<Object>> deletePushToken(@Path("token") String regId);

    // user_type 2 = as teacher; updated_after, start_ts and end_ts are milliseconds as text
    @GET("reservations")
    Call<RealmList<Reservation2>> getReservations(@Query("page") Integer page, @Query("per_page") Integer perPage, @Query("year") Integer year, @Query("month") Integer month, @Query("user_type") Integer userType, @Query("updated_after") String updatedAfter, @Query("start_ts") String startTs, @Query("end_ts") String endTs, @Query("order") String order);

    /**
     * This overload is chosen by its five arguments; as ints, every one of them is always sent,
     * unlike the Integer form above. getStudentReservations sends the same request.
     */
    @GET("reservations")
    Call<RealmList<Reservation2>> getReservations(@Query("page") int page, @Query("per_page") int perPage, @Query("user_type") int userType, @Query("student_id") int studentId, @Query("order") String order);

    @GET("reservations")
    Call<RealmList<Reservation2>> getStudentReservations(@Query("page") int page, @Query("per_page") int perPage, @Query("user_type") int userType, @Query("student_id") int studentId, @Query("order") String order);

    @GET("reservations/{id}")
    Call<Reservation2> getReservation(@Path("id") int id);

    /**
     * The cancel reason is a form field, and the reply is parsed as EvaluationResponse.
     */
    @FormUrlEncoded
    @POST("reservations/{id}/cancel")
    Call<EvaluationResponse> cancelReservation(@Path("id") int id, @Field("reason") String reason);

    @GET("reservations/{id}/evaluation")
    Call<EvaluationResponse> getEvaluation(@Path("id") int reservationId);

    /**
     * avg is a float field; scores and selected_items go as ready-made strings.
     */
    @FormUrlEncoded
    @POST("reservations/{id}/evaluation")
    Call<SubmitResponse> postEvaluation(@Path("id") int reservationId, @Field("avg") float avg, @Field("scores") String scores, @Field("comment") String comment, @Field("selected_items") String selectedItems);

    /**
     * Every filter here is nullable, so a caller can page through all free times or narrow them to
     * a year, month or day.
     */
    @GET("freetimes")
    Call<List<FreeTime>> getFreeTimes(@Query("page") Integer page, @Query("per_page") Integer perPage, @Query("year") Integer year, @Query("month") Integer month, @Query("day") Integer day, @Query("end_after") String endAfter, @Query("order") String order);

    // start_times: one start in milliseconds, or several separated by commas
    @FormUrlEncoded
    @POST("freetimes")
    Call<List<FreeTime>> registerFreetimes(@Field("start_times") String startTimes, @Field("duration") int duration);

    /**
     * PUT with a form body: the new start as a long and the duration as an int.
     */
    @FormUrlEncoded
    @PUT("freetimes/{id}")
    Call<FreeTime> updateFreetime(@Path("id") int freetimeId, @Field("start_time") long startTime, @Field("duration") int duration);

    /**
     * Here the range bounds are longs, where getReservations takes them as text.
     */
    @GET("calculations")
    Call<ArrayList<realmCalculateDate>> getCalculateDates(@Query("page") int page, @Query("per_page") int perPage, @Query("start_ts") long from, @Query("end_ts") long to);

    @GET("questions")
    Call<ArrayList<QnaItem>> getQuestions(@Query("page") int page, @Query("per_page") int perPage);

    /**
     * Without an image, the nine fields go form-encoded.
     */
    @FormUrlEncoded
    @POST("questions")
    Call<QnaItem> postQuestion(@Field("title") String title, @Field("question_type") String questionType, @Field("content") String content, @Field("etc") String etc, @Field("reservationid") String reservationId, @Field("os") String os, @Field("osVersion") String osVersion, @Field("model") String model, @Field("appVersion") String appVersion);

    /**
     * With an image, each text value must be wrapped as a RequestBody, and the annotation gives
     * its part name.
     */
    @Multipart
    @POST("questions")
    Call<QnaItem> postQuestionWithImage(@Part MultipartBody.Part img, @Part("title") RequestBody title, @Part("question_type") RequestBody questionType, @Part("content") RequestBody content, @Part("etc") RequestBody etc, @Part("reservationid") RequestBody reservationId, @Part("os") RequestBody os, @Part("osVersion") RequestBody osVersion, @Part("model") RequestBody model, @Part("appVersion") RequestBody appVersion);

    /**
     * Takes no parameters; the reply is a list of ProductItem.
     */
    @GET("products")
    Call<List<ProductItem>> getProducts();

    // payment_type 0 Alipay, 1 WeChat, 2 UnionPay
    @FormUrlEncoded
    @POST("payments")
    Call<PaymentResult> createPayment(@Field("product_id") int productId, @Field("quantity") int quantity, @Field("payment_type") int paymentType, @Field("receiver_username") String receiverUsername);

    /**
     * Looks up the payment by the id in its path; the reply is parsed as PaymentResult, like
     * createPayment's.
     */
    @GET("payments/{id}")
    Call<PaymentResult> checkPayment(@Path("id") int paymentId);

    /**
     * Sent and received presents page the same way, each with page and per_page.
     */
    @GET("presents/sent")
    Call<List<PresentItem>> getPresentsFrom(@Query("page") int page, @Query("per_page") int perPage);

    @GET("presents/received")
    Call<List<PresentItem>> getPresentsTo(@Query("page") int page, @Query("per_page") int perPage);
}

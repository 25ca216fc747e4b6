/*
 * Declares form-encoded POST endpoints for appointments, notifications and posts. Each returns a
 * single-use Call whose reply is converted to a list or to a SuccessPojo. Every id is passed as a
 * string, and no endpoint here sends files.
 */
package com.sylelio.newjobservice.webservices;

import com.sylelio.newjobservice.model.NotificationPojo;
import com.sylelio.newjobservice.model.PostPojo;
import com.sylelio.newjobservice.model.RequestPojo;
import com.sylelio.newjobservice.model.SuccessPojo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DataAPI {
    /**
     * userType and duration are sent exactly as given, so the caller chooses their string form.
     */
    @FormUrlEncoded
    @POST("get_appointment_list.php")
    Call<List<RequestPojo>> getRequests(@Field("user_id") String id,
                                        @Field("user_type") String userType,
                                        @Field("duration") String duration);

    /**
     * Date and time travel as separate strings alongside the new status, keyed by appointment_id
     * and the acting user_id.
     */
    @FormUrlEncoded
    @POST("appointment_status_update.php")
    Call<SuccessPojo> updateStatus(@Field("user_id") String user_id,
                                   @Field("appointment_id") String appointment_id,
                                   @Field("appointment_date") String appointment_date,
                                   @Field("appointment_time") String appointment_time,
                                   @Field("status") String status);

    @FormUrlEncoded
    @POST("get_notification_list.php")
    Call<List<NotificationPojo>> getNotification(@Field("user_id") String user_id);

    /**
     * The interest is keyed by post_id plus service_provider_id, with no user_id field.
     */
    @FormUrlEncoded
    @POST("add_post_interest.php")
    Call<SuccessPojo> sendInterest(@Field("post_id") String post_id, @Field("service_provider_id") String service_provider_id);


    /**
     * Posts are filtered by both the user and a service id in one request.
     */
    @FormUrlEncoded
    @POST("view_post.php")
    Call<List<PostPojo>> getPost(@Field("user_id") String user_id, @Field("service_id") String service_id);

}

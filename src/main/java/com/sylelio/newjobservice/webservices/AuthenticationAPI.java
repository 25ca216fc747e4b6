/*
 * Declares Retrofit endpoints for account work: phone lookup, registration, profile reading and
 * editing, phone change, settings, push-token upload and the service list. Each method returns an
 * unexecuted Call that the caller must execute or enqueue, and a Call can be run only once. Paths
 * are relative and resolve against the base URL of whichever Retrofit instance builds this
 * interface. Form methods send plain string fields URL-encoded, while register and editProfile
 * send multipart bodies whose text values are RequestBody objects and whose two images are
 * prebuilt parts.
 */
package com.sylelio.newjobservice.webservices;

import com.sylelio.newjobservice.model.ServicePojo;
import com.sylelio.newjobservice.model.SuccessPojo;
import com.sylelio.newjobservice.model.UserPojo;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AuthenticationAPI {
    /**
     * The providerId argument is sent as the user_id field, and a null argument leaves that field
     * out of the form body.
     */
    @FormUrlEncoded
    @POST("change_phone_no.php")
    Call<SuccessPojo> changePhone(@Field("user_id") String providerId, @Field("phone_no") String phone_no);


    @FormUrlEncoded
    @POST("get_user_details.php")
    Call<UserPojo> getUserDetail(@Field("user_id") String userId);

    /**
     * Text parts take their names from the annotations, while image1 and image2 carry their own
     * name and filename headers inside MultipartBody.Part. Any part passed as null is left out of
     * the request.
     */
    @Multipart
    @POST("edit_profile.php")
    Call<UserPojo> editProfile(@Part("user_id") RequestBody user_id,
                               @Part("first_name") RequestBody first_name,
                               @Part("last_name") RequestBody last_name,
                               @Part("city") RequestBody city,
                               @Part("country") RequestBody country,
                               @Part("address") RequestBody address,
                               @Part("skills") RequestBody skills,
                               @Part("experience") RequestBody experience,
                               @Part("rate") RequestBody rate,
                               @Part("working_hours") RequestBody working_hours,
                               @Part("charges_details") RequestBody charges_details,
                               @Part("search_keywords") RequestBody search_keywords,
                               @Part("service_id") RequestBody service_id,
                               @Part("email") RequestBody email,
                               @Part("latitude") RequestBody latitude,
                               @Part("longitude") RequestBody longitude,
                               @Part MultipartBody.Part image1,
                               @Part MultipartBody.Part image2);


    /**
     * Unlike editProfile, no user_id is sent here, but phone_no and user_type are, and the reply
     * is parsed as a UserPojo.
     */
    @Multipart
    @POST("register.php")
    Call<UserPojo> register(@Part("first_name") RequestBody firstName,
                            @Part("last_name") RequestBody lastName,
                            @Part("city") RequestBody city,
                            @Part("country") RequestBody country,
                            @Part("service_id") RequestBody serviceId,
                            @Part("phone_no") RequestBody phoneNo,
                            @Part("email") RequestBody email,
                            @Part("address") RequestBody address,
                            @Part("user_type") RequestBody userType,
                            @Part("latitude") RequestBody latitude,
                            @Part("longitude") RequestBody longitude,
                            @Part MultipartBody.Part image1,
                            @Part MultipartBody.Part image2);

    /**
     * The lookup uses only the phone number, and the reply is read as a full UserPojo, not a
     * SuccessPojo.
     */
    @FormUrlEncoded
    @POST("check_phone.php")
    Call<UserPojo> checkProvider(@Field("phone_no") String phone_no);

    /**
     * One endpoint serves every setting: update_tag names the setting and update_tag_value holds
     * its new value, both as strings.
     */
    @FormUrlEncoded
    @POST("update_settings.php")
    Call<SuccessPojo> updateSetting(@Field("user_id") String providerId,
                                    @Field("update_tag") String update_tag,
                                    @Field("update_tag_value") String update_tag_value);

    /**
     * The push token goes out together with device_id and device_type under the given user_id.
     */
    @FormUrlEncoded
    @POST("update_fcm.php")
    Call<SuccessPojo> updateFCM(@Field("user_id") String userId,
                                @Field("fcm_id") String fcm_id,
                                @Field("device_id") String device_id,
                                @Field("device_type") String device_type);

    /**
     * A plain GET with no parameters, whose response body is converted into a list of ServicePojo.
     */
    @GET("get_service_list.php")
    Call<List<ServicePojo>> getServices();

}

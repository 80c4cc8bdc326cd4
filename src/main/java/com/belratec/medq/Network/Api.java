/*
 * Declares the backend's HTTP endpoints for Retrofit, which builds an implementation from these
 * annotations: each method maps to one relative path resolved against BASE_URL and returns a Call
 * that sends nothing until execute or enqueue runs it. GET methods carry their arguments as URL
 * query values, @FormUrlEncoded POSTs as form body fields, and @Multipart POSTs as named parts
 * plus a list of file parts. Most methods return the raw body as a String for the caller to parse,
 * while five yield StatusSchema and get_notification a list of NotiSchema. Each Call object can
 * run only once.
 */
package com.belratec.medq.Network;

import com.belratec.medq.JSONSchemas.NotiSchema;
import com.belratec.medq.JSONSchemas.StatusSchema;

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
import retrofit2.http.Query;

public interface Api {
    /**
     * Retrofit resolves every relative path below against this value, so the trailing slash is
     * required: "appLogin" lands under the api/app/ segment. A path starting with "/" would
     * instead resolve from the host root and drop medq/api/app. The system property medq.base_url
     * points the app at another backend.
     */
    String BASE_URL = System.getProperty("medq.base_url", "https://backend.example/medq/api/app/");
    /**
     * Same host and path stem as the default BASE_URL but without the api/app/ segment or a
     * trailing slash, so anything appended to it must begin with "/"; the medq.base_url property
     * does not change this value.
     */
    String BASE_URL_PREFIX = "https://backend.example/medq";



    @FormUrlEncoded
    @POST("appLogin")
    Call<String> appLogin(
            @Field("role_id") String role_id,
            @Field("phone") String phone
    );
    @FormUrlEncoded
    @POST("appRegister")
    Call<String> appRegister(
            @Field("phone") String phone,
            @Field("name") String name,
            @Field("email") String email,
            @Field("blood_group") String blood_group,
            @Field("gender") String gender,
            @Field("dob") String dob,
            @Field("otp") String otp
    );

    @GET("userDashboard")
    Call<String> userDashboard( @Query("auth_token") String auth_token);

    @GET("getSpecialization")
    Call<String> getSpecialization( @Query("auth_token") String auth_token);

    @GET("getBookingsByPatient")
    Call<String> getBookingsByPatient( @Query("auth_token") String auth_token);

    @GET("getHomeDoctorBookingsByPatient")
    Call<String> getHomeDoctorBookingsByPatient( @Query("auth_token") String auth_token);

    @GET("getHomeNurseBookingsByPatient")
    Call<String> getHomeNurseBookingsByPatient( @Query("auth_token") String auth_token);

    @GET("getMedicalSystemList")
    Call<String> getMedicalSystemList(@Query("auth_token") String auth_token);

    /**
     * Coordinates are Strings, so the caller formats them; arguments ("3", "1", "12.97", "77.59",
     * "t") produce ?category_id=3&medical_system_id=1&latitude=12.97&longitude=77.59&auth_token=t.
     */
    @GET("getHospitalListByMedicalSystemByCategory")
    Call<String> getHospitalListByMedicalSystemByCategory(@Query("category_id") String category_id,
                                                          @Query("medical_system_id") String medical_system_id,
                                                          @Query("latitude") String latitude,
                                                          @Query("longitude") String longitude,
                                                          @Query("auth_token") String auth_token);


    @GET("getDepartmentsByHospital")
    Call<String> getDepartmentsByHospital(@Query("hospital_id") String hospital_id,
                                          @Query("auth_token") String auth_token);
    /**
     * Sends only the hospital and coordinates; no auth_token parameter is declared for this
     * endpoint.
     */
    @GET("getDoctorsByHospital")
    Call<String> getDoctorsByHospital(@Query("hospital_id") String hospital_id,
                                      @Query("latitude") String latitude,
                                      @Query("longitude") String longitude);

    @GET("getDoctorHospitalListBySpecialization")
    Call<String> getDoctorHospitalListBySpecialization(@Query("specialization_id") String specialization_id,
                                                       @Query("latitude") String latitude,
                                                       @Query("longitude") String longitude,
                                                       @Query("auth_token") String auth_token);
    @GET("getDoctorListBySpecialization")
    Call<String> getDoctorListBySpecialization(@Query("specialization_id") String specialization_id,
                                               @Query("latitude") String latitude,
                                               @Query("longitude") String longitude,
                                               @Query("auth_token") String auth_token);

    @GET("getEmergencyTypes")
    Call<String> getEmergencyTypes(@Query("auth_token") String auth_token);

    /**
     * The emergency list methods from here on share one shape, latitude, longitude, then
     * auth_token, and each hands back the raw body for the caller to parse.
     */
    @GET("getEmergencyAmbulanceList")
    Call<String> getEmergencyAmbulanceList(@Query("latitude") String latitude,
                                           @Query("longitude") String longitude,
                                           @Query("auth_token") String auth_token);
    @GET("getEmergencyDoctorList")
    Call<String> getEmergencyDoctorList(@Query("latitude") String latitude,
                                        @Query("longitude") String longitude,
                                        @Query("auth_token") String auth_token);
    @GET("getEmergencyPharmacyList")
    Call<String> getEmergencyPharmacyList(@Query("latitude") String latitude,
                                          @Query("longitude") String longitude,
                                          @Query("auth_token") String auth_token);
    @GET("getEmergencyNurseList")
    Call<String> getEmergencyNurseList(@Query("latitude") String latitude,
                                       @Query("longitude") String longitude,
                                       @Query("auth_token") String auth_token);
    @GET("getEmergencyPatientCareList")
    Call<String> getEmergencyPatientCareList(@Query("latitude") String latitude,
                                             @Query("longitude") String longitude,
                                             @Query("auth_token") String auth_token);

    @GET("meditips_list")
    Call<String> meditips_list(@Query("auth_token") String auth_token);

    @GET("meditips_list_by_specialisation")
    Call<String> meditips_list_by_specialisation(@Query("specialization_id") String specialization_id,
                                             @Query("auth_token") String auth_token);
    @GET("hospital_list")
    Call<String> hospital_list( @Query("auth_token") String auth_token);
    @GET("doctor_list")
    Call<String> doctor_list(@Query("latitude") String latitude,
                             @Query("longitude") String longitude,
                             @Query("auth_token") String auth_token);
    @GET("lab_list")
    Call<String> lab_list(@Query("latitude") String latitude,
                          @Query("longitude") String longitude,
                          @Query("auth_token") String auth_token);
    /**
     * pharmacy_list puts medical_category_id ahead of the location; a null category is dropped
     * from the query string rather than sent empty.
     */
    @GET("pharmacy_list")
    Call<String> pharmacy_list(@Query("medical_category_id") String medical_category_id,
                               @Query("latitude") String latitude,
                               @Query("longitude") String longitude,
                               @Query("auth_token") String auth_token);

    @GET("nurses_at_home_list")
    Call<String> nurses_at_home_list(@Query("latitude") String latitude,
                                              @Query("longitude") String longitude,
                                              @Query("auth_token") String auth_token);

    @GET("emergency_list")
    Call<String> emergency_list(@Query("auth_token") String auth_token);

    @GET("patientcare_list")
    Call<String> patientcare_list(@Query("latitude") String latitude,
                                  @Query("longitude") String longitude,
                                  @Query("auth_token") String auth_token);

    /**
     * userdata and lab_report_list take only auth_token, so the token is the only value
     * identifying whose data is requested.
     */
    @GET("userdata")
    Call<String> userdata(@Query("auth_token") String auth_token);
    @GET("lab_report_list")
    Call<String> lab_report_list(@Query("auth_token") String auth_token);
    /**
     * Here auth_token comes first in the URL because query order follows parameter order; each
     * value is still sent under its own name.
     */
    @GET("bloodbank_list")
    Call<String> bloodbank_list(@Query("auth_token") String auth_token,
                                @Query("blood_group") String blood_group);

    /**
     * Schedule add and update post the same date, from_time and to_time fields; update differs
     * only by adding schedule_id to name the entry it changes.
     */
    @FormUrlEncoded
    @POST("addSchedule")
    Call<String> addSchedule(@Field("date") String date,
                             @Field("from_time") String from_time,
                             @Field("to_time") String to_time,
                             @Field("auth_token") String auth_token );
    @FormUrlEncoded
    @POST("updateSchedule")
    Call<String> updateSchedule(@Field("schedule_id") String schedule_id,
                                @Field("date") String date,
                                @Field("from_time") String from_time,
                                @Field("to_time") String to_time,
                                @Field("auth_token") String auth_token );
    /**
     * Deletion is a GET with query values, and its body is converted into StatusSchema rather than
     * returned as a String.
     */
    @GET("deleteSchedule")
    Call<StatusSchema> deleteSchedule(@Query("schedule_id") String schedule_id,
                                      @Query("auth_token") String auth_token);

    @FormUrlEncoded
    @POST("bookAppoinment")
    Call<String> bookAppoinment(@Field("schedule_id") String schedule_id,
                                @Field("priority") String priority,
                                @Field("auth_token") String auth_token );

    /**
     * Each named RequestBody becomes one form part, so callers wrap even auth_token as a
     * RequestBody. The unnamed List adds every MultipartBody.Part as the caller built it, each
     * carrying its own field and file name; an empty list adds no file parts.
     */
    @Multipart
    @POST("bookPharmacy")
    Call<StatusSchema> bookPharmacy(@Part("message") RequestBody message,
                                    @Part("pharmacy_id") RequestBody pharmacy_id,
                                    @Part("auth_token") RequestBody auth_token,
                                    @Part List<MultipartBody.Part> prescriptionimages
    );

    /**
     * Home doctor and home nurse bookings take the same five fields, with doctor_id or nurse_id
     * naming the provider being booked.
     */
    @FormUrlEncoded
    @POST("bookHomeDoctor")
    Call<String> bookHomeDoctor(@Field("schedule_id") String schedule_id,
                                @Field("message") String message,
                                @Field("doctor_id") String doctor_id,
                                @Field("date") String date,
                                @Field("auth_token") String auth_token

    );
    @FormUrlEncoded
    @POST("bookHomeNurse")
    Call<String> bookHomeNurse(@Field("schedule_id") String schedule_id,
                                @Field("message") String message,
                                @Field("nurse_id") String nurse_id,
                                @Field("date") String date,
                                @Field("auth_token") String auth_token

    );

    /**
     * test_names and test_ids are each a single String, so a selection of several tests must be
     * joined by the caller before the call.
     */
    @FormUrlEncoded
    @POST("bookLab")
    Call<String> bookLab( @Field("lab_id") String lab_id,
                                @Field("test_names") String test_names,
                                @Field("test_ids") String test_ids,
                                @Field("message") String message,
                                @Field("auth_token") String auth_token
    );

    @GET("getTestByLab")
    Call<String> getTestByLab(@Query("lab_id") String lab_id,
                            @Query("auth_token") String auth_token
    );

    @GET("getServicesByHospital")
    Call<String> getServicesByHospital(@Query("hospital_id") String hospital_id,
                                       @Query("auth_token") String auth_token);

    @GET("getAwardsByDoctor")
    Call<String> getAwardsByDoctor(@Query("doctor_id") String doctor_id,
                                   @Query("auth_token") String auth_token);

    @GET("getFacilityByHospital")
    Call<String> getFacilityByHospital(@Query("hospital_id") String hospital_id,
                                       @Query("auth_token") String auth_token);

    /**
     * The Java name patientCareByLocation differs from the path getPatientCareByLocation: callers
     * use the former, the server sees the latter. The text locations and both coordinate pairs all
     * go as separate query values.
     */
    @GET("getPatientCareByLocation")
    Call<String> patientCareByLocation(@Query("auth_token") String auth_token,
                                       @Query("from_location") String from_location,
                                       @Query("to_location") String to_location,
                                       @Query("from_latitude") String from_latitude,
                                       @Query("from_longitude") String from_longitude,
                                       @Query("to_latitude") String to_latitude,
                                       @Query("to_longitude") String to_longitude
                                      );

    /**
     * Token registration is a GET, so both values travel in the query string rather than in a
     * body.
     */
    @GET("add_notification_token")
    Call<String> add_notification_token(
                                       @Query("token") String token,
                                       @Query("auth_token") String auth_token
    );

    /**
     * The response is converted into a List of NotiSchema instead of a String, so a body the
     * installed converter cannot turn into that list reaches the caller as a failure rather than a
     * response.
     */
    @GET("get_notification")
    Call<List<NotiSchema>>  get_notification(
            @Query("auth_token") String auth_token
    );


    /**
     * Each rate_ method sends the rating and free-text comment as query values, which Retrofit
     * URL-encodes, so spaces or ampersands in user_comment do not split the parameter.
     */
    @GET("rate_pharmacy")
    Call<String> rate_pharmacy(
            @Query("user_rating") String user_rating,
            @Query("user_comment") String user_comment,
            @Query("pharmacy_id") String pharmacy_id,
            @Query("auth_token") String auth_token
    );

    @GET("rate_lab")
    Call<String> rate_lab(
            @Query("user_rating") String user_rating,
            @Query("user_comment") String user_comment,
            @Query("lab_id") String lab_id,
            @Query("auth_token") String auth_token
    );

    @GET("rate_hospital")
    Call<String> rate_hospital(
            @Query("user_rating") String user_rating,
            @Query("user_comment") String user_comment,
            @Query("hospital_id") String hospital_id,
            @Query("auth_token") String auth_token
    );

    @GET("rate_doctor")
    Call<String> rate_doctor(
            @Query("user_rating") String user_rating,
            @Query("user_comment") String user_comment,
            @Query("doctor_id") String doctor_id,
            @Query("auth_token") String auth_token
    );

    @GET("rate_nurse")
    Call<String> rate_nurse(
            @Query("user_rating") String user_rating,
            @Query("user_comment") String user_comment,
            @Query("nurse_id") String nurse_id,
            @Query("auth_token") String auth_token
    );

    @GET("get_pharmacy_offers")
    Call<String> get_pharmacy_offers(
            @Query("pharmacy_id") String pharmacy_id,
            @Query("auth_token") String auth_token
    );

    /**
     * getScheduleByDoctor takes only auth_token, while getScheduleByDoctorID adds an explicit
     * doctor_id alongside it.
     */
    @GET("getScheduleByDoctor")
    Call<String> getScheduleByDoctor(@Query("auth_token") String auth_token);

    @GET("getScheduleByDoctorID")
    Call<String> getScheduleByDoctorID(@Query("doctor_id") String doctor_id,
            @Query("auth_token") String auth_token);

    /**
     * Same multipart shape as bookPharmacy with doctor_id in place of pharmacy_id; the list name
     * reportimages exists only in Java, since each part carries its own field name.
     */
    @Multipart
    @POST("report_share_to_doctor")
    Call<StatusSchema> report_share_to_doctor(@Part("message") RequestBody message,
                                              @Part("doctor_id") RequestBody doctor_id,
                                              @Part("auth_token") RequestBody auth_token,
                                              @Part List<MultipartBody.Part> reportimages
    );

    @Multipart
    @POST("share_prescription_lab")
    Call<StatusSchema> share_prescription_lab(@Part("message") RequestBody message,
                                              @Part("lab_id") RequestBody lab_id,
                                              @Part("auth_token") RequestBody auth_token,
                                              @Part List<MultipartBody.Part> reportimages
    );
    /**
     * The Java name updateReferal maps to the path update_referal_code; mylink and invitedid are
     * sent as given and the body is converted into StatusSchema.
     */
    @GET("update_referal_code")
    Call<StatusSchema> updateReferal(@Query("mylink") String mylink,
                               @Query("invitedid") String invitedid,
                               @Query("auth_token") String auth_token);

    /**
     * Slot lookups pass the date through as a plain String with no formatting here, so the caller
     * must supply it in the form the server reads.
     */
    @GET("getSlotsByHomeDoctor")
    Call<String> getSlotsByHomeDoctor(@Query("date") String date,
                                      @Query("doctor_id") String doctor_id,
                                      @Query("auth_token") String auth_token

                                      );
    @GET("getSlotsByHomeNurse")
    Call<String> getSlotsByHomeNurse(@Query("date") String date,
                                      @Query("nurse_id") String nurse_id,
                                      @Query("auth_token") String auth_token

    );





    /**
     * This registration sends no auth_token; age is a String like the other seven values, so the
     * caller converts any number before the call.
     */
    @FormUrlEncoded
    @POST("healthClubRegister")
    Call<String> healthClubRegister(@Field("name") String name,
                                    @Field("address") String address,
                                    @Field("phone") String phone,
                                    @Field("dob") String dob,
                                    @Field("age") String age,
                                    @Field("suffering") String suffering,
                                    @Field("illness") String illness,
                                    @Field("insurance") String insurance

    );


    /**
     * Books patient care between two points: the text from_location and to_location travel as form
     * fields alongside their latitude and longitude pairs, the same four coordinates
     * patientCareByLocation sends as query values.
     */
    @FormUrlEncoded
    @POST("bookPatientCare")
    Call<String> bookPatientCare(
                                @Field("auth_token") String auth_token,
                                @Field("patientcare_id") String patientcare_id,
                                @Field("date") String date,
                                @Field("time") String time,
                                @Field("from_location") String from_location,
                                @Field("to_location") String to_location,
                                @Field("from_latitude") String from_latitude,
                                @Field("from_longitude") String from_longitude,
                                @Field("to_latitude") String to_latitude,
                                @Field("to_longitude") String to_longitude
    );


}

/*
 * Retrofit service for the driver backend: each method is a POST to a path relative to the
 * Retrofit base URL and returns the reply as an unparsed Gson JsonElement, so callers read the
 * fields themselves. Form-encoded methods send their map entries as form fields, @Path values fill
 * the braces in the URL, and @Query values go into the query string. Nothing is sent until the
 * caller runs execute or enqueue on the returned Call.
 */
package com.brimetec.taxionthegodriver.Domain;

import com.google.gson.JsonElement;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("users/trackings.json")
    Call<JsonElement> UpdateLocation_old(
            @FieldMap Map<String, String> params

    );

    /**
     * Posts the caller's map as form fields to the check_enroute_rides endpoint; the keys sent are
     * whatever the caller puts in the map.
     */
    @FormUrlEncoded
    @POST("users/check_enroute_rides.json")
    Call<JsonElement> UpdateLocation(
            @FieldMap Map<String, String> params

    );

    /**
     * user_id travels in the query string and the body is empty, for example
     * rides/ride_exist.json?user_id=7.
     */
    @POST("rides/ride_exist.json")
    Call<JsonElement> Check_enrouting(
            @Query("user_id") String user_id
    );

    /**
     * rid replaces {rideid}, so "42" posts to rides/accept_ride_in_running/42.json, with the map
     * as form fields.
     */
    @FormUrlEncoded
    @POST("rides/accept_ride_in_running/{rideid}.json")
    Call<JsonElement> UpdateRideStatus_enrouting(
            @Path("rideid") String rid,
            @FieldMap Map<String, String> params

    );

    @POST("rides/get_ride_status.json")
    Call<JsonElement> checkStatus(
            @Query("id") String id
    );

    @FormUrlEncoded
    @POST("rides/update_ride_status/{ride_id}.json")
    Call<JsonElement> UpdateRideStatus(
            @Path("ride_id") String rid,
            @FieldMap Map<String, String> params

    );
    @FormUrlEncoded
    @POST("rides/ride_completed.json")
    Call<JsonElement> rideComplete(
            @FieldMap Map<String, String> params

    );
    @FormUrlEncoded
    @POST("rides/ride_status_changed.json")
    Call<JsonElement> UpdateStatus(
            @FieldMap Map<String, String> params
    );
    @Multipart
    @POST("taxies/add.json")
    Call<JsonElement> Vehciledetails(
            @Query("user_id") String user_id,
            @Part MultipartBody.Part file,
            @Part("taxi_variant_id") RequestBody taxi_variant_id,
            @Part("registration_number") RequestBody registration_number,
            @Part("expiry_of_registration") RequestBody expiry_of_registration,
            @Part("year_of_manufacture") RequestBody year_of_manufacture,
            @Part("car_registered_under_your_name") RequestBody car_registered_under_your_name,
            @Part("number_of_doors") RequestBody number_of_doors,
            @Part("car_registered_as") RequestBody car_registered_as,
            @Part("is_this_car_under_comprehensive_insurance_policy") RequestBody is_this_car_under_comprehensive_insurance_policy,
            @Part("safety_inspection") RequestBody safety_inspection,
            @Part("enquiry_allowed") RequestBody enquiry_allowed,
            @Part("insurance_expire_date") RequestBody insurance_expire_date);

    @FormUrlEncoded
    @POST("fares/fare_calculator.json")
    Call<JsonElement> GetFair(
            @FieldMap Map<String, String> params);
}

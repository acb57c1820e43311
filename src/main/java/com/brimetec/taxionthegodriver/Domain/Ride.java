/*
 * Holds one ride's data for the driver side as mutable fields behind plain getters and setters
 * that store and return values without checks or conversion. Ids, addresses, estimates, passenger
 * details and coordinates are all text, so callers parse numbers themselves; only time_submit is
 * an int, and the two flags are booleans. Three public LatLng lists sit beside the fields and are
 * read and changed directly, with no accessor.
 */
package com.brimetec.taxionthegodriver.Domain;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class Ride {

    private String ride_id = "";
    /**
     * The only numeric field; it starts at 0 and is read and written only through getTime_submit
     * and setTime_submit.
     */
    private int time_submit = 0;
    private String id = "";
    private String enroute_ride_id = "";
    private String user_id = "";
    private String status = "";
    private String pickup_location = "";
    private String destination_location = "";
    private String estimated_time_for_pickup = "";
    private String estimated_value_for_pickup = "";
    private String estimated_distance_for_pickup = "";
    private String number_of_persons = "";
    private String booked_distance = "";
    /**
     * Latitudes and longitudes are kept as the text they were set with; no setter parses or
     * range-checks them, so a caller that needs numbers must convert them itself.
     */
    private String pickup_location_latitude = "";
    private String pickup_location_longitude = "";
    private String destination_location_latitude = "";
    private String destination_location_longitude = "";

    /**
     * Unlike most text fields this one starts as "00:00" rather than empty, so getEstimatedtime
     * returns "00:00" until setEstimatedtime is called.
     */
    private String estimatedtime = "00:00";


    private String full_name = "";
    private String contactnumber = "";
    private String userimage = "";
    /**
     * The one passenger field with a non-empty start value: getRating returns "1.0" until
     * setRating replaces it.
     */
    private String rating = "1.0";
    private String rating_review = "";
    private String tripcost = "";



    /**
     * Both flags start false and change only through setCancelled and setcanRate.
     */
    private boolean isCancelled = false;
    private boolean canRate = false;



    /**
     * Each Ride gets its own three empty lists; they are public and not final, so any caller can
     * fill, clear or replace them, and no method in this class reads or writes them.
     */
    public ArrayList<LatLng> array_accepted = new ArrayList<>();
    public ArrayList<LatLng> array_running = new ArrayList<>();
    public ArrayList<LatLng> array_alltracks = new ArrayList<>();
    public String getRating_review() {
        return rating_review;
    }

    public void setRating_review(String rating_review) {
        this.rating_review = rating_review;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    /**
     * Reads enroute_ride_id, a separate value from both id and ride_id. Setting one of the three
     * never changes the others.
     */
    public String getenroutrideid() {
        return enroute_ride_id;
    }

    public void setenroutrideid(String id) {
        this.enroute_ride_id = id;
    }

    public String getRide_id() {
        return ride_id;
    }

    public void setRide_id(String ride_id) {
        this.ride_id = ride_id;
    }

    /**
     * getUserid pairs with setUser_id despite the different spelling; both use user_id.
     */
    public String getUserid() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * The getter name ends in "name" but its setter is setPickup_location; both read and write the
     * same pickup_location field.
     */
    public String getPickup_locationname() {
        return pickup_location;
    }

    public void setPickup_location(String l) {
        this.pickup_location = l;
    }

    public String getDestination_locationname() {
        return destination_location;
    }

    public void setDestination_locationname(String l) {
        this.destination_location = l;
    }

    public String getPickup_location_latitude() {
        return pickup_location_latitude;
    }

    public void setPickup_location_latitude(String l) {
        this.pickup_location_latitude = l;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String s) {
        this.status = s;
    }

    public String getDestination_location_latitude() {
        return destination_location_latitude;
    }

    public void setDestination_location_latitude(String l) {
        this.destination_location_latitude = l;
    }

    public String getDestination_location_longitude() {
        return destination_location_longitude;
    }

    public void setDestination_location_longitude(String l) {
        this.destination_location_longitude = l;
    }

    public String getEstimated_time_for_pickup() {
        return estimated_time_for_pickup;
    }

    public void setEstimated_time_for_pickup(String l) {
        this.estimated_time_for_pickup = l;
    }

    public String getEstimated_distance_for_pickup() {
        return estimated_distance_for_pickup;
    }

    public void setEstimated_distance_for_pickup(String l) {
        this.estimated_distance_for_pickup = l;
    }

    public String getEstimated_value_for_pickup() {
        return estimated_value_for_pickup;
    }

    public void setEstimated_value_for_pickup(String l) {
        this.estimated_value_for_pickup = l;
    }

    public String getBooked_distance() {
        return booked_distance;
    }

    public void setBooked_distance(String l) {
        this.booked_distance = l;
    }

    public String getNumber_of_persons() {
        return number_of_persons;
    }

    public void setNumber_of_persons(String l) {
        this.number_of_persons = l;
    }

    public String getPickup_location_longitude() {
        return pickup_location_longitude;
    }

    public void setPickup_location_longitude(String l) {
        this.pickup_location_longitude = l;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String f) {
        full_name = f;
    }
    public String getContactnumber() {
        return contactnumber;
    }

    public void setContactnumber(String c) {
        contactnumber= c;
    }


    /**
     * Lower-case getuserimage pairs with setUserimage on the userimage field.
     */
    public String getuserimage() {
        return userimage;
    }

    public void setUserimage(String image) {
        userimage = image;
    }


    public String getRating() {
        return rating;
    }

    public void setRating(String s) {
        this.rating = s;
    }

    public String getEstimatedtime() {
        return estimatedtime;
    }

    public void setEstimatedtime(String s) {
        this.estimatedtime = s;
    }

    public String getTripcost() {
        return tripcost;
    }

    public void setTripcost(String t) {
        this.tripcost = t;
    }



    /**
     * Reads the isCancelled field; the accessor is named getCancelled, not isCancelled.
     */
    public boolean getCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean b) {
        this.isCancelled = b;
    }

    public boolean getcanRate() {
        return canRate;
    }

    public void setcanRate(boolean b) {
        this.canRate = b;
    }

    public int getTime_submit() {
        return time_submit;
    }

    public void setTime_submit(int l) {
        this.time_submit = l;
    }



}

/*
 * Holds one earnings record for display: billing, tax, gross and payback amounts, trip count,
 * payout, payment type and the admin and driver shares, all as strings, plus a list of
 * TripDetailCalss entries. Getters and setters read and write the fields directly, and some
 * accessor names differ from the fields they touch.
 */
package com.brimetec.taxionthegodriver.Domain;

import java.util.ArrayList;

public class Earnings {
    /**
     * These start as empty strings, so their getters return "" rather than null before any setter
     * runs.
     */
    private String id = "", date = "", numoftrips = "", total_billing_amount = "", tax_amount = "",
            gross_amount = "", pay_back = "", Trip_id = "";
    /**
     * These fields have no initial value and stay null until set.
     */
    private String pay_out,paymnet_type;
    private String admin_earning,driver_earings;
    private ArrayList<TripDetailCalss> mAll_Rides;

    /**
     * The constructor makes an empty list, so getmAll_Rides_detail returns a usable list unless
     * the setter is given null.
     */
    public Earnings() {
        mAll_Rides = new ArrayList<>();
    }

    public ArrayList<TripDetailCalss> getmAll_Rides_detail() {
        return mAll_Rides;
    }

    public void setmAll_Rides_detail(ArrayList<TripDetailCalss> mAll_Rides) {
        // The caller's list is stored as is, not copied, so later changes to it show through this
        // object.
        this.mAll_Rides = mAll_Rides;
    }

    public String getPay_out() {
        return pay_out;
    }

    public void setPay_out(String mpay_out) {
        this.pay_out = mpay_out;
    }
    public String getAdmin_earning() {
        return admin_earning;
    }

    public void setAdmin_earning(String adminearning) {
        this.admin_earning = adminearning;
    }

    public String getDriver_earings() {
        return driver_earings;
    }

    public void setDriver_earings(String driver_earings) {
        this.driver_earings = driver_earings;
    }
    public String getPaymnet_type() {
        return paymnet_type;
    }

    public void setPaymnet_type(String mpaymnet_type) {
        this.paymnet_type = mpaymnet_type;
    }
    public String getPay_back() {
        return pay_back;
    }

    public void setPay_back(String pay_back) {
        this.pay_back = pay_back;
    }

    public String getTrip_id() {
        return Trip_id;
    }

    public void setTrip_id(String mTripid) {
        this.Trip_id = mTripid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNumoftrips() {
        return numoftrips;
    }

    public void setNumoftrips(String mNumoftrips) {
        this.numoftrips = mNumoftrips;
    }

    /**
     * getCost and setCost read and write total_billing_amount.
     */
    public String getCost() {
        return total_billing_amount;
    }

    public void setCost(String totalcost) {
        this.total_billing_amount = totalcost;
    }

    public String getTax() {
        return tax_amount;
    }

    /**
     * setTaxt stores the value that getTax returns.
     */
    public void setTaxt(String mTax_amount) {
        this.tax_amount = mTax_amount;
    }

    public String getGrossamt() {
        return gross_amount;
    }

    public void setGrossamt(String grossamt) {
        this.gross_amount = grossamt;
    }
}

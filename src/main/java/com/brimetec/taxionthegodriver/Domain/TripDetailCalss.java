/*
 * Holds one trip's billing figures, or a list of ride records as string maps. Each of the two
 * constructors fills a different set of fields and leaves the rest at their defaults, and setters
 * can fill the rest afterwards. Amounts are text except pay_in and pay_out, which are BigDecimal;
 * getters return fields as stored, with no arithmetic.
 */
package com.brimetec.taxionthegodriver.Domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class TripDetailCalss{

	/**
	 * Only the Strings declared here start as "". The other Strings, pay_in and pay_out start as
	 * null.
	 */
	private String id ="",date="",numoftrips="",total_billing_amount="",tax_amount="",gross_amount="",discount_amt="",actual_amount="",pay_back="",Trip_id="";
	private String admin_earning;
	private String driver_earings;
	private String paymnet_type;
	private ArrayList<HashMap<String, String>> mAll_rides_detail;
	private String payment_method;
	private BigDecimal pay_out;
	private BigDecimal pay_in;
	private String coupon_Status;

	/**
	 * Fills the trip id, amounts, earnings, payment method, coupon status, date, discount and the
	 * two BigDecimal values; id, tax, cost, pay_back and the rides list keep their defaults.
	 */
	public TripDetailCalss(String trip_id, String actual_amount, String admin_earning, String driver_earings, String paymnet_type, String date, String coupon_Status, BigDecimal pay_in, BigDecimal pay_out,String discount_amt) {

		this.Trip_id = trip_id;
		this.actual_amount = actual_amount;
		this.admin_earning = admin_earning;
		this.driver_earings = driver_earings;
		// The paymnet_type argument goes into payment_method, so after this constructor
		// getPayment_method returns it and getPaymnet_type returns null until setPaymnet_type
		// runs.
		this.payment_method=paymnet_type;
		this.coupon_Status=coupon_Status;
		this.pay_out=pay_out;
		this.pay_in=pay_in;
		this.date=date;
		this.discount_amt=discount_amt;


	}


	/**
	 * Keeps the given list by reference, so later changes to it are seen through
	 * getAll_rides_detail; every other field keeps its default.
	 */
	public TripDetailCalss(ArrayList<HashMap<String, String>> mAll_rides_detail) {
		 this.mAll_rides_detail=mAll_rides_detail;

	}
	public String getCoupon_Status() {
		return coupon_Status;
	}

	public void setCoupon_Status(String coupon_status) {
		this.coupon_Status = coupon_status;
	}
	
	  public BigDecimal getPay_In() { return pay_in; }
    
    public void setPay_In(BigDecimal pay_in) { this.pay_in = pay_in; }
    
    public BigDecimal getPay_out() { return pay_out; }
    
    public void setPay_out(BigDecimal pay_out) { this.pay_out = pay_out; }
    
    public String getPayment_method() { return payment_method; }
    
    public void setPayment_method(String payment_method) { this.payment_method = payment_method; }

	public String getDiscount_amt() { return discount_amt;}

	public void setDiscount_amt(String discount_amt) { this.discount_amt =discount_amt; }
	public String getAdmin_earning() { return admin_earning;}

	public void setAdmin_earning(String admin_earning) { this.admin_earning =admin_earning; }

	public String getDriver_earings() { return driver_earings;}

	public void setDriver_earings(String driver_earings) { this.driver_earings =driver_earings; }

	public String getPaymnet_type() { return paymnet_type;}

	public void setPaymnet_type(String pay_type) { this.paymnet_type =pay_type; }

	public String getPay_back() { return pay_back;}

	public void setPay_back(String pay_back) { this.pay_back =pay_back; }

	public String getTrip_id() { return Trip_id;}

	public void setTrip_id(String id) { this.Trip_id =id; }

	public String getId() { return id;}

	public void setId(String id) { this.id =id; }

	public String getDate() { return date;}

	public void setDate(String date) { this.date =date; }


	public ArrayList<HashMap<String, String>> getAll_rides_detail(){
		return mAll_rides_detail;
	}
	public void setAll_rides_detail(ArrayList<HashMap<String, String>> all_rides_detail){
		 mAll_rides_detail=all_rides_detail;
	}
	/**
	 * Cost maps to total_billing_amount, which neither constructor sets, so it stays "" until
	 * setCost runs.
	 */
	public String getCost() { return total_billing_amount;}
	
	public void setCost(String cost) {
	this.total_billing_amount =cost;
	}
	
	public String getTax() { return tax_amount;}
	
	/**
	 * setTaxt writes the tax_amount that getTax reads.
	 */
	public void setTaxt(String tax) {
	this.tax_amount =tax;
	}
	
	/**
	 * getAmt and setAmt use actual_amount, the same field the first constructor fills from its
	 * actual_amount argument.
	 */
	public String getAmt() { return actual_amount;}
	
	public void setAmt(String amt) {
	this.actual_amount =amt;
	}
	

}

/*
 * Displays per-trip settlement rows: date, trip id, payment method, fare with any coupon, a fee,
 * the driver's earnings and a settlement line. The fee is derived by converting fare and earnings
 * with new BigDecimal and subtracting. Pay-in and pay-out are read as BigDecimal values. getView
 * inflates trp_deatail_adapter once per row slot, caches its views in a ViewHolder tag and applies
 * the font only then. After that it fills every field from the TripDetailCalss at that position.
 */
package com.brimetec.taxionthegodriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.Domain.TripDetailCalss;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.FontChanger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class Trip_DetailAdapter extends BaseAdapter {
	int pos =0;
	private LayoutInflater inflate;
	private Context mContext;
	/**
	 * The rides list passed to the first constructor is stored by reference and read on every
	 * getCount and getView.
	 */
	private ArrayList<TripDetailCalss> mAll_rides;

	public Trip_DetailAdapter(Context pContext,ArrayList<TripDetailCalss> rides) { 
		this.mAll_rides = rides;
		this.mContext = pContext;
		inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public Trip_DetailAdapter(Context context, ArrayList<HashMap<String, String>> list, int i) {
	}

	@Override
	public int getCount() {
		return mAll_rides.size();
	}

	@Override
	public Object getItem(int position) {
		return mAll_rides.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public class ViewHolder {
		LinearLayout root;
		TextView trip_id ,date, payment_type,trip_earning,pick_me_up_fee,txt_payout,earning_amt,txt_tripamount;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder holder;
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = inflate.inflate(R.layout.trp_deatail_adapter, null);
					holder.trip_id= (TextView) rowView.findViewById(R.id.trip_id);
					holder.date= (TextView) rowView.findViewById(R.id.date);
					holder.payment_type= (TextView) rowView.findViewById(R.id.payment_type);
					holder.trip_earning= (TextView) rowView.findViewById(R.id.trip_earning);
					holder.pick_me_up_fee= (TextView) rowView.findViewById(R.id.pick_me_up_fee);
					holder.txt_payout= (TextView) rowView.findViewById(R.id.txt_payout);
					holder.earning_amt= (TextView) rowView.findViewById(R.id.earning_amt);
					holder.root = (LinearLayout) rowView.findViewById(R.id.linlaymain);
					new FontChanger(mContext.getAssets(), "segoeui.ttf").replaceFonts(holder.root);
					rowView.setTag(holder);
				} else {
					holder = (ViewHolder) rowView.getTag();
				}
		
		try {

			// Concatenating with "" turns the date into text whatever its type, so a null date
			// shows as "null".
			holder.date.setText(""+mAll_rides.get(position).getDate());
			holder.trip_id.setText("Trip id : "+mAll_rides.get(position).getTrip_id());
			holder.payment_type.setText("Payment Type : "+mAll_rides.get(position).getPayment_method());
			// The coupon flag is compared with equals against the string "true", and only an equal
			// value takes the coupon branch. For example, amt "20" with discount "5" shows "Fare :
			// $20(Coupon Applied : $5)".
			if(mAll_rides.get(position).getCoupon_Status().equals("true")){
				holder.trip_earning.setText("Fare : $"+mAll_rides.get(position).getAmt()+"(Coupon Applied : $"+mAll_rides.get(position).getDiscount_amt()+")");
			}else{
				holder.trip_earning.setText("Fare : $"+mAll_rides.get(position).getAmt());
			}

			// The fee is fare minus driver earnings, both parsed as decimals. For example, amt
			// "25.50" and earnings "20" give 5.50.
			BigDecimal driver_fee=new BigDecimal(mAll_rides.get(position).getAmt()).subtract(new BigDecimal(mAll_rides.get(position).getDriver_earings()));
			holder.pick_me_up_fee.setText("CityCab Driver Fee : $"+driver_fee);
			holder.earning_amt.setText("Earnings : $"+mAll_rides.get(position).getDriver_earings());

			// The settlement line has three cases by sign. Zero pay-in and zero pay-out hide it.
			// Non-zero pay-in with zero pay-out shows the pay-in amount. Anything else, including
			// both non-zero, shows pay-out. signum ignores scale, so 0.00 counts as zero; pay-in 0
			// with pay-out 12.50 gives "Pay to Driver : $12.50".
			if(mAll_rides.get(position).getPay_In().signum()==0 && mAll_rides.get(position).getPay_out().signum()==0){
				holder.txt_payout.setVisibility(View.GONE);
			}else if(mAll_rides.get(position).getPay_In().signum()!=0 && mAll_rides.get(position).getPay_out().signum()==0){
				holder.txt_payout.setVisibility(View.VISIBLE);
				holder.txt_payout.setText("Pay to CityCab Driver : $"+mAll_rides.get(position).getPay_In());
			}
			else{
				holder.txt_payout.setVisibility(View.VISIBLE);
				holder.txt_payout.setText("Pay to Driver : $"+mAll_rides.get(position).getPay_out());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rowView;
	}
}

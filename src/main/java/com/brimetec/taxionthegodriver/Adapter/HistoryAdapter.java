/*
 * Binds past Ride records to list rows showing time, trip id, fare, pickup, destination and an
 * optional status label, and drives paging for its host. Rows follow the ViewHolder pattern:
 * listitem_history is inflated once per slot, its views are looked up, and the holder is stored as
 * the tag. When the last row is bound and paging is on, the adapter calls loadmore on its context,
 * which must be a TripHistory. setCanloadMore(false) stops those calls.
 */
package com.brimetec.taxionthegodriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.Domain.Ride;
import com.brimetec.taxionthegodriver.Main.TripHistory;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.FontChanger;
import com.brimetec.taxionthegodriver.Util.Log;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter{
	private LayoutInflater inflate;
	private Context mContext;
	private ArrayList<Ride> history;
	/**
	 * While true, every bind of the last position calls loadmore again, including re-binds from
	 * scrolling back to it.
	 */
	private boolean canloadMore = true;
	public HistoryAdapter(Context pContext,ArrayList<Ride> history) { 
		this.mContext = pContext;
		this.history = history;
		inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setCanloadMore(boolean canloadMore) {
		this.canloadMore = canloadMore;
	}

	@Override
	public int getCount() {
		return history.size();
	}

	@Override
	public Object getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	public class ViewHolder {
		LinearLayout root_historyitem;
		TextView txt_datetime ,txt_vehiclename ,txt_amount, txt_ridestatus ,txt_start ,txt_end;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder holder;
		final Ride ride = history.get(position);
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = inflate.inflate(R.layout.listitem_history, null);
			holder.root_historyitem = (LinearLayout) rowView.findViewById(R.id.root_historyitem);
			holder.txt_datetime = (TextView) rowView.findViewById(R.id.txt_datetime);
			holder.txt_vehiclename= (TextView) rowView.findViewById(R.id.txt_vehiclename);
			holder.txt_amount= (TextView) rowView.findViewById(R.id.txt_amount);
			holder.txt_ridestatus = (TextView) rowView.findViewById(R.id.txt_ridestatus);
			holder.txt_start = (TextView) rowView.findViewById(R.id.txt_start);
			holder.txt_end = (TextView) rowView.findViewById(R.id.txt_end);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		try {
			// Runs on every bind, recycled rows included; a failure here is ignored and binding
			// continues.
			new FontChanger(mContext.getAssets(), "segoeui.ttf").replaceFonts(holder.root_historyitem);
		} catch (Exception e) {
			
		}
		try {

			holder.txt_datetime.setText(ride.getEstimatedtime());
			// The trip id is shown after a fixed prefix, e.g. id 57 gives "Trip Id : 57".
			holder.txt_vehiclename.setText("Trip Id : " + ride.getRide_id());
			// The fare is shown raw behind a dollar sign, e.g. tripcost "18" gives "$18".
			holder.txt_amount.setText("$" +ride.getTripcost());
			holder.txt_start.setText(ride.getPickup_locationname());
			holder.txt_end.setText(ride.getDestination_locationname());
			// A status that is empty or only whitespace hides the label; otherwise it is shown
			// upper-cased, e.g. "completed" gives "COMPLETED". Visibility is set in both branches
			// because a recycled row may carry the other state.
			if(ride.getStatus().trim().length() != 0) {
				holder.txt_ridestatus.setVisibility(View.VISIBLE);
				holder.txt_ridestatus.setText(ride.getStatus().toUpperCase());
			} else {
				holder.txt_ridestatus.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
		try {
			// Reaching the last row asks the activity for the next page
			if(position == getCount() -1) {
				// If the adapter was built from any context other than a TripHistory, the cast
				// throws ClassCastException, which is caught and logged rather than loading.
				if(canloadMore) {
					((TripHistory)mContext).loadmore();
				}
			}
		}catch(Exception e) {
			Log.e(">>", "Exception>>"+e);
		}
		return rowView;
	}

}

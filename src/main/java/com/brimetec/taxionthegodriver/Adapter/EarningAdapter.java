/*
 * Turns a list of Earnings into list rows, each showing a date, a trip count and an amount.
 * getView inflates listitem_tripearning only when the list offers no recycled row. It then caches
 * that row's views in a ViewHolder stored as the row's tag, and on later calls reuses that holder
 * instead. The list is kept by reference, so the caller's changes appear once the list redraws.
 */
package com.brimetec.taxionthegodriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.Domain.Earnings;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.FontChanger;

import java.util.ArrayList;

public class EarningAdapter extends BaseAdapter{
	private LayoutInflater inflate;
	private Context mContext;
	private ArrayList<Earnings> earnings;
	private boolean canloadMore = true;
	public EarningAdapter(Context pContext,ArrayList<Earnings> earnings) { 
		this.mContext = pContext;
		this.earnings = earnings;
		inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setCanloadMore(boolean canloadMore) {
		this.canloadMore = canloadMore;
	}

	@Override
	public int getCount() {
		return earnings.size();
	}

	@Override
	public Object getItem(int position) {
		return earnings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Holds the row's views so findViewById runs once per inflated row rather than on every bind.
	 */
	public class ViewHolder {
		TextView earnings_date ,txt_tripamount, txt_numtrips;
		LinearLayout root;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder holder;
		final Earnings earnings = this.earnings.get(position);
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = inflate.inflate(R.layout.listitem_tripearning, null);
			holder.earnings_date = (TextView) rowView.findViewById(R.id.earnings_date);
			holder.txt_numtrips = (TextView) rowView.findViewById(R.id.txt_numtrips);
			holder.txt_tripamount= (TextView) rowView.findViewById(R.id.txt_tripamount);
			holder.root = (LinearLayout) rowView.findViewById(R.id.root);
			// Fonts are swapped only here, at inflate time, so a recycled row keeps the fonts it
			// got when first created.
			new FontChanger(mContext.getAssets(), "segoeui.ttf").replaceFonts(holder.root);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// Any exception while binding is swallowed, leaving the row with whatever text it already
		// had.
		try {

			holder.earnings_date.setText(earnings.getDate());
			// The count is joined to a fixed suffix, e.g. 3 gives "3 Trips".
			holder.txt_numtrips.setText(earnings.getNumoftrips() +" Trips");
			// The cost string is shown unchanged behind a dollar sign in both paths, so "42.5"
			// shows as "$42.5" and a non-numeric value still shows.
			try {
				double earning = Double.parseDouble(earnings.getCost());
				holder.txt_tripamount.setText("$"+ earnings.getCost());
			}catch(Exception e) {
				holder.txt_tripamount.setText("$"+ earnings.getCost());
			}

		} catch (Exception e) {

		}
		return rowView;
	}
}

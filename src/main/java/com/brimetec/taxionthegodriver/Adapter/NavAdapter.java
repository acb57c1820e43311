/*
 * Builds menu rows from Navigation items, each with a label, a left icon and an optional border.
 * Rows are inflated from nav_listitem once and reused through a ViewHolder in the tag. On every
 * bind the font is reapplied, linlay_navitemselected is set to GONE, the icon and border
 * visibility are set, and then the label text is written. Visibility is assigned on every path, so
 * a recycled row cannot carry state over from another item.
 */
package com.brimetec.taxionthegodriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.Domain.Navigation;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.FontChanger;

import java.util.ArrayList;

public class NavAdapter extends BaseAdapter {

	private LayoutInflater inflate;
	private Context mContext;
	private ArrayList<Navigation> items;

	public NavAdapter(Context pContext, ArrayList<Navigation> items) {
		this.mContext = pContext;
		this.items = items;
		inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the label, the two state containers and the root that font replacement walks.
	 */
	public class ViewHolder {
		TextView txt;
		LinearLayout linlay_navitemselected, linlay_navborder,root_navlist;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder holder;
		final Navigation item = items.get(position);
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = inflate.inflate(R.layout.nav_listitem, null);
			holder.root_navlist = (LinearLayout) rowView.findViewById(R.id.root_navlist);
			holder.txt = (TextView) rowView.findViewById(R.id.nav_item_txt);
			holder.linlay_navitemselected = (LinearLayout) rowView.findViewById(R.id.linlay_navitemselected);		
			holder.linlay_navborder =(LinearLayout)rowView.findViewById(R.id.linlay_navborder);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		try {
			// The font swap runs on each bind rather than once at inflate, and failures are
			// ignored so the row still gets its text.
			new FontChanger(mContext.getAssets(), "segoeui.ttf").replaceFonts(holder.root_navlist);
		}catch(Exception e) {
			
		}
		if(item.isSelected()) {
			holder.linlay_navitemselected.setVisibility(View.GONE);
			// item.drawable is used as a drawable resource id for the left side. A value of 0
			// leaves the label without an icon.
			holder.txt.setCompoundDrawablesWithIntrinsicBounds(item.drawable,0, 0, 0);
		}else {
			holder.linlay_navitemselected.setVisibility(View.GONE);
			holder.txt.setCompoundDrawablesWithIntrinsicBounds(item.drawable,0, 0, 0);
		}

		// getBorderstat true shows the border container and false hides it. Both are set
		// explicitly so recycling cannot leak one row's border onto another.
		if(item.getBorderstat()){
			holder.linlay_navborder.setVisibility(View.VISIBLE);
		}else{
			holder.linlay_navborder.setVisibility(View.GONE);
		}
		try {
	
			holder.txt.setText(item.getName());

		} catch (Exception e) {

		}
		return rowView;
	}

}

/*
 * Shows a list of Place objects as single-line text rows using listitem_place. Recycled rows are
 * reused through a ViewHolder kept in the view tag. Only the place name is bound, and getItem
 * returns the Place at the given position.
 */
package com.brimetec.taxionthegodriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.Domain.Place;
import com.brimetec.taxionthegodriver.R;

import java.util.ArrayList;

public class MapAdapter extends BaseAdapter{
	
	private LayoutInflater inflate;
    private Context mContext;
    private ArrayList<Place> places;

    public MapAdapter(Context pContext,ArrayList<Place> places) {
        this.mContext = pContext;
        this.places = places;
        inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
   
	@Override
	public int getCount() {
		return places.size();
	}

	@Override
	public Object getItem(int position) {
		return places.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public class ViewHolder {
		TextView txt;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is null the first time a row slot is built; after that the list hands back
		// an earlier row to rebind.
		View rowView = convertView;
		final ViewHolder holder;
		final Place place = places.get(position);
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = inflate.inflate(R.layout.listitem_place, null);
			holder.txt = (TextView) rowView.findViewById(R.id.place_txt);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// Any exception while setting the name is swallowed and the row is returned as it stands.
		try {

			holder.txt.setText(place.getName());
			
		} catch (Exception e) {

		}
		return rowView;
	}

}

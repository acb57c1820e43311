/*
 * Lists Place entries with a name and a flag image loaded over the network. It shares
 * listitem_place with the plain place list but also looks up a root layout and a flag ImageView in
 * it. Each bind reapplies the font and then has Picasso load COMMON_URL plus the place's flag path
 * into the row's image view.
 */
package com.brimetec.taxionthegodriver.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brimetec.taxionthegodriver.Domain.Place;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.FontChanger;
import com.brimetec.taxionthegodriver.Util.Urlutil;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter{
	
	private LayoutInflater inflate;
    private Context mContext;
    private ArrayList<Place> places;

    public TagAdapter(Context pContext,ArrayList<Place> places) {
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
		LinearLayout root;		
		ImageView flag_img;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder holder;
		final Place place = places.get(position);
		if (rowView == null) {
			holder = new ViewHolder();
			rowView = inflate.inflate(R.layout.listitem_place, null);
			holder.txt = (TextView) rowView.findViewById(R.id.place_txt);
			// These lookups assume listitem_place contains root and flag_img views; a missing id
			// leaves the field null.
			holder.root =(LinearLayout)rowView.findViewById(R.id.root);
			holder.flag_img = (ImageView)rowView.findViewById(R.id.flag_img);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		try {
			new FontChanger(mContext.getAssets(), "segoeui.ttf").replaceFonts(holder.root);
		} catch (Exception e) {
		}
		// If setText or the load throws, the remaining steps are skipped and the exception is
		// ignored.
		try {

			holder.txt.setText(place.getName());
			System.out.println("*****************"+Urlutil.COMMON_URL+place.getFlagImg());
			// The URL is plain concatenation, so getFlagImg must be a path relative to
			// Urlutil.COMMON_URL. Picasso loads asynchronously and replaces any earlier request
			// for the same ImageView, so a recycled row does not end up with an older flag.
			Picasso.with(mContext).load(Urlutil.COMMON_URL+place.getFlagImg()).into(holder.flag_img);
		} catch (Exception e) {

		}
		return rowView;
	}

}

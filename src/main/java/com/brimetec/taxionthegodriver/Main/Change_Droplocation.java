/*
 * Lets the user pick a drop location by typing into an autocomplete field backed by a Places web
 * service, then returns the chosen place to the calling activity. As the user types, the adapter's
 * filter calls the static autocomplete method, which fetches predictions and fills two parallel
 * lists: descriptions for the dropdown and place ids in the static placeid list. A tap on a
 * suggestion looks up that place's id by the same position, and Destination requests the place
 * details. When the details arrive, the coordinates, id and name go into the shared intent, which
 * is returned with setResult under the request's result code before the activity finishes.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.brimetec.taxionthegodriver.API_services.Execute_API;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.TukTuk30A;
import com.brimetec.taxionthegodriver.Util.FontChanger;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util.Urlutil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity which lets the user pick a drop location using Google Places autocomplete
 */
public class Change_Droplocation extends Activity implements OnItemClickListener {

	/**
	 * Joined with Urlutil.GOOGLE_URL and the JSON suffix, these path pieces build both the
	 * autocomplete URL and the details URL.
	 */
	private static final String PLACES_API_BASE = "maps/api/place";
	private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
	private static final String OUT_JSON = "/json";

	private static final String API_KEY = Util.APIKEY;
	/**
	 * Holds the place ids of the latest autocomplete response, in the same order as the
	 * descriptions shown in the dropdown, so a clicked position indexes both lists alike. It is
	 * static and is replaced on every successful parse.
	 */
	private static ArrayList placeid = new ArrayList();

	private AutoCompleteTextView SearchEdt;
	private TextView Submit;
	ImageView chooseImg;

	private TextView txtcancel;
	/**
	 * One intent collects the placeid and placename extras in onItemClick and the coordinates in
	 * Destination.getResult, and is then handed to setResult.
	 */
	private Intent intent;
	/**
	 * Echoed back as the result code in setResult, so the caller gets the same value it sent in
	 * the "resultcode" extra; it stays 0 when that extra is absent.
	 */
	private int result_code = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_dropdown_country_namelist);
		} catch (Exception e) {
		}

		// Obtain the shared Tracker instance.
		try {
			if (Util.GANALYTICS_STAT) {
				TukTuk30A application = (TukTuk30A) getApplication();
				Tracker mTracker = application.getDefaultTracker();
				mTracker.setScreenName(getClass().getSimpleName());
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		} catch (Exception _ex) {
			Log.e("GANALYTICS_STAT Exception", ">>" + _ex);
		}

		try {
			// font start
			View _view = (ViewGroup) findViewById(R.id.root);
			FontChanger fontChanger = new FontChanger(getApplicationContext()
					.getAssets(), "AvenirLTStd-Light.ttf");
			fontChanger.replaceFonts((ViewGroup) _view);
			// font end
		} catch (Exception e) {

		}
		try {
			// When no extras were passed, getExtras() returns null and the resulting exception is
			// swallowed, leaving result_code at 0.
			result_code = getIntent().getExtras().getInt("resultcode");
		} catch (Exception e) {
		}

		intent = new Intent();

		txtcancel = (TextView) findViewById(R.id.txtcancel);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		SearchEdt = (AutoCompleteTextView) findViewById(R.id.down_EdtTxt);
		// A threshold of 1 starts filtering, and so a network request, after a single typed
		// character.
		SearchEdt.setThreshold(1);
		SearchEdt.setAdapter(new GooglePlacesAutocompleteAdapter(Change_Droplocation.this,
				R.layout.include_textview));
		SearchEdt.setOnItemClickListener(Change_Droplocation.this);

		com.brimetec.taxionthegodriver.Util.Log.e("result_code",
				"result_code>>" + result_code);

		try {

			// The hint text is only changed for the destination request code; other codes keep the
			// layout's hint.
			if (result_code == Util.GET_PLACES_DESTINATION) {

				SearchEdt.setHint("Choose Drop Location.");
			}

		} catch (Exception _ex) {

		}

		txtcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
	}

	public void hideKeyboard() {
		// Check if no view has focus:
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Builds the autocomplete query with the URL-encoded input and key, reads the whole response
	 * into a string in 1024-char chunks, and parses "predictions". It returns null on a malformed
	 * URL or any I/O failure. If the JSON has no "predictions" array it also returns null, and
	 * placeid keeps its previous contents. An error partway through the loop returns the entries
	 * parsed so far. Because Filter runs performFiltering off the main thread, this blocking
	 * network call is kept out of the UI thread.
	 */
	public static ArrayList autocomplete(String input) {
		ArrayList resultList = null;

		HttpURLConnection conn = null;
		StringBuilder jsonResults = new StringBuilder();
		try {
			StringBuilder sb = new StringBuilder(Urlutil.GOOGLE_URL + PLACES_API_BASE
					+ TYPE_AUTOCOMPLETE + OUT_JSON);
			sb.append("?input=" + URLEncoder.encode(input, "UTF-8"));
			sb.append("&key=" + API_KEY);

			// With localization on, the components parameter limits predictions to the country
			// code given in the query.
			if (Util.ENABLE_LOCALIZATION) {
				sb.append("&components=country:ng");
			}

			URL url = new URL(sb.toString());
			conn = (HttpURLConnection) url.openConnection();
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			// Load the results into a StringBuilder
			int read;
			char[] buff = new char[1024];
			while ((read = in.read(buff)) != -1) {
				jsonResults.append(buff, 0, read);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// The connection is released on success and on the early error returns alike, since
			// finally runs before the return.
			if (conn != null) {
				conn.disconnect();
			}
		}

		try {

			// Create a JSON object hierarchy from the results
			JSONObject jsonObj = new JSONObject(jsonResults.toString());
			JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

			// Extract the Place descriptions from the results
			resultList = new ArrayList(predsJsonArray.length());
			com.brimetec.taxionthegodriver.Util.Log.e("", "" + jsonObj);
			// placeid is reset only after "predictions" parsed, so both lists are rebuilt together
			// and their indexes line up; for example the third description and placeid.get(2) come
			// from the same prediction.
			placeid = new ArrayList(predsJsonArray.length());
			for (int i = 0; i < predsJsonArray.length(); i++) {
				predsJsonArray.getJSONObject(i)
						.getJSONArray("terms").getJSONObject(0)
						.getString("value");

				System.out.println(predsJsonArray.getJSONObject(i).getString(
						"description"));
				resultList.add(predsJsonArray.getJSONObject(i).getString(
						"description"));
				placeid.add(predsJsonArray.getJSONObject(i).getString(
						"place_id"));
				com.brimetec.taxionthegodriver.Util.Log.e(">>>>onItemClick",
						">>>placeid----"
								+ predsJsonArray.getJSONObject(i).getString(
								"place_id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultList;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		String str = (String) adapterView.getItemAtPosition(position);

		com.brimetec.taxionthegodriver.Util.Log.e(">>>>onItemClick", ">>>str----" + str + ">>>"
				+ placeid.size());

		// With no stored ids, no details request is made, so only the placename extra is set and
		// the activity stays open.
		if (!(placeid.size() == 0)) {
			try {

				intent.putExtra("placeid", placeid.get(position).toString());
				// The details response comes back through Destination.getResult, which finishes
				// the activity; the placename extra added below still lands in the same intent
				// before setResult is called there.
				new Destination(placeid.get(position).toString());

			} catch (Exception _ex) {
				com.brimetec.taxionthegodriver.Util.Log.e(">>>>Exception onItemClick",
						">>>Unable to get Place ID");
			}
		}

		intent.putExtra("placename", str);

	}

	/**
	 * Requests the details of one place by id and, on response, returns its coordinates to the
	 * caller.
	 */
	private class Destination implements Result {

		private double place_latitude, place_longitude;

		public Destination(String _placeid) {

			String url = Urlutil.GOOGLE_URL + PLACES_API_BASE + "/details" + OUT_JSON + "?placeid=" + _placeid + "&key="
					+ Util.APIKEY;
			com.brimetec.taxionthegodriver.Util.Log.e("onItemClick", "****onItemClick url*******"
					+ url);
			new Execute_API(Change_Droplocation.this, this, url, null, Util.GET).execute();

		}

		@Override
		public void getResult(boolean success, String result) {

			com.brimetec.taxionthegodriver.Util.Log.e("onItemClick", "****onItemClick*******" + result);
			try {
				JSONObject obj = new JSONObject(result);
				JSONObject _JsonObject = obj.getJSONObject("result");

				place_latitude = _JsonObject.getJSONObject("geometry").getJSONObject("location")
						.getDouble("lat");
				place_longitude = _JsonObject.getJSONObject("geometry").getJSONObject("location")
						.getDouble("lng");
				com.brimetec.taxionthegodriver.Util.Log.e(">>>place_latitude", "" + place_latitude);
				com.brimetec.taxionthegodriver.Util.Log.e(">>>place_longitude", ""
						+ place_longitude);

				intent.putExtra("longitude", place_longitude);
				intent.putExtra("latitude", place_latitude);
				setResult(result_code, intent);
				finish();
				hideKeyboard();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Dropdown adapter whose items come only from resultList, which the filter below replaces; the
	 * ArrayAdapter's own storage is never filled.
	 */
	class GooglePlacesAutocompleteAdapter extends ArrayAdapter implements
			Filterable {
		private ArrayList resultList;

		public GooglePlacesAutocompleteAdapter(Context context,
				int textViewResourceId) {
			super(context, textViewResourceId);
		}

		@Override
		public int getCount() {
			// Reports 0 items before the first filter run and after a run that produced no list.
			return resultList == null ? 0 : resultList.size();
		}

		@Override
		public String getItem(int index) {
			return resultList.get(index).toString();
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					if (constraint != null) {
						// Retrieve the autocomplete results.
						ArrayList list = autocomplete(constraint.toString());

						// Assign the data to the FilterResults
						filterResults.values = list;
						filterResults.count = list == null ? 0 : list.size();
					}
					return filterResults;
				}

				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Runs on the UI thread; a null or empty result invalidates the dropdown so it
					// closes, while a non-empty one refreshes it with the new descriptions.
					resultList = (ArrayList) results.values;
					if (results != null && results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
			return filter;
		}
	}

}

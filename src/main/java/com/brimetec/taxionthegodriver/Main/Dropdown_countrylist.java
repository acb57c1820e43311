/*
 * Lets the user search for a place and returns its name and coordinates to the calling activity.
 * Each character typed runs the adapter's filter, which calls autocomplete() on a worker thread;
 * that call fetches Places Autocomplete predictions and fills the static placeid list in the same
 * order as the descriptions it returns. When a suggestion is picked, onItemClick reads the place
 * id at the same position and starts a Destination, which asks for place details. Its getResult
 * adds latitude and longitude to the shared intent, returns it with result_code as the result
 * code, and closes the screen. Cancel closes the screen without setting a result.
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
 * This class use for Google Place API Implementation
 */


public class Dropdown_countrylist extends Activity implements AdapterView.OnItemClickListener {
      /**
       * These pieces are joined after Urlutil.GOOGLE_URL in autocomplete, giving the base followed
       * by "maps/api/place/autocomplete/json" and then the query string.
       */
      private static final String PLACES_API_BASE = "maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";
    private static final String API_KEY = Util.APIKEY;
    /**
     * Read from the "resultcode" extra and stays 0 when it is absent. It is handed back as the
     * resultCode argument of setResult, so the caller tells different kinds of pick apart by this
     * value.
     */
    private int result_code = 0;
    /**
     * Shared by onItemClick and Destination.getResult. "placeid" and "placename" are added on
     * click, the coordinates are added when the details arrive, and then the whole intent is
     * returned.
     */
    private Intent intent;
    private TextView txtcancel;
    /**
     * Static list that runs parallel to the adapter's list: entry i is the place id of the i-th
     * description from the latest autocomplete call, which replaces it each time. onItemClick
     * depends on these positions matching.
     */
    private static ArrayList placeid = new ArrayList();
    private AutoCompleteTextView SearchEdt;
    ImageView chooseImg;
private TextView Submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_lcationlist);

        } catch (Exception e) {
        }
        try {
            // The screen view is sent only when the analytics flag is on. The cast requires the
            // Application to be TukTuk30A, and any failure is only logged.
            if (Util.GANALYTICS_STAT) {
                Tracker t = ((TukTuk30A) getApplication()).getDefaultTracker();
                t.setScreenName(getClass().getSimpleName());
                t.send(new HitBuilders.ScreenViewBuilder().build());
            }
        } catch (Exception e) {
            Log.e("GANALYTICS_STAT Exception", ">>" + e);
        }
        try
        {
            ViewGroup rootView= (ViewGroup) findViewById(R.id.root);
            FontChanger fontChanger = new FontChanger(getApplicationContext().getAssets(),"AvenirLTStd-Light.ttf");
            fontChanger.replaceFonts(rootView);
        }catch (Exception e) {

        }

        try {
            // getExtras() returns null when the activity is started without extras; the resulting
            // exception is swallowed and result_code keeps 0.
            result_code = getIntent().getExtras().getInt("resultcode");
        } catch (Exception e) {
        }
        intent = new Intent();
        txtcancel = (TextView) findViewById(R.id.txtcancel);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); /*--- lock orientation ---*/
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        SearchEdt = (AutoCompleteTextView) findViewById(R.id.down_EdtTxt);
        // A threshold of 1 starts filtering after the first character, so each keystroke from then
        // on can start a network request through the adapter's filter.
        SearchEdt.setThreshold(1);
        SearchEdt.setAdapter(new GooglePlacesAutocompleteAdapter(this, R.layout.include_textview));
        SearchEdt.setOnItemClickListener(this);
        com.brimetec.taxionthegodriver.Util.Log.e("result_code", "result_code>>" + result_code);
        try {
            // Only the destination request code changes the hint; every other code keeps the hint
            // from the layout.
            if (result_code == Util.GET_PLACES_DESTINATION) {
                SearchEdt.setHint("Choose Drop Location.");
            }
        } catch (Exception e) {
        }
        txtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult happens on this path, so the caller receives RESULT_CANCELED. The
                // keyboard, forced visible at startup, is hidden first so it does not stay open
                // after the screen closes.
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });
    }
    /*
     * Hide keyboard
     */

    public void hideKeyboard() {
        // A focused view is needed for its window token; with nothing focused the call is skipped
        // and the keyboard is left as it is.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Keeps its own resultList instead of ArrayAdapter's storage. getCount and getItem read that
     * list, and each filter pass replaces it.
     */
    class GooglePlacesAutocompleteAdapter extends ArrayAdapter implements Filterable {
        private ArrayList resultList;

        public GooglePlacesAutocompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            // resultList is null before the first filter pass and after a failed request, and both
            // cases count as 0 rows.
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
                        ArrayList list = autocomplete(constraint.toString());
                        // Assign the data to the FilterResults
                        filterResults.values = list;
                        // autocomplete() returns null when the request fails
                        if (list != null) {
                            filterResults.count = list.size();
                        }
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The list is assigned before the count is checked, so a failed request
                    // (values null) empties the list and getCount drops to 0 before
                    // notifyDataSetInvalidated.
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

    /*
     * Get Place ID for get Latitude and Longitude
     */
    public static ArrayList autocomplete(String input) {
        // Sends a blocking HTTP GET and returns the prediction descriptions. It returns null on a
        // malformed URL or an I/O error; on a JSON error it returns what was built so far, which
        // is null if "predictions" could not be read. As a side effect it replaces the static
        // placeid list.
        ArrayList resultList = null;

        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            StringBuilder sb = new StringBuilder(Urlutil.GOOGLE_URL + PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
            // The input is URL-encoded as UTF-8; for example, "Main St" becomes "Main+St".
            sb.append("?input=" + URLEncoder.encode(input, "UTF-8"));
            sb.append("&key=" + API_KEY);
            // With localization on, a components filter is added that limits the predictions to a
            // single country.
            if (Util.ENABLE_LOCALIZATION)
                sb.append("&components=country:ng");


            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            // getInputStream throws an IOException for HTTP error statuses; the catch below turns
            // that into a null return.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            /*
             * Load the results into a StringBuilder
             */
            int read;
            // Reads in chunks of 1024 chars and appends only the count that was read, so a
            // 2500-char body arrives as 1024, 1024 and 452 with no padding.
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return resultList;
        } catch (IOException e) {
            e.printStackTrace();
            return resultList;
        } finally {
            // The finally block also runs on the early returns, so the connection is released on
            // every path.
            if (conn != null) {
                conn.disconnect();
            }
        }

        try {
            /*
             * Create a JSON object hierarchy from the results
             */
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            /*
             * Extract the Place descriptions from the results
             */
            resultList = new ArrayList(predsJsonArray.length());

            com.brimetec.taxionthegodriver.Util.Log.e("", "" + jsonObj);
            // Both lists are filled in the same loop, so entry i of each comes from prediction i.
            placeid = new ArrayList(predsJsonArray.length());
            for (int i = 0; i < predsJsonArray.length(); i++) {
                // A prediction without a "terms" array throws here and ends the loop, leaving both
                // lists with the entries read so far.
                String Country = predsJsonArray.getJSONObject(i).getJSONArray("terms")
                        .getJSONObject(0).getString("value");

                System.out.println(predsJsonArray.getJSONObject(i).getString("description"));

                resultList.add(predsJsonArray.getJSONObject(i).getString("description"));
                placeid.add(predsJsonArray.getJSONObject(i).getString("place_id"));
                com.brimetec.taxionthegodriver.Util.Log.e(">>>>onItemClick", ">>>placeid----" + predsJsonArray.getJSONObject(i).getString("place_id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return resultList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes placeid because the adapter's items are the descriptions from the same
        // autocomplete call. If placeid is empty, only "placename" is set and the screen stays
        // open with no result.
        String str = (String) adapterView.getItemAtPosition(position);
        com.brimetec.taxionthegodriver.Util.Log.e(">>>>onItemClick", ">>>str----" + str + ">>>" + placeid.size());
        if (placeid.size() != 0) {
            try {
                intent.putExtra("placeid", placeid.get(position).toString());


                // Starts the details lookup. "placename" is put into the same intent object below,
                // so it travels with the coordinates when getResult returns the intent.
                new Destination(placeid.get(position).toString());

            } catch (Exception e) {
                com.brimetec.taxionthegodriver.Util.Log.e(">>>>Exception onItemClick", ">>>Unable to get Place ID");
            }

        }

        intent.putExtra("placename", str);


    }

    /**
     * Each instance sends one place-details request from its constructor and reads the coordinates
     * from result.geometry.location in getResult.
     */
    private class Destination implements Result {
        private double place_latitude, place_longitude;

        public Destination(String _placeid) {
            String url = Urlutil.GOOGLE_URL + "maps/api/place/details/json?" +
                    "placeid=" + _placeid +
                    "&key=" + Util.APIKEY;
            // the request URL carries the API key, so only the place id is logged
            com.brimetec.taxionthegodriver.Util.Log.e("onItemClick", "****onItemClick url*******" + _placeid);


            // this is passed as the Result callback, and Execute_API delivers the response body to
            // getResult.
            new Execute_API(Dropdown_countrylist.this, this, url, null, Util.GET).execute();
        }


        @Override
        public void getResult(boolean isSuccess, String msg) {

            com.brimetec.taxionthegodriver.Util.Log.e("onItemClick", "****onItemClick*******" + msg);
            // isSuccess is not checked. A body that does not parse down to
            // result.geometry.location ends in the catch, and the screen stays open with no
            // result.
            try {
                JSONObject place = new JSONObject(msg).getJSONObject("result");
                place_latitude = place.getJSONObject("geometry").getJSONObject("location").getDouble("lat");
                place_longitude = place.getJSONObject("geometry").getJSONObject("location").getDouble("lng");
                com.brimetec.taxionthegodriver.Util.Log.e(">>>place_latitude", "" + place_latitude);
                com.brimetec.taxionthegodriver.Util.Log.e(">>>place_longitude", "" + place_longitude);

                intent.putExtra("longitude", place_longitude);
                intent.putExtra("latitude", place_latitude);
                // result_code is returned as the resultCode, so the caller gets back the value it
                // sent in "resultcode" together with placeid, placename, latitude and longitude.
                setResult(result_code, intent);
                finish();
                hideKeyboard();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}

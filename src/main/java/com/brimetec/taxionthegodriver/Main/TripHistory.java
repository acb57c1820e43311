/*
 * Shows the driver's past trips in a list that is filled page by page from the rides endpoint.
 * Init connects the list to a HistoryAdapter that shares the history list, reads the user id from
 * the session and calls loadmore. loadmore builds the paged URL and starts an API_GetTriphistory
 * request while a progress dialog is shown. getResult parses each ride, including its cancellation
 * status, rating and accepted and running route points, appends it to history and refreshes the
 * adapter. Tapping a row stores that Ride in Util._objHistory and opens TripHistoryDetailview when
 * its trip cost is non-empty.
 */
package com.brimetec.taxionthegodriver.Main;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.Adapter.HistoryAdapter;
import com.brimetec.taxionthegodriver.Domain.Ride;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripHistory extends MainActivity {

    /**
     * Rides from every loaded page are appended here in response order, and a tapped row's
     * position indexes into this list.
     */
    private ArrayList<Ride> history;
    private ImageView title_img;
    private TextView title_txt,txt_nohistory;
    private Context _mcontext;
    private HistoryAdapter adapter;
    private ListView list_history;
    private String user_id ="";
    private Dialog mDialog;
    /**
     * pageCount is the next page number to request; loadmore increments it right after sending, so
     * it is already 1 when the first response is handled.
     */
    private int pageCount = 0 ,amt = 0;

    @Override
    public int RootId() {
        return R.id.root_trihistory;
    }

    @Override
    public int Layout() {
        return R.layout.activity_triphistory;
    }

    /**
     * Sets up the views, the progress dialog and the list listeners, then sends the first page
     * request.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void Init() {

        _mcontext                    = this;
        history                      = new ArrayList<>();
        // The adapter gets this same list instance, so rides added to history later appear once
        // notifyDataSetChanged is called.
        adapter                      = new HistoryAdapter(_mcontext, history);

        title_img                    = (ImageView) findViewById(R.id.title_img);
        title_txt                    = (TextView) findViewById(R.id.title_txt);
        txt_nohistory                = (TextView) findViewById(R.id.txt_nohistory);
        title_txt.setText("Profile");

        list_history            = (ListView) findViewById(R.id.list_history);

        list_history.setAdapter(adapter);

        View inflate                 =View.inflate(_mcontext, R.layout.progress_bar,null);
        // The modal progress dialog is built once here and reused; API_GetTriphistory shows it and
        // getResult dismisses it.
        mDialog                      =new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(inflate);

        list_history.setAdapter(adapter);

        // This count is captured once, before loadmore has run, and is not refreshed as pages
        // arrive.
        final int count = (list_history.getCount());

        list_history.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                System.out.print(">>"+scrollState);


                // The user is dragging the list with a finger.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (list_history.getLastVisiblePosition() >= count - 1) {
                        // Reaching the end of the list while pageCount is below 2 only writes a
                        // log entry; no request is sent from this listener.
                        if(pageCount < 2){
                            Log.e("","loading more data");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.e("","visibleItemCount"+ visibleItemCount);
            }
        });


        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

                // The tapped Ride is put in shared static state before the detail activity starts.
                Util._objHistory   = history.get(position);
                String status      = "";

                try
                {
                    Log.e(">>>>>>", "---amount>>>--" + Util._objHistory.getTripcost());
                    // If the trip cost is null, the exception is caught and status stays empty, so
                    // the detail screen is not opened.
                    status  =  Util._objHistory.getTripcost().trim();
                    Log.e(">>>>>>", "---amount--" + status);
                }
                catch(Exception e)
                {
                    Log.e(">>>>>>", "-----" + e);
                }


                // Only rides whose trimmed trip cost is non-empty open the detail view; a cost of
                // "  " trims to "" and the tap does nothing.
                if(status.length() != 0)
                    startActivity(new Intent(TripHistory.this,TripHistoryDetailview.class));

            }
        });

        title_img.setVisibility(View.GONE);
        title_txt.setVisibility(View.VISIBLE);
        title_txt.setText("Trip History");

        // The user id is needed before loadmore, because it is part of the request URL.
        user_id = SessionManager.getSession(Util.session_USERID,_mcontext);
        loadmore();
    }

    public void loadmore(){
        // For example, user id "42" with pageCount 0 gives
        // "rides/index.json?user_id=42&limit=10&page=0", and pageCount then becomes 1.
        new API_GetTriphistory("rides/index.json?user_id="+user_id+"&limit=10&page="+pageCount);
        pageCount++;
    }

    private class API_GetTriphistory implements Result {

        /**
         * Shows the progress dialog and starts the GET request, passing this object as the Result
         * callback that receives the outcome through getResult.
         */
        public API_GetTriphistory(String url) {

            try {
                // Exceptions from show or from starting the request are swallowed, so a failed
                // start leaves no error visible on screen.
                mDialog.show();
            }
            catch (Exception e){}
            try {
                new API_Service(TripHistory.this, this, url, null, Util.GET).execute();
            }
            catch (Exception e){}
        }

        @Override
        public void getResult(boolean isSuccess, String response) {
            try {
                // The dialog is dismissed before anything is parsed, whether the request succeeded
                // or not.
                mDialog.dismiss();
            }
            catch (Exception e){}
            try {
                if (isSuccess) {
                    JSONObject jsonObject = new JSONObject(response);
                    // The expected response shape is an object with "return_arr", which holds a
                    // "rides" array.
                    JSONObject result = jsonObject.getJSONObject("return_arr");
                    JSONArray array = result.getJSONArray("rides");

                    // Because pageCount has already been incremented, an empty array with
                    // pageCount 1 means the first page was empty and shows the no-history text. An
                    // empty array on a later page turns off loading more in the adapter and shows
                    // a toast.
                    if (array.length() == 0 && pageCount == 1) {
                        txt_nohistory.setVisibility(View.VISIBLE);
                    }else if(array.length() == 0 && pageCount != 1) {
                        adapter.setCanloadMore(false);
                        _Toast.bottomToast(_mcontext,"No more trips available");

                    }

                    // Any missing required field, such as "id" or "total_gross_amount", throws a
                    // JSONException that ends the outer try. Rides already added from this page
                    // stay in history, but notifyDataSetChanged is skipped.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject pastObj = array.getJSONObject(i);

                        String str_id = pastObj.getString("id");
                        String estimatedtime = pastObj.getString("created");
                        String full_name     = pastObj.getString("taxi_name");
                        String tripcost      = pastObj.getString("total_gross_amount");
                        String pickuploc     = pastObj.getString("pickup_location");
                        String dropoffloc    = pastObj.getString("destination_location");
                        Ride ride            = new Ride();

                        String status    = "";
                        ride.setRide_id(str_id);
                        try {

                            // A cancelled ride gets a status built from cancelled_by, for example
                            // "driver" gives "driver cancelled"; other rides keep an empty status.
                            if (!pastObj.getString("booking_status").equals("cancelled")) {
                                ride.setCancelled(false);
                            } else {
                                status = pastObj.getString("cancelled_by") + " cancelled";
                                ride.setCancelled(true);
                            }

                        } catch (Exception e) {}

                        // The rating defaults to "0" so that a ride without a driver_rating object
                        // still has a rating value.
                        ride.setRating("0");
                        try {
                            JSONObject passenger_rating = pastObj.getJSONObject("driver_rating");
                            // An is_edit value of "0" marks the ride as not rateable, and any
                            // other value allows rating.
                            if(passenger_rating.getString("is_edit").equals("0")){
                                ride.setcanRate(false);
                            }else{
                                ride.setcanRate(true);
                            }
                            ride.setRating(passenger_rating.getString("rate"));
                            ride.setRating_review(passenger_rating.getString("review_note"));

                            Log.e(">>passenger_rating.getString(\"rate\")","??"+ passenger_rating.getString("rate"));
                        } catch (Exception e) {
                            Log.e(">>passenger_rating","??"+e);
                        }
                        ride.setEstimatedtime(estimatedtime);
                        ride.setFull_name(full_name);
                        ride.setTripcost(tripcost);
                        ride.setPickup_location(pickuploc);
                        ride.setDestination_locationname(dropoffloc);
                        ride.setStatus(status);
                        ride.setUser_id(pastObj.getString("user_id"));
                        ride.setPickup_location(pastObj.getString("pickup_location"));
                        ride.setPickup_location_latitude(pastObj.getString("pickup_location_latitude"));
                        ride.setPickup_location_longitude(pastObj.getString("pickup_location_longitude"));
                        ride.setDestination_locationname(pastObj.getString("destination_location"));
                        ride.setDestination_location_latitude(pastObj.getString("destination_location_latitude"));
                        ride.setDestination_location_longitude(pastObj.getString("destination_location_longitude"));
                        ride.setUserimage(pastObj.getString("passenger_profile_image"));
                        ride.setTripcost(pastObj.getString("total_gross_amount"));


                            // trackings starts as an empty object so that a missing key leaves
                            // accepted and running null instead of failing here.
                            JSONObject trackings = new JSONObject();
                            Log.e("earningObj",pastObj.toString());
                            try{
                                trackings = pastObj.getJSONObject("trackings");
                                }catch (Exception e){}

                            JSONObject acceptedObj=null;
                            try{
                                acceptedObj = trackings.getJSONObject("accepted");
                            }catch (Exception e){}
                            JSONObject running=null;
                            try{
                                running = trackings.getJSONObject("running");
                            }catch (Exception e){}

                            JSONArray acceptedroute=null;
                            try{
                                acceptedroute = acceptedObj.getJSONArray("route");
                            }catch (Exception e){}

                            JSONArray runningroute=null;
                            try{
                                runningroute = running.getJSONArray("route");
                            }catch (Exception e){}

                            // Accepted points go into array_accepted and running points into
                            // array_running, and both go into array_alltracks in that order. If
                            // acceptedroute is null, the exception from its loop is caught and the
                            // running route is not read either.
                            try {
                                for (int r = 0; r < acceptedroute.length(); r++) {
                                    double lat = Double.parseDouble(acceptedroute.getJSONObject(r).getString("lat"));
                                    double log = Double.parseDouble(acceptedroute.getJSONObject(r).getString("log"));
                                    ride.array_accepted.add(new LatLng(lat, log));
                                    ride.array_alltracks.add(new LatLng(lat, log));
                                }

                                for (int r = 0; r < runningroute.length(); r++) {
                                    double lat = Double.parseDouble(runningroute.getJSONObject(r).getString("lat"));
                                    double log = Double.parseDouble(runningroute.getJSONObject(r).getString("log"));
                                    ride.array_running.add(new LatLng(lat, log));
                                    ride.array_alltracks.add(new LatLng(lat, log));
                                }
                            } catch (Exception ex) {
                                Log.e("earningObj>>>>"+i,"" + ex);
                            }

                        // The ride is appended even when its route or rating parts were missing.
                        history.add(ride);

                    }

                    // A single refresh after the whole page has been parsed updates the list with
                    // all the new rows.
                    adapter.notifyDataSetChanged();
                }
            }
            catch (Exception ex) {
                Log.e(">>>",""+ex);
            }
        }
    }

    /**
     * Returns false for every item, so no navigation selection is handled here.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }
}

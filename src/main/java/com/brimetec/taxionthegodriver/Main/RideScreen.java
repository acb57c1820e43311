/*
 * Drives one accepted ride from the driver's arrival to the end of the trip. Init takes the ride
 * from Util._objRide, wires the buttons, and starts location updates and a five-second poll. Each
 * status step goes to the server through changeStatus, and the local status changes only after the
 * server reports success. While the trip is running, onLocationChanged logs each fix to the local
 * database and posts it; a response may carry a new en-route request, which RideRequest shows and
 * checkNext later adopts. Ending the trip or a passenger cancel leaves through nextScreen, which
 * opens the next accepted ride or the map in a cleared task.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.Database.DbHelper;
import com.brimetec.taxionthegodriver.Database.Queries;
import com.brimetec.taxionthegodriver.Domain.ApiInterface;
import com.brimetec.taxionthegodriver.Domain.Apiclient;
import com.brimetec.taxionthegodriver.Domain.Ride;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.Log;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The accepted ride, passed in Util._objRide. One button steps it through Arrived, Start Trip and
 * End Trip. While the trip runs every position is logged and sent.
 */
public class RideScreen extends MainActivity implements LocationListener {

    private Context _mcontext;
    /**
     * This progress dialog stays up while the trip-complete request is in flight.
     */
    private Dialog mDialog;
    /** ride is this screen's ride, next the en-route offer, nextRide the accepted one. */
    private Ride ride, next, nextRide;
    private TextView txt_drop;
    private Button btn_status;
    private DbHelper dbHelper;
    /**
     * Holds the latest fix from either provider. It stays null until the first fix arrives, and
     * until then params() sends no coordinates.
     */
    private Location mylocation;
    /**
     * The handler is created on the UI thread with the activity, so poll runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Every five seconds this first reconciles the en-route state, then asks the server for the
     * ride's booking status. It reposts itself until onDestroy removes it.
     */
    private Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkNext();
            String userid = SessionManager.getSession(Util.session_USERID, _mcontext);
            // Checkstatus sends its request from its constructor, so the object is not kept.
            new Checkstatus("rides/get_ride_status.json?id=" + ride.getRide_id() + "&driver_id=" + userid);
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public int Layout() {
        return R.layout.activity_ridescreen;
    }

    @Override
    public int RootId() {
        return R.id.root_ridescreen;
    }

    @Override
    public void Init() {
        _mcontext = this;
        lockDrawer();
        // Registers this screen globally. onDestroy clears the entry only if it still points here,
        // so a newer RideScreen opened by nextScreen keeps its registration.
        Util._objRideScreen = this;
        // This flag is reset at start so that a cancel left over from an earlier ride cannot close
        // this ride on the first onResume.
        Util.ridecancelled = false;
        ride = Util._objRide;
        // A ride opened from RideRequest still carries the status of the offer.
        if (!ride.getStatus().equals("arrived") && !ride.getStatus().equals("running"))
            ride.setStatus("accepted");
        // Keeps the display on for the whole ride.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        dbHelper = new DbHelper(this);

        View progress = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(progress);

        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setVisibility(View.VISIBLE);
        title_txt.setText("On Trip");
        TextView txt_ridername = (TextView) findViewById(R.id.txt_ridername);
        TextView txt_pickup = (TextView) findViewById(R.id.txt_pickup);
        txt_drop = (TextView) findViewById(R.id.txt_drop);
        btn_status = (Button) findViewById(R.id.btn_status);

        txt_ridername.setText(ride.getFull_name());
        txt_pickup.setText(ride.getPickup_locationname());
        txt_drop.setText(ride.getDestination_locationname());
        showStatus();

        findViewById(R.id.txt_navigate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the trip runs, navigation targets the pickup; once it runs, it targets
                // the drop-off. The coordinates are stored as strings and parsed here, so a
                // non-numeric value throws inside the click.
                boolean started = ride.getStatus().equals("running");
                startActivity(new Intent(_mcontext, Navigation.class)
                        .putExtra("lat", Double.parseDouble(started ? ride.getDestination_location_latitude() : ride.getPickup_location_latitude()))
                        .putExtra("lon", Double.parseDouble(started ? ride.getDestination_location_longitude() : ride.getPickup_location_longitude()))
                        .putExtra("title", started ? "Drop-off" : "Pickup"));
            }
        });

        findViewById(R.id.txt_tripdetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CurrentTrip is told only whether the trip is already running.
                startActivity(new Intent(_mcontext, CurrentTrip.class)
                        .putExtra("status", ride.getStatus().equals("running")));
            }
        });

        findViewById(R.id.txt_changedrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked place comes back in onActivityResult under the same code.
                startActivityForResult(new Intent(_mcontext, Change_Droplocation.class)
                        .putExtra("resultcode", Util.GET_PLACES_DESTINATION), Util.GET_PLACES_DESTINATION);
            }
        });

        btn_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button follows the order accepted, arrived, running, end, matching the label
                // that showStatus sets.
                if (ride.getStatus().equals("running")) {
                    endTrip();
                } else if (ride.getStatus().equals("arrived")) {
                    // Starting the trip wipes the local ride tables, so the track sent at the end
                    // holds only points from this trip.
                    clearLog();
                    changeStatus("running", params());
                } else {
                    changeStatus("arrived", params());
                }
            }
        });

        // Both providers report to onLocationChanged every five seconds with no minimum distance,
        // so fixes may come from either one. If a request throws, the error is only logged and the
        // screen gets no location from that provider.
        try {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this);
            lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, this);
        } catch (Exception e) {
            Log.e("RideScreen", "requestLocationUpdates>>" + e);
        }
        // The first poll runs right away instead of after five seconds.
        handler.post(poll);
    }

    /**
     * Labels the button with the next action: accepted shows Arrived, arrived shows Start Trip,
     * and running shows End Trip. Any other status also shows Arrived.
     */
    private void showStatus() {
        if (ride.getStatus().equals("running"))
            btn_status.setText("End Trip");
        else if (ride.getStatus().equals("arrived"))
            btn_status.setText("Start Trip");
        else
            btn_status.setText("Arrived");
    }

    /**
     * Builds a new map on each call, so callers can add keys without touching other requests.
     * Coordinates go under lat and log only once a fix exists.
     */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SessionManager.getSession(Util.session_USERID, _mcontext));
        params.put("ride_id", ride.getRide_id());
        params.put("id", ride.getid());
        if (mylocation != null) {
            params.put("lat", "" + mylocation.getLatitude());
            params.put("log", "" + mylocation.getLongitude());
        }
        return params;
    }

    /**
     * Empties the stored ride and its logged track points. This is called when the trip starts and
     * after the server accepts its completion.
     */
    private void clearLog() {
        Queries queries = new Queries(dbHelper.getWritableDatabase(), dbHelper);
        queries.deleteTable("ride");
        queries.deleteAllTracks("ride_tracks");
    }

    /**
     * Once the en-route request screen has closed, puts this ride back in Util._objRide and keeps
     * an accepted en-route ride for after this one.
     */
    private void checkNext() {
        // While RideRequest is open, Util._objRide must keep pointing to the offered ride, so
        // nothing is restored yet.
        if (Util.isRequestArriving)
            return;
        // Restores this ride after onLocationChanged swapped in the offer for RideRequest.
        Util._objRide = ride;
        // A set enRoutingAlert adopts the offer held in next. The flag is reset here, so the toast
        // shows only once.
        if (Util.enRoutingAlert) {
            Util.enRoutingAlert = false;
            nextRide = next;
            _Toast.centerToast(_mcontext, "Your next ride is accepted");
        }
    }

    /**
     * The accepted en-route ride if there is one, else the online map, in a cleared task.
     */
    private Intent nextScreen() {
        Intent intent;
        // Util._objRide is switched before the new RideScreen reads it in its Init.
        if (nextRide != null) {
            Util._objRide = nextRide;
            intent = new Intent(_mcontext, RideScreen.class);
        } else {
            intent = new Intent(_mcontext, MapsActivity.class).putExtra("finish", true);
        }
        // These flags replace the whole task, so neither this screen nor anything behind it stays
        // on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    private void leave() {
        // Both the poll and onResume can reach this method. Once the activity is finishing, a
        // second call would start yet another next screen, so it returns early.
        if (isFinishing())
            return;
        startActivity(nextScreen());
        finish();
    }

    /**
     * Posts the status together with the given params. Only a success value of "1" updates the
     * local status and the button; any other answer just shows the server's message. A failed call
     * changes nothing and shows no message.
     */
    private void changeStatus(final String status, Map<String, String> params) {
        params.put("status", status);
        ApiInterface apiInterface = Apiclient.getRetrofitInstance().create(ApiInterface.class);
        Call<JsonElement> call = apiInterface.UpdateStatus(params);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // The body is parsed as JSON text. A null body or a missing return object
                    // throws, and the exception is only logged.
                    JSONObject data_json = new JSONObject(response.body().toString()).getJSONObject("return");
                    _Toast.centerToast(_mcontext, data_json.getString("msg"));
                    if (data_json.getString("success").equals("1")) {
                        ride.setStatus(status);
                        showStatus();
                    }
                } catch (Exception e) {
                    Log.e("Exception UpdateStatus", "" + e);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the logged tracks. The server answers with the fare, and the ride goes to
     * TripHistoryDetailview for the rider's rating.
     */
    private void endTrip() {
        try {
            // show can throw if the window is already gone. The exception is ignored so that the
            // request still goes out.
            mDialog.show();
        } catch (Exception e) {
        }
        Queries queries = new Queries(dbHelper.getWritableDatabase(), dbHelper);
        // The points are read before the request is sent, because a successful response runs
        // clearLog and empties the table.
        final ArrayList<LatLng> points = queries.getAllpointtracks();
        Map<String, String> params = params();
        // The whole logged track goes up as one string field alongside the usual params.
        params.put("tracks", queries.getAlltracks().toString());
        ApiInterface apiInterface = Apiclient.getRetrofitInstance().create(ApiInterface.class);
        Call<JsonElement> call = apiInterface.rideComplete(params);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                }
                try {
                    JSONObject data_json = new JSONObject(response.body().toString()).getJSONObject("return");
                    _Toast.centerToast(_mcontext, data_json.getString("msg"));
                    if (data_json.getString("success").equals("1")) {
                        // On success the ride is prepared for the detail view with the returned
                        // fare, a zero rating, rating enabled and the logged points.
                        ride.setTripcost(data_json.getString("fare"));
                        ride.setRating("0");
                        ride.setcanRate(true);
                        ride.array_alltracks.addAll(points);
                        // TripHistoryDetailview prefixes COMMON_URL, as for TripHistory's relative paths.
                        ride.setUserimage(ride.getuserimage().replace(Urlutil.COMMON_URL, ""));
                        clearLog();
                        Util._objHistory = ride;
                        // TripHistoryDetailview opens on top of the next screen, so closing it
                        // lands on the next ride or on the map.
                        startActivities(new Intent[]{nextScreen(), new Intent(_mcontext, TripHistoryDetailview.class)});
                        finish();
                    }
                } catch (Exception e) {
                    Log.e("Exception rideComplete", "" + e);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                try {
                    mDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every fix is kept for params(), even before the trip runs. Only fixes during a running
        // trip are logged and sent.
        mylocation = location;
        if (!ride.getStatus().equals("running"))
            return;
        // insertRidelog stores a ride's destination fields as the point.
        Ride track = new Ride();
        track.setRide_id(ride.getRide_id());
        track.setDestination_location_latitude("" + location.getLatitude());
        track.setDestination_location_longitude("" + location.getLongitude());
        // The fix time is stored as epoch milliseconds in the estimated-time field.
        track.setEstimatedtime("" + System.currentTimeMillis());
        track.setStatus(ride.getStatus());
        new Queries(dbHelper.getWritableDatabase(), dbHelper).insertRidelog(track);

        ApiInterface apiInterface = Apiclient.getRetrofitInstance().create(ApiInterface.class);
        // Each fix during the trip posts the position, and the response may carry a pending
        // request for a ride after this one.
        Call<JsonElement> call = apiInterface.UpdateLocation(params());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    JSONObject objects = new JSONObject(response.body().toString());
                    // An offer is taken only when no request screen is showing, no next ride has
                    // been accepted yet and this screen is still open.
                    if (objects.has("requests") && !Util.isRequestArriving && nextRide == null && !isFinishing()) {
                        JSONObject requests = objects.getJSONObject("requests");
                        next = Splash_Activity.readRequest(requests);
                        try {
                            // time_submit is optional; without it the offer keeps whatever time
                            // readRequest gave it.
                            next.setTime_submit(requests.getInt("time_submit"));
                        } catch (Exception e) {
                        }
                        next.setenroutrideid(next.getid());
                        // RideRequest shows Util._objRide. checkNext puts this ride back.
                        Util._objRide = next;
                        Util.gotmyenrouting = true;
                        // This is set before RideRequest starts, so checkNext leaves Util._objRide
                        // on the offer and later responses do not open a second request screen.
                        Util.isRequestArriving = true;
                        startActivity(new Intent(_mcontext, RideRequest.class).putExtra("rideid", next.getid()));
                    }
                } catch (Exception e) {
                    Log.e("Exception UpdateLocation", "" + e);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Change_Droplocation answers with its request code as the result code.
        if (requestCode == Util.GET_PLACES_DESTINATION && resultCode == Util.GET_PLACES_DESTINATION && data != null) {
            // Missing coordinates read as 0.0.
            String name = data.getStringExtra("placename");
            double lat = data.getDoubleExtra("latitude", 0.0);
            double lon = data.getDoubleExtra("longitude", 0.0);
            // The local ride and the drop-off label change before the server answers and stay
            // changed even if it refuses.
            setDestination(name, lat, lon);

            Map<String, String> params = params();
            params.put("destination_location", name);
            params.put("destination_location_latitude", "" + lat);
            params.put("destination_location_longitude", "" + lon);
            // Re-sends the current status with the new destination fields, so only the destination
            // changes on the server.
            changeStatus(ride.getStatus(), params);
        }
    }

    private void setDestination(String name, double lat, double lon) {
        ride.setDestination_locationname(name);
        ride.setDestination_location_latitude("" + lat);
        ride.setDestination_location_longitude("" + lon);
        txt_drop.setText(name);
        // An open Navigation leads to the drop only once the trip runs.
        if (Util._objNavigation != null && ride.getStatus().equals("running"))
            Util._objNavigation.updateDestination(new LatLng(lat, lon), name);
    }

    /**
     * Returning from RideRequest or CancelRide lands here, so an accepted offer or a cancel takes
     * effect at once rather than at the next poll.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Set by CancelRide, which finishes back to this screen.
        if (Util.ridecancelled) {
            Util.ridecancelled = false;
            leave();
            return;
        }
        checkNext();
    }

    /**
     * The ride is left only by ending or cancelling it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Stops the poll and both location feeds so that no callback reaches a destroyed screen.
        handler.removeCallbacks(poll);
        try {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        } catch (Exception e) {
        }
        if (Util._objRideScreen == this)
            Util._objRideScreen = null;
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer is locked in Init, and no menu item is handled here.
        return false;
    }

    /**
     * "cancelled" means the passenger has cancelled the ride.
     */
    private class Checkstatus implements Result {

        /**
         * The request starts from the constructor and reports back through getResult.
         */
        public Checkstatus(String url) {
            try {
                new API_Service(RideScreen.this, this, url, null, Util.GET).execute();
            } catch (Exception e) {
            }
        }

        @Override
        public void getResult(boolean status, String data) {
            // A failed status request is ignored, and the next poll tries again five seconds
            // later.
            if (status) {
                try {
                    JSONObject data_json = new JSONObject(data).getJSONObject("return");
                    // A cancel by the driver is left to onResume.
                    if (data_json.getString("booking_status").equals("cancelled") && !Util.ridecancelled) {
                        _Toast.bottomToast(_mcontext, "Ride cancelled by passenger");
                        leave();
                    }
                } catch (Exception e) {
                    Log.e("Exception Checkstatus getResult", "" + e);
                }
            }
        }
    }
}

/*
 * Runs the driver's online map screen. Init marks the driver online in the session, registers this
 * screen in Util._objMapsActivity and loads the map. Between onResume and onPause the tick
 * runnable calls checkRequest every 5 s. checkRequest sends the position through Retrofit and
 * opens RideRequest when the answer carries a request. goOffline posts a status change through
 * API_Service, and Change_status then stores "0" and returns to Home.
 */
package com.brimetec.taxionthegodriver.Main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.Domain.ApiInterface;
import com.brimetec.taxionthegodriver.Domain.Apiclient;
import com.brimetec.taxionthegodriver.Domain.Ride;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.Log;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The online map. While it is in front it sends the driver's position every few seconds, and a
 * pending request in the answer opens RideRequest.
 */
public class MapsActivity extends MainActivity implements OnMapReadyCallback {

    private Context _mcontext;
    private Dialog mDialog;
    private GoogleMap mMap;
    private Location mylocation;
    /**
     * Created on the UI thread with the activity, so tick and its reposts run there.
     */
    private Handler handler = new Handler();

    /**
     * Runs checkRequest at once, then reposts itself for 5000 ms later. The chain only stops when
     * onPause removes it. Calls are not waited on, so slow answers can overlap.
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            checkRequest();
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public int Layout() {
        return R.layout.activity_maps;
    }

    @Override
    public int RootId() {
        return 0;
    }

    @Override
    public void Init() {
        _mcontext = this;
        lockDrawer();
        Util._objMapsActivity = this;
        // "1" lets ride pushes through and puts the driver online again when Home opens.
        SessionManager.saveSession(Util.session_DRIVERSTAT, "1", _mcontext);

        View progress = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(progress);

        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setVisibility(View.VISIBLE);
        title_txt.setText("Online");

        findViewById(R.id.txt_gooffline_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOffline();
            }
        });

        SupportMapFragment map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called once the map is available; until then mMap is null.
        map.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // mylocation stays null until the my-location layer reports a fix. Before that, position()
        // sends only user_id.
        mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                mylocation = location;
                // Each new fix moves the camera back to the driver at zoom 16, undoing any panning
                // by the user.
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().zoom(16.0f)
                        .target(new LatLng(location.getLatitude(), location.getLongitude())).build()));
            }
        });
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Without either location permission the layer stays off and no fix ever arrives, but
            // ticks still send user_id alone.
            return;
        }
        mMap.setMyLocationEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // post runs the first tick right away, so each return to the screen checks at once.
        handler.post(tick);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the pending repost is removed. A call already enqueued can still answer after this.
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDestroy() {
        // A newer map screen may already have registered itself.
        if (Util._objMapsActivity == this) {
            Util._objMapsActivity = null;
        }
        super.onDestroy();
    }

    private Map<String, String> position() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", SessionManager.getSession(Util.session_USERID, _mcontext));
        if (mylocation != null) {
            params.put("lat", "" + mylocation.getLatitude());
            // The key is "log", and values are Double text built by string concatenation.
            params.put("log", "" + mylocation.getLongitude());
        }
        return params;
    }

    /**
     * Sends the position. A "requests" object in the answer is a ride offered to this driver.
     */
    private void checkRequest() {
        // Apiclient delivers callbacks on the main looper, so onResponse may start activities.
        ApiInterface apiInterface = Apiclient.getRetrofitInstance().create(ApiInterface.class);
        Call<JsonElement> call = apiInterface.UpdateLocation(position());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    // For a non-2xx answer Retrofit's body() is null. The NullPointerException
                    // lands in the catch below and is only logged.
                    JSONObject objects = new JSONObject(response.body().toString());
                    // isRequestArriving keeps a second offer from opening another RideRequest
                    // while one is pending. isFinishing stops a closing screen from opening it.
                    if (objects.has("requests") && !Util.isRequestArriving && !isFinishing()) {
                        JSONObject requests = objects.getJSONObject("requests");
                        Ride ride = Splash_Activity.readRequest(requests);
                        try {
                            // time_submit is optional; if it is missing the ride keeps whatever
                            // readRequest set.
                            ride.setTime_submit(requests.getInt("time_submit"));
                        } catch (Exception e) {
                        }
                        // The ride and flags are set before startActivity so they are in place
                        // when the next screen opens.
                        Util._objRide = ride;
                        Util.gotmyenrouting = false;
                        Util.isRequestArriving = true;
                        startActivity(new Intent(_mcontext, RideRequest.class));
                    }
                } catch (Exception e) {
                    Log.e("Exception UpdateLocation", "" + e);
                }
            }

            // Failures are ignored; the next tick sends the position again.
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {

            }
        });
    }

    /**
     * Safe to call from any thread: the work is posted to the UI thread.
     */
    public void goOffline() {
        // Work is posted with runOnUiThread, so the dialog and request always start from the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mDialog.show();
                } catch (Exception e) {
                }
                // The status request carries the same user_id and coordinates as a tick.
                Map<String, String> params = position();
                // Home sends "0" to go online.
                params.put("status", "1");
                new Change_status("users/status_changes.json", params);
            }
        });
    }

    /**
     * Shows a modal warning that cannot be cancelled. Its only button clears the whole task and
     * opens DocumentRejected with mType "rejected", which also destroys this screen.
     */
    public void showRejectedPrompt(String message) {
        new PromptDialog(this)
                .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                .setAnimationEnable(true)
                .setTitleText("Pick Me UP")
                .setContentText(message)
                .alignCenter()
                .setCanceledOnTouchOutsides(false)
                .setCancellable(false)
                .setPositiveListener("UPLOAD NOW", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        Intent upload = new Intent(MapsActivity.this, DocumentRejected.class);
                        upload.putExtra("mType", "rejected");
                        upload.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(upload);
                    }
                }).show();
    }

    /**
     * The driver goes offline here whatever the server answers.
     */
    private class Change_status implements Result {

        /**
         * segment is relative to COMMON_URL, since API_Service prefixes it.
         */
        public Change_status(String segment, Map<String, String> params) {
            try {
                Log.e("", "Change_status" + segment + "__params__" + params.toString());
                new API_Service(MapsActivity.this, this, segment, params, Util.POST).execute();
            } catch (Exception e) {
            }
        }

        @Override
        public void getResult(boolean success, String result) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                // On failure result is "", so parsing throws and no toast is shown.
                _Toast.centerToast(_mcontext, new JSONObject(result).getJSONObject("return").getString("msg"));
            } catch (Exception e) {
            }
            // Status "0" is stored even when the request failed. CLEAR_TOP with SINGLE_TOP reuses
            // a Home already in the stack, and finish() closes this screen.
            SessionManager.saveSession(Util.session_DRIVERSTAT, "0", _mcontext);
            startActivity(new Intent(_mcontext, Home.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }
}

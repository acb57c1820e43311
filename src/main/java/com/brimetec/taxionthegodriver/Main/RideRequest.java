/*
 * Shows an incoming ride request to the driver with a countdown, and reports the driver's accept,
 * or a reject on timeout, to the server. Init fills the views from the shared Util._objRide,
 * starts a looping tick sound, and starts a Timer whose task runs once a second on the UI thread.
 * Each tick either polls the ride's status, closing the screen if the passenger cancelled, or,
 * once the countdown runs out, sends a "rejected" status. Tapping the map image sends "accepted"
 * instead. Util.gotmyenrouting decides whether the update is keyed by the ride's id or by the
 * rideId extra.
 */
package com.brimetec.taxionthegodriver.Main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.mypopsy.maps.StaticMap;
import com.squareup.picasso.Picasso;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RideRequest extends MainActivity {

    /**
     * Holds this activity, so the inner callbacks and Picasso calls can use it as their context.
     */
    private Context _mcontext;

    /*Declaration of UI variable*/
    CircularProgressBar circularProgressBar;
    private ImageView img_map, img_userimage;
    private TextView txt_seconds, txtusername, txt_estimatedtime, txt_estimateddistance, txt_placename, txt_userrating;

    /**
     * Shared by both Retrofit update methods. Their response handlers read this field rather than
     * their own argument, so a second update sent before the first reply arrives changes which
     * status that reply is checked against.
     */
    private Map<String, String> _params;
    private MediaPlayer mp;
    private Timer timer;

    /**
     * Countdown position in seconds. Init may raise it to the seconds already elapsed, and each
     * timer tick adds one.
     */
    int count=1;
    /**
     * Ride id from the "rideid" intent extra, or null when there are no extras. Only the en-route
     * update uses it.
     */
    String rideId=null;

    @Override
    public int Layout() {
        return R.layout.activity_riderequest;
    }

    @Override
    public int RootId() {
        return R.id.root_addstudent;
    }



    @Override
    public void Init() {
        // Marks a request as on screen. It stays true while the countdown runs and is cleared on
        // timeout, on a failed status reply and in onDestroy.
        Util.isRequestArriving = true;
        _mcontext = this;

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            rideId= null;
        } else {
            rideId= extras.getString("rideid", null);
        }

        // Keeps the display awake for as long as this window is shown, so the driver can see the
        // countdown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Ride _objRide=(Util._objRide);
        // Logs only whether the shared ride is null. The views below read it without a null check
        // of their own.
        Log.e("RideRequest", ">>Util._objRide()==" + (Util._objRide== null));


        //sound start
        AudioManager amanager=(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // Raises the music stream to its maximum with no flags, so no volume UI is shown, before
        // the tick sound starts.
        amanager.setStreamVolume(AudioManager.STREAM_MUSIC,amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
        // MediaPlayer.create returns null when it fails. The setLooping call then throws and is
        // swallowed, and every later use of mp is wrapped in its own try, so the screen simply
        // runs without sound.
        try {
            mp = MediaPlayer.create(this, R.raw.tick);
            mp.setLooping(true);
        } catch (Exception e) {
        }
        //sound end

        circularProgressBar = (CircularProgressBar) findViewById(R.id.circularProgressbar);
        img_map = (ImageView) findViewById(R.id.img_map);
        img_userimage = (ImageView) findViewById(R.id.img_userimage);
        txt_seconds = (TextView) findViewById(R.id.txt_seconds);
        txt_estimatedtime = (TextView) findViewById(R.id.txt_estimatedtime);
        txt_estimateddistance = (TextView) findViewById(R.id.txt_estimateddistance);
        txt_placename = (TextView) findViewById(R.id.txt_placename);
        txtusername = (TextView) findViewById(R.id.txtusername);
        txt_userrating = (TextView) findViewById(R.id.txt_userrating);

        img_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A plain request is accepted through the call keyed by Util._objRide.getid(). An
               // en-route request also clears Util.gotmyride and goes through the call keyed by
               // rideId.
               if(Util.gotmyenrouting==false)
               {
                   Map<String, String> params = new HashMap<>();
                   params.put("duration",Util._objRide.getEstimated_value_for_pickup());
                   params.put("status","accepted");
                   Log.e(">>img_map.setOnClickListener1","rides/update_ride_status/"+ Util._objRide.getid()+".json"+params);
                   Update_Ridestatus_api(params);
                   // Cancels the countdown, so the timeout branch can no longer send "rejected"
                   // after this accept. The tick sound keeps playing until the screen is
                   // destroyed.
                   task.cancel();
               }else {
                   Map<String, String> params = new HashMap<>();
                   params.put("duration",Util._objRide.getEstimated_value_for_pickup());
                   params.put("status","accepted");
                   _objRide.getenroutrideid();
                   String url="rides/update_ride_status/"+ (rideId)+".json"+params;
                   Util.gotmyride=false;
                   Update_Ridestatus_enrouting_api(params);
                   task.cancel();
               }
            }
        });
        // Each field sits in its own try, so one missing or unparsable value leaves only that view
        // blank.
        try {
            txt_placename.setText("" + _objRide.getPickup_locationname());
            txtusername.setText("" + _objRide.getFull_name());
        }catch ( Exception e){}
        try {
            txt_estimatedtime.setText(_objRide.getEstimated_time_for_pickup());
        }catch ( Exception e){}
        try   {
            txt_estimateddistance.setText(_objRide.getEstimated_distance_for_pickup());
        }catch ( Exception e){}
        try   {
            // Rounds the rating to at most two decimals, so "4.666" shows as 4.67. DecimalFormat
            // uses a point as the decimal separator, whatever the locale, so the reparse holds.
            double value=Double.parseDouble(_objRide.getRating());
            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            value = Double.valueOf(df.format(value));
            txt_userrating.setText("" + value);
        }catch (Exception e){}

        try   { //userimage
            // Loads the passenger photo as a myWidth by myWidth square in RGB_565. The avatar
            // resource is shown while it loads and if it fails.
            int myWidth = Util.getSize(_mcontext, 80);
            Picasso.with(_mcontext).load(_objRide.getuserimage()).resize(myWidth,myWidth).config(Bitmap.Config.RGB_565)

                    .transform(new RoundedTransformation(myWidth, 4))
                    .placeholder(R.mipmap.avtar)
                    .error(R.mipmap.avtar)
                    .into(img_userimage);
        }catch (Exception e){}

        //mapimage

        int radius=Util.getSize(_mcontext,1000);
        try   {
            double latitude=Double.parseDouble(_objRide.getPickup_location_latitude());
            double longitude=Double.parseDouble(_objRide.getPickup_location_longitude());
            // Builds a 300 by 300 static map request with one marker at the pickup point, zoom 12
            // and scale 2. Its URL is loaded into img_map. If either coordinate fails to parse,
            // this is skipped and only the exception is logged.
            StaticMap map = new StaticMap()
                    .size(300, 300)
                    .marker(StaticMap.Marker.Style.builder().icon("http://bit.ly/2ltnrkQ").build(),
                            new StaticMap.GeoPoint(latitude, longitude, "Firehouse"));

            map.zoom(12);
            map.key(Util.APIKEY);
            map.scale(2);
            Log.e("Map Image", map.toURL().toString());

            Picasso.with(_mcontext).load(map.toURL().toString())
                    .resize(1000,1000).config(Bitmap.Config.RGB_565)
                    .transform(new RoundedTransformation(radius, 20))
                    .error(R.mipmap.avtar)
                    .into(img_map);
        }catch (Exception e){
            Log.e("RideRequest","Exception@StaticMap>>"+e);
        }

        try {
            // When the ride arrived at Util.currenttimeinms, the seconds since then become the
            // starting count. For example, 4300 ms elapsed gives 4.3, and intValue truncates that
            // to 4.
            if( Util.currenttimeinms != 0){
                double elapsed = (System.currentTimeMillis() - Util.currenttimeinms)*1.000/1000;
                this.count =new Double ( elapsed).intValue();
                Log.e(">>Util.currenttimeinms-----count",">>"+this.count);
            }
        }catch (Exception e){}
        // Reset so that a later request does not start from this one's timestamp.
        Util.currenttimeinms= 0;//in ms

        Log.e("------------","time_interval_request>>getTime_submit>>"+_objRide.getTime_submit());
        Log.e("------------","time_interval_request>>"+((time_interval_request*1000)-_objRide.getTime_submit()));
        // Takes the time_submit value off the 30-second window using integer division. For
        // example, a value of 12500 gives (30000 - 12500) / 1000 = 17 seconds, and any value of
        // 30000 or more leaves zero or less.
        time_interval_request =(((time_interval_request*1000)-_objRide.getTime_submit()))/1000;
        Log.e("------------","time_interval_request>>"+time_interval_request);
        // With no time left, the screen closes right away and no timer or task is started.
        if(time_interval_request>0){
            try{
                // Animates the ring to 100 over the whole remaining window in milliseconds, so a
                // 17-second window takes 17000 ms.
                circularProgressBar.setProgressWithAnimation(100,time_interval_request*1000);

            }catch (Exception e){}

            timer = new Timer();//start timer

            // The first tick comes 500 ms after Init and later ticks follow every 1000 ms.
            timer.scheduleAtFixedRate( task, 500, 1000 );
        }else{
            finish();
            return;
        }
    }
    /**
     * Starting length of the request window in seconds. Init overwrites it with the time that
     * remains.
     */
    private int time_interval_request= 30;  //seconds.
    private float time_interval_progress_step = (float) 2.0;
    /*Ticks every second until the ride request times out*/
    TimerTask task = new TimerTask() {
        public void run() {
            // Timer runs its tasks on a background thread, and the views, the sound and finish()
            // are driven from the main thread, so each tick hops there.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Counting from 1 with a 17-second window, the timeout branch fires when count
                    // reaches 18, which is the 17th tick, about 16.5 seconds after Init.
                    count=count+ 1 ;
                    Log.e(">>updated",">>"+count+">>>"+time_interval_request);
                    try {
                        // Restarts the sound if it is not playing. Because of this check, a
                        // looping player is started only once.
                        if (!mp.isPlaying()) {
                            mp.start();
                        }
                    }catch ( Exception e){}

                    if(count >= time_interval_request+1 ){
                        try {
                            if (mp.isPlaying())
                                mp.stop();
                        } catch (Exception e) {
                        }
                        Util.isRequestArriving=false;
                        task.cancel();
                        // Blocks a late tap on the map from sending an accept after the rejection
                        // below.
                        img_map.setClickable(false);

                        // request timed out: reject the ride
                        Map<String, String> params = new HashMap<>();
                        params.put("duration",Util._objRide.getEstimated_value_for_pickup());
                        params.put("status","rejected");
                        if(Util.gotmyenrouting==false)
                        {
                            new Update_Ridestatus("rides/update_ride_status/"+ Util._objRide.getid()+".json",params);
                            Update_Ridestatus_api(params);
                            finish();
                        }else {
                            Update_Ridestatus_enrouting_api(params);
                            finish();
                        }

                    }
                    else
                    {   Util.isRequestArriving=true;
                        // Not timed out yet, so the ride's status is polled on every tick, with
                        // the logged-in driver's id from the session.
                        String userid= SessionManager.getSession(Util.session_USERID, RideRequest.this);
                        new Checkstatus("rides/get_ride_status.json?id="+Util._objRide.getRide_id()+"&driver_id="+userid,null);
                    }
                }});
        }};

    @Override
    public void onBackPressed() {
        // back navigation is disabled while a request is pending
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false leaves every menu selection unhandled on this screen.
        return false;
    }

    @Override
    public void onDestroy() {
        // Clearing the flag here covers every way the screen can close, including a finish() from
        // one of the network callbacks.
        super.onDestroy();
        Util.isRequestArriving=false;
        /*destroy sound*/
        try {
            // Stops and releases the player. If mp is null or already released, the exception is
            // swallowed.
            mp.stop();
            mp.release();
        } catch (Exception e) {
        }

        // Cancels both the task and the timer, so no tick runs against a destroyed activity. The
        // timer is null when Init closed the screen before starting it.
        task.cancel();
        if (timer != null) timer.cancel();
    }
    /**
     * Scales only the alpha channel of an ARGB color and keeps red, green and blue. For example,
     * an alpha of 255 with factor 0.5 becomes Math.round(127.5), which is 128.
     */
    private int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }


    /**
     * Status update for an en-route ride, keyed by rideId. An accepted success sets
     * Util.enRoutingAlert and closes without opening RideScreen. A reply other than "1", an HTTP
     * error or a network failure closes the screen.
     */
    private void Update_Ridestatus_enrouting_api(final Map<String, String> params) {

        // Stored before the call is queued, so the response handler can tell an accept from a
        // reject.
        _params = params;

        ApiInterface apiInterface = Apiclient.getRetrofitInstance().create(ApiInterface.class);
        Call<JsonElement> call = apiInterface.UpdateRideStatus_enrouting(rideId, params);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                Log.e("Update_Ridestatus>>>>> response", "---" + response);
                try {
                    // Expects a body of the form {"return": {"success": ..., "msg": ...}}. A
                    // missing key or a body that is not JSON throws and is only logged, and then
                    // the screen stays open.
                    if (response.isSuccessful()) {
                        String  res = (response.body().toString());
                        JSONObject objects = new JSONObject(res);

                        JSONObject data_json = objects.getJSONObject("return");
                        Log.e("requeststatus", data_json.getString("success"));
                        if (data_json.getString("success").equals("1")) {
                            if (_params.get("status").equals("accepted")) {
                                Util.enRoutingAlert = true;
                                finish();
                            }
                            _Toast.centerToast(_mcontext, "" + objects.getJSONObject("return").getString("msg"));
                        } else {
                            finish();
                            Util.isRequestArriving=false;
                            _Toast.centerToast(_mcontext, "" + objects.getJSONObject("return").getString("msg"));
                        }

                    } else {
                        finish();
                    }
                } catch (Exception e) {

                    Log.e("Exception CheckRiderequest getResult", "" + e);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                finish();
            }
        });

    }

    /**
     * Sends the same en-route update through API_Service as a POST, with the reply handled in
     * getResult. On a "1" for an accept it only closes the screen.
     */
    private class Update_Ridestatus_enrouting implements Result {
        Map<String, String> _params;

        public Update_Ridestatus_enrouting(String url,Map<String, String> params) {
            try {   
                _params=params;
                new API_Service(RideRequest.this, this, url, params, Util.POST).execute();
            } catch (Exception e) {
            }
        }

        @Override
        public void getResult(boolean status, String data) {
            Log.e("Update_Ridestatus>>>>> response","---"+data);
            try {
                if (status) {
                    JSONObject objects = new JSONObject(data);

                    JSONObject data_json = objects.getJSONObject("return");
                    Log.e("requeststatus", "" + data_json.getString("success"));
                    if (data_json.getString("success").equals("1")) {
                        if (_params.get("status").equals("accepted")) {
                            finish();
                        }
                        _Toast.centerToast(_mcontext, "" + objects.getJSONObject("return").getString("msg"));
                    } else {
                        finish();
                        Util.isRequestArriving=false;
                        _Toast.centerToast(_mcontext, "" + objects.getJSONObject("return").getString("msg"));
                    }

                } else {
                    finish();
                }
            } catch (Exception e) {
                Log.e("Exception CheckRiderequest getResult", "" + e);
            }
        }
    }
    /**
     * POSTs a status update through API_Service. A successful accept opens RideScreen before this
     * screen finishes. The timeout branch uses it to send the rejection alongside the Retrofit
     * call.
     */
    private class Update_Ridestatus implements Result {
        Map<String, String> _params;

        public Update_Ridestatus(String url,Map<String, String> params) {
            try {   
                _params=params;
                new API_Service(RideRequest.this, this, url, params, Util.POST).execute();
            } catch (Exception e) {
            }
        }

        @Override
        public void getResult(boolean status, String data) {
            Log.e("Update_Ridestatus>>>>> response","---"+data);
            try {
                if (status) {
                    JSONObject objects = new JSONObject(data);

                    JSONObject data_json = objects.getJSONObject("return");
                    Log.e("requeststatus", "" + data_json.getString("success"));
                    if (data_json.getString("success").equals("1")) {
                        if (_params.get("status").equals("accepted")) {
                            startActivity(new Intent(_mcontext, RideScreen.class));
                            finish();
                        }
                        _Toast.centerToast(_mcontext, "" + objects.getJSONObject("return").getString("msg"));
                    } else {
                        finish();
                        Util.isRequestArriving=false;
                        _Toast.centerToast(_mcontext, "" + objects.getJSONObject("return").getString("msg"));
                    }

                } else {
                    finish();
                }
            } catch (Exception e) {
                Log.e("Exception CheckRiderequest getResult", "" + e);
            }
        }
    }

    /**
     * Retrofit counterpart to Update_Ridestatus, keyed by Util._objRide.getid(). A successful
     * accept opens RideScreen. An HTTP error or a network failure closes the screen.
     */
    private void Update_Ridestatus_api(final Map<String, String> params) {

        _params = params;
        ApiInterface apiInterface = Apiclient.getRetrofitInstance().create(ApiInterface.class);
        Call<JsonElement> call = apiInterface.UpdateRideStatus(Util._objRide.getid(), params);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                try {
                    if (response.isSuccessful()) {
                        String  res = (response.body().toString());
                        JSONObject objects = new JSONObject(res);

                        JSONObject data_json = objects.getJSONObject("return");
                        Log.e("requeststatus", data_json.getString("success"));
                        // The "success" field is compared as the string "1". Any other value,
                        // including an error reply, is treated as a failure.
                        if (data_json.getString("success").equals("1")) {
                            if (_params.get("status").equals("accepted")) {
                                startActivity(new Intent(_mcontext, RideScreen.class));
                                finish();
                            }
                            _Toast.centerToast(_mcontext, "" + objects.getJSONObject("return").getString("msg"));
                        } else {
                            finish();
                            Util.isRequestArriving=false;
                            _Toast.centerToast(_mcontext, "" + objects.getJSONObject("return").getString("msg"));
                        }

                    } else {
                        finish();
                    }
                } catch (Exception e) {

                    Log.e("Exception CheckRiderequest getResult", "" + e);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                finish();
            }
        });

    }

    /**
     * Polls the ride's booking status with a GET. The params argument is ignored, and null is
     * passed on.
     */
    private class Checkstatus implements Result {

        public Checkstatus(String url,Map<String, String> params) {
            try {

                Log.e("", "Checkstatus Ridestatus" + url);
                new API_Service(RideRequest.this, this, url, null, Util.GET).execute();
            } catch (Exception e) {
            }
        }

        @Override
        public void getResult(boolean status, String data) {
             Log.e("Checkstatus response", "" + data);
            // A failed request or any booking status other than "cancelled" does nothing, so the
            // countdown keeps running and the next tick polls again.
            if (status) {
                try {
                    JSONObject objects = new JSONObject(data);
                    JSONObject data_json = objects.getJSONObject("return");

                    Log.e("--------data_json.getString(booking_status)getResult","-----------"+data_json.getString("booking_status"));
                    if (data_json.getString("booking_status").equals("cancelled")) {
                        _Toast.bottomToast(_mcontext, "Ride cancelled by passenger");

                        // Stops the countdown before closing, so no rejection is sent for a ride
                        // the passenger already cancelled.
                        task.cancel();
                        finish();
                    }

                } catch (Exception e) {

                    Log.e("Exception CheckRiderequest getResult", "" +e);
                }
            }
        }
    }
}

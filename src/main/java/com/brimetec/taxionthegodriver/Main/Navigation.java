/*
 * Runs the driver's in-trip navigation screen: each fix from the map's my-location layer moves the
 * camera, decides whether to fetch a new driving route, and refreshes the instruction header and
 * an optional spoken prompt. Route requests go to the Google Directions API through DownloadTask,
 * and ParserTask turns the JSON into a segment Route for instructions and maneuver images and into
 * a point list for the polyline. On later fixes, reRoute measures the distance to that point list.
 * canUpdateRoute gates requests: it is set when the driver is 50 m or more from every route point
 * or is moving away from the next segment start, and plotRoute clears it when a request is sent.
 * The activity places itself in Util._objNavigation from onCreate and onResume until onDestroy.
 */
package com.brimetec.taxionthegodriver.Main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.vision.barcode.Barcode;
import com.brimetec.taxionthegodriver.API_services.DirectionsJSONParser;
import com.brimetec.taxionthegodriver.Domain.DistanceFormatter;
import com.brimetec.taxionthegodriver.Domain.GoogleParser;
import com.brimetec.taxionthegodriver.Domain.MyMarker;
import com.brimetec.taxionthegodriver.Domain.Route;
import com.brimetec.taxionthegodriver.Domain.Segment;
import com.brimetec.taxionthegodriver.Domain.ValhallaLocation;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.FontChanger;
import com.brimetec.taxionthegodriver.Util.Log;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Navigation extends AppCompatActivity implements OnMapReadyCallback, SensorEventListener {
    private  GoogleMap mMap;
    private SupportMapFragment map;
    /**
     * Holds at most two points, origin then destination, filled by the two plotRoute calls of each
     * fix; the third call clears it first.
     */
    private ArrayList<LatLng> markerPoints;
    private GoogleApiClient client;
    private Location mylocation, _location;
    private MarkerOptions marker_source, marker_destination;
    /**
     * The destination comes from the "lat" and "lon" intent extras, or 0.0 when an extra is
     * absent; updateDestination overwrites it.
     */
    private double latitude = 0.0, longitude = 0.0, dest_latitude = 0.0, dest_longitude = 0.0;
    private ValhallaLocation vallah_currentpoint, vallah_nextpoint, vallah_destinationpoint, vallah_oldpoint;
    private LatLng nearest_lat;
    /**
     * audio_stat starts false, so nothing is spoken until the audio button is tapped.
     * canUpdateRoute starts true, so the first completed origin and destination pair requests a
     * route.
     */
    private boolean audio_stat = false, canspeak = false, plotroute = true, canUpdateRoute = true;
    private TextView title_txt, txt_currentplace, txt_gooffline;
    private LinearLayout linlay_txt_currentplace, root_navheader;
    private ImageView img_mnuer, img_audio, title_img;
    private TextToSpeech t1;
    private Context _mcontext;
    private Activity main_activity;
    private TextView txt_navigation;
    private ArrayList<MyMarker> mMyMarkersArray = new ArrayList<MyMarker>();
    /**
     * Position of the most recent fix. It is 0.0, 0.0 until a fix arrives, and updateDestination
     * uses it as the route origin.
     */
    private double log_latitude = 0.0, log_longitude = 0.0;
    /**
     * mindistance is in meters: a prompt may be spoken only once the next segment start is closer
     * than this. heading, in degrees, is the camera bearing.
     */
    private float mindistance = 500.0f, heading = 0.0f;
    Polyline polyline;
    /**
     * Polyline points of the last parsed route. It stays null until the first ParserTask finishes,
     * and in that state reRoute returns 1 km.
     */
    ArrayList<LatLng> points = null;
    private Marker markeranim;
    private ValhallaLocation vallah_nextstep = null;
    private String polyResult = "";
    private int destination_marker = R.mipmap.pin_drop;
    private Long time;
    /**
     * Zoom used for every follow-camera animation. It starts at 16 and follows the user's zoom
     * once canchange_zoom becomes true.
     */
    private float zoom_level = 16.0f;
    private boolean canchange_zoom = false;
    /**
     * Replaced by ParserTask on each parsed response; its segments 0 and 1 feed the header, the
     * maneuver image and the distance text.
     */
    private Route route;
    /**
     * The last spoken instruction, so the same text is not spoken again on later fixes.
     */
    private String instruction = "";
    private int dest_marker = 0;
    private SensorManager mSensorManager;
    /**
     * Camera animation length in milliseconds: 10 until the first animation finishes, then 2000.
     */
    private int duration = 10;
    /**
     * Distance in meters to vallah_nextpoint as recorded by the previous checkNeedUpdate call; it
     * is 0 before the first call.
     */
    public float distance = 0.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracker);
        // Keeps the display awake while this activity is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        _mcontext = this;
        main_activity = this;
        route = new Route();
        try {
            Util._objNavigation = this;
        } catch (Exception ex) {
        }
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // The language is set to the device default only when initialization does not report
        // ERROR.
        t1 = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {

            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    t1.setLanguage(Locale.getDefault());
                }
            }
        });
        View v1 = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(v1);
        title_img = (ImageView) findViewById(R.id.title_img);
        title_txt = (TextView) findViewById(R.id.title_txt);
        txt_gooffline = (TextView) findViewById(R.id.txt_gooffline_);
        txt_currentplace = (TextView) findViewById(R.id.txt_currentplace);
        linlay_txt_currentplace = (LinearLayout) findViewById(R.id.linlay_txt_currentplace);
        root_navheader = (LinearLayout) findViewById(R.id.root_navheader);
        img_mnuer = (ImageView) findViewById(R.id.img_mnuer);
        img_audio = (ImageView) findViewById(R.id.img_audio);
        //**** setting header content ****//
        title_img.setVisibility(View.GONE);
        title_txt.setVisibility(View.VISIBLE);
        title_txt.setText("On Trip");
        txt_navigation = (TextView) findViewById(R.id.txt_navigation);
        map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        map.getMapAsync(this);
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        markerPoints = new ArrayList<LatLng>();
        // A missing extra yields 0.0, which would make the route destination 0, 0.
        dest_latitude = this.getIntent().getDoubleExtra("lat", 0.0);
        dest_longitude = this.getIntent().getDoubleExtra("lon", 0.0);
        title_txt.setText(this.getIntent().getStringExtra("title"));
        txt_gooffline.setVisibility(View.VISIBLE);
        txt_gooffline.setText("Overview");
        // Tapping the "Overview" label finishes the activity; onBackPressed is empty, so this
        // label is how the screen is left.
        txt_gooffline.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        FontChanger fontChanger = new FontChanger(getApplicationContext().getAssets(), "HighlandGothicFLF.ttf");
        fontChanger.replaceFonts(linlay_txt_currentplace);
        img_audio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips audio_stat. When it was true, any speech in progress is also
                // stopped. The icon is set from the old value before the flip.
                if (audio_stat == true) {
                    img_audio.setImageResource(R.mipmap.sound_on);
                    try {
                        if (t1.isSpeaking()) {
                            t1.stop();
                        }
                    } catch (Exception ex) {
                    }
                } else {
                    img_audio.setImageResource(R.mipmap.sound_off);
                }
                audio_stat = !audio_stat;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Util._objNavigation = this;
        } catch (Exception ex) {
        }
        // Runs on every resume, so the settings screen opens again each time either provider is
        // still off.
        checkLocationService();
        // Orientation updates arrive only between onResume and onPause, because onPause
        // unregisters the listener.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onDestroy() {
        try {
            Util._objNavigation = null;
        } catch (Exception ex) {
        }
        t1.shutdown();
        super.onDestroy();
    }

    /**
     * Returns true only when both the GPS and network providers are enabled. A provider whose
     * check throws counts as disabled. For example, GPS on and network off gives a toast, opens
     * the location settings and returns false.
     */
    public boolean checkLocationService() {
        LocationManager lm = (LocationManager) _mcontext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false, network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (gps_enabled == false || network_enabled == false) {
            _Toast.bottomToast(_mcontext, "Please Enable Your Location Services ...");
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            _mcontext.startActivity(intent);
        }
        return (network_enabled && gps_enabled) ? true : false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // A new empty marker map is made each time the map becomes ready.
        mMarkersHashMap = new HashMap<Marker, MyMarker>();
        duration = 10;
        if (mMap != null) {
            mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {

                @Override
                public void onMyLocationChange(Location location) {
                    _location = location;
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    Log.e(">>Location changed", ">>" + latitude + ">>" + longitude);
                    vallah_currentpoint = new ValhallaLocation();
                    vallah_currentpoint.setLatitude(latitude);
                    vallah_currentpoint.setLongitude(longitude);
                    vallah_destinationpoint = new ValhallaLocation();
                    vallah_destinationpoint.setLatitude(dest_latitude);
                    vallah_destinationpoint.setLongitude(dest_longitude);
                    // plotroute is set true right before it is tested, so the block below runs on
                    // every fix.
                    plotroute = true;
                    if (plotroute) {
                        plotroute = false;
                        LatLng currentPoint = new LatLng(latitude, longitude);
                        // reRoute gives the distance in kilometers to the nearest point of the
                        // last route. 0.05 km is 50 m: a nearest point 80 m away gives 0.08 and
                        // allows a new request. With no route yet, reRoute returns 1, which also
                        // allows one.
                        float _distance = reRoute(currentPoint);
                        if (_distance >= .05) {
                            canUpdateRoute = true;
                        }
                        log_latitude = latitude;
                        log_longitude = longitude;
                        LatLng source_point = new LatLng(location.getLatitude(), location.getLongitude());
                        LatLng destination_point = new LatLng(dest_latitude, dest_longitude);
                        // This must run before plotRoute so that a growing distance to the next
                        // point can set canUpdateRoute for this fix's request.
                        checkNeedUpdate();
                        // Origin first, then destination: the second call completes the pair in
                        // markerPoints and either sends a request or re-adds the stored markers.
                        plotRoute(source_point);
                        plotRoute(destination_point);
                        // vallah_nextstep holds the previous fix here. The bearing computed from
                        // it is replaced further down by the one from vallah_oldpoint.
                        if (vallah_nextstep != null) {
                            heading = vallah_nextstep.bearingTo(vallah_currentpoint);
                        }
                        vallah_nextstep = new ValhallaLocation();
                        // On the first fix the next point is the current position. Later fixes use
                        // the start of segment 1 of the current route.
                        if (vallah_nextpoint == null) {
                            vallah_nextpoint = new ValhallaLocation();
                            vallah_nextpoint.setLatitude(latitude);
                            vallah_nextpoint.setLongitude(longitude);
                        } else {
                            try {
                                // A route with fewer than two segments throws here. The catch
                                // below logs it, and the header and distance are not updated for
                                // this fix.
                                vallah_nextpoint.setLatitude(route.getSegments().get(1).startPoint().lat);
                                vallah_nextpoint.setLongitude(route.getSegments().get(1).startPoint().lng);
                                vallah_nextstep.setLatitude(log_latitude);
                                vallah_nextstep.setLongitude(log_longitude);
                                float distance = vallah_currentpoint.distanceTo(vallah_nextpoint);
                                if (route != null) {
                                    // The header is shown with a 300 ms fade and grow from 30 %
                                    // scale. This happens on the first update and after
                                    // updateDestination has hidden it.
                                    if (root_navheader.getVisibility() != View.VISIBLE) {
                                        AnimationSet set = new AnimationSet(true);
                                        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                                        ScaleAnimation scale = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f);
                                        set.addAnimation(fadeIn);
                                        set.addAnimation(scale);
                                        set.setDuration(300);
                                        root_navheader.startAnimation(set);
                                        root_navheader.setVisibility(View.VISIBLE);
                                    }
                                    txt_currentplace.setText(Html.fromHtml(route.getSegments().get(0).getInstruction()));
                                    img_mnuer.setImageResource(route.getSegments().get(1).getManeuver_image());
                                    String spanned_value = Html.fromHtml(route.getSegments().get(0).getInstruction()).toString();
                                    Log.e(">>Condition", ">>" + instruction.equals("" + spanned_value));
                                    Log.e(">>getInstruction", ">>" + spanned_value);
                                    Log.e(">>getInstruction", ">>" + instruction);
                                    // Speech needs non-empty text, an idle speech engine, text
                                    // different from the last spoken one, audio switched on and
                                    // canspeak. canspeak still holds the value from the previous
                                    // fix, because it is updated below.
                                    if (spanned_value.length() != 0) {
                                        if (!t1.isSpeaking()) {
                                            if (!instruction.equals("" + spanned_value)) {
                                                if (audio_stat && canspeak) {
                                                    instruction = Html.fromHtml(route.getSegments().get(0).getInstruction()).toString();

                                                    t1.speak(instruction, TextToSpeech.QUEUE_FLUSH, null);
                                                }
                                            }
                                        }
                                    }
                                }
                                txt_navigation.setText("" + DistanceFormatter.format(Math.round(distance)));
                                Log.e(">>vallah DistanceFormatter", ">>" + DistanceFormatter.format(Math.round(distance)));
                                // For example, 420 m sets canspeak and 500 m clears it, since the
                                // test is strictly less than mindistance.
                                if (Math.round(distance) < mindistance) {
                                    canspeak = true;
                                } else {
                                    canspeak = false;
                                }
                            } catch (Exception e) {
                                Log.e(">>vallah", ">>" + e);
                            }
                        }
                        Log.e("Location\u00a0changed bearing", "" + vallah_currentpoint.bearingTo(vallah_destinationpoint));
                        float vallah_distance = vallah_currentpoint.distanceTo(vallah_nextpoint);
                        // After the first fix the camera bearing is the direction from the
                        // previous fix to this one. The first fix keeps the initial 0.
                        if (vallah_oldpoint != null) {
                            heading = vallah_oldpoint.bearingTo(vallah_currentpoint);
                        }
                        vallah_oldpoint = vallah_currentpoint;


                        // The camera centers on the fix at the current zoom_level and turns to
                        // heading.
                        CameraPosition cameraPosition = new CameraPosition.Builder().zoom(zoom_level).
                                        target(source_point).bearing(heading).

                                        build();

                        // The first animation takes 10 ms. Once any animation finishes, later ones
                        // take 2000 ms. A cancelled animation leaves duration unchanged.
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), duration, new GoogleMap.CancelableCallback() {


                            @Override
                            public void onFinish() {
                                duration = 2000;
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

                    }
                }
            });
            // canchange_zoom becomes true the first time the camera reports exactly zoom_level.
            // From then on every camera change copies its zoom into zoom_level, so a pinch zoom is
            // kept by the following camera animations.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition position) {
                    Log.e("zoom_level", ""+zoom_level);
                    if (zoom_level == position.zoom) {
                        Log.e("zoom_levelon true", "" + zoom_level);
                        canchange_zoom = true;
                    }
                    if (canchange_zoom) {
                        zoom_level = position.zoom;
                    }

                }

            });

            // the my-location layer needs a granted location permission
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                // Returning here leaves the my-location layer off, so the location listener above
                // gets no fixes.
                return;
            }
            mMap.setMyLocationEnabled(true);
            mMap.setTrafficEnabled(false);

        }
    }

    /**
     * Switches the trip to a new drop point. The next fix also uses the new coordinates, through
     * dest_latitude and dest_longitude.
     */
    public void updateDestination(LatLng loc, String loc_name) {
        dest_latitude = loc.latitude;
        dest_longitude = loc.longitude;
        // The header stays hidden until a later fix with a route of at least two segments shows it
        // again.
        root_navheader.setVisibility(View.GONE);
        final PromptDialog dialog_ = new PromptDialog(this);
        dialog_.setDialogType(5)
                .setAnimationEnable(true)
                .setTitleText("Drop Location Changed")
                .setContentText("Passenger has been changed drop location to <br><b><u><font color='#258dd4'>" + loc_name + "</font></u></b>")
                .alignCenter()
                .setCanceledOnTouchOutsides(false)
                .setCancellable(false)
                .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
        // The prompt closes itself after 1000 * 10 = 10,000 ms if the OK button has not been
        // pressed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog_.dismiss();
            }
        }, 1000 * 10);
            // The origin is the last logged fix, which is 0, 0 when no fix has arrived yet.
            plotRouteFor(new LatLng(log_latitude, log_longitude), new LatLng(dest_latitude, dest_longitude));
    }

    /**
     * Plays the default notification sound once. Failures are printed, not thrown.
     */
    public void play_Sound() {
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the marker along a straight line in latitude and longitude over 3000 ms, one frame
     * every 16 ms on the calling thread's looper. At the end the marker is hidden or shown
     * according to hideMarker.
     */
    public void animateMarker(final Marker marker, final LatLng toPosition, final boolean hideMarker) {
        final android.os.Handler handler = new android.os.Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = mMap.getProjection();
        // The start position goes through the screen projection and back, so it is the position of
        // the marker's pixel.
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 3000;

        final Interpolator interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // With a linear interpolator t is the elapsed fraction: after 1500 ms t is 0.5 and
                // the marker sits halfway.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                if (t < 1.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                } else {
                    if (hideMarker) {
                        marker.setVisible(false);
                    } else {
                        marker.setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Returns the distance in kilometers from loc to the closest point in points. It returns 1
     * when points is null and 0 when points is empty.
     */
    public float reRoute(LatLng loc) {
        float difference = 1;
        if (points != null) {
            if (points.size() != 0) {
                ArrayList<Float> distances = new ArrayList<>();
                for (LatLng point : points) {
                    ValhallaLocation start_point = new ValhallaLocation();
                    start_point.setLatitude(loc.latitude);
                    start_point.setLongitude(loc.longitude);
                    ValhallaLocation end_point = new ValhallaLocation();
                    end_point.setLatitude(point.latitude);
                    end_point.setLongitude(point.longitude);
                    distances.add(start_point.distanceTo(end_point) / 1000);
                }
                // After sorting ascending, element 0 is the minimum. For example, distances of
                // 0.12, 0.03 and 0.4 km give 0.03.
                Collections.sort(distances);
                Log.e("distances", "--------------------------");
                Log.e("distances returned", distances.get(0) + "");
                difference = distances.get(0);
                distances.clear();
            } else {
                difference = 0;
            }
        }
        return difference;
    }

    /**
     * Walks the route segments and, in each, the points; each point's lat and lng are divided by
     * 1,000,000 before measuring from vallah_currentpoint. The inner loop stops at the first point
     * farther than 50 m, and iscompleted then stops later segments from being checked. No field
     * changes; the results appear only in the log.
     */
    public void getNearestdata() {
        boolean iscompleted = false;
        if (route != null) {
            int segmentc = 1;
            for (Segment _segment : route.getSegments()) {
                if (!iscompleted) {
                    int stepcc = 1;
                    for (Barcode.GeoPoint point : _segment.getPoints()) {
                        ValhallaLocation vallah_checkpoint = new ValhallaLocation();
                        vallah_checkpoint.setLatitude(point.lat / 1000000d);
                        vallah_checkpoint.setLongitude(point.lng / 1000000d);
                        try {
                            float distance = vallah_currentpoint.distanceTo(vallah_checkpoint);
                            Log.e(">>>GoogleParser DistanceFormatter vallah_checkpoint distance", "-------------------------" + distance + ">>lat>>" + point.lat + ">>lon>>" + point.lng);
                            if (distance > 50) {
                                iscompleted = true;
                                Log.e(">>>GoogleParser DistanceFormatter vallah_checkpoint correct", "-------------------------");
                                Log.e(">>>GoogleParser DistanceFormatter vallah_checkpoint correct", "-------------------------");
                                Log.e(">>>GoogleParser DistanceFormatter vallah_checkpoint correct", "segmentc>>" + segmentc + ">>stepcc>>" + stepcc + ">>>>>>>>>>" + DistanceFormatter.format(Math.round(distance)));
                                Log.e(">>>GoogleParser DistanceFormatter vallah_checkpoint correct", "_segment getInstruction>>" + _segment.getInstruction());
                                Log.e(">>>GoogleParser DistanceFormatter vallah_checkpoint correct", "-------------------------");
                                Log.e(">>>GoogleParser DistanceFormatter vallah_checkpoint correct", "-------------------------");
                                break;
                            } else {
                                Log.e(">>>GoogleParser DistanceFormatter vallah_checkpoint ", "-------------------------");
                                Log.e(">>>GoogleParser DistanceFormatter vallah_checkpoint ", "-------------------------");
                                Log.e(">>>GoogleParser DistanceFormatter vallah_checkpoint ", "segmentc>>" + segmentc + ">>stepcc>>" + stepcc + ">>>>>>>>>>" + DistanceFormatter.format(Math.round(distance)));
                                Log.e(">>>GoogleParser DistanceFormatter vallah_checkpoint ", "_segment getInstruction>>" + _segment.getInstruction());
                                Log.e(">>>GoogleParser DistanceFormatter vallah_checkpoint ", "-------------------------");
                                Log.e(">>>GoogleParser DistanceFormatter vallah_checkpoint ", "-------------------------");
                            }
                        } catch (Exception e) {
                            Log.e(">>vallah_checkpoin", ">>" + e);
                        }
                        stepcc++;
                    }
                }
                segmentc++;
            }

        }
    }

    /**
     * Sets canUpdateRoute when the distance to the next route point has grown since the last fix.
     * The stored distance is then updated. Any exception is logged, and the stored distance is
     * left unchanged.
     */
    public void checkNeedUpdate() {
        try {
            float _distance = 0;
            // If vallah_currentpoint or vallah_nextpoint is null, the exception path leaves
            // distance unchanged.
            _distance = vallah_currentpoint.distanceTo(vallah_nextpoint);
            if (_distance > distance) {
                // For example, last 120 m and now 130 m sets the flag. Only this method and the
                // reRoute check in the location listener set it; plotRoute clears it.
                canUpdateRoute = true;
            }
            Log.e(">>canUpdateRoute", ">>" + canUpdateRoute + ">>current" + _distance + ">>>Last>>" + distance);
            // The stored value always moves to the new reading, so the next call compares against
            // this fix.
            distance = _distance;
        } catch (Exception e) {
            Log.e(">>vallah", ">>" + e);
        }
    }


    /**
     * Collects an origin and a destination across two calls. When both are present it either
     * requests directions, if canUpdateRoute is set, or puts the stored markers back on the map.
     */
    public void plotRoute(LatLng latLng) {
        // Clearing at size two keeps the list to one origin and destination pair per two calls.
        if (markerPoints.size() > 1) {
            markerPoints.clear();
        }
        markerPoints.add(latLng);
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);

        try {
            // When the point equals the ride's destination coordinates, the pickup pin is added as
            // well. A parse failure or a null ride is swallowed, and the pin is then not added.
            if (latLng.latitude == Double.parseDouble(Util._objRide.getDestination_location_latitude()) && latLng.longitude == Double.parseDouble(Util._objRide.getDestination_location_longitude())) {
                marker_source = new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(Util._objRide.getPickup_location_latitude()), Double.parseDouble(Util._objRide.getPickup_location_longitude())))
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_map));
                mMap.addMarker(marker_source);
            }
        }
        catch (Exception e){

        }
        if (markerPoints.size() == 2) {
            // MarkerOptions.icon returns the same options object, so marker_destination and
            // options are one object carrying the drop icon.
            marker_destination = options.icon(BitmapDescriptorFactory.fromResource(destination_marker));
            Marker marker = mMap.addMarker(options);
            marker.setDraggable(false);
        }
        if (markerPoints.size() >= 2) {
            LatLng origin = markerPoints.get(0);
            LatLng dest = markerPoints.get(1);
            // The flag is cleared before the request, so later fixes reuse the current route until
            // reRoute or checkNeedUpdate sets it again.
            if (canUpdateRoute) {
                canUpdateRoute = false;
                String url = getDirectionsUrl(origin, dest);
                Log.e(">>>>", "-------" + url.split("&key=")[0]);
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.execute(url);
            } else {
                // Each pass adds new copies of the stored markers; mMap.clear in
                // ParserTask.onPostExecute removes them when the next route arrives.
                if(marker_source!=null){
                    mMap.addMarker(marker_source);
                }
                if(marker_destination!=null) {
                    mMap.addMarker(marker_destination);
                }
            }
        }
    }

    /**
     * Unlike plotRoute, this always sends a directions request, whatever canUpdateRoute holds, and
     * it always adds the destination marker.
     */
    public void plotRouteFor(LatLng source, LatLng destination) {
        MarkerOptions options = new MarkerOptions();
        options.position(destination);
        try {
            // The pickup pin comes from the ride's pickup coordinates. If they are missing or
            // unparsable, marker_source keeps its earlier value.
            marker_source = new MarkerOptions()
                    .position(new LatLng(Double.parseDouble(Util._objRide.getPickup_location_latitude()), Double.parseDouble(Util._objRide.getPickup_location_longitude())))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_map));
            mMap.addMarker(marker_source);
        }
        catch (Exception e){

        }
        marker_destination = options.icon(BitmapDescriptorFactory.fromResource(destination_marker));
        Marker marker = mMap.addMarker(options);
        marker.setDraggable(false);
        String url = getDirectionsUrl(source, destination);
        Log.e(">>>>", "---------" + url.split("&key=")[0]);
        DownloadTask downloadTask = new DownloadTask();
        downloadTask.execute(url);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The App Indexing client is connected here and disconnected in onStop.
        client.connect();
        Action viewAction = Action.newAction(Action.TYPE_VIEW, "Maps Page", Uri.parse("http://host/path"),
                Uri.parse("android-app://integrarion.map.com.mapintegration/http/host/path"));
    }

    @Override
    public void onStop() {
        super.onStop();
        client.disconnect();
        Action viewAction = Action.newAction(Action.TYPE_VIEW, "Maps Page", Uri.parse("http://host/path"),
                Uri.parse("android-app://integrarion.map.com.mapintegration/http/host/path"));
    }

    /**
     * Builds a driving-directions request returning JSON, for example
     * "origin=12.9,77.6&destination=13.0,77.7&sensor=false&mode=driving&key=…" after the base URL.
     * The key is the last parameter, so splitting on "&key=" drops it and nothing else.
     */
    public String getDirectionsUrl(LatLng origin, LatLng dest) {

        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;
        String sensor = "sensor=false";
        String mode = "mode=driving";
        String parameters = str_origin + "&" + str_dest + "&" + sensor + "&" + mode + "&key=" + Util.APIKEY;
        String output = "json";
        String url = Urlutil.GOOGLE_URL + "maps/api/directions/" + output + "?" + parameters;
        // the API key is kept out of the log
        Log.e("Location\u00a0changed URL", "" + url.split("&key=")[0]);
        return url;
    }

    /**
     * Returns the response body as one string, or "" when opening or reading fails. That failure
     * is logged, not thrown; only closing the stream can throw IOException.
     */
    public String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            // Lines are joined without separators, which keeps JSON valid because line breaks are
            // whitespace between tokens.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.e("Exception while downloading url", e.toString());
        } finally {
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Downloads one directions URL in the background. The body, or "" on failure, is passed to a
     * new ParserTask on the UI thread.
     */
    public class DownloadTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            Log.e("download json data from url", "" + url[0].split("&key=")[0]);
            try {
                data = downloadUrl(url[0]);
            } catch (Exception e) {
                Log.e("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();
            // Invokes the thread for parsing the JSON data
            polyResult = result;
            parserTask.execute(result);
        }
    }

    /**
     * Parses one directions response twice. GoogleParser produces the segment Route used for
     * instructions. DirectionsJSONParser produces lists of lat/lng maps for the polyline. The
     * second result drives onPostExecute.
     */
    public class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();
                GoogleParser googleParser = new GoogleParser();
                googleParser._context = _mcontext;
                try {
                    // If GoogleParser throws, route stays as this empty Route. If only the logging
                    // below throws, the parsed route has already been stored.
                    route = new Route();
                    route = googleParser.parse(jsonData[0]);
                    Log.e(">>>GoogleParser", "" + route.getSegments().size());
                    Log.e(">>>GoogleParser", "" + route.getPoints().size());
                    Log.e(">>>GoogleParser Totaldistance", "" + route.getTotalDistance());
                    Log.e(">>>GoogleParser getSegments", "" + route.getSegments().get(0).getInstruction());
                    Log.e(">>>GoogleParser getPoints", "(" + vallah_currentpoint.getLatitude() + "," + vallah_currentpoint.getLongitude() + ")");
                    Log.e(">>>GoogleParser getPoints", "(" + route.getSegments().get(0).startPoint().lat + "," + route.getSegments().get(0).startPoint().lng + ")");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Invalid JSON fails at the JSONObject constructor above, and routes is then
                // returned as null.
                routes = parser.parse(jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();
            try {
                // Each route rebuilds points and lineOptions, so only the last route in the
                // response is drawn and kept for reRoute. A null result throws here, and the
                // silent catch leaves the map unchanged.
                for (int i = 0; i < result.size(); i++) {
                    points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();
                    List<HashMap<String, String>> path = result.get(i);
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);
                        points.add(position);
                    }
                    lineOptions.addAll(points);
                    lineOptions.width(22);
                    lineOptions.color(Color.parseColor("#28465a"));
                }
                // Clearing removes every marker and polyline; the stored pickup and drop markers
                // are then added back.
                mMap.clear();
                if(marker_source!=null) {
                    mMap.addMarker(marker_source);
                }
                if(marker_destination!=null) {
                    mMap.addMarker(marker_destination);
                }
                polyline = mMap.addPolyline(lineOptions);
                final PolylineOptions finalLineOptions = lineOptions;
                // onPostExecute already runs on the UI thread, so this runnable runs at once. It
                // replaces the polyline just added, leaving one route line on the map.
                main_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (polyline != null) {
                            polyline.remove();
                        }
                        polyline = mMap.addPolyline(finalLineOptions);
                    }
                });

            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The rounded first orientation value goes into a local that shadows the heading field.
        // The field, which sets the camera bearing, is changed only in the location listener.
        int heading = Math.round(event.values[0]);
    }

    private HashMap<Marker, MyMarker> mMarkersHashMap;
    private Dialog mDialog;

    /**
     * Empty, so the back key does nothing here; the "Overview" label is what finishes the screen.
     */
    @Override
    public void onBackPressed() {

    }
}

/*
 * Runs the driver's home screen: it shows the car's image, name and registration, checks the
 * account with the server on every resume, and lets the driver swipe to go online. Going online
 * runs in this order: a right swipe calls getLocation, which checks permission and location
 * services, reads the last location through RxGps, looks up the country with the geocoder, then
 * calls go_Online, which posts the status change through Change_status and opens MapsActivity on
 * success. Each resume calls call_Appinfo, whose reply may store the terms version, force a
 * logout, or show document prompts. When the launching intent asks for it, a terms dialog is
 * shown, and accepting it posts through Terms. The progress dialog mDialog is shared by all of
 * these steps, and RxGps subscriptions are gathered in compositeDisposable until onDestroy.
 */
package com.brimetec.taxionthegodriver.Main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.github.florent37.rxgps.RxGps;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;
import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.Log;
import com.brimetec.taxionthegodriver.Util.MaterialDialog;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Home extends MainActivity {

    /**
     * Time in milliseconds of the last back press made while the drawer was closed. It is static,
     * so the value outlives a single Home instance, and onBackPressed compares it with TIME_DELAY.
     */
    private static long back_pressed;
    private static final int TIME_DELAY = 2000;
    private Context _mcontext;
    /**
     * Request code passed to requestPermissions in checkPermission and matched again in
     * onRequestPermissionsResult.
     */
    private final int MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION = 1;
    private TextView title_txt;
    private ImageView image;
    /**
     * device_id is overwritten with the push token by both call_Appinfo and go_Online.
     */
    private String device_version = "", device_id = "";
    private TextView txt_carname, txt_carregistration, et_go_online;
    private GPSTracker gps;
    /**
     * Progress dialog shared by the location lookup, image loading and the Change_status and Terms
     * requests. Each of those shows or dismisses it, so show and dismiss calls are wrapped in try
     * blocks throughout.
     */
    private Dialog mDialog;
    /**
     * Set to true on a right swipe as soon as getLocation is started, before any server answer
     * arrives.
     */
    public static boolean go_online;
    private boolean shown = false;
    private String user_id = "";
    private boolean exit_required = false;
    /**
     * Country name filled in by getLocation from the geocoder and sent by go_Online. It is left as
     * "" when geocoding fails.
     */
    private String country = "";
    /**
     * Set by checkPermission when it issues a request. onRequestPermissionsResult only shows its
     * settings dialog when this is true.
     */
    private boolean permission_requested = false;
    /**
     * Holds the RxGps subscriptions added through addDisposable so that onDestroy can dispose them
     * together.
     */
    CompositeDisposable compositeDisposable;
    /**
     * Terms dialog built by showcomposedialog. Terms dismisses it once the server reports success.
     */
    AlertDialog mAlertDialog;
    Runnable run;

    /**
     * Builds the progress dialog, finds the views, makes a right swipe start the go-online flow,
     * shows the terms dialog when the launch intent asks for it, and resumes going online when the
     * stored driver status is "1".
     */
    @Override
    public void Init() {

        _mcontext = this;
        compositeDisposable = new CompositeDisposable();
        device_version = Build.MANUFACTURER
                + " " + Build.MODEL + "(" + Build.VERSION.RELEASE + ")";

        View progress = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(progress);
        txt_carname = (TextView) findViewById(R.id.txt_carname);
        title_txt = (TextView) findViewById(R.id.title_txt);
        txt_carregistration = (TextView) findViewById(R.id.txt_carregistration);

        title_txt.setVisibility(View.VISIBLE);
        title_txt.setText("Home");

        image = (ImageView) findViewById(R.id.img_car);
        et_go_online = (TextView) findViewById(R.id.et_go_online);

        // Only a right swipe does anything. A left swipe is ignored.
        et_go_online.setOnTouchListener(new OnSwipeTouchListener(_mcontext) {
            public void onSwipeRight() {

                getLocation();
                go_online = true;
            }

            public void onSwipeLeft() {

            }
        });

        txt_carname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // getExtras() returns null when the intent has no extras. The catch turns that case, and a
        // missing "terms_stat", into "no terms dialog".
        try {
            if (getIntent().getExtras().getBoolean("terms_stat"))
                showcomposedialog();

        } catch (Exception e) {

        }
        // Driver status "1" restarts the location flow at launch. getLocation stores "0" when
        // location services are off, so this stops happening after that.
        if (SessionManager.getSession(Util.session_DRIVERSTAT, _mcontext).equals("1"))
            getLocation();
        // Created after getLocation starts. go_Online reads gps only inside the main-thread
        // location callback, and that callback can only run after Init returns.
        gps = new GPSTracker(this);
    }

    /**
     * Gathers OS version, app version, device name, form factor and Android id into a JSON string
     * sent as the "device_data" form field. The user id, push token and OS version go in the query
     * string. onResume calls this every time, so the server check runs on each return to the
     * screen.
     */
    public void call_Appinfo() {

        String OSVersion = "", appVersion = "", DeviceName = "";
        try {
            OSVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {

        }
        try {
            PackageManager manager = getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    getApplicationContext().getPackageName(), 0);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            DeviceName = getDeviceName();
        } catch (Exception e) {
        }

        Map<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("os", "Android " + OSVersion);
            // Sends "Tablet" or "Mobile", as worked out by isTablet.
            jsonObject.put("device_type", isTablet(getApplicationContext()));
            jsonObject.put("device", DeviceName);
            jsonObject.put("app_version", appVersion);
            jsonObject.put("deviceid", getAndroidId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("device_data", jsonObject.toString());
        String user_id = SessionManager.getSession(Util.session_USERID, this);
        SessionManager.saveSession("user_id", user_id, this);

        try {
            device_id = FirebaseInstanceId.getInstance().getToken();
            // The token is read a second time when the first read returned null or an empty string.
            if (TextUtils.isEmpty(device_id)) {
                device_id = FirebaseInstanceId.getInstance().getToken();

            }
            Log.e("device_id", ">>" + device_id);
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        }

        // A null token becomes "" here. For example, user "42", no token and Android "9" give
        // "users/get_appinfo.json?user_id=42&android_device_id=&android_version=9".
        String segment = "users/get_appinfo.json?user_id="
                + user_id + "&android_device_id=" + (device_id == null ? "" : device_id) +
                "&android_version=" + OSVersion;
        // params is never null here, so API_getinfo always takes its POST branch from this call.
        new API_getinfo(segment, params);
    }

    /**
     * Returns true only when both the GPS provider and the network provider are enabled. An
     * exception from isProviderEnabled counts as disabled. If either provider is off, it shows a
     * toast, opens the system location settings and returns false. For example, GPS on and network
     * off leads to the settings screen and false.
     */
    public boolean checkLocationService() {
        LocationManager lm = (LocationManager)
                _mcontext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        if (!gps_enabled || !network_enabled) {

            _Toast.bottomToast(_mcontext, "Please Enable Your Location Services ...");
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            _mcontext.startActivity(intent);
        }
        if (!gps_enabled || !network_enabled) {
            return false;
        }
        return true;
    }

    /**
     * checkPermission only starts an asynchronous request, so right after a request is issued,
     * checkLocationPermission usually returns false and this call stops. When the driver grants
     * the permission, onRequestPermissionsResult calls getLocation again. checkPermission asks
     * whenever either permission is missing, but checkLocationPermission needs only one of them.
     */
    public void getLocation() {

        Log.e(">>>", ">>>getLocation");

        checkPermission();
        if (checkLocationPermission()) {

            if (checkLocationService()) {

                try {
                    // Dismissed in the error handler below or, after a location arrives, by
                    // Change_status.getResult.
                    mDialog.show();
                } catch (Exception e) {

                }

                // doOnSubscribe registers the subscription so onDestroy can dispose it. The lookup
                // runs on a new thread, and results come back on the main thread, where the dialog
                // and the geocoder result are used.
                new RxGps(this).lastLocation()
                        .doOnSubscribe(this::addDisposable)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(location -> {

                            // Any geocoding exception, including an empty result list in
                            // getAddress, leaves country as "".
                            try {
                                country = getAddress(
                                        location.getLatitude(), location.getLongitude());
                            } catch (Exception e) {
                                country = "";
                            }
                            Log.e("getLocationService", ">>>"
                                    + location.getLatitude()
                                    + "---" + location.getLongitude());
                            // Coordinates are passed as decimal strings built by string
                            // concatenation.
                            go_Online("" + location.getLatitude(), "" +
                                    location.getLongitude());

                        }, throwable -> {
                            // Every error branch only dismisses the dialog and logs. The driver
                            // status and go_online are left unchanged.
                            mDialog.dismiss();
                            if (throwable instanceof RxGps.PermissionException) {
                                Log.e("getLocationService", "throwable>>"
                                        + throwable.getMessage());
                            } else if (throwable instanceof RxGps.PlayServicesNotAvailableException) {
                                Log.e("getLocationService", "throwable>>"
                                        + throwable.getMessage());
                            } else {
                                Log.e("getLocationService", "throwable>>"
                                        + throwable.getMessage());
                            }

                        });

            } else {
                // Storing "0" stops Init from restarting the go-online flow on the next launch.
                SessionManager.saveSession(Util.session_DRIVERSTAT,
                        "0", _mcontext);
                Log.e("getLocationService", ">>>No Service");
            }
        } else {
            Log.e("getLocationService", ">>>No Permission");
        }
    }

    /**
     * Takes the country name of the first geocoder match. An IOException returns "". An empty
     * match list throws IndexOutOfBoundsException, which is left to the caller's catch.
     */
    public String getAddress(double latitude, double longitude) {

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        String country = "";
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1);
            country = addresses.get(0).getCountryName();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return country;
    }

    private boolean checkLocationPermission() {

        int permissionResult_fine = _mcontext.checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionResult_coarse = _mcontext.checkCallingOrSelfPermission(
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // Either fine or coarse permission is enough to proceed.
        if (permissionResult_fine == PackageManager.PERMISSION_GRANTED ||
                permissionResult_coarse == PackageManager.PERMISSION_GRANTED) {

            return true;
        }
        return false;
    }

    private String getDeviceID() {
        // String concatenation turns a null token into the text "null".
        return "" +
                FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * Works out the push token, saves it in the session, then posts user id, status, country and
     * coordinates to users/status_changes.json. The progress dialog stays up until Change_status
     * gets a reply.
     */
    private void go_Online(String lat, String _long) {

        mDialog.show();
        Log.e("**********", "go_Online");
        try {
            device_id = FirebaseInstanceId.getInstance().getToken();
            // A null token is read again through getDeviceID, so a second null is stored as the
            // text "null" and not as null.
            if (device_id == null) {
                device_id = getDeviceID();
            }
            SessionManager.saveSession(Util.session_DEVICEID,
                    device_id, Home.this);
            // An empty token triggers one more read, and the new value is saved over the old one.
            if (device_id.equals("")) {
                device_id = FirebaseInstanceId.getInstance().getToken();
                SessionManager.saveSession(Util.session_DEVICEID,
                        device_id, Home.this);

            }
            Log.e("device_id", ">>" + device_id);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Exception", "" + e);
        }

        String user_id = SessionManager.getSession(Util.session_USERID, _mcontext);

        Map<String, String> params = new HashMap<>();
        params.put("user_id", user_id);
        // Status is always sent as "0" from this path.
        params.put("status", "0");
        params.put("country", country);
        // The GPSTracker latitude is only logged. The coordinates sent are the RxGps ones passed
        // in.
        Log.e("latlong", "+++LAT,+++LOng" + gps.getLatitude());
        params.put("lat", lat);
        params.put("log", _long);

        Log.e("***********", "***************__params__" + params.toString());
        new Change_status("users/status_changes.json", params);
    }

    /**
     * Masks the size bits out of screenLayout. A screen size of LARGE or XLARGE gives "Tablet".
     * For example, SCREENLAYOUT_SIZE_NORMAL (2) is below LARGE (3), so the result is "Mobile".
     */
    public String isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "Tablet" : "Mobile";
    }

    /**
     * Avoids repeating the maker when the model already starts with it. startsWith is
     * case-sensitive. For example, maker "samsung" with model "SM-G960F" gives "Samsung SM-G960F".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        return capitalize(manufacturer) + " " + model;
    }

    // Upper-cases the first letter of every whitespace-separated word
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        String capitalized = "";
        // Only a whitespace character sets the flag again, and the other letters keep their case.
        // For example, "3d tv" becomes "3D Tv", because '3' is not a letter and leaves the flag
        // set for 'd'.
        boolean capitalizeNext = true;
        for (char c : chars) {
            if (capitalizeNext && Character.isLetter(c)) {
                capitalized = capitalized + Character.toUpperCase(c);
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                capitalized = capitalized + c;
            }
        }
        return capitalized;
    }

    /**
     * Declining the terms shows a toast and closes this activity.
     */
    public void onCancelled(View view) {
        _Toast.centerToast(_mcontext,
                "You have been Disagreed our Terms and Conditions. \nPlease Agree to continue.");
        finish();
    }

    /**
     * Asks for confirmation. "Yes" posts the stored user id to users/add_user_term.json through
     * Terms, which closes the terms dialog only when the server reports success.
     */
    public void onAgreed(View view) {

        final MaterialDialog mMaterialDialog = new MaterialDialog(this);
        mMaterialDialog.setTitle("Confirm")
                .setMessage("Are you sure you are agree with our Terms and Conditions?")
                .setPositiveButton("Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Map<String, String> params = new HashMap<>();
                        params.put("user_id",
                                SessionManager.getSession(Util.session_USERID, _mcontext));
                        new Terms("users/add_user_term.json", params);
                        mMaterialDialog.dismiss();
                    }
                })
                .setNegativeButton("No",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mMaterialDialog.dismiss();

                            }
                        })
                .setCanceledOnTouchOutside(true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                })
                .show();
    }

    /**
     * Builds a terms dialog that neither outside touches nor the back key can close. The window
     * content is replaced after show(), once the AlertDialog has set up its window. The title
     * carries the terms version that API_getinfo stored in the session.
     */
    public void showcomposedialog() {

        mAlertDialog = new AlertDialog.Builder(this).create();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Window window = mAlertDialog.getWindow();
        View layout = LayoutInflater.from(this).inflate(R.layout.popup_terms, null);

        String vterms = SessionManager.getSession(Util.session_VTERMS, this);
        TextView title_compose = (TextView) layout.findViewById(R.id.title_compose);
        title_compose.setText("Terms & Conditions ( V " + vterms + " )");

        WebView webview = (WebView) layout.findViewById(R.id.webview);
        final ProgressBar progress = (ProgressBar) layout.findViewById(R.id.progress);
        TextView txt_cancel = (TextView) layout.findViewById(R.id.txt_cancel);
        final TextView txt_accept = (TextView) layout.findViewById(R.id.txt_accept);
        // Accept stays disabled until onPageFinished, so the driver cannot agree before the terms
        // page has loaded.
        txt_accept.setEnabled(false);
        txt_accept.setClickable(false);

        webview.setWebViewClient(new MyBrowser());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
                txt_accept.setEnabled(true);
                txt_accept.setClickable(true);
            }
        });
        webview.getSettings().setLoadsImagesAutomatically(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Loads the driver terms page at COMMON_URL plus "users/terms/driver", with JavaScript
        // enabled.
        webview.loadUrl(Urlutil.COMMON_URL + "users/terms/driver");

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are 50 pixels on each side.
        layoutParams.setMargins(50, 50, 50, 50);

        layout.setLayoutParams(layoutParams);
        window.setBackgroundDrawableResource(R.drawable.material_dialog_windowpop);
        window.setContentView(layout);
    }

    /**
     * Loads every followed link inside the same WebView and reports the navigation as handled.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Returns false for every menu item, so this screen handles no drawer selections itself.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }

    @Override
    public int RootId() {
        return 0;
    }

    @Override
    public int Layout() {
        return R.layout.activity_userhome;
    }

    /**
     * An open drawer is closed first. Otherwise a second press within TIME_DELAY exits. For
     * example, presses at 10000 ms and 11500 ms exit because 12000 > 11500, while a second press
     * at 12500 ms only shows the toast again. The timestamp is updated on every such press.
     */
    @Override
    public void onBackPressed() {

        if (drawerstat()) {
            try {
                drawer.closeDrawer(Gravity.LEFT);
            } catch (Exception e) {

            }
        } else {
            if (back_pressed + TIME_DELAY > System.currentTimeMillis()) {
                super.onBackPressed();
                finish();

            } else {
                Toast.makeText(getBaseContext(), "Press once again to exit!",
                        Toast.LENGTH_SHORT).show();
            }
            back_pressed = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference that onResume set and disposes any pending RxGps
        // subscriptions.
        Util._objHome = null;
        compositeDisposable.clear();
        super.onDestroy();
    }

    public void addDisposable(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    /**
     * Registers this instance in Util._objHome, refreshes the side menu with errors ignored, fills
     * the car views from Util's static values, then calls call_Appinfo, so the server check
     * repeats on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        Util._objHome = this;
        try {
            refreshSidemenu();
        } catch (Exception e) {

        }
        loadImage(image, Util.CAR_image);
        txt_carname.setText(Util.USER_taxiname);
        txt_carregistration.setText(Util.USER_Carnumber);

        call_Appinfo();
    }

    /**
     * Requests both location permissions when either one is missing. The answer comes back later
     * in onRequestPermissionsResult.
     */
    public void checkPermission() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(_mcontext,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || android.support.v4.content.ContextCompat.checkSelfPermission(_mcontext,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permission_requested = true;
            exit_required = false;

            permission_requested = true;
            exit_required = false;

            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION);

        }
    }

    /**
     * Only grantResults[0], the coarse permission as the first entry of the request, decides the
     * outcome. Granted retries getLocation. Denied, after a request from this screen, shows a
     * dialog that cannot be cancelled and whose OK button opens this app's settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_COARSE_LOCATION: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    getLocation();
                } else if (permission_requested) {

                    exit_required = true;
                    AlertDialog.Builder alertDialog =
                            new AlertDialog.Builder(this);
                    alertDialog.setTitle("Application Permission");
                    alertDialog.setMessage(
                            "Permission required. Go to Settings to enable permission!");
                    alertDialog.setCancelable(false);
                    alertDialog.setNeutralButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialogInterface, int i) {
                                    try {
                                        shown = false;
                                        Intent intent = new Intent();
                                        intent.setAction(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        Uri uri = Uri.fromParts("package",
                                                getPackageName(), null);
                                        intent.setData(uri);
                                        _mcontext.startActivity(intent);
                                    } catch (Exception ex) {
                                    }
                                }
                            });

                    AlertDialog alert = alertDialog.create();
                    alert.show();
                }
                return;
            }
        }
    }

    public void loadImage(ImageView imageView, String url) {

        // The image is resized to a 200-unit square converted by Util.getSize. The progress dialog
        // is dismissed from both the success and error callbacks, and the default car image is
        // used as placeholder and on error.
        int _size = Util.getSize(this, 200);
        Log.e("Loading imahe", "__" + url);
        try {
            mDialog.show();
        } catch (Exception e) {
        }

        try {
            Picasso.with(Home.this)
                    .load(url).centerCrop().resize(_size, _size)
                    .placeholder(R.mipmap.car_model_default)
                    .centerCrop().resize(_size, _size)
                    .error(R.mipmap.car_model_default).
                    into(imageView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            try {
                                mDialog.dismiss();
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError() {
                            try {
                                mDialog.dismiss();
                            } catch (Exception e) {

                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * Shows the message from a failed status change. OK only closes the prompt.
     */
    public void showPrompt(String title) {


        new PromptDialog(this)
                .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                .setAnimationEnable(true)
                .setTitleText("Pick Me UP")
                .setContentText(title)
                .alignCenter()
                .setCanceledOnTouchOutsides(false)
                .setCancellable(false)
                .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();

                    }
                }).show();
    }

    /**
     * "UPLOAD NOW" opens DocumentRejected with mType "rejected" and clears the task, so this
     * screen leaves the back stack.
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
                        Intent upload = new Intent(Home.this, DocumentRejected.class);
                        upload.putExtra("mType", "rejected");
                        upload.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(upload);
                    }
                }).show();
    }

    /**
     * "EXIT" closes this activity. The prompt cannot be dismissed any other way.
     */
    public void showNotApprovedPrompt(String title) {
        new PromptDialog(this)
                .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                .setAnimationEnable(true)
                .setTitleText("Pick Me UP")
                .setContentText(title)
                .alignCenter()
                .setCanceledOnTouchOutsides(false)
                .setCancellable(false)
                .setPositiveListener("EXIT", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        finish();
                    }
                }).show();
    }

    /**
     * Sends its request from the constructor, using GET when params is null and POST otherwise.
     * getResult reads the "return_arr" object of the reply.
     */
    private class API_getinfo implements Result {

        Intent _intent;
        Map<String, String> _params = new HashMap<>();

        public API_getinfo(String segment, Map<String, String> params) {

            this._params = params;
            if (_params == null) {
                new API_Service(Home.this, this, segment, null, Util.GET).execute();
            } else {
                Log.e(">>>>", "API_getinfo >>>params>>>" + _params);
                new API_Service(Home.this, this, segment, _params, Util.POST).execute();
            }
        }

        @Override
        public void getResult(boolean success, String result) {

            Log.e("get_appinfo getResult", ">>>" + result);
            if (success) {

                JSONObject jObjectreturn;
                try {
                    JSONObject object = new JSONObject(result);
                    // The terms version and the two update fields are required. A missing one
                    // throws and jumps to the catch, which returns before the document checks.
                    jObjectreturn = object.getJSONObject("return_arr");
                    final String update_url = jObjectreturn.
                            getString("driver_android_update");
                    final String versionName = jObjectreturn.
                            getString("driver_android_version");

                    String driver_terms_version = jObjectreturn.
                            getString("driver_terms_version");
                    SessionManager.saveSession(Util.session_VTERMS,
                            driver_terms_version, _mcontext);

                    // A forced logout happens only when the value is exactly the string "true".
                    // Any error reading it means no logout.
                    boolean forcefull_logout = false;
                    try {
                        if (object.getJSONObject("return_arr")
                                .has("forcefull_logout")) {
                            if (object.getJSONObject("return_arr")
                                    .getString("forcefull_logout")
                                    .equals("true"))
                                forcefull_logout = true;
                        }
                    } catch (Exception e) {

                    }
                    // Clears the stored user details, id and password, then opens Login_Activity
                    // with the server's "msg" and a cleared task.
                    if (forcefull_logout) {
                        SessionManager.saveSession
                                (Util.session_USERDETAILS, "", Home.this);
                        SessionManager.saveSession
                                (Util.session_USERID, "", Home.this);
                        SessionManager.saveSession
                                (Util.session_USERPASSWORD, "", Home.this);
                        SessionManager.saveSession
                                (Util.session_USERDETAILS, "", Home.this);

                        Intent intent = new Intent(Home.this, Login_Activity.class);
                        intent.putExtra("message",
                                object.getJSONObject("return_arr").getString("msg"));
                        intent.putExtra("finish", true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                try {

                    // Missing document keys are ignored. The not-approved prompt and the rejected
                    // prompt are checked separately, so both can appear.
                    if (jObjectreturn.getString("document_verification").equals("false")) {

                        String msg = jObjectreturn.getString("document_message");
                        showNotApprovedPrompt(msg);
                    }

                } catch (Exception e) {

                }

                try {
                    if (jObjectreturn.getString("document_rejected").equals("true")) {
                        showRejectedPrompt("One of your document has been rejected. Please upload the document again");
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Posts the status change from the constructor. The reply is expected as
     * {"return":{"success":...,"msg":...}}. "1" opens MapsActivity and toasts the message, and any
     * other value shows the message in showPrompt. A failed request only dismisses the progress
     * dialog.
     */
    private class Change_status implements Result {

        public Change_status(String segment, Map<String, String> params) {
            try {
                Log.e("", "Change_status" + segment +
                        "Change_status_params__" + params.toString());
                new API_Service(Home.this, this, segment,
                        params, Util.POST).execute();
            } catch (Exception e) {

            }
        }

        @Override
        public void getResult(boolean success, String result) {

            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
            Log.e("Change_status response", "Change_status getResult>> " + result);
            if (success) {
                try {

                    JSONObject object = new JSONObject(result);
                    JSONObject jObjectreturn = object.getJSONObject("return");
                    if (jObjectreturn.getString("success").equals("1")) {
                        startActivity(new Intent(Home.this, MapsActivity.class));
                        _Toast.centerToast(_mcontext,
                                "" + jObjectreturn.getString("msg"));
                    } else {
                        showPrompt(jObjectreturn.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Change_status", "" + e);
                }
            }
        }
    }

    /**
     * Shows progress and posts the terms acceptance. The reply's "msg" is always toasted, but the
     * terms dialog is closed only when "success" is "1". Otherwise it stays open so the driver can
     * try again.
     */
    private class Terms implements Result {

        public Terms(String url, Map<String, String> params) {
            try {
                mDialog.show();
            } catch (Exception e) {

            }
            try {
                Log.e(">>", "Change_statusL__" + url +
                        "__params__" + params.toString());
                new API_Service(Home.this, this, url,
                        params, Util.POST).execute();
            } catch (Exception e) {

            }
        }

        @Override
        public void getResult(boolean success, String result) {

            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
            Log.e("Change_status response", "" + result);
            if (success) {

                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject jObjectreturn = object.getJSONObject("return");
                    _Toast.centerToast(_mcontext,
                            "" + jObjectreturn.getString("msg"));
                    if (jObjectreturn.getString("success").equals("1")) {
                        mAlertDialog.dismiss();
                    }

                } catch (Exception e) {
                    Log.e("Change_status", "" + e);
                }
            }
        }
    }
}

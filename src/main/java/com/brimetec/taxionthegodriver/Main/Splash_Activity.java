/*
 * Runs the driver app's start-up screen: Init prepares crash reporting, the installed version, a
 * device string, a progress dialog and the Firebase token, and each onResume calls redirect to ask
 * the server for app info. With no stored user, get_appinfo is fetched by GET aimed at
 * Login_Activity; otherwise device data is POSTed aimed at Home. API_getinfo saves the terms
 * version, then either shows the update alert or calls getride_status, which opens the stored
 * target directly or POSTs rides/driver_status.json through Rider_Status. Rider_Status opens
 * RideScreen with a Ride built by readRequest, shows a prompt when "deleted" is "1", or opens the
 * target with a terms_stat extra. intent_redirect and mDialog are the state these steps share.
 */
package com.brimetec.taxionthegodriver.Main;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.Domain.Ride;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.FontChanger;
import com.brimetec.taxionthegodriver.Util.Log;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash_Activity extends MainActivity {
    /**
     * version is the installed versionName, compared as a string with driver_android_version;
     * device_version joins manufacturer, model and release, e.g. "Maker", "M1" and "9" give "Maker
     * M1(9)", and is sent as android_version on the logged-in request.
     */
    private String version = "", device_version = "";
    /**
     * Firebase token read in Init; redirect sends it as android_device_id, with "" in place of
     * null.
     */
    private String device_id = "";
    /**
     * Progress dialog built in Init, shown by each API_getinfo constructor and dismissed in its
     * getResult; Rider_Status requests run without it.
     */
    private Dialog mDialog;
    private Context _mcontext;
    /**
     * Target screen, overwritten by every API_getinfo construction; getride_status starts it and
     * Rider_Status starts it with a terms_stat extra, so it must be set before either runs.
     */
    private Intent intent_redirect = null;

    @Override
    public int Layout() {
        return R.layout.activity_splash;
    }

    @Override
    public int RootId() {
        return 0;
    }

    @Override
    public void Init() {
        // Crashlytics is registered first so that failures later in start-up are reported.
        Fabric.with(this, new Crashlytics());

        Log.e("device_id_value", ">>1    " + FirebaseInstanceId.getInstance().getToken());
        _mcontext = Splash_Activity.this;
        this.lockDrawer();

        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = pinfo.versionName;
        device_version = Build.MANUFACTURER
                + " " + Build.MODEL + "(" + Build.VERSION.RELEASE + ")";

        // API_getinfo shows this dialog, so it has to exist before redirect sends a request.
        View v = View.inflate(Splash_Activity.this, R.layout.progress_bar, null);
        mDialog = new Dialog(Splash_Activity.this, R.style.NewDialog);
        mDialog.setContentView(v);

        // From Lollipop the status bar colour only takes effect with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent status flag cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(getResources().getColor(R.color.tranparent));
        }


        // Logs one Base64 SHA-1 hash per signing certificate. Base64.DEFAULT output ends
        // with a newline. Failures are only logged, so start-up carries on.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("hashkey", "printHashKey() Hash Key: " + new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("hashkey", "printHashKey()" + e);
        } catch (Exception e) {
            Log.e("hashkey", "printHashKey()" + e);
        }


        // A null or empty token is read a second time.
        // Util.DEVICE_ID is set before the retry, so it never gets the retried value.
        try {
            device_id = FirebaseInstanceId.getInstance().getToken();
            Util.DEVICE_ID = device_id;
            Log.e("device_id_value", ">>1" + device_id);
            if (TextUtils.isEmpty(device_id)) {
                device_id = FirebaseInstanceId.getInstance().getToken();
            }
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        }
    }

    @Override
    protected void onResume() {
        printHashKey(Splash_Activity.this);
        // Runs on every resume, so coming back to this screen sends get_appinfo again and can
        // start another navigation.
        redirect();
        super.onResume();
    }

    public void redirect() {
        // A zero delay still defers the work to a later main-thread message, after onResume has
        // returned.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Offline, only Util.showAlert is called; no request is sent and no screen is
                // opened.
                if (Util.isConnectingToInternet(_mcontext)) {
                    String user_details = SessionManager.getSession(Util.session_USERDETAILS, _mcontext);
                    String user_id = SessionManager.getSession(Util.session_USERID, Splash_Activity.this);
                    // No stored details, or a user id saved as the literal text "null", counts as
                    // logged out: get_appinfo goes by GET with null params and aims at
                    // Login_Activity.
                    if ((user_details.length() == 0) || (user_id.equals("null"))) {
                        new API_getinfo("users/get_appinfo.json", new Intent(Splash_Activity.this, Login_Activity.class), null);
                    } else {
                        String os_version = "";
                        String app_version = "";
                        String device_name = "";
                        // Each lookup is guarded on its own; a failure leaves that field as ""
                        // while the other fields are still sent.
                        try {
                            os_version = "" + Build.VERSION.RELEASE;
                        } catch (Exception e) {
                        }
                        try {
                            app_version = getApplicationContext().getPackageManager()
                                    .getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        try {
                            device_name = getDeviceName();
                        } catch (Exception e) {
                        }
                        // The JSON travels as one string field, device_data, e.g. {"os":"Android
                        // 9","device_type":"Mobile","device":"Maker
                        // M1","app_version":"1.0","deviceid":...}; a non-null params map is what
                        // makes API_getinfo use POST.
                        Map<String, String> device_data_value = new HashMap<>();
                        JSONObject device_data = new JSONObject();
                        try {
                            device_data.put("os", "Android " + os_version);
                            device_data.put("device_type", isTablet(getApplicationContext()));
                            device_data.put("device", device_name);
                            device_data.put("app_version", app_version);
                            device_data.put("deviceid", getAndroidId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        device_data_value.put("device_data", device_data.toString());
                        Log.e(">>>>", ">>>>" + device_data_value);
                        String user_id_ = SessionManager.getSession(Util.session_USERID, Splash_Activity.this);
                        // User id, token and device_version go in the query string while
                        // device_data goes in the body; Home is the target once the app info
                        // checks pass.
                        new API_getinfo("users/get_appinfo.json?user_id=" + user_id_ + "&android_device_id=" + (device_id == null ? "" : device_id) + "&android_version=" + device_version,
                                new Intent(Splash_Activity.this, Home.class), device_data_value);
                    }
                } else {
                    Util.showAlert(Splash_Activity.this);
                }

            }

        }, 0);
    }

    /**
     * Dims the root view with a half-opaque black overlay (alpha 127 of 255), then shows a
     * non-cancelable dialog whose window content is the popup_ads layout titled "Its time to
     * Update". Called from API_getinfo when an update is required and the versions differ. If
     * building the custom dialog throws, a plain dialog is shown instead whose OK opens the store
     * listing and finishes.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void show_Alert() {
        try {
            ViewGroup viewGroup = (ViewGroup) getWindow().getDecorView()
                    .getRootView();
            ViewOverlay viewOverlay = null;

            // dim the screen behind the dialog
            ColorDrawable dw = new ColorDrawable(Color.BLACK);
            // Bounds use the root view's size at the moment of the call.
            dw.setBounds(0, 0, viewGroup.getWidth(), viewGroup.getHeight());
            dw.setAlpha(127);
            // Below this API level viewOverlay stays null; the add then throws into the empty
            // catch, so no dimming is drawn.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                viewOverlay = viewGroup.getOverlay();
            }
            viewOverlay.add(dw);
        } catch (Exception e) {
        }

        //finally, show the dialog
        try {
            AlertDialog alertDialog = new AlertDialog.Builder(Splash_Activity.this).create();
            // The dialog is shown before its window is adjusted; setContentView at the end swaps
            // the builder's empty layout for popup_ads.
            alertDialog.show();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            // Clearing these two flags lets the dialog window take focus and raise the soft
            // keyboard, which SOFT_INPUT_STATE_VISIBLE then asks for.
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Window window = alertDialog.getWindow();

            WindowManager.LayoutParams wlp = window.getAttributes();

            wlp.gravity = Gravity.CENTER;
            // System dimming is turned off; the darker background comes from the overlay added
            // above.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            wlp.dimAmount = 0.50f;
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.popup_ads, null);
            TextView txt_title = (TextView) view.findViewById(R.id.txt_title_popup);
            TextView txt_description = (TextView) view.findViewById(R.id.txt_description_popup);
            txt_title.setText(Html.fromHtml("<b>Its time to Update</b>"));
            try {
                LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
                // Font replacement failures are swallowed so the dialog still appears with default
                // fonts.
                FontChanger fontChanger = new FontChanger(getApplicationContext().getAssets(), "segoeui.ttf");
                fontChanger.replaceFonts(root);
            } catch (Exception e) {

            }
            // Locks the activity to portrait while the update dialog is up.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            view.setFocusable(true);
            window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
            window.setContentView(view);
        } catch (Exception e) {
            // Fallback when any step of the custom dialog throws: a standard non-cancelable dialog
            // with the same purpose.
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("Version Update")
                    .setMessage("You are using an older version of the application. Please click OK to update to the latest version.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                            try {
                                // The market: URI needs a store app; without one,
                                // ActivityNotFoundException switches to the web listing. finish
                                // follows either way so start-up goes no further.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                            finish();
                        }
                    })
                    .show();
        }

    }

    /**
     * Opens this package's store listing, falling back to the web page, then finishes; the same
     * steps as the fallback dialog's OK button.
     */
    public void updatenow(View v) {
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        finish();
    }

    /**
     * Masks the size bits of screenLayout: LARGE or XLARGE yields "Tablet", while SMALL, NORMAL or
     * undefined yields "Mobile". The string is sent as device_type.
     */
    public String isTablet(Context context) {
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (large) {
            return "Tablet";
        } else {
            return "Mobile";
        }

    }

    public void printHashKey(Context pContext) {

    }

    /**
     * The prefix check is case-sensitive: manufacturer "maker" with model "maker M1" gives "Maker
     * M1", with model "M1" also "Maker M1", but "Maker" with "maker m1" gives "Maker maker m1".
     * Only the manufacturer is capitalized when the two are joined.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    // Upper-cases the first letter of each word.
    private static String capitalize(String s) {
        // null and "" come back unchanged.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        String capitalized = "";
        boolean capitalizeNext = true;
        // The flag is set by whitespace and cleared only by a letter, so leading digits are passed
        // over: "m1 pro" gives "M1 Pro" and "1abc" gives "1Abc". Letters not at a word start keep
        // their case.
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
     * OK opens the store listing without closing this screen; CANCEL dismisses the dialog and
     * finishes the activity.
     */
    public void createDialog(String title) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(title);
        alert.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                }
        );

        alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog alertd = alert.create();
        alertd.setIcon(R.mipmap.ic_launcher2);
        alertd.setTitle("New update available!.");
        alertd.show();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // No menu item is handled on the splash screen.
        return false;
    }

    /**
     * One get_appinfo request per instance: the constructor records the target in intent_redirect,
     * shows mDialog and sends the request at once, GET when params is null and POST otherwise.
     */
    private class API_getinfo implements Result {
        Intent _intent;
        Map<String, String> _params = new HashMap<>();

        public API_getinfo(String url, Intent intent, Map<String, String> params) {
            this._intent = intent;
            intent_redirect = intent;
            this._params = params;
            try {
                // A failure to show the dialog is ignored so the request is still sent.
                mDialog.show();
            } catch (Exception e) {

            }
            if (_params == null) {
                API_Service service = new API_Service(Splash_Activity.this, this, url, null, Util.GET);
                service.execute();
            } else {
                Log.e(">>>>", ">>>params>>>" + _params);
                API_Service service = new API_Service(Splash_Activity.this, this, url, _params, Util.POST);
                service.execute();
            }

        }

        @Override
        public void getResult(boolean success, String response) {
            Log.e("get_appinfo API_getinfo getResult", ">>>" + response);
            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
            if (success) {
                try {
                    Log.d("response", ">>>" + response);
                    JSONObject mainobjects = new JSONObject(response);
                    // All three keys are read before anything is saved, so a missing key throws to
                    // the catch, skips saving the terms version and navigates nowhere.
                    JSONObject return_arr = mainobjects.getJSONObject("return_arr");
                    String driver_android_update = return_arr.getString("driver_android_update");
                    String driver_android_version = return_arr.getString("driver_android_version");
                    String driver_terms_version = return_arr.getString("driver_terms_version");
                    // TermsandConditions reads this value to show the terms version.
                    SessionManager.saveSession(Util.session_VTERMS, driver_terms_version, _mcontext);
                    // Only "1" enables the version check. With server "2.0" and installed "1.9"
                    // the alert is shown; with both "2.0", or any other flag value, the ride
                    // status check follows.
                    if (driver_android_update.equals("1")) {
                        // Plain string inequality, so an installed version newer than the server's
                        // also triggers the alert.
                        if (!driver_android_version.equals(version)) {
                            show_Alert();
                        } else {
                            getride_status();
                        }
                    } else {
                        getride_status();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Repeats redirect's logged-out test: logged out opens intent_redirect and finishes,
         * otherwise the driver's ride status is requested.
         */
        public void getride_status() {
            String user_details = SessionManager.getSession(Util.session_USERDETAILS, _mcontext);
            String user_id = SessionManager.getSession(Util.session_USERID, Splash_Activity.this);
            if ((user_details.length() == 0) || (user_id.equals("null"))) {
                startActivity(intent_redirect);
                finish();
            } else {
                // These values are sent as POST fields. The device id comes from
                // session_DEVICEID, not the token fetched in Init.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", "" + SessionManager.getSession(Util.session_USERID, Splash_Activity.this));
                params.put("android_version", "" + Build.VERSION.RELEASE);
                params.put("android_device_id", "" + SessionManager.getSession(Util.session_DEVICEID, Splash_Activity.this));

                new Rider_Status("rides/driver_status.json", params);
            }
        }
    }

    /**
     * Sends the POST from its constructor; getResult picks the next screen from the driver_status
     * response.
     */
    public class Rider_Status implements Result {
        Ride _objRide = new Ride();
        String success_stat = "";

        public Rider_Status(String url, Map<String, String> params) {
            Log.e("Driver_Status string", url + ">>" + params.toString());
            API_Service mservices = new API_Service(Splash_Activity.this, this, url, params, Util.POST);
            mservices.execute();
        }

        @Override
        public void getResult(boolean success, String result) {
            Log.e("Driver_Status getResult", ">>>" + result);
            try {
                try {
                    JSONObject main = new JSONObject(result);


                    String success_stat = "";
                    try {
                        // A missing "success" key leaves "", which is not "0", so the ride branch
                        // runs and then depends on "requests" being present.
                        success_stat = main.getString("success");
                    } catch (Exception e) {

                    }
                    if (!success_stat.equals("0")) {
                        // The parsed ride is stored in the shared Util._objRide before RideScreen
                        // opens.
                        _objRide = readRequest(main.getJSONObject("requests"));


                        Util._objRide = _objRide;
                        startActivity(new Intent(Splash_Activity.this, RideScreen.class));
                        finish();

                    } else {
                        // A missing "deleted" key throws into the catch, so no screen opens.
                        if (main.getString("deleted").equals("1")) {
                            PromptDialog promptDialog = new PromptDialog(Splash_Activity.this);
                            promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText(
                                            "Sorry.")
                                    .setContentText(main.getString("msg"))
                                    .alignCenter()
                                    .setCanceledOnTouchOutsides(false)
                                    .setCancellable(false)
                                    .setPositiveListener("Dismiss", new PromptDialog.OnPositiveListener() {
                                        @Override
                                        public void onClick(PromptDialog promptDialog) {
                                            // Clears the stored session and finishes; this button
                                            // is the only way out, as the prompt is neither
                                            // cancellable nor closed by outside touches.
                                            SessionManager.ClearSession(Splash_Activity.this);
                                            finish();
                                            Intent i = new Intent(Splash_Activity.this, Splash_Activity.class);
                                            promptDialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            // get returns the raw JSON value, so only the string "1" matches; a
                            // numeric 1 goes to the false branch.
                            if (main.get("terms_required").equals("1")) {
                                // putExtra changes the intent held in intent_redirect and returns
                                // it, so the extra stays on that object.
                                startActivity(intent_redirect.putExtra("terms_stat", true));
                                finish();
                            } else {
                                startActivity(intent_redirect.putExtra("terms_stat", false));
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Driver_Status Exception@@@@@", "" + e);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Driver_Status Exception@@@@@", "" + e);
            }
        }
    }

    /**
     * Reads one entry of the "requests" shape into a new Ride. A missing required key throws.
     */
    public static Ride readRequest(JSONObject arr_object) throws JSONException {
        // Required keys use getString or getJSONObject and throw when absent: ride_id, id and
        // user_id at the top, the ride fields under "ride", and full_name, mobile and
        // full_path_image under "ride.user".
        Ride _objRide = new Ride();
        Log.i(" arr_object.get(\"ride_id\")", "" + arr_object.getString("ride_id"));
        _objRide.setRide_id(arr_object.getString("ride_id"));
        _objRide.setid(arr_object.getString("id"));
        _objRide.setUser_id(arr_object.getString("user_id"));
        JSONObject arr_object1 = arr_object.getJSONObject("ride");
        _objRide.setPickup_location(arr_object1.getString("pickup_location"));
        _objRide.setPickup_location_latitude(arr_object1.getString("pickup_location_latitude"));
        _objRide.setPickup_location_longitude(arr_object1.getString("pickup_location_longitude"));

        _objRide.setDestination_locationname(arr_object1.getString("destination_location"));
        _objRide.setDestination_location_latitude(arr_object1.getString("destination_location_latitude"));
        _objRide.setDestination_location_longitude(arr_object1.getString("destination_location_longitude"));
        _objRide.setNumber_of_persons(arr_object1.getString("number_of_persons"));
        _objRide.setBooked_distance(arr_object1.getString("booked_distance"));
        String status = arr_object1.getString("booking_status");
        _objRide.setStatus(status);
        JSONObject arr_object2 = arr_object1.getJSONObject("user");
        _objRide.setFull_name(arr_object2.getString("full_name"));
        _objRide.setContactnumber(arr_object2.getString("mobile"));
        // The image URL is Urlutil.COMMON_URL with full_path_image appended.
        _objRide.setUserimage(Urlutil.COMMON_URL + arr_object2.getString("full_path_image"));
        // From here on each field is optional; a missing one leaves that Ride value unset.
        try {
            _objRide.setRating(arr_object2.getString("avg_rate"));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Driver_Status Exception@@@@@", "=" + e);
        }
        try {
            _objRide.setTripcost(arr_object1.getString("fare"));
        } catch (Exception e) {

        }

        try {
            String running_time = arr_object.getString("running_time");
            if (running_time.length() != 0) {
                _objRide.setEstimatedtime(running_time);
            }
        } catch (Exception e) {

        }
        // Both times write the same field and waiting_time is read second, so running "5" with
        // waiting "2" leaves "2", while an empty waiting_time keeps "5".
        try {
            String waiting_time = arr_object.getString("waiting_time");
            if (waiting_time.length() != 0) {
                _objRide.setEstimatedtime(waiting_time);
            }
        } catch (Exception e) {

        }
        // Duration and distance share one try: a missing duration also skips the distance, while a
        // missing distance keeps the duration values already stored.
        try {
            JSONObject estimate_pickup_duration = arr_object.getJSONObject("estimate_pickup_duration");
            _objRide.setEstimated_time_for_pickup(estimate_pickup_duration.getString("text"));
            _objRide.setEstimated_value_for_pickup(estimate_pickup_duration.getString("value"));

            JSONObject estimate_pickup_distance = arr_object.getJSONObject("estimate_pickup_distance");
            _objRide.setEstimated_distance_for_pickup(estimate_pickup_distance.getString("text"));
        } catch (Exception e) {
            Log.e("Driver_Status Exception@@@@@", "estimate_pickup_duration_" + e);

        }
        return _objRide;
    }
}

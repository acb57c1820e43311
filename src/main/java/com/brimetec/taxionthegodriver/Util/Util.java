/*
 * Holds app-wide constants and mutable static state shared between screens, plus small helpers.
 * The static Ride fields and flags hand data from one activity to the next: a screen sets them
 * before starting another screen, which reads them during its setup. Each helper is a standalone
 * static call.
 */
package com.brimetec.taxionthegodriver.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;

import com.brimetec.taxionthegodriver.Domain.Ride;
import com.brimetec.taxionthegodriver.Main.Home;
import com.brimetec.taxionthegodriver.Main.MapsActivity;
import com.brimetec.taxionthegodriver.Main.RideScreen;

/**
 * Shared constants and state of the app, plus small helpers.
 */
public class Util {

    // HTTP methods for API_Service and Execute_API.
    public static final String GET = "GET";
    public static final String POST = "POST";

    public static final String APIKEY = "";
    public static boolean GANALYTICS_STAT = true;
    public static boolean ENABLE_LOCALIZATION = false;

    // List_Activity steps, also used as request and result codes.
    public static final int GET_COUNTRIES = 1001;
    public static final int GET_STATES = 1002;
    public static final int GET_STATES1 = 1003;
    public static final int GET_CITY = 1004;
    public static final int GET_ISSUEDSTATE = 1005;
    public static final int GET_DEMERIT = 1006;
    public static final int GET_TAXITYPE = 1007;
    public static final int GET_TAXIVARIANT = 1008;
    public static final int GET_COUNTRYCODE = 1009;
    public static final int GET_YEAR = 1010;
    public static final int GET_ISSUEDCOUNTRY = 1011;
    /**
     * RideScreen uses this code both as the request code for the drop-location picker and as the
     * result code it expects back.
     */
    public static final int GET_PLACES_DESTINATION = 1012;

    // SessionManager keys.
    public static final String session_USERID = "USERID";
    public static final String session_USERDETAILS = "USERDETAILS";
    public static final String session_USERPASSWORD = "USERPASSWORD";
    public static final String session_USEREMAIL = "USEREMAIL";
    public static final String session_DRIVERSTAT = "DRIVERSTAT";
    public static final String session_DEVICEID = "DEVICEID";
    public static final String session_VTERMS = "VTERMS";

    public static String USER_Name = "";
    public static String USER_profileimage = "";
    public static String USER_Carnumber = "";
    public static String USER_taxiname = "";
    public static String USER_rating = "";
    public static String CAR_image = "";
    public static String DEVICE_ID = "";
    public static String Registered_mobile = "";
    public static String Registered_countrycode = "";

    public static long currenttimeinms = 0;
    /**
     * This is true while a request screen is showing. RideScreen then leaves Util._objRide on the
     * offer and ignores further offers.
     */
    public static boolean isRequestArriving = false;
    public static boolean gotmyenrouting = false;
    public static boolean gotmyride = false;
    /**
     * Set once an en-route offer is accepted. RideScreen's checkNext adopts the offer and then
     * clears the flag.
     */
    public static boolean enRoutingAlert = false;
    /**
     * Tells RideScreen in onResume that its ride was cancelled from this device; Checkstatus skips
     * its own passenger-cancel handling while the flag is set.
     */
    public static boolean ridecancelled = false;

    /**
     * This is the ride handed to the next screen. RideScreen reads it in Init and points it at an
     * en-route offer while RideRequest is open.
     */
    public static Ride _objRide;
    /**
     * This is the completed ride that RideScreen hands to TripHistoryDetailview.
     */
    public static Ride _objHistory;
    public static Home _objHome;
    public static MapsActivity _objMapsActivity;
    /**
     * The live RideScreen sets this in Init and clears it in onDestroy only if the field still
     * points to that screen.
     */
    public static RideScreen _objRideScreen;
    /**
     * RideScreen pushes a changed drop-off here, but only when the field is non-null and the trip
     * is running.
     */
    public static com.brimetec.taxionthegodriver.Main.Navigation _objNavigation;

    /**
     * Converts dp to pixels for the given context's screen.
     */
    public static int getSize(Context context, int dp) {
        // For example, 16 dp on a screen with density 2.0 gives 32 px. The float result is rounded
        // to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static boolean isValidMail(String mail) {
        // A null or empty address returns false before the pattern is tried.
        return !TextUtils.isEmpty(mail) && Patterns.EMAIL_ADDRESS.matcher(mail).matches();
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Having no active network also counts as offline.
        return info != null && info.isConnected();
    }

    public static void showAlert(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("No Internet Connection")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Returns true when storage access is granted. Otherwise says so on the given view, asks for
     * it and returns false.
     */
    public static boolean checkStoragePermission(Activity activity, View view) {
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // When the permission is already granted, the method returns at once without a snackbar or
        // a request.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (view != null) {
            Snackbar.make(view, "Storage permission is needed to open this file", Snackbar.LENGTH_SHORT).show();
        }
        // The request uses code 0, and this method returns false immediately; the user's answer
        // arrives later through the activity's permission callback.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
        return false;
    }
}

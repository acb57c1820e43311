/*
 * Shows one finished trip to the driver: onCreate reads the Ride stored in Util._objHistory, fills
 * the labels, loads the rider's avatar through RoundedTransformation and asks for the map.
 * onMapReady then draws the recorded track with addPolys and wires the review label. When the
 * ride's getcanRate() is true, the rating bar and the comment popup both post a rating, through
 * RateUser and API_Service, to "ratings/add.json". A second map path goes plotaRouteonmap →
 * plotRoute → DownloadTask → ParserTask to fetch and draw a driving route from the directions
 * service. mDialog is a shared progress dialog: it is shown when a request starts and dismissed
 * when its result arrives; every map method needs mMap, which onMapReady sets.
 */
package com.brimetec.taxionthegodriver.Main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.DirectionsJSONParser;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.Domain.MyMarker;
import com.brimetec.taxionthegodriver.Domain.Ride;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.TukTuk30A;
import com.brimetec.taxionthegodriver.Util.FontChanger;
import com.brimetec.taxionthegodriver.Util.Log;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Map callbacks arrive through OnMapReadyCallback, registered by getMapAsync in onCreate.
 */
public class TripHistoryDetailview extends AppCompatActivity implements OnMapReadyCallback{
	private GoogleApiClient client;
	private String polyResult = "";
	/**
	 * Icon for the end point, used for the last track point in addPolys and for the second point
	 * in plotRoute.
	 */
	private int destination_marker = R.mipmap.pin_drop;
	private Context _mcontext;
	private TextView txt_start, txt_end, txt_rating, txt_fare, title_txt;
	/**
	 * Holds the start and end chosen through plotRoute, never more than two; a third point resets
	 * it.
	 */
	ArrayList<LatLng> markerPoints;
	private Ride objHistory;
	private Dialog mDialog;
	private ImageView image;
	private RatingBar ratingBar ;
	private GoogleMap mMap;
	private ImageView header_img_back ;
	private HashMap<Marker, MyMarker> mMarkersHashMap;
	private AlertDialog mAlertDialog;
	private Window mAlertDialogWindow;
	private WindowManager.LayoutParams wlp;
	/**
	 * Bound each time showDialog_comment inflates the popup; proceed_Dialog reads it, so the popup
	 * must have been shown at least once before proceed_Dialog runs.
	 */
	private EditText et_review = null;
	/**
	 * Current review text, shared by the popup, the rating listener and txt_review; onCreate seeds
	 * it from the ride.
	 */
	private String string_review = "";
	private  TextView txt_review ;
	private LinearLayout linlay_review;

	private double latitude = 0.0;
	private double longitude = 0.0;
	private double dest_latitude = 0.0;
	private double dest_longitude = 0.0;
	/**
	 * Allows one directions download per plotaRouteonmap call: that method sets it true and
	 * plotRoute clears it when the download starts.
	 */
	private boolean canUpdateRoute = true;
	Long time;
	Handler handler = new Handler();

	// Sends the current rating for the active ride without a review note
	private Runnable sendData = new Runnable() {
		@Override
		public void run() {
			try {
				// Reads the rider id from Util._objRide, not objHistory, and sends no ride_id; the
				// review note is a single space.
				Map<String, String> mapMessage = new HashMap<>();
				mapMessage.put("user_id", Util._objRide.getUserid());
				mapMessage.put("driver_id", SessionManager.getSession(Util.session_USERID, _mcontext));
				mapMessage.put("rate", "" + ratingBar.getRating());
				mapMessage.put("type",  "0");
				mapMessage.put("review_note", " ");
				Log.e("Rating values>>>","" + mapMessage);
				new RateUser("ratings/add.json", mapMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Order matters here: objHistory must be set before the coordinates and labels are read, and
	 * the rating-bar listener is attached last.
	 */
	@SuppressLint("LongLogTag")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historydetail);
		_mcontext = this;

		// Analytics failures are only logged, so a missing tracker never stops the screen from
		// opening.
		try {
			if (Util.GANALYTICS_STAT) {
				Tracker mTracker = ((TukTuk30A) getApplication()).getDefaultTracker();
				mTracker.setScreenName(getClass().getSimpleName());
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
			}
		}catch (Exception e){
			android.util.Log.e("GANALYTICS_STAT Exception", ">>"+e);
		}

		// Replaces the typeface across the whole drawer view tree.
		DrawerLayout navigationDrawer = (DrawerLayout) findViewById(R.id.root_drawer);
		FontChanger fontChanger = new FontChanger(_mcontext.getAssets(), "segoeui.ttf");
		fontChanger.replaceFonts(navigationDrawer);

		// Util._objHistory must hold the selected ride before this activity starts;
		// getRating_review() must not return null, since it is used right away.
		objHistory = Util._objHistory;
		string_review = objHistory.getRating_review();
		// One progress dialog is reused by RateUser and plotRoute, each of which shows it and
		// later dismisses it.
		View view = View.inflate(_mcontext, R.layout.progress_bar, null);
		mDialog = new Dialog(_mcontext, R.style.NewDialog);
		mDialog.setContentView(view);

		// The map loads asynchronously; addPolys and addMarker can only run once onMapReady has
		// stored mMap.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

		markerPoints = new ArrayList<LatLng>();
		txt_start = (TextView) findViewById(R.id.txt_start);
		linlay_review = (LinearLayout)findViewById(R.id.linlay_review);
		txt_end = (TextView) findViewById(R.id.txt_end);
		txt_rating = (TextView) findViewById(R.id.txt_rating);
		txt_fare = (TextView) findViewById(R.id.txt_fare);
		title_txt = (TextView) findViewById(R.id.title_txt);
		ratingBar = (RatingBar)findViewById(R.id.ratingBar);
		txt_review = (TextView)findViewById(R.id.txt_reviews);
		image = (ImageView)findViewById(R.id.imguser);
		header_img_back = (ImageView)findViewById(R.id.header_img_back);

		// Each coordinate must be a numeric string, or Double.parseDouble throws; these values
		// feed only plotaRouteonmap.
		latitude = Double.parseDouble(objHistory.getPickup_location_latitude());
		longitude = Double.parseDouble(objHistory.getPickup_location_longitude());
		dest_latitude = Double.parseDouble(objHistory.getDestination_location_latitude());
		dest_longitude = Double.parseDouble(objHistory.getDestination_location_longitude());

		// show the trip details
		txt_start.setText(objHistory.getPickup_locationname());
		txt_end.setText(objHistory.getDestination_locationname());
		txt_rating.setText(objHistory.getRating());
		txt_fare.setText("$" + objHistory.getTripcost());
		title_txt.setText(objHistory.getEstimatedtime());

		// When getcanRate() is false the bar becomes an indicator, so the driver cannot drag it.
		ratingBar.setIsIndicator(!objHistory.getcanRate());

		Log.e("rating detaild", ""+objHistory.getRating());

		// The visibility check trims the text but the auto-open check below does not. A review of
		// "  " therefore hides the row (trimmed length 0) yet does not open the popup (raw length
		// 2).
		if(objHistory.getRating_review().trim().length() == 0){
			linlay_review.setVisibility(View.GONE);
		}else{
			linlay_review.setVisibility(View.VISIBLE);
		}

		// A tap on the review row reopens the editor only while the ride can still be rated.
		linlay_review.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(objHistory.getcanRate())
					showDialog_comment();
			}
		});

		// When no review is stored and rating is allowed, the comment popup opens as soon as the
		// screen appears.
		if(objHistory.getRating_review().length() == 0) {
			if (objHistory.getcanRate())
				showDialog_comment();
		}

		// A rating that is not numeric leaves the bar at its default, and the exception is
		// ignored.
		try {
			ratingBar.setRating(Float.parseFloat(objHistory.getRating()));
		}catch (Exception e){

		}

		header_img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The avatar is loaded at a size of wid by wid, with corner radius wid and a margin of 10.
		// RGB_565 halves the memory per pixel compared with ARGB_8888, and the avtar image stands
		// in while loading and on error.
		try{
			int wid = Util.getSize(_mcontext, 70) ;
			Picasso.with(_mcontext).load(Urlutil.COMMON_URL + objHistory.getuserimage()).resize(wid, wid)
					.config(Bitmap.Config.RGB_565)
					.placeholder(R.mipmap.avtar)
					.transform(new RoundedTransformation(wid, 10)).error(R.mipmap.avtar).into(image);
		}catch (Exception e){}

		// Registered after setRating, so the stored rating does not trigger a post. The listener
		// ignores fromUser, so any later change posts, programmatic or not; in indicator mode the
		// user cannot drag the bar.
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {


				// Each change sends the full record, including ride_id and the current
				// string_review, so the saved review note is kept with the new score.
				Map<String, String> mapMessage = new HashMap<>();
				mapMessage.put("user_id", objHistory.getUserid());
				mapMessage.put("ride_id", objHistory.getRide_id());
				mapMessage.put("driver_id", SessionManager.getSession(Util.session_USERID, _mcontext));
				mapMessage.put("rate", "" + ratingBar.getRating());
				mapMessage.put("type",  "0");
				mapMessage.put("review_note", string_review);
				objHistory.setRating_review(string_review);
				Log.e("Rating values>>>","" + mapMessage);
				new RateUser("ratings/add.json", mapMessage);
			}
		});
	}

	/**
	 * Builds the review popup from view_commentpopup inside an AlertDialog whose window content is
	 * replaced after show().
	 */
	public void showDialog_comment() {
		// The dialog is shown first because its window and attributes are changed right after.
		mAlertDialog = new AlertDialog.Builder(this).create();

		mAlertDialog.show();
		mAlertDialog
				.setCanceledOnTouchOutside(false);
		// An AlertDialog without a built-in text field blocks the soft keyboard; clearing these
		// two flags lets et_review receive input, and SOFT_INPUT_STATE_VISIBLE opens the keyboard
		// at once.
		mAlertDialog
				.getWindow()
				.clearFlags(

						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mAlertDialog
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		mAlertDialogWindow = mAlertDialog.getWindow();
		wlp = mAlertDialogWindow.getAttributes();
		wlp.gravity = Gravity.CENTER;
		// Removes the dimming behind the dialog; the full-screen background drawable set below
		// covers the screen instead.
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		mAlertDialogWindow.setAttributes(wlp);


		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.view_commentpopup, null);

		et_review = (EditText)layout.findViewById(R.id.et_review);
		// Prefills the editor with the current review, so editing starts from the saved text.
		et_review.setText(""+string_review);
		TextView txt_notext = (TextView)layout.findViewById(R.id.txt_notext);
		Button addbtn =(Button)layout.findViewById(R.id.btn_add);

		// With a saved review, the empty-state text is hidden and the button reads UPDATE instead
		// of its layout label.
		if(objHistory.getRating_review().length() != 0){
			txt_notext.setVisibility(View.GONE);
			addbtn.setText("UPDATE");
		}

		try{
			LinearLayout rootlay = (LinearLayout)layout.findViewById(R.id.root);
			FontChanger fontChanger = new FontChanger(getApplicationContext().getAssets(), "segoeui.ttf");
			fontChanger.replaceFonts(rootlay);
		}catch (Exception e){

		}

		// Locks the whole activity to portrait, and the lock stays after the popup closes.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		layout.setFocusable(true);
		mAlertDialogWindow
				.setBackgroundDrawableResource(R.drawable.material_dialog_window);
		// The popup fills the screen in both directions.
		mAlertDialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		mAlertDialogWindow.setContentView(layout);
	}

	/**
	 * Hides the keyboard through the focused view's window token; with nothing focused it does
	 * nothing.
	 */
	public void hideKeyboard(){
		View view = getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Takes a View argument, the signature Android's onClick layout attribute requires; it closes
	 * the popup without saving and then hides the keyboard.
	 */
	public void dismiss_Dialog(View v){
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
		hideKeyboard();
	}

	/**
	 * Saves the edited review: it trims the text, updates the label, the model and the row
	 * visibility, posts the rating with the note, then closes the popup.
	 */
	public void proceed_Dialog(View v){

		string_review = et_review.getText().toString().trim();

		txt_review.setText("" + string_review);
		objHistory.setRating_review(string_review);

		// An empty review still gets posted below, with an empty note, while its row is hidden.
		if(objHistory.getRating_review().length() == 0){
			linlay_review.setVisibility(View.GONE);
		}else{
			linlay_review.setVisibility(View.VISIBLE);
		}

		Map<String, String> mapMessage = new HashMap<>();
		mapMessage.put("user_id", objHistory.getUserid());
		mapMessage.put("ride_id", objHistory.getRide_id());
		mapMessage.put("driver_id", SessionManager.getSession(Util.session_USERID, _mcontext));
		mapMessage.put("rate", "" + ratingBar.getRating());
		mapMessage.put("type",  "0");
		mapMessage.put("review_note", ""+string_review);
		Log.e("Rating values>>>","" + mapMessage);
		new RateUser("ratings/add.json", mapMessage);

		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}



	/**
	 * The marker steps are guarded one by one. An empty list still reaches get(0) in the bounds
	 * step and throws, and onMapReady swallows that. The color argument is not used, and the line
	 * colour is fixed.
	 */
	public void addPolys(ArrayList<LatLng> mpoints,String color) {
		// The polyline uses every point in order, so the recorded track is drawn as it was
		// captured.
		PolylineOptions rectOptions = new PolylineOptions();
		rectOptions.addAll(mpoints);
		rectOptions.width(13);
		rectOptions.color(Color.parseColor("#258dd4"));
		try {
			addMarker(mpoints.get(0), R.mipmap.pin_source);
		}catch (Exception e){}
		try {
			addMarker(mpoints.get(mpoints.size()-1), destination_marker);
		}catch (Exception e){}

		mMap.addPolyline(rectOptions);

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Only the first and last points fix the camera bounds, so parts of the track that go
		// beyond those two ends can fall outside the view.
		builder.include(mpoints.get(0));
		builder.include(mpoints.get(mpoints.size() - 1));
		// Passing a width and height of 450 px and padding of 50 lets the bounds be applied before
		// the map view has been laid out.
		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 450, 450, 50);
		mMap.animateCamera(cu);
	}



	/**
	 * Places a marker with a resource icon that cannot be dragged; it requires mMap to be set.
	 */
	public void addMarker(LatLng latLng, int img) {
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latLng);
		markerOptions.icon(BitmapDescriptorFactory.fromResource(img));
		mMap.addMarker(markerOptions).setDraggable(false);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Keeps the map for later calls, makes the review label editable only for rateable rides, and
	 * draws the recorded track.
	 */
	@Override
	public void onMapReady(GoogleMap mMap) {
		this.mMap = mMap;
		mMarkersHashMap = new HashMap<Marker, MyMarker>();
		txt_review.setClickable(objHistory.getcanRate());
		txt_review.setText(string_review);
		txt_review.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(objHistory.getcanRate())
					showDialog_comment();
			}
		});
		Log.e("sizearray_running", ">>" + objHistory.array_running.size());
		// Any failure while drawing, such as an empty track, is swallowed, leaving the map without
		// a route.
		try {
			addPolys(objHistory.array_alltracks, "#569E37");
		}catch (Exception e){}
	}


	/**
	 * Resets the download guard and feeds the pickup and then the destination to plotRoute; the
	 * second call starts the directions download. The camera is then fitted to both ends.
	 */
	public void plotaRouteonmap() {
		time = 0l;
		canUpdateRoute = true;
		LatLng mStartLatLng = new LatLng(latitude, longitude);
		LatLng mEndLatLng = new LatLng(dest_latitude, dest_longitude);
		plotRoute(mStartLatLng);
		plotRoute(mEndLatLng);
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		builder.include(mStartLatLng);
		builder.include(mEndLatLng);
		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 450, 450, 50);
		mMap.animateCamera(cu);
	}


	/**
	 * Case trace: with an empty list, the point becomes the start with the pin_source icon. With
	 * one stored point, it becomes the end, and the size of 2 starts a download if canUpdateRoute
	 * allows. With two stored, the list and every map overlay are cleared and the point starts
	 * over as the start.
	 */
	public void plotRoute(LatLng point){
		if(markerPoints.size() > 1){
			markerPoints.clear();
			mMap.clear();
		}

		markerPoints.add(point);
		MarkerOptions options = new MarkerOptions();
		options.position(point);

		if(markerPoints.size() == 1){
			options.icon(BitmapDescriptorFactory.fromResource(R.mipmap.pin_source));
		}else if(markerPoints.size() == 2){
			options.icon(BitmapDescriptorFactory.fromResource(destination_marker));
		}

		// Add new marker to the Google Map Android API V2
		mMap.addMarker(options).setDraggable(true);

		// Checks, whether start and end locations are captured
		if(markerPoints.size() >= 2){
			LatLng origin = markerPoints.get(0);
			LatLng dest = markerPoints.get(1);

			if(canUpdateRoute){
				canUpdateRoute = false;
				// Getting URL to the Google Directions API
				String url = getDirectionsUrl(origin, dest);
				DownloadTask downloadTask = new DownloadTask();
				// Start downloading json data from Google Directions API
				downloadTask.execute(url);
				try {
					mDialog.show();
				}catch (Exception e){}
			}
		}
	}


	/**
	 * The indexing client connects here and disconnects in onStop, matching the activity's visible
	 * lifetime.
	 */
	@Override
	public void onStart() {
		super.onStart();
		client.connect();
		Action.newAction(
				"http://schema.org/ViewAction",
				"Maps Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://integrarion.map.com.mapintegration/http/host/path")
		);
	}

	@Override
	public void onStop() {
		super.onStop();
		client.disconnect();
		Action.newAction(
				"http://schema.org/ViewAction",
				"Maps Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://integrarion.map.com.mapintegration/http/host/path")
		);

	}


	
	/**
	 * For an origin of (1.5, 2.5) and a destination of (3.0, 4.0), it returns GOOGLE_URL +
	 * "maps/api/directions/json?origin=1.5,2.5&destination=3.0,4.0&sensor=false&mode=driving".
	 */
	private String getDirectionsUrl(LatLng origin,LatLng dest){

		// Origin of route
		String str_origin = "origin="+origin.latitude+","+origin.longitude;

		// Destination of route
		String str_dest = "destination="+dest.latitude+","+dest.longitude;


		// Sensor disabled
		String sensor = "sensor=false";
		// Asks for a driving route rather than walking or transit.
		String mode = "mode=driving";

		// Building the parameters to the web service
		String parameters = str_origin+"&"+str_dest+"&"+sensor+"&"+mode;

		// Output format
		String output = "json";

		// Building the url to the web service
		String url = Urlutil.GOOGLE_URL+"maps/api/directions/"+output+"?"+parameters;


		return url;
	}
	
	/**
	 * Performs a blocking HTTP GET, so it must run off the main thread, as DownloadTask does. It
	 * returns the body as one string, or "" after logging any failure.
	 */
	private String downloadUrl(String strUrl) throws IOException{
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try{
			URL url = new URL(strUrl);

			// Creating an http connection to communicate with url
			urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url
			urlConnection.connect();

			// Reading data from url
			iStream = urlConnection.getInputStream();

			// readLine drops line breaks, so the lines are joined without them; JSON parsing does
			// not depend on those breaks.
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

			StringBuffer sb  = new StringBuffer();

			String line = "";
			while( ( line = br.readLine())  != null){
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		}catch(Exception e){
			Log.e("Exception while downloading url", e.toString());
		}finally{
			if (iStream != null) iStream.close();
			urlConnection.disconnect();
		}
		return data;
	}

	/**
	 * Downloads the directions JSON in the background, then hands it to ParserTask on the main
	 * thread.
	 */
	private class DownloadTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... url) {

			// For storing data from web service
			String data = "";
			Log.e("download json data from url", "" + url[0]);
			try{
				// Fetching the data from web service
				data = downloadUrl(url[0]);
			}catch(Exception e){
				Log.e("Background Task",e.toString());
			}
			return data;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				mDialog.dismiss();
			}catch (Exception e){}

			ParserTask parserTask = new ParserTask();
			// The raw response is kept in polyResult before parsing starts.
			polyResult = result;
			parserTask.execute(result);
		}
	}


	/**
	 * Turns the directions JSON into lists of lat/lng maps in the background, then draws the route
	 * on the main thread.
	 */
	private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>>{

		@Override
		protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
			List<List<HashMap<String, String>>> routes = null;
			try{
				JSONObject jObject = new JSONObject(jsonData[0]);
				DirectionsJSONParser parser = new DirectionsJSONParser();
				routes = parser.parse(jObject);
			}catch(Exception e){
				e.printStackTrace();
			}
			// Returns null when the JSON cannot be parsed; onPostExecute then throws at
			// result.size() inside its try, and nothing is drawn.
			return routes;
		}

		@Override
		protected void onPostExecute(List<List<HashMap<String, String>>> result) {
			ArrayList<LatLng> points = null;
			PolylineOptions lineOptions = null;
			MarkerOptions markerOptions = new MarkerOptions();
			try{
				for (int i = 0; i < result.size(); i++) {
					points = new ArrayList<LatLng>();
					lineOptions = new PolylineOptions();
					List<HashMap<String, String>> path = result.get(i);
					// Each point map carries "lat" and "lng" strings from DirectionsJSONParser,
					// parsed here into a LatLng.
					for (int j = 0; j < path.size(); j++) {
						HashMap<String, String> point = path.get(j);
						double lat = Double.parseDouble(point.get("lat"));
						double lng = Double.parseDouble(point.get("lng"));
						LatLng position = new LatLng(lat, lng);
						points.add(position);
					}
					lineOptions.addAll(points);
					lineOptions.width(8);
					lineOptions.color(Color.parseColor("#258dd4"));
				}
				// Called after the loop, so only the options built for the last route reach the
				// map.
				mMap.addPolyline(lineOptions);
			}catch (Exception e){

			}
		}
	}
	/**
	 * Sends one rating request when constructed: it shows the progress dialog, starts a POST
	 * through API_Service with itself as the callback, and handles the reply in getResult.
	 */
	private class RateUser implements Result {
		public RateUser(String url, Map<String, String> mapM) {
			try {
				mDialog.show();
			}catch (Exception e){}
			try {
				Log.e("","URL__ RateUser" + url + "__params__" + mapM.toString());
				API_Service api_service = new API_Service(TripHistoryDetailview.this, this, url, mapM, Util.POST);
				api_service.execute();
			} catch (Exception e) {
			}
		}

		@Override
		public void getResult(boolean isSuccess, String response) {
			try {
				mDialog.dismiss();
			}catch (Exception e){}
			Log.e("UpdateLocation response", "" + response);
			if (isSuccess) {
				try {
					// On success, the "msg" field inside the "return" object is shown as a centred
					// toast; a reply without those fields is ignored silently.
					JSONObject object = new JSONObject(response);
					JSONObject objReturn = object.getJSONObject("return");
					_Toast.centerToast(_mcontext, "" + object.getJSONObject("return").getString("msg"));
					objReturn.get("success").equals("1");
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Crops the avatar into a rounded rectangle inset by margin, with corner radius radius; it is
	 * handed to Picasso in onCreate.
	 */
	public class RoundedTransformation implements Transformation {

		private final int radius;
		private final int margin;

		public RoundedTransformation(final int radius, final int margin) {
			this.radius = radius;
			this.margin = margin;
		}

		@Override
		public Bitmap transform(final Bitmap source) {
			final Paint paint = new Paint();
			paint.setAntiAlias(true);
			// The shader paints the source pixels through the rounded shape; CLAMP stretches edge
			// pixels if the shape goes past the bitmap.
			paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
			Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);
			// Picasso requires the input to be recycled when a new bitmap is returned; output is
			// always a new bitmap here.
			if (source != output) {
				source.recycle();
			}

			Paint p = new Paint();
			p.setColor(Color.TRANSPARENT);
			p.setStyle(Paint.Style.STROKE);
			p.setAntiAlias(true);
			p.setStrokeWidth(2);
			canvas.drawCircle(((source.getWidth() - margin) / 2), ((source.getHeight() - margin) / 2), radius - 2, p);

			return output;
		}

		@Override
		public String key() {
			// Picasso adds this key to its cache key to tell transformed images apart from
			// untransformed ones.
			return "rounded";
		}
	}

}

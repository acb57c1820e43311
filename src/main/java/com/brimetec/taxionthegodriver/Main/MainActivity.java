/*
 * Abstract base activity that hosts a subclass's screen inside a shared navigation drawer.
 * onCreate inflates the layout from Layout() into the content frame, wires the toolbar, drawer
 * toggle and custom font, and copies user details from the stored session JSON into static Util
 * fields. It then builds the side menu and calls Init() last, so subclass setup runs once that
 * setup is done. A menu entry is marked selected when its layout id equals Layout(), through
 * checkactivity. Logout posts the user and device id through the inner Logout handler, which
 * clears the session and returns to the login screen on success.
 */
package com.brimetec.taxionthegodriver.Main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.Adapter.NavAdapter;
import com.brimetec.taxionthegodriver.Domain.Navigation;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.TukTuk30A;
import com.brimetec.taxionthegodriver.Util.FontChanger;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;
import com.whinc.widget.ratingbar.RatingBar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses supply Layout(), RootId() and Init(); the menu, logout and keyboard handling here are
 * shared by every screen that extends it.
 */
public abstract class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Assigned inside a try in onCreate, so it can stay null if that block fails; only the
     * listener setup checks for null, while the click handlers, drawerstat and the toggle assume
     * it is set.
     */
    DrawerLayout drawer;
    ImageView img_profile;
    private ListView list_compose;
    /**
     * Seven entries whose order must match the position numbers handled in the menu click
     * listener, from 0 for Home to 6 for About App.
     */
    private ArrayList<Navigation> _Items;
    /**
     * Progress dialog that can be shown before a logout request and is dismissed in
     * Logout.getResult.
     */
    Dialog mDialog;
    TextView txt_side_header,txt_username;
    private RatingBar ratingBar;
    /**
     * Reset to false in every onCreate; the lockDrawer() method locks the drawer without reading
     * or changing this flag.
     */
    public boolean lockDrawer  = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        setContentView(R.layout.activity_main);

        // Dexter asks for coarse and fine location each time a screen is created; both listener
        // callbacks are empty, so the outcome is not acted on here.
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                ).withListener(new MultiplePermissionsListener() {
            @Override public void onPermissionsChecked(MultiplePermissionsReport report) {}
            @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {}
        }).check();

        View view = View.inflate(getApplicationContext(), R.layout.progress_bar, null);

        // Built on the application context rather than this activity, with the NewDialog style;
        // outside touches cannot cancel it while a request runs.
        mDialog = new Dialog(getApplicationContext(), R.style.NewDialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);

        try {
            // Sends a screen view only when the analytics flag is on; the screen name is the
            // runtime subclass name, so a Home screen reports "Home". Failures are logged and
            // ignored.
            if (Util.GANALYTICS_STAT) {
                Tracker mTracker = ((TukTuk30A) getApplication()).getDefaultTracker();
                mTracker.setScreenName(getClass().getSimpleName());
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }catch (Exception e){
            Log.e("GANALYTICS_STAT Exception",">>>"+e);
        }

        lockDrawer = false;

        Log.e("CURRENT ACTIVITY",getClass().getSimpleName());

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.content_frame);

        try {
            // Inflating with the frame as root attaches the subclass layout to content_frame; any
            // failure is swallowed and leaves the frame empty.
            getLayoutInflater().inflate(Layout(), frameLayout);
        }catch (Exception e){}

        Toolbar toolbar = null;
        try {
            // Toolbar and drawer lookups share one try, so if setSupportActionBar or
            // getSupportActionBar fails the drawer field is never assigned.
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
             drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        }catch(Exception e){}

        try {
            // Applies segoeui.ttf across the whole drawer tree, covering the header and the menu.
            FontChanger fontChanger = new FontChanger(getApplicationContext().getAssets(), "segoeui.ttf");
            fontChanger.replaceFonts(drawer);
        }catch (Exception e){Log.e(">>fontexcption",">>"+e);}

        try {
            // A RootId() of 0 lets a subclass skip the second font pass over its own root view.
            if (RootId() != 0) {
                try {
                    ViewGroup viewGroup =  (ViewGroup)findViewById(RootId());
                    FontChanger fontChanger = new FontChanger(getApplicationContext().getAssets(), "segoeui.ttf");
                    fontChanger.replaceFonts(viewGroup);
                }catch (Exception e){Log.e(">>fontexcption",">>"+e);}
            }
        }catch (Exception e){Log.e(">>fontexcption",">>"+e);}


        try {
            // The toggle links the toolbar's menu button to the drawer, and syncState sets the
            // icon to match whether the drawer is open now.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();
        }catch (Exception e){}


        // Outside any try, so a layout without nav_view makes onCreate throw here.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        list_compose = (ListView)navigationView.findViewById(R.id.lst_menu_items);

        img_profile = (ImageView)findViewById(R.id.img_profile);
        txt_username = (TextView)findViewById(R.id.txt_username);
        txt_side_header = (TextView)findViewById(R.id.txt_side_header);
        try {
            ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        }catch (Exception e){}

        JSONObject object;
        try {
            // The session string must hold a "return_arr" object; a missing key or an empty
            // session throws and is caught, leaving the Util fields with whatever values they
            // already had.
            object = new JSONObject(SessionManager.getSession(Util.session_USERDETAILS, this));
            JSONObject return_arr = object.getJSONObject("return_arr");
            String active = return_arr.getString("active");

            // Only an "active" value of exactly "true" overwrites the Util fields; image paths are
            // stored as Urlutil.COMMON_URL followed by the relative path from the response.
            if (active.equals("true")) {
                Util.USER_Name = return_arr.getString("user_name");
                Util.USER_profileimage = Urlutil.COMMON_URL +return_arr.getString("profile_image");
                Util.USER_Carnumber = return_arr.getString("registration_number");
                Util.USER_taxiname = return_arr.getString("taxi_name");
                Util.USER_rating = return_arr.getString("average_rating");
                Util.CAR_image = Urlutil.COMMON_URL +return_arr.getString("car_image1");
            }
        }catch (Exception e){}

        // One size from Util.getSize(this, 100) serves as width, height and corner radius of the
        // profile picture.
        final int DIMENSION_DP = Util.getSize(this,100);

        try{
            // The star count is the first character of the trimmed rating, so "4.6" gives 4
            // (truncated, not rounded); an empty or non-digit start throws and the bar keeps its
            // previous count.
            int total = Integer.parseInt(""+Util.USER_rating.trim().charAt(0));
            ratingBar.setCount(total);
        }catch (Exception e){}

        // Not guarded, so Util.USER_Name must be non-null by this point.
        txt_username.setText(Util.USER_Name.toUpperCase());
        // Loads only for a non-empty URL: the picture is center-cropped to a square, rounded with
        // a 4-pixel inset, and replaced by the avatar mipmap if loading fails.
        if(Util.USER_profileimage.length() != 0)
            Picasso
                    .with(this)
                    .load(Util.USER_profileimage)
                    .centerCrop()
                    .resize(DIMENSION_DP, DIMENSION_DP)
                    .transform(new RoundedTransformation(DIMENSION_DP, 4))
                    .error(R.mipmap.avtar)
                    .into(img_profile);

        if (drawer != null) {
            // setDrawerListener holds a single listener, so this one takes the place of the toggle
            // registered above.
            drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {}

                @Override
                public void onDrawerOpened(View drawerView) {
                    // Recomputed on each opening so that Util values changed elsewhere appear in
                    // the header.
                    final int DIMENSION_DP = Util.getSize(MainActivity.this,100);

                    try {
                        double doublenumber = Double.parseDouble(Util.USER_rating);
                        // DecimalFormat("#") rounds to a whole number with half-even rounding:
                        // "4.6" shows "5/5" while the stars above show 4, and "4.5" shows "4/5". A
                        // non-numeric rating leaves the header text unchanged.
                        double rounded = Double.valueOf(new DecimalFormat("#").format(doublenumber));

                        txt_side_header.setText((int) rounded+"/5");

                    }catch (Exception e){}

                    // Name and picture are reloaded on every opening, since another screen may
                    // have updated the Util fields.
                    txt_username.setText(Util.USER_Name.toUpperCase());
                    if(Util.USER_profileimage.length() != 0)
                        Picasso
                                .with(MainActivity.this)
                                .load(Util.USER_profileimage)
                                .centerCrop()
                                .resize(DIMENSION_DP, DIMENSION_DP)
                                .transform(new RoundedTransformation(DIMENSION_DP, 4))
                                .error(R.mipmap.avtar)
                                .into(img_profile);
                }

                @Override
                public void onDrawerClosed(View drawerView) {

                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            });
        }

        // Each entry takes a title, a selected flag that is true only for the entry whose layout
        // equals Layout(), a third flag that is false only for About App, and an icon.
        _Items = new ArrayList<>();
        _Items.add(new Navigation("Home",checkactivity(R.layout.activity_userhome) ,true,R.mipmap.home_icon));
        _Items.add(new Navigation("Profile",checkactivity(R.layout.activity_register),true,R.mipmap.profile_icon));
        _Items.add(new Navigation("Trip History",checkactivity(R.layout.activity_triphistory),true,R.mipmap.trip_history_icon));
        _Items.add(new Navigation("Earnings",checkactivity(R.layout.activity_tripearnings) ,true,R.mipmap.earning_icon));
        _Items.add(new Navigation("Help",checkactivity(R.layout.activity_help) ,true,R.mipmap.help_icon));
        _Items.add(new Navigation("Terms & Conditions",checkactivity(R.layout.activity_terms) ,true,R.mipmap.settings_icon));
        _Items.add(new Navigation("About App",checkactivity(R.layout.activity_about) ,false,R.mipmap.about_icon));

        // The footer carries the sign-out text below the seven menu entries.
        View vFooter = View.inflate(getApplicationContext(), R.layout.footer_sidemenu, null);

        TextView txt_signout =(TextView)vFooter.findViewById(R.id.txt_signout);

        txt_signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the drawer before asking for confirmation.
                drawer.closeDrawer(Gravity.LEFT);
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                builder.setMessage("Are you sure you want to logout ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {

                        // The logout body holds the saved user id, the fixed type "Android" and
                        // the device's ANDROID_ID.
                        String user_id = SessionManager.getSession(Util.session_USERID,MainActivity.this);

                        Map<String,String> map = new HashMap<String, String>();
                        map.put("user_id",user_id);
                        map.put("type","Android");
                        map.put("deviceid",getAndroidId());

                        // Constructing Logout starts the request; its outcome arrives later in
                        // Logout.getResult.
                        new Logout("users/logout.json",map);


                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog,int which) {

                        dialog.dismiss();

                    }});
                AlertDialog alertDialog = builder.create();
                alertDialog.show();




            }
        });

        // The footer is added before setAdapter, which older ListView versions require; it sits at
        // position 7, after the seven entries.
        list_compose.addFooterView(vFooter);
        final NavAdapter adapter = new NavAdapter(this, _Items);
        list_compose.setAdapter(adapter);

        list_compose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                // The drawer starts closing first, and the navigation work runs 200 ms later on
                // this thread's Handler.
                drawer.closeDrawer(Gravity.LEFT);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = null;
                        try {
                            if (position == 101) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                                builder.setMessage("Are you sure you want to logout ?");
                                builder.setIcon(R.mipmap.ic_launcher2);
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int which) {

                                        try {
                                            // This confirmation path shows the progress dialog
                                            // before sending the request, while the footer path
                                            // sends it without the dialog.
                                            mDialog.show();
                                        }catch (Exception e){}

                                        String user_id = SessionManager.getSession(Util.session_USERID,MainActivity.this);

                                        Map<String,String> map = new HashMap<String, String>();
                                        map.put("user_id",user_id);
                                        map.put("type","Android");
                                        map.put("deviceid",getAndroidId());

                                        new Logout("users/logout.json",map);

                                    }
                                });
                                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog,int which) {

                                        dialog.dismiss();

                                    }});
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();

                            }
                            else if(position == 0) {
                                // Tapping the entry of the screen already shown leaves intent
                                // null, so no new screen starts.
                                if (!_Items.get(position).isSelected())
                                    intent = new Intent(MainActivity.this,Home.class);
                            }
                            else if(position == 1) {
                                if (!_Items.get(position).isSelected())
                                    intent = new Intent(MainActivity.this,Profile.class);
                            }
                            else if(position == 2) {
                                if (!_Items.get(position).isSelected())
                                    intent = new Intent(MainActivity.this,TripHistory.class);
                            }
                            else if(position == 3) {
                                if (!_Items.get(position).isSelected())
                                    intent = new Intent(MainActivity.this,TripEarnings.class);
                            }
                            else if(position == 4) {
                                if (!_Items.get(position).isSelected())
                                    intent = new Intent(MainActivity.this,Help.class);
                            }
                            else if(position == 5){
                                if (!_Items.get(position).isSelected())
                                    intent = new Intent(MainActivity.this,TermsandConditions.class);
                            }
                            else if(position == 6){
                                if (!_Items.get(position).isSelected())
                                    intent = new Intent(MainActivity.this,About.class);
                            }
                            else if(position == 1){
                                if (!_Items.get(position).isSelected())
                                    intent = new Intent(MainActivity.this,Profile.class);
                            }

                            // Home stays beneath the new screen, but any other screen finishes
                            // first; tapping a non-Home screen's own entry therefore just closes
                            // it and returns to what lies below.
                            if (!checkactivity(R.layout.activity_userhome))
                                finish();

                            if (intent != null)
                                startActivity(intent);
                        }catch (Exception e){

                        }

                        // Selection is cleared after navigating from a screen that finishes. Home
                        // stays beneath and keeps its entry marked; each new screen's own onCreate
                        // marks its entry through checkactivity.
                        try {
                            if (!checkactivity(R.layout.activity_userhome))
                            for (Navigation nav : _Items) {
                                nav.setSelected(false);
                            }
                        }catch (Exception e1){}
                        // Redraws the list so the cleared or kept highlight shows; this runs even
                        // when navigation failed inside the try above.
                        adapter.notifyDataSetChanged();
                    }
                }, 200);
            }
        });
        // Called last, so the subclass can rely on the drawer, the menu, the fonts and the Util
        // user fields being set up.
        Init();
    }

    /**
     * Acts as the Result callback for API_Service: the constructor starts the POST, and the
     * service reports back through getResult.
     */
    private class Logout implements Result {

        public Logout(String value,Map<String,String> maps) {
            try {

                // Uses the project's own Log helper, not android.util.Log.
                com.brimetec.taxionthegodriver.Util.Log.e(">>>", "Logout" + value+"__params__"+maps.toString());

                // The path is relative, such as "users/logout.json"; any failure building or
                // starting the request is swallowed, so no result callback follows.
                API_Service _Service = new API_Service(MainActivity.this, this, value, maps,Util.POST);

                _Service.execute();

            } catch (Exception e) {

            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            Log.e(">>>Logout getResult", ">>>" + result);
            try {
                // The progress dialog is dismissed whatever the outcome, including when it was
                // never shown.
                mDialog.dismiss();
            }catch (Exception e){}

          // The response must be {"return":{"msg":...,"success":...}}. msg is shown as a toast
          // whenever it parses, but only success "1" logs the user out; any other value keeps the
          // session and the current screen.
          if (isSuccess) {
                      final JSONObject _obj;
                      final JSONObject return_obj;
                      try {
                          _obj = new JSONObject(result);
                          return_obj = _obj.getJSONObject("return");
                          _Toast.bottomToast(getApplicationContext(),return_obj.getString("msg"));
                          String success=return_obj.getString("success");
                          if (success.equals("1")) {

                              // Empty strings replace the stored details, id and password; on a
                              // later onCreate the empty details string fails to parse and the
                              // Util fields are left as they are.
                              SessionManager.saveSession(Util.session_USERDETAILS, "", MainActivity.this);
                              SessionManager.saveSession(Util.session_USERID, "", MainActivity.this);
                              SessionManager.saveSession(Util.session_USERPASSWORD, "", MainActivity.this);

                              Intent loginintent = new Intent(MainActivity.this, Login_Activity.class);
                              loginintent.putExtra("finish", true);
                              // These flags clear the whole task so Back cannot return to
                              // logged-in screens; the "finish" extra is passed on to
                              // Login_Activity.
                              loginintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                              startActivity(loginintent);
                              finish();
                          }
                      } catch (Exception e) {
                      }
                  }
              }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only forwards to super and logs; no permission result is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.e("MainActivityResult","ok");
    }

    /**
     * Signature fits an XML onClick handler; it always starts Profile, even from the Profile
     * screen itself.
     */
    public void toProfile(View view){

        Intent intent = new Intent(MainActivity.this,Profile.class);
        startActivity(intent);
    }

    public boolean drawerstat(){
        // Reports whether the left drawer is open; it throws if the drawer field was never
        // assigned.
        return drawer.isDrawerOpen(Gravity.LEFT);
    }

    /**
     * Rebuilds the entries and installs a fresh adapter so the selection follows Layout() again;
     * the footer added in onCreate belongs to the ListView and stays in place.
     */
    public void refreshSidemenu(){
        try {

            _Items = new ArrayList<>();
            _Items.add(new Navigation("Home",checkactivity(R.layout.activity_userhome) ,true,R.mipmap.home_icon));
            _Items.add(new Navigation("Profile",checkactivity(R.layout.activity_register),true,R.mipmap.profile_icon));
            _Items.add(new Navigation("Trip History",checkactivity(R.layout.activity_triphistory),true,R.mipmap.trip_history_icon));
            _Items.add(new Navigation("Earnings",checkactivity(R.layout.activity_tripearnings) ,true,R.mipmap.earning_icon));
            _Items.add(new Navigation("Help",checkactivity(R.layout.activity_help),true,R.mipmap.help_icon));
            _Items.add(new Navigation("Terms & Conditions",checkactivity(R.layout.activity_terms) ,true,R.mipmap.settings_icon));
            _Items.add(new Navigation("About App",checkactivity(R.layout.activity_about) ,false,R.mipmap.about_icon));
            final NavAdapter adapter = new NavAdapter(this, _Items);
            list_compose.setAdapter(adapter);
        }catch (Exception e){}
    }

    public String getAndroidId() {
        // This id is the "deviceid" sent with logout.
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Layout resource inflated into the content frame; it is also the key checkactivity uses to
     * highlight this screen's menu entry.
     */
    public abstract int Layout();

    /**
     * Id of the view whose subtree gets the custom font; return 0 to skip that pass.
     */
    public abstract int RootId();

    /**
     * Subclass setup hook, run at the end of onCreate.
     */
    public abstract void Init();

    /**
     * Compares layout ids; a subclass returning R.layout.activity_help makes Help the only
     * selected entry.
     */
    public boolean checkactivity(int currentactivity){
        return currentactivity == Layout();
    }

    public void lockDrawer(){

        // Looks the drawer up again, then locks it closed so neither a swipe nor the toggle opens
        // it.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch because handling the touch can move it to another view.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            // After dispatch the focus may have moved, so the bounds test uses the view focused
            // now.
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts raw screen coordinates into the focused view's parent space: for a view at
            // screen x 100 with left 20, a raw x of 150 gives 70, which is inside if 20 <= 70 <
            // right.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // hide the keyboard when a touch ends outside the focused field
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                // A finger lifted outside the focused field hides the keyboard and the original
                // field's cursor.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);

                ((EditText) v).setCursorVisible(false);
            } else {
                // Any other event, such as a press, a move or a lift inside the field, keeps the
                // field focusable and shows its cursor.
                EditText editText = (EditText) v;
                editText.setFocusable(true);
                editText.setCursorVisible(true);
            }
        }
        return ret;
    }

    public void changeFont(View view){
        // The view must be a ViewGroup; any other view throws ClassCastException on the cast.
        FontChanger fontChanger = new FontChanger(getApplicationContext().getAssets(), "segoeui.ttf");
        fontChanger.replaceFonts((ViewGroup)view);
    }

    /**
     * Picasso transformation that copies the bitmap into a same-size ARGB_8888 image, keeping only
     * a rounded rectangle inset by the margin.
     */
    public class RoundedTransformation implements Transformation {
        private final int radius;
        private final int margin;

        // radius is the corner radius, margin the inset from the bitmap edges
        public RoundedTransformation(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The CLAMP shader paints the source pixels inside the drawn shape, and everything
            // outside stays transparent in the new bitmap.
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // For a 100-pixel square with margin 4 the shape spans 4 to 96 on each side; onCreate
            // passes the full side as the radius, so the corners meet and the picture comes out
            // round.
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

            if (source != output) {
                // Picasso expects a transformation to recycle its input whenever it returns a
                // different bitmap.
                source.recycle();
            }

            Paint paint2 = new Paint();
            paint2.setColor(Color.TRANSPARENT);
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setAntiAlias(true);
            paint2.setStrokeWidth(2);
            canvas.drawCircle((source.getWidth()-(margin))/2, (source.getHeight()-(margin))/2, radius-2, paint2);

            return output;
        }

        @Override
        public String key() {
            // Picasso adds this key to the cache key; it is the same for every radius and margin,
            // so two instances with different values share cached results.
            return "rounded";
        }
    }

}

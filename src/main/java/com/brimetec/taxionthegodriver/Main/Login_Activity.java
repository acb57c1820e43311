/*
 * Driver sign-in screen: it checks the entered email and password, posts them with the push token
 * and a JSON description of the device to the driver login endpoint, and routes the driver based
 * on the server's reply. Init wires the views and listeners and fetches the token. login() builds
 * the request and shows a loader dialog. The inner Login callback dismisses that dialog and reads
 * the return_arr object. A rejected reply may offer to sign out other devices, which sets
 * signout_all and re-runs login() with an extra flag that the callback clears on every response.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.google.firebase.iid.FirebaseInstanceId;
import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_Activity extends MainActivity {

    private EditText et_login_username, et_login_password;
    private TextView btn_login_submit,RegisterBtnTxt, ForgetPwd_txt,RegisterNw,txtcancel;
    /**
     * Set to the activity itself in Init and used as the context for session storage, toasts and
     * intents, so it is null until Init has run.
     */
    public  Context _mcontext;
    private AutoCompleteTextView SearchEdt;
    /**
     * Push token sent as android_device_id; it keeps its empty default when the token lookup
     * throws.
     */
    private String device_id = "";
    /**
     * Progress overlay created in Init, shown by login() just before the request and dismissed at
     * the start of getResult, so login() must not run before Init.
     */
    Dialog mDialog;
    private String android_id = null;
    @Override
    public int Layout() {
        return R.layout.login_activity;
    }

    @Override
    public int RootId() {
        return R.id.root_login;
    }

    /**
     * Reads an optional warning passed in by whoever started this screen, fetches the push token,
     * builds the loader dialog and attaches the click handlers.
     */
    @Override
    public void Init() {
        _mcontext = this;
        lockDrawer();
        android_id = Settings.Secure.getString(_mcontext.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            // Without extras getExtras() returns null and this line throws; the empty catch below
            // absorbs that, so the Deactivated dialog appears only for a non-empty "message"
            // extra.
            String values = getIntent().getExtras().getString("message");
            if(values.length()!=0)
            {
                new PromptDialog(this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                        .setAnimationEnable(true)
                        .setTitleText("Deactivated")
                        .setContentText(values)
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
            } catch (Exception e) {

        }
        try {
            // The token can still be empty this early, so one immediate second call is made with
            // no wait in between.
            device_id = FirebaseInstanceId.getInstance().getToken();
            if(TextUtils.isEmpty(device_id)) {
                device_id = FirebaseInstanceId.getInstance().getToken();
            }

            Log.e("device_id", ">>" + device_id);
        } catch (Exception _ex) {
            Log.e("Exception", "" + _ex);
        }
        // The progress_bar layout becomes the whole content of a dialog styled with NewDialog,
        // used as a blocking loader during the request.
        View loader = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(loader);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        et_login_username = (EditText) findViewById(R.id.et_login_username);
        btn_login_submit = (TextView) findViewById(R.id.btn_login_submit);
        RegisterBtnTxt = (TextView) findViewById(R.id.RegisterBtnTxt);
        ForgetPwd_txt = (TextView) findViewById(R.id.ForgetPwd_txt);
        RegisterNw=(TextView) findViewById(R.id.RegisterNw);
        ForgetPwd_txt.setText(Html.fromHtml("Forgot Password?"));
        // Only the first phrase is wrapped in a black font tag; "Register Now" keeps the view's
        // own text color.
        RegisterNw.setText(Html.fromHtml("<font  color='#000000' >Don't Have an Account?</font> Register Now"));
        btn_login_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        RegisterNw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(_mcontext, Register_Userinfo.class));
            }
        });
        ForgetPwd_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login_Activity.this, Forgot_password.class));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pre-fills the username with the last email login() stored, which is saved before the
        // server answers, so even a failed attempt is remembered.
        if(SessionManager.getSession(Util.session_USEREMAIL, _mcontext).length()!=0) {
            et_login_username.setText(SessionManager.getSession(Util.session_USEREMAIL, _mcontext).trim());
        }
    }

    /**
     * Left empty so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Returning false marks no navigation item as handled.
        return false;
    }

    /**
     * Checks run in order and the first failure shows one centered toast: empty email, then bad
     * email format, then password length. Only when all pass is the request sent.
     */
    public void login() {
        String _username = et_login_username.getText().toString().trim();
        String _password = et_login_password.getText().toString().trim();

        if (_username.length() == 0) {
            _Toast.centerToast(_mcontext, "Please enter email address");

        } else if (!Util.isValidMail(_username)) {
            _Toast.centerToast(_mcontext, "Please enter valid email address");


        } else if (_password.length() == 0 || _password.length() < 6) {
            _Toast.centerToast(_mcontext, "Invalid password");

        } else {
            try {
                // Credentials are stored before the request is made, so they persist whether or
                // not the server accepts them.
                SessionManager.saveSession(Util.session_USEREMAIL, _username, _mcontext);
                SessionManager.saveSession(Util.session_USERPASSWORD, _password, _mcontext);
            }catch (Exception e){}
            // These default to empty strings so that a failed lookup still sends a value inside
            // device_data.
            String os = "";
            String izacarVersionName = "";
            String device = "";

            try {
                os = Build.VERSION.RELEASE;
            } catch (Exception e) {

            }

            try {
                // Version name of this app's own package, reported as app_version.
                izacarVersionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            try {
                device = getDeviceName();
            } catch (Exception e) {

            }
            mDialog.show();
            final Map<String, String> _params = new HashMap<>();
            _params.put("email", _username);
            _params.put("password", _password);
            // android_version carries the bare release string, while device_data's "os" adds an
            // "Android " prefix, e.g. "Android 9".
            _params.put("android_version", Build.VERSION.RELEASE);
            _params.put("android_device_id", device_id);
            // The device details form a nested JSON object that is sent as one string field,
            // device_data, such as {"os":"Android 9","device_type":"Mobile","device":"Samsung
            // SM-G950F",...}.
            JSONObject dev_data = new JSONObject();
            try {
                dev_data.put("os", "Android" + " " + os);
                dev_data.put("device_type", isTablet(getApplicationContext()));
                dev_data.put("device", device);
                dev_data.put("app_version", izacarVersionName);
                dev_data.put("deviceid", getAndroidId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // True only during the retry started by the "SignOut all" button. It asks the server
            // to end the account's sessions on other devices.
            if(signout_all){
                _params.put("logout_other_device", "true");
            }
            _params.put("device_data",dev_data.toString());
            Log.e(">>device_id",""+device_id);
            Log.e(">>Build.VERSION.RELEASE",""+Build.VERSION.RELEASE);
            Log.e(">>", "Login __params params__" + _params.keySet().toString());
            // Creating a Login object sends the request at once; the instance itself receives the
            // response.
            new Login("users/driver_login.json",  _params);
        }
    }

    /**
     * Set by the "SignOut all" button and reset at the start of every response, so it affects a
     * single request only.
     */
    private boolean signout_all=false;
    public String isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout. For example, a normal phone gives
        // SIZE_NORMAL (2) and returns "Mobile", while large (3) or xlarge (4) returns "Tablet".
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (xlarge || large) {
            return "Tablet";
        } else {
            return "Mobile";
        }
    }

    /**
     * Avoids repeating the maker when the model already includes it. For example, manufacturer
     * "samsung" with model "SM-G950F" gives "Samsung SM-G950F". startsWith is case-sensitive, so
     * "LGE" with "lge nexus" would still be joined.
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

    /**
     * Upper-cases the first letter at the start and after each whitespace, e.g. "google pixel"
     * becomes "Google Pixel". Non-letters do not clear the flag, so "1st gen" becomes "1St Gen".
     * Null or empty input is returned unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }




    /**
     * Starts the POST and serves as the Result callback handed to API_Service, which later calls
     * getResult with a status flag and the raw response text.
     */
    public class Login implements Result {
        Context _context;

        public Login(String login_User_url,  Map<String, String> params)        {
            try {
                Log.e("", "URL__" + login_User_url + "__params__" + params.keySet().toString());
                new API_Service(Login_Activity.this, Login.this, login_User_url, params, Util.POST).execute();
            } catch (Exception e) {
            }
        }

        /**
         * Parses return_arr from the response. On success="1" it routes by the "status" field and
         * opens Home if the account is active; otherwise it shows the server's info/msg in a
         * dialog. When status is false, only the loader is dismissed.
         */
        @Override
        public void getResult(boolean status, String message) {
            Log.e("Login response", ""+message);
            // Cleared before anything else, so a later login attempt does not resend
            // logout_other_device unless the user chooses it again.
            signout_all = false;
            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
            if (status) {
                try {
                    JSONObject _result = new JSONObject(message);
                    JSONObject _res = _result.getJSONObject("return_arr");
                    // success is compared as the string "1"; any other value takes the failure
                    // branch further down.
                    if (_res.getString("success").equals("1")) {
                        try {
                            _Toast.bottomToast(_mcontext,_result.getJSONObject("return_arr").getString("msg"));
                        }catch (Exception e){
                            Log.e(">>>Exception",""+e);
                        }
                        try {
                            // The user_id is stored only when non-empty; a missing key is caught
                            // and logged so routing can continue.
                            if (_res.getString("user_id").length() != 0) {
                                SessionManager.saveSession(Util.session_USERID, _res.getString("user_id"), _mcontext);
                            }
                        }catch (Exception e){
                            Log.e(">>>Exception",""+e);
                        }

                        // Both default to empty strings. An empty info in status "5" sends the
                        // driver to the bank account step.
                        String info = "", title_message = "";
                        try {
                            info = _res.getString("info");
                            title_message = _res.getString("title");
                        } catch (Exception _Exception) {

                        }
                        // The status tells which registration step the driver has to continue with
                        switch (_res.getString("status"))
                        {
                            // Statuses "1" to "3" resume the matching registration step and pass
                            // along user_id.
                            case "1":
                                startActivity(new Intent(_mcontext, RegisterMobile_verfication.class).putExtra("user_id", _res.getString("user_id")));
                                break;
                            case "2":
                                startActivity(new Intent(_mcontext, Register_Driverdetails.class).putExtra("user_id", _res.getString("user_id")));
                                break;
                            case "3":

                                startActivity(new Intent(_mcontext, Register_Vehicledetails.class).putExtra("user_id", _res.getString("user_id")));
                                break;
                            case "4":

                                startActivity(new Intent(_mcontext, DocumentRejected.class).putExtra("user_id", _res.getString("user_id")));
                                break;
                            case "5":
                                // document_rejected is read without a has() check, so if the key
                                // is missing it throws, and the outer catch shows the "Login
                                // failed" toast.
                                if(_res.getBoolean("document_rejected"))
                                {
                                    Intent mIntent=new Intent(_mcontext,DocumentRejected.class);
                                    mIntent.putExtra("mType","rejected");
                                    // These flags clear the existing task, so the rejection screen
                                    // becomes the only one on the stack.
                                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(mIntent);
                                }else if (info.length() == 0) {
                                    startActivity(new Intent(_mcontext, Register_Bankaccount.class).putExtra("user_id", _res.getString("user_id")));
                                } else {
                                    startActivity(new Intent(_mcontext, Register_Success.class));
                                }
                                break;
                            case "6":
                                try {
                                    // Unlike status "5", this case checks for the key first and
                                    // catches its own errors, so an incomplete reply just falls
                                    // through to the active check below.
                                    if (_res.has("document_rejected")) {
                                        if (_res.getBoolean("document_rejected")) {
                                            Intent mIntent = new Intent(_mcontext, DocumentRejected.class);
                                            mIntent.putExtra("mType", "rejected");
                                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(mIntent);
                                        } else if (_res.getString("active").equals("false")) {
                                            startActivity(new Intent(_mcontext, Register_Success.class));
                                        }

                                    }
                                } catch (Exception e) {

                                }

                                break;
                        }
                        // This runs after the switch for every status, so an active account goes
                        // on to Home even after a step screen was started. A missing "active" key
                        // throws into the outer catch.
                        if (_res.getString("active").equals("true")) {
                            try{
                                // The whole raw response text is kept in the session as the user
                                // details.
                                SessionManager.saveSession(Util.session_USERDETAILS,message,_mcontext);
                            }
                            catch (Exception e){
                            }
                            Util.USER_Name =  _res.getString("user_name");
                            // The image fields are server paths, turned into full URLs by
                            // prefixing COMMON_URL.
                            Util.USER_profileimage =  Urlutil.COMMON_URL+_res.getString("profile_image");
                            Util.USER_Carnumber =  _res.getString("registration_number");
                            Util.USER_taxiname =   _res.getString("taxi_name");
                            Util.USER_rating = _res.getString("average_rating");
                            Util.CAR_image = Urlutil.COMMON_URL+_res.getString("car_image1");

                            boolean terms_required=false;
                            try{
                                 // terms_required counts as set only for the string "1"; a missing
                                 // key leaves it false.
                                 terms_required=_res.getString("terms_required").equals("1");

                            }catch (Exception e){

                            }
                            // finish() removes the login screen, so back from Home does not return
                            // here.
                            finish();
                            startActivity(new Intent(Login_Activity.this, Home.class)
                                    .putExtra("car_name", _res.getString("taxi_name"))
                                    .putExtra("car_image", Urlutil.COMMON_URL + _res.getString("car_image1"))
                                    .putExtra("car_number", _res.getString("registration_number"))
                                    .putExtra("terms_stat",terms_required));
                        }
                    } else {

                        boolean  forcefully_logout=false;
                        try{
                            // The server key is spelled "forcefull_logout", and only the string
                            // "true" triggers the sign-out dialog.
                            if(_result.getJSONObject("return_arr").has("forcefull_logout")){
                                if(_result.getJSONObject("return_arr").getString("forcefull_logout").equals("true")){
                                    forcefully_logout=true;
                                }
                            }

                        }catch (Exception e){

                        }

                        if(forcefully_logout){
                            new MaterialStyledDialog.Builder(Login_Activity.this)
                                    .setTitle(_result.getJSONObject("return_arr").getString("info"))
                                    .setStyle(Style.HEADER_WITH_TITLE)

                                    .setDescription(_result.getJSONObject("return_arr").getString("msg"))

                                    .setHeaderColor(R.color.color_type_success)
                                    .withIconAnimation(false)

                                    .setIcon(R.mipmap.ic_launcher2)
                                    .setHeaderColor(R.color.actionbar)
                                    .setNegative("Exit", new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    }).setPositive("SignOut all", new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // login() re-reads the current text fields and sends them
                                    // again, now with logout_other_device set.
                                    signout_all=true;
                                    login();
                                    dialog.dismiss();
                                }
                            })
                                    .show();

                        }else{

                            // Any other failure shows the server's info as the title and msg as
                            // the body in a dialog that can only be closed with OK.
                            new PromptDialog(Login_Activity.this)
                                    .setDialogType(PromptDialog.DIALOG_TYPE_WRONG)
                                    .setAnimationEnable(true)
                                    .setTitleText(_result.getJSONObject("return_arr").getString("info"))
                                    .setContentText(_result.getJSONObject("return_arr").getString("msg"))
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
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when the response is not valid JSON or a required key is missing, in
                    // either the success or the failure branch.
                    _Toast.centerToast(_mcontext, "Login failed. Please try again.");
                }
            }
        }
    }
}

/*
 * Collects a new driver's sign-up details, checks them on the device, and posts them with device
 * information to the driver registration endpoint. Init wires up the views and the Next button,
 * shows an information popup, and starts fetching the Firebase instance-id token into device_id,
 * which the button handler reads when building the request. Country, state, city and dialling-code
 * pickers are opened by chooselist, and their picks come back through onActivityResult into shared
 * id and name fields. The nested request class shows the loader and runs API_Service; its
 * getResult parses the reply, stores the email and user id in the session, and opens the
 * driver-details screen once the user confirms.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Register_Userinfo extends MainActivity {

    private TextView register_txt_country, register_txt_countrycode, register_txt_city, register_txt_state;
    private Context _mcontext;
    private ImageView eye_img, eye_imgrepeat, flag_img_reg;
    private Button btn_next;
    private EditText register_txt_fname, register_txt_mname, register_txt_sname, register_txt_mobile, register_txt_email,
            register_txt_postcode, register_txt_password, register_txt_password_repeat, register_txt_suburb,register_txt_address;
    /**
     * Ids and display names returned by the list pickers. An empty string means nothing has been
     * chosen yet, which chooselist tests before it opens the city list.
     */
    private String country_name = "", country_id = "", state_name = "", state_id = "", city_name = "", city_id = "";
    /**
     * Firebase instance-id token; null until one of the listeners registered at the end of Init
     * delivers it.
     */
    private String device_id;
    /**
     * Full-screen loader built from the progress_bar layout, shown while the registration request
     * runs and dismissed in getResult.
     */
    Dialog mDialog;


    @Override
    public int Layout() {
        return R.layout.activity_register_useraccountinfo;
    }

    @Override
    public int RootId() {
        return R.id.root;
    }

    /**
     * Sets up the screen in this order: views, the loader, the header and field listeners, the
     * information popup, and finally the token request.
     */
    @Override
    public void Init() {
        _mcontext = Register_Userinfo.this;
        lockDrawer();
        ArrayList<EditText> edtlist = new ArrayList<>();

        ((TextView) findViewById(R.id.title_txt)).setText("Register");
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        ImageView header_img_back = (ImageView) findViewById(R.id.header_img_back);
        ImageView header_img_next = (ImageView) findViewById(R.id.header_img_next);
        flag_img_reg = (ImageView) findViewById(R.id.flag_img_reg);
        View loader = View.inflate(_mcontext, R.layout.progress_bar, null);

        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(loader);

        // Opens the mobile-verification screen directly, without running the field checks or
        // sending any request.
        header_img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_mcontext, Register_Verifymobile.class));
            }
        });
        header_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // An exception while finding or wiring the views is only logged, so the screen stays open
        // with whatever listeners were attached before the failure.
        try {
            register_txt_fname = (EditText) findViewById(R.id.register_txt_fname);
            register_txt_mname = (EditText) findViewById(R.id.register_txt_mname);
            register_txt_sname = (EditText) findViewById(R.id.register_txt_sname);
            register_txt_address = (EditText) findViewById(R.id.register_txt_address);

            register_txt_postcode = (EditText) findViewById(R.id.register_txt_postcode);
            register_txt_suburb = (EditText) findViewById(R.id.register_txt_suburb);
            register_txt_state = (TextView) findViewById(R.id.register_txt_state);

            register_txt_mobile = (EditText) findViewById(R.id.register_txt_mobile);
            register_txt_email = (EditText) findViewById(R.id.register_txt_email);
            register_txt_countrycode = (TextView) findViewById(R.id.register_txt_countrycode);

            register_txt_country = (TextView) findViewById(R.id.register_txt_country);
            register_txt_city = (TextView) findViewById(R.id.register_txt_city);
            register_txt_password = (EditText) findViewById(R.id.register_txt_password);
            register_txt_password_repeat = (EditText) findViewById(R.id.register_txt_password_repeat);
            btn_next = (Button) findViewById(R.id.btn_next);
            eye_img = (ImageView) findViewById(R.id.eye_img);
            eye_imgrepeat = (ImageView) findViewById(R.id.eye_img_repeat);
            // Each eye icon gets its own listener, bound to the password field it toggles.
            TouchEvent touch_rept = new TouchEvent(register_txt_password_repeat);
            eye_imgrepeat.setOnTouchListener(touch_rept);
            TouchEvent touch = new TouchEvent(register_txt_password);
            eye_img.setOnTouchListener(touch);
            // Returning false leaves every key event unconsumed, so the field handles typing as
            // normal.
            register_txt_mobile.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    return false;
                }
            });
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The checks run in order and stop at the first failure, so only one message
                    // shows per tap. Names are tested without trimming, so spaces count as
                    // content. The password is trimmed for the empty and length tests but compared
                    // untrimmed for the match.
                    boolean ready = true;
                    if (register_txt_fname.getText().toString().length() == 0) {
                        ready = false;
                        _Toast.centerToast(_mcontext, "Please enter your First Name.");
                    } else if (register_txt_sname.getText().toString().length() == 0) {
                        ready = false;
                        _Toast.centerToast(_mcontext, "Please enter your Surname");
                    } else if (!Util.isValidMail(register_txt_email.getText().toString())) {
                        ready = false;
                        _Toast.centerToast(_mcontext, "Please enter valid email address");
                    } else if (register_txt_password.getText().toString().trim().length() == 0) {
                        ready = false;
                        _Toast.centerToast(_mcontext, "Please enter your password");
                    } else if (register_txt_password.getText().toString().trim().length() < 6) {
                        ready = false;
                        _Toast.centerToast(_mcontext, "Password need to be at least 6 characters long");
                    } else if (register_txt_password_repeat.getText().toString().trim().length() == 0) {
                        ready = false;
                        _Toast.centerToast(_mcontext, "Please enter password again");
                    } else if (!register_txt_password.getText().toString().equals(register_txt_password_repeat.getText().toString())) {
                        ready = false;
                        _Toast.centerToast(_mcontext, "Passwords not matching");
                    } else if (!register_txt_password.getText().toString().equals(register_txt_password_repeat.getText().toString())) {
                        ready = false;
                        _Toast.centerToast(_mcontext, "Passwords not matches");
                    } else if (register_txt_mobile.getText().toString().length() == 0) {
                        ready = false;
                        _Toast.centerToast(_mcontext, "Please enter your mobile number");
                    } else if (register_txt_mobile.getText().toString().trim().contains("000000") || register_txt_mobile.getText().toString().trim().contains("12345678")) {
                        ready = false;
                        _Toast.centerToast(_mcontext, "Please check your mobile number");
                    } else if (register_txt_mobile.getText().toString().length() < 8) {
                        ready = false;
                        _Toast.centerToast(_mcontext, "Please enter valid mobile number");
                    }


                    if (ready) {
                        // The loader is made non-cancelable so back cannot dismiss it while the
                        // request is in flight.
                        mDialog.setCancelable(false);
                        mDialog.show();
                        // Form fields for the POST, keyed by the names the endpoint receives. The
                        // middle name is sent even when empty, and the country code is the
                        // dialling code chosen through the picker.
                        Map<String, String> dataparams = new HashMap<>();
                        dataparams.put("first_name", register_txt_fname.getText().toString());
                        dataparams.put("middle_name", register_txt_mname.getText().toString());
                        dataparams.put("last_name", register_txt_sname.getText().toString());
                        dataparams.put("email", register_txt_email.getText().toString());
                        dataparams.put("password", register_txt_password.getText().toString());

                        dataparams.put("country_code", register_txt_countrycode.getText().toString());
                        dataparams.put("mobile", register_txt_mobile.getText().toString());
                        // device_id holds the Firebase instance-id token written by the callbacks
                        // at the end of Init; before they run the token is read here.
                        dataparams.put("android_device_id", device_id != null ? device_id : FirebaseInstanceId.getInstance().getToken());

                        // Each device detail falls back to an empty string if reading it fails, so
                        // no such failure stops the request. RELEASE is the user-visible Android
                        // version, which gives an os value such as Android 9.
                        String Android_version = "";
                        try {
                            Android_version = android.os.Build.VERSION.RELEASE;
                        } catch (Exception e) {

                        }

                        String app_version = "";
                        try {
                            // versionName comes from this app's own package entry; if the lookup
                            // throws, app_version stays empty.
                            PackageInfo pinfo = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
                            app_version = pinfo.versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        String device_name = "";
                        try {
                            device_name = getDeviceName();
                        } catch (Exception e) {

                        }

                        // The device details travel as one JSON string inside the form, for
                        // example {"os":"Android 9","device_type":"Mobile","device":"Google Pixel
                        // 3",...}. A JSONException keeps the keys that were added before it.
                        JSONObject device = new JSONObject();
                        try {
                            device.put("os", "Android " + Android_version);
                            device.put("device_type", isTablet(getApplicationContext()));
                            device.put("device", device_name);
                            device.put("app_version", app_version);
                            device.put("deviceid", getAndroidId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        dataparams.put("device_data", device.toString());

                        // The password is kept out of the log
                        Map<String, String> logparams = new HashMap<>(dataparams);
                        logparams.remove("password");
                        Log.e(">>>>params", "" + logparams.toString());

                        // The request object is not kept: it starts API_Service in its constructor
                        // and receives the reply through getResult.
                        new API_Register_userinfo("users/driver_registration.json", dataparams);
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Got exception", "" + e);
        }
        edtlist.add(register_txt_fname);
        edtlist.add(register_txt_sname);
        edtlist.add(register_txt_email);
        // Shows the information popup on top of the form each time Init runs.
        showdialog();

        try {
            // Two listeners watch the same token task. The success listener is scoped to this
            // activity and is removed when the activity stops. The completion listener is not
            // scoped and also sees failures. Both write the same token into device_id.
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String newToken = instanceIdResult.getToken();
                    Log.e("Token", newToken);
                    device_id = newToken;
                }
            });
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    // On failure the error is logged and device_id is left unchanged.
                    if (!task.isSuccessful()) {

                        com.brimetec.taxionthegodriver.Util.Log.e("token", "getInstanceId failed" + task.getException());

                        return;
                    }
                    String token = task.getResult().getToken();
                    com.brimetec.taxionthegodriver.Util.Log.e("token", "getInstanceId failed" + token);
                    device_id = token;
                }
            });
            // This line runs right after the listeners are registered and does not wait for them.
            // It therefore logs device_id as it stood before this token request.
            Log.e("device_id", ">>" + device_id);
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        }
    }

    /**
     * Masks screenLayout down to its size class and treats large and extra-large screens as
     * tablets. Example: a phone reports SCREENLAYOUT_SIZE_NORMAL (2), which is below LARGE (3), so
     * the method returns Mobile.
     */
    public String isTablet(Context context) {
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (large) {
            return "Tablet";
        } else {
            return "Mobile";
        }

    }

    /**
     * Avoids repeating the maker when the model already begins with it. Example: manufacturer HTC
     * and model HTC One give HTC One, while manufacturer google and model Pixel 3 give Google
     * Pixel 3. The prefix test is case-sensitive.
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


    // Upper-cases the first letter of every word
    private static String capitalize(String s) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        String capitalized = "";
        // Only whitespace turns capitalisation back on, and a non-letter at the start of a word
        // keeps it on until the first letter. Example: sm-g950 becomes Sm-g950 because the hyphen
        // does not start a new word, and 9 lives becomes 9 Lives.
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
     * Opens List_Activity for the tapped field, passing the list step and, for states and cities,
     * the chosen parent ids. The pick comes back through onActivityResult with the same request
     * code. The city list needs both a country and a state; the country is tested first, so with
     * neither chosen only the country message shows.
     */
    public void chooselist(View view) {
        if (view.getId() == R.id.register_txt_city) {
            if (country_id.length() != 0 && country_name.length() != 0) {
                if (state_id.length() != 0 && state_name.length() != 0) {
                    startActivityForResult(new Intent(_mcontext, List_Activity.class).putExtra("step", Util.GET_CITY).putExtra("country", country_id).putExtra("state", state_id).putExtra("title", "Cities"), Util.GET_CITY);
                } else {
                    _Toast.centerToast(_mcontext, "Please choose your State.");
                }
            } else {
                _Toast.centerToast(_mcontext, "Please choose your country.");
            }

        } else if (view.getId() == R.id.register_txt_country) {
            startActivityForResult(new Intent(_mcontext, List_Activity.class).putExtra("step", Util.GET_COUNTRIES).putExtra("title", "Countires"), Util.GET_COUNTRIES);
            // The state and city are cleared at once, before the new country comes back, so a city
            // from the old country cannot remain. They stay cleared even if the list is then
            // cancelled.
            register_txt_city.setText("");
            register_txt_state.setText("");
            state_id = "";
            state_name = "";
            city_id = "";
            city_name = "";
        } else if (view.getId() == R.id.register_txt_countrycode) {
            // The country-code picker changes nothing else; its result fills only the code field.
            startActivityForResult(new Intent(_mcontext, List_Activity.class).putExtra("step", Util.GET_COUNTRYCODE).putExtra("title", "Country Code"), Util.GET_COUNTRYCODE);
        } else if (view.getId() == R.id.register_txt_state) {
            // States open without a check that a country was chosen, so country_id may be an empty
            // string here.
            startActivityForResult(new Intent(_mcontext, List_Activity.class).putExtra("step", Util.GET_STATES).putExtra("country", country_id).putExtra("title", "States"), Util.GET_STATES);
        }

    }

    /**
     * The dialog is shown before its window is changed, and the window's content is then replaced
     * with the popup layout. Clearing the two focus flags and asking for the keyboard lets fields
     * inside the popup take text input. The close icon dismisses the popup.
     */
    public void showdialog() {
        final AlertDialog mAlertDialog = new AlertDialog.Builder(_mcontext).create();
        mAlertDialog.show();
        mAlertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mAlertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Window window = mAlertDialog.getWindow();

        LayoutInflater inflater = LayoutInflater.from(_mcontext);
        final View layout = inflater.inflate(R.layout.popup_compose, null);
        changeFont((LinearLayout) layout.findViewById(R.id.root_popup));
        ImageView img_close = (ImageView) layout.findViewById(R.id.img_close);

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();

            }
        });

        layout.setFocusable(true);
        window.setBackgroundDrawableResource(R.drawable.material_dialog_windowpop);
        window.setContentView(layout);
    }

    /**
     * This screen handles no navigation items; returning false leaves the item unselected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A list closed without a pick returns RESULT_CANCELED and changes nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // title and id stay empty strings if data is null. A missing extra gives null instead.
        String title = "";
        String id = "";
        try {
            title = data.getStringExtra("name");
            id = data.getStringExtra("id");
            try {
                // The flag image is loaded for every picker result. NetworkPolicy.OFFLINE skips
                // the network, so Picasso uses only its disk cache. Any failure is ignored.
                Picasso
                        .with(this)
                        .load(Urlutil.COMMON_URL + data.getStringExtra("flag"))
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(flag_img_reg);
            } catch (Exception e) {

            }
        } catch (Exception e) {

        }

        // The request code decides which field the result fills. The dialling-code field shows the
        // returned id. Country, state and city show the name and keep the id for later list
        // requests.
        if (requestCode == Util.GET_COUNTRYCODE) {
            register_txt_countrycode.setText(id);
        }
        if (requestCode == Util.GET_COUNTRIES) {
            register_txt_country.setText(title);
            country_id = id;
            country_name = title;
        }
        if (requestCode == Util.GET_STATES) {
            register_txt_state.setText(title);
            state_id = id;
            state_name = title;
        }
        if (requestCode == Util.GET_CITY) {
            register_txt_city.setText(title);
            city_id = id;
            city_name = title;
        }


    }

    /**
     * Builds its message from the field's hint and returns true when the field is empty. Example:
     * a hint of First Name* gives Please enter your first name. Only the length is checked, so
     * whitespace counts as content.
     */
    public boolean _Isempty(EditText editText) {
        if (editText.getText().length() == 0) {
            String editHint = editText.getHint().toString().replace("*", "").toLowerCase();
            _Toast.centerToast(_mcontext, "Please enter your " + editHint);
            return true;
        } else {
            return false;
        }
    }

    // Switches the password field's input type while the eye icon is held
    public class TouchEvent implements View.OnTouchListener {

        EditText edit;

        public TouchEvent(EditText edit) {
            this.edit = edit;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_MASK strips the pointer index, so a second finger's down or up matches the
            // pointer cases. Returning true on down lets this view keep receiving the matching up
            // event.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_DOWN:
                    // Pressing sets the password variation without an input class. Releasing sets
                    // the text class together with the password variation.
                    this.edit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    return true;

                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    this.edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    return true;

                default:
                    return false;
            }
        }
    }

    /**
     * Sends one registration POST and handles its reply. It keeps the submitted parameters so that
     * getResult can save the email that was sent.
     */
    private class API_Register_userinfo implements Result {
        Map<String, String> _params;

        public API_Register_userinfo(String url, Map<String, String> params) {
            try {
                // The loader is shown again here. A failure to show it is ignored, and the request
                // starts anyway because it sits in a separate try.
                mDialog.show();
            } catch (Exception e) {
            }
            try {
                _params = params;
                // The password is kept out of the log
                Map<String, String> logparams = new HashMap<>(params);
                logparams.remove("password");
                Log.e("", "URL__>>" + url + "__params__" + logparams.toString());
                // Passes itself as the Result callback for the reply, and POST as the method.
                new API_Service(Register_Userinfo.this, this, url, params, Util.POST).execute();
            } catch (Exception e) {

            }

        }

        @Override
        public void getResult(boolean isSuccess, String response) {
            Log.e("getResult>>", "__result__" + response);


            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }
            // When isSuccess is false, only the loader is dismissed and nothing is shown to the user.
            if (isSuccess) {
                try {
                    // Expects a body shaped like
                    // {"return_arr":{"success":"1","user_id":"...","msg":"..."}}. getString also
                    // accepts a numeric success of 1 and returns it as the string 1. A missing
                    // return_arr or success throws and is reported as a failed registration.
                    final JSONObject result_JS = new JSONObject(response);
                    final JSONObject data_json = result_JS.getJSONObject("return_arr");
                    String success = data_json.getString("success");
                    if (success.equals("1")) {
                        // The saved email is the one submitted, read from _params rather than from
                        // the field, which may have been edited since.
                        SessionManager.saveSession(Util.session_USEREMAIL, "" + _params.get("email"), _mcontext);

                        // The success prompt cannot be cancelled by an outside touch or by back,
                        // so OK is the only way on.
                        new PromptDialog(Register_Userinfo.this)
                                .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                .setAnimationEnable(true)
                                .setTitleText("Congratulations!")
                                .setContentText("Click OK to verify your mobile number.")
                                .alignCenter()
                                .setCanceledOnTouchOutsides(false)
                                .setCancellable(false)
                                .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        // finish takes effect only after this handler returns, so
                                        // the user id is still saved and the driver-details screen
                                        // started with it. Any exception here is swallowed and the
                                        // prompt still closes.
                                        try {
                                            finish();
                                            SessionManager.saveSession(Util.session_USERID, data_json.getString("user_id"), _mcontext);
                                            startActivity(new Intent(_mcontext, Register_Driverdetails.class).putExtra("user_id", data_json.getString("user_id")));
                                        } catch (Exception e) {
                                        }
                                        dialog.dismiss();
                                    }
                                }).show();

                    } else {
                        // The server rejected the request: its msg is logged and shown. If msg is
                        // missing, getString throws at the log call and the outer handler shows
                        // the generic failure instead.
                        Log.e(">>>>Exception", "" + data_json.getString("msg"));
                        try {
                            _Toast.centerToast(getApplicationContext(), "" + data_json.getString("msg"));
                        } catch (Exception e) {
                            Log.e(">>>>Exception", "" + e);
                        }

                    }
                    // This runs whether or not success is "1", so any non-empty user_id in the
                    // reply is stored. A reply without user_id stores nothing.
                    if (data_json.optString("user_id").length() != 0) {
                        SessionManager.saveSession(Util.session_USERID, data_json.getString("user_id"), _mcontext);
                    }

                } catch (Exception exception) {
                    // Covers parse errors and any other exception above, including a reply that is
                    // not JSON.
                    _Toast.centerToast(_mcontext, "Registration failed. Please try again.");
                }
            }
        }
    }

}

/*
 * Changes the signed-in user's password. Init locks the drawer and, when the intent carries a
 * non-empty "message" extra, shows a "Deactivated" warning. It then builds the progress dialog and
 * wires the submit button to changePassword. changePassword validates the fields locally, shows
 * the dialog and posts to users/change_password.json through Change_password. Its getResult either
 * shows a success prompt that clears the fields and closes the screen, or clears the fields and
 * toasts the server message. The system Back key is ignored, so the header arrow and the success
 * prompt are the only ways out.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.Log;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePassword extends MainActivity {
    /**
     * Initialize Object and Veraibles
     */
    public Context _mcontext;
    private Button submit;
    private AutoCompleteTextView SearchEdt;
    private TextView txtcancel;
    private EditText et_pwdcurrent, et_pwdnew, et_pwdrepeat;
    Dialog mDialog;


    private String device_id = "";
    private String android_id = null;
    private boolean signout_all=false;

    @Override
    public int RootId() {
        return R.id.root_login;
    }

    @Override
    public int Layout() {
        return R.layout.activity_changepassword;
    }

    @Override
    public void Init() {

        _mcontext=this;
        lockDrawer();
        TextView title = (TextView) findViewById(R.id.title_txt);
        ImageView back = (ImageView) findViewById(R.id.header_img_back);
        title.setText("Change Password");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePassword.this.finish();
            }
        });
        // With no extras, getExtras() returns null, and with no "message" key the string is null.
        // Either case throws, the empty catch swallows it, and no prompt appears.
        try {
            String message = getIntent().getExtras().getString("message");
            if (message.length() != 0) {
                // Cancelling is disabled, so only OK closes this warning.
                new PromptDialog(this)
                        .setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                        .setAnimationEnable(true)
                        .setTitleText("Deactivated")
                        .setContentText(message)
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
        catch (Exception e){}
        View progress = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(progress);


        et_pwdcurrent=(EditText)findViewById(R.id.et_pwdcurrent);
        et_pwdnew=(EditText)findViewById(R.id.et_pwdnew);
        et_pwdrepeat=(EditText)findViewById(R.id.et_pwdrepeat);
        submit = (Button) findViewById(R.id.btn_submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });

        // Returning false leaves the long press unconsumed, so releasing the button also fires the
        // normal click and runs changePassword.
        submit.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The server address can be switched this way only in a debuggable build.
                if( (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 && et_pwdcurrent.getText().toString().contains("http") )
                {
                    // The trimmed text is stored in the static Urlutil.COMMON_URL and lasts for
                    // the rest of the process.
                    String url = et_pwdcurrent.getText().toString().trim();

                    Urlutil.COMMON_URL = url;

                    _Toast.centerToast(getApplicationContext(), "URL changed");
                }
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void changePassword() {


        // Checks run in order and stop at the first failure: empty current, current under 6, empty
        // new, new under 6, then mismatch. For example, current "abc12" has 5 characters and stops
        // at the second check.
        String current = et_pwdcurrent.getText().toString().trim();
        String newPassword = et_pwdnew.getText().toString().trim();
        String repeat = et_pwdrepeat.getText().toString().trim();
        if (current.trim().length() == 0) {
            _Toast.centerToast(_mcontext, "Please enter your current password.");
        } else if (current.trim().length() < 6) {
            _Toast.centerToast(_mcontext, "Password length must be atleast 6.");
        } else if (newPassword.trim().length() == 0) {
            _Toast.centerToast(_mcontext, "Please enter your new password.");
        }
        else if (newPassword.trim().length() < 6) {
            _Toast.centerToast(_mcontext, "New password length must be atleast 6.");
        }
        else if (!newPassword.equals(repeat)) {
            _Toast.centerToast(_mcontext, "Passwords are not same.");
        } else {

            // The dialog is shown only once validation passes, and Change_password.getResult
            // dismisses it.
            mDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            JSONObject jsonobject = new JSONObject();

            // The "" prefix turns a null session id into the text "null" instead of throwing.
            params.put("id", "" + SessionManager.getSession(Util.session_USERID, _mcontext));
            // current_password and confirm_password are sent as typed, untrimmed, while
            // new_password carries the trimmed value.
            params.put("current_password", "" + et_pwdcurrent.getText());
            params.put("new_password", "" + newPassword);
            params.put("confirm_password", "" + et_pwdrepeat.getText());

            new Change_password("users/change_password.json", params);
        }
    }



    /**
     * Masks the size bits of screenLayout. LARGE and XLARGE give "Tablet", and SMALL and NORMAL
     * give "Mobile".
     */
    public String isTablet(Context context) {
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        return large ? "Tablet" : "Mobile";
    }

    /**
     * The case-sensitive prefix test avoids repeating the maker name. For example, maker "maker"
     * with model "maker one" gives "Maker One", and with model "T2" gives "Maker T2".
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


    // Upper-cases the first letter of every whitespace-separated word.
    private static String capitalize(String s) {
        // Null and empty input are returned unchanged.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        String capitalized = "";
        boolean capitalizeNext = true;
        for (char c : chars) {
            // Non-letter, non-space characters leave capitalizeNext set, so "1st" becomes "1St".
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
     * Posts the password change and turns the reply into a success prompt or an error toast.
     */
    public  class Change_password  implements Result {

        Context _context;

        public Change_password(String url , Map<String, String> params) {
            try {
                Log.e("----", ""+  "URL__" + url);
                API_Service api = new API_Service(ChangePassword.this, this, url, params, Util.POST);
                api.execute();
            } catch (Exception _e) {
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            Log.e("Login response", "" + result);
            try{
                mDialog.dismiss();
            }
            catch(Exception e){}
            if (isSuccess) {

                try {
                    JSONObject jobject = new JSONObject(result);
                    JSONObject return_arr = jobject.getJSONObject("return_arr");
                    // Success is the string "1" inside return_arr. Any other value takes the else
                    // branch.
                    if (return_arr.getString("success").equals("1")) {

                        new PromptDialog(ChangePassword.this)
                                .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                .setAnimationEnable(true)
                                .setTitleText("Success")
                                .setContentText(return_arr.getString("msg"))
                                .alignCenter()
                                .setCanceledOnTouchOutsides(false)
                                .setCancellable(false)
                                .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        dialog.dismiss();
                                        // The fields are cleared only after the user taps OK, just
                                        // before the screen closes.
                                        et_pwdrepeat.setText("");
                                        et_pwdcurrent.setText("");
                                        et_pwdnew.setText("");
                                        finish();

                                    }
                                }).show();

                    } else {
                        // On a rejected change, all three fields are emptied and focus returns to
                        // the current password.
                        try {
                            et_pwdrepeat.setText("");
                            et_pwdcurrent.setText("");
                            et_pwdnew.setText("");
                            et_pwdcurrent.requestFocus();
                            _Toast.bottomToast(_mcontext, jobject.getJSONObject("return_arr").getString("msg"));
                        } catch (Exception e) {
                            Log.e(">>>Exception", "" + e);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A non-JSON reply, or one without return_arr, success or msg, lands here.
                    _Toast.centerToast(_mcontext, "The password could not be changed. Please try again.");
                }
            }
        }
    }

    /**
     * The empty body swallows the system Back key. Only the header arrow or a successful change
     * closes this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }
}

/*
 * Screen that asks the server to email a password-reset link. Init builds a modal progress dialog,
 * sets the title and label text, and wires the back arrow to finish. The Next button validates the
 * email and creates an API_forgotpassword, which shows the dialog and POSTs the email to
 * "users/forgot_password.json". Its getResult dismisses the dialog, shows the server's message,
 * and closes the screen only when the server reports success "1".
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Forgot_password extends MainActivity {
    private Context _mcontext;
    private Dialog mDialog;
    private Button btn_next;

    @Override
    public int Layout() {
        return R.layout.activity_register_changemobilenumber;
    }

    @Override
    public void Init() {
        _mcontext = Forgot_password.this;
        View v = View.inflate(_mcontext, R.layout.progress_bar, null);
        // Uses the progress layout as its content; setCanceledOnTouchOutside(false) stops touches
        // outside it from closing it while the request is running.
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setContentView(v);

        lockDrawer();

        final TextView label = (TextView) findViewById(R.id.txt_label);
        TextView mtitle_txt = (TextView) findViewById(R.id.title_txt);
        mtitle_txt.setText("Forgot Password");

        ImageView mheader_img_left = (ImageView) findViewById(R.id.header_img_back);
        ImageView mheader_img_next = (ImageView) findViewById(R.id.header_img_next);
        label.setText("Enter your email address and we'll send you a link to reset your password.");
        final EditText et_email = (EditText) findViewById(R.id.register_et_email);
        btn_next = (Button) findViewById(R.id.btn_next);

        mheader_img_next.setVisibility(View.GONE);
        et_email.setVisibility(View.VISIBLE);

        mheader_img_left.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Forgot_password.this.finish();
                    }
                });

        btn_next.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty field and a malformed address give the same toast. The third
                        // branch is reached only with non-empty text, so every address that passes
                        // isValidMail sends a request.
                        if (et_email.getText().length() == 0) {
                            _Toast.centerToast(_mcontext,"Please provide email address");
                        } else if (!Util.isValidMail(et_email.getText().toString())) {
                            _Toast.centerToast(_mcontext,"Please provide email address");
                        } else if (et_email.getText().length() != 0) {
                            String user_id = SessionManager.getSession(Util.session_USERID, _mcontext);
                            Map<String, String> params = new HashMap<>();
                            // The email is the only parameter sent.
                            params.put("email", et_email.getText().toString());
                            new API_forgotpassword("users/forgot_password.json",params);
                        }
                    }
                });
    }

    @Override
    public int RootId() {
        return R.id.root;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Sends one request from its constructor and handles the reply in getResult, using the
     * activity's mDialog to cover the wait.
     */
    private class API_forgotpassword implements Result {
        public API_forgotpassword(String url,Map<String, String> params) {

            try {
                mDialog.show();
            } catch (Exception e) {

            }
            try {
                Log.e("", "URL__>>" + url + "__params__" + params.toString());
                // this is passed as the Result callback, and API_Service sends the POST with
                // params as its body fields.
                new API_Service(Forgot_password.this, this, url,  params, Util.POST).execute();
            } catch (Exception e) {

            }
        }


        @Override
        public void getResult(boolean isSuccess, String msg) {
            try {
                // The dialog is dismissed before isSuccess is checked, so a failed request also
                // releases the screen.
                mDialog.dismiss();
            } catch (Exception e) {

            }
            // When the request fails, no message is shown and the screen stays open.
            if (isSuccess) {
                try {
                    JSONObject object = new JSONObject(msg);

                    // Expects return_arr with "success" and "msg". With success "1" the screen
                    // finishes and the message is still toasted; other values keep it open with
                    // the message. Missing keys throw inside the try, and then no toast appears.
                    if (object.getJSONObject("return_arr").getString("success").equals("1")) {
                        finish();
                    }
                    _Toast.centerToast(_mcontext, object.getJSONObject("return_arr").getString("msg"));
                } catch (Exception ex) {

                }
            }
        }

    }

}

/*
 * Screen where a registering driver enters a four-digit phone verification code, one digit per
 * field. Init reads the user id, mobile number and country code from the launching intent, copies
 * the mobile and country code into static fields on Util, and wires the digit fields and buttons.
 * The Next button joins the digits and POSTs them to the activation endpoint; resend issues a GET
 * for a new code. Both requests share one progress dialog, which is shown before the request and
 * dismissed in each result callback. A successful verification leads on to Register_Driverdetails.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Register_Verifymobile extends MainActivity {
    private Context _mcontext;
    private ImageView img_back;
    private ImageView img_next;
    private TextView txt_info;
    private String user_id = "";
    private String user_mobile = "";
    private String country_code = "";
    private Button btn_next;
    private EditText et_verify_mobno1;
    private EditText et_verify_mobno2;
    private EditText et_verify_mobno3;
    private EditText et_verify_mobno4;
    private TextView register_verify_changemobile;
    /**
     * Progress dialog shared by verify and resend; it is shown before each request and dismissed
     * first thing in each getResult.
     */
    private Dialog mDialog;

    @Override
    public int Layout() {
        return R.layout.activity_register_verifymobile;
    }

    @Override
    public void Init() {
        _mcontext = Register_Verifymobile.this;
        lockDrawer();

        // Builds the progress dialog from the progress_bar layout with the NewDialog style.
        View content = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(content);

        // If the intent has no extras, b is null and each getString throws; the exception is
        // swallowed and the "" default stays. If only a key is missing, getString returns null and
        // replaces the default.
        Bundle b = getIntent().getExtras();
        try {
            user_id = b.getString("user_id");
        } catch (Exception e) {
        }
        try {
            user_mobile = b.getString("user_mobile");
            // Stored statically so onResume and other screens read the same number; onResume uses
            // this rather than user_mobile.
            Util.Registered_mobile = user_mobile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            country_code = b.getString("user_countrycode");
            Util.Registered_countrycode = country_code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.title_txt)).setText("Verify Mobile");
        img_back = (ImageView) findViewById(R.id.header_img_back);
        img_next = (ImageView) findViewById(R.id.header_img_next);
        txt_info = (TextView) findViewById(R.id.txt_info);
        btn_next = (Button) findViewById(R.id.btn_next);
        et_verify_mobno1 = (EditText) findViewById(R.id.et_verify_mobno1);
        et_verify_mobno2 = (EditText) findViewById(R.id.et_verify_mobno2);
        et_verify_mobno3 = (EditText) findViewById(R.id.et_verify_mobno3);
        et_verify_mobno4 = (EditText) findViewById(R.id.et_verify_mobno4);
        et_verify_mobno1.setFocusable(true);
        et_verify_mobno2.setFocusable(true);
        et_verify_mobno3.setFocusable(true);
        et_verify_mobno4.setFocusable(true);

        // Move focus forward when a digit is typed and back when it is erased
        et_verify_mobno1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The first field has no earlier field, so it only moves focus forward when a
                // digit is entered.
                if (s.length() != 0)
                    et_verify_mobno2.requestFocus();
            }
        });
        et_verify_mobno2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing this field sends focus back to the previous one, and entering a digit
                // moves it on, so Backspace walks left through the boxes.
                if (s.length() == 0)
                    et_verify_mobno1.requestFocus();
                else
                    et_verify_mobno3.requestFocus();
            }
        });
        et_verify_mobno3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0)
                    et_verify_mobno2.requestFocus();
                else
                    et_verify_mobno4.requestFocus();
            }
        });
        et_verify_mobno4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The last field only moves focus backward; a typed digit leaves focus here, ready
                // for Next.
                if (s.length() == 0)
                    et_verify_mobno3.requestFocus();
            }
        });

        // The header arrow opens the driver-details screen without checking any code, and this
        // screen stays on the back stack.
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(_mcontext, Register_Driverdetails.class));
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the joined length is checked. With one digit per field, e.g. "1","2","","4"
                // gives "124", which has length 3 and shows the toast instead of sending.
                String code = et_verify_mobno1.getText().toString() + et_verify_mobno2.getText().toString() + et_verify_mobno3.getText().toString() + et_verify_mobno4.getText().toString();
                if (code.length() == 4) {
                    mDialog.show();
                    Map<String, String> params = new HashMap<>();
                    params.put("phone_activation_code", code);
                    // The user id goes in the query string and the code in the POST body;
                    // constructing API_verifymobile starts the request.
                    new API_verifymobile("users/phone_activate.json?id=" + user_id, params);
                } else {
                    _Toast.centerToast(_mcontext, "Please provide your valid verification code");
                }
            }
        });
    }

    @Override
    public int RootId() {
        return R.id.root;
    }

    /**
     * Each setText("") fires that field's watcher. Clearing field 2 moves focus to field 1,
     * clearing field 3 moves it to field 2, and clearing field 4 moves it to field 3. The final
     * requestFocus puts the cursor back on the first box whatever the watchers left.
     */
    public void clearFields() {
        et_verify_mobno1.setText("");
        et_verify_mobno2.setText("");
        et_verify_mobno3.setText("");
        et_verify_mobno4.setText("");
        et_verify_mobno1.requestFocus();
    }

    @Override
    protected void onResume() {
        // Html.fromHtml renders the <b> tags, so the number appears in bold. The text is rebuilt
        // on every resume, so a changed Util.Registered_mobile is shown when the user returns.
        String sourceString = "Please enter verification code that was sent to <b>" + Util.Registered_mobile + "</b>";
        txt_info.setText(Html.fromHtml(sourceString));
        super.onResume();
    }

    /**
     * Makes all four fields non-clickable, then re-enables only the one passed in. A view whose id
     * matches none of the four leaves all of them non-clickable.
     */
    public void setNoneditable(EditText ed) {


        et_verify_mobno1.setClickable(false);
        et_verify_mobno2.setClickable(false);
        et_verify_mobno3.setClickable(false);
        et_verify_mobno4.setClickable(false);

        switch (ed.getId()) {
            case R.id.et_verify_mobno1:
                et_verify_mobno1.setClickable(true);
                break;
            case R.id.et_verify_mobno2:

                et_verify_mobno2.setClickable(true);
                break;
            case R.id.et_verify_mobno3:

                et_verify_mobno3.setClickable(true);
                break;
            case R.id.et_verify_mobno4:
                et_verify_mobno4.setClickable(true);
                break;
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning false marks the navigation selection as not handled here.
        return false;
    }

    /**
     * Takes a View so it can be bound as a click handler. It clears the digits first and passes
     * the stored country code under the "code" extra.
     */
    public void changemobile(View v) {
        clearFields();
        Intent i = new Intent(Register_Verifymobile.this, Register_ChangeMobilenummber.class).putExtra("code", Util.Registered_countrycode);
        startActivity(i);
    }

    /**
     * The user id is placed in the path of a GET request; the progress dialog is shown before the
     * fields are cleared and the request starts.
     */
    public void resend(View v) {
        try {
            mDialog.show();
        } catch (Exception e) {
        }
        clearFields();

        new API_resendcode("users/resend_code/" + user_id + ".json");
    }

    /**
     * Callback for the activation request. The constructor starts API_Service with this object as
     * the receiver, and the result is delivered to getResult.
     */
    private class API_verifymobile implements Result {
        public API_verifymobile(String url, Map<String, String> params) {
            try {

                Log.e("", "URL__>>" + url);
                new API_Service(Register_Verifymobile.this, this, url, params, Util.POST).execute();

            } catch (Exception e) {
            }

        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {
                // Dismissing before parsing closes the progress dialog on every outcome, including
                // parse errors.
                mDialog.dismiss();
            } catch (Exception e) {
            }

            try {
                // When isSuccess is false, nothing is shown beyond closing the progress dialog.
                if (isSuccess) {
                    JSONObject obj = new JSONObject(result);
                    JSONObject resObj = obj.getJSONObject("return_arr");
                    // success is compared as the string "1". Any other value clears the digits and
                    // shows the server's msg text.
                    if (resObj.getString("success").equals("1")) {


                        // The dialog cannot be cancelled by touch or Back, so OK is the only way
                        // out of it.
                        new PromptDialog(Register_Verifymobile.this)
                                .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                .setAnimationEnable(true)
                                .setTitleText("Congratulations!")
                                .setContentText(obj.getJSONObject("return_arr").getString("msg"))
                                .alignCenter()
                                .setCanceledOnTouchOutsides(false)
                                .setCancellable(false)
                                .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        try {
                                            // Finishing before starting the next screen removes
                                            // this screen from the back stack, so Back from driver
                                            // details does not return here.
                                            finish();
                                            startActivity(new Intent(_mcontext, Register_Driverdetails.class));
                                        } catch (Exception e) {
                                        }
                                        dialog.dismiss();
                                    }
                                }).show();

                    } else {
                        clearFields();
                        _Toast.centerToast(_mcontext, obj.getJSONObject("return_arr").getString("msg"));
                    }
                }
            } catch (Exception e) {
                // Reached when the response is not JSON or lacks return_arr, success or msg.
                _Toast.centerToast(_mcontext, "The code could not be verified. Please try again.");
            }
        }

    }

    /**
     * Callback for the resend request, sent as a GET with no parameters.
     */
    private class API_resendcode implements Result {
        public API_resendcode(String url) {
            try {

                Log.e("", "URL__>>" + url);

                new API_Service(Register_Verifymobile.this, this, url, null, Util.GET).execute();

            } catch (Exception e) {
            }

        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }

            try {
                Log.e(">>Response resend code", "___" + result);
                if (isSuccess) {
                    JSONObject obj = new JSONObject(result);
                    JSONObject resObj = obj.getJSONObject("return_arr");
                    // The server's msg is shown whatever the success flag is. A missing return_arr
                    // or msg falls through to the catch toast.
                    _Toast.centerToast(_mcontext, obj.getJSONObject("return_arr").getString("msg"));

                }
            } catch (Exception e) {
                _Toast.centerToast(_mcontext, "The code could not be resent. Please try again.");
            }
        }

    }
}

/*
 * Verifies a driver's mobile number during registration. It opens the Account Kit phone login
 * screen, reads back the verified number, splits it into country code and national number, and
 * posts both with the user id to the server. Init reads user_id from the intent extras, wires the
 * buttons and starts verification at once, and onResume starts it again while newuser is still
 * true. Two flags are shared across the callbacks: newuser stops repeated launches, and isChange
 * decides whether the continue button retries verification or moves on to the driver details
 * screen. The server's reply decides which of these states the screen ends in.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.refactor.lib.colordialog.PromptDialog;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.Util;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterMobile_verfication extends MainActivity {
    /**
     * Request code that onActivityResult checks to recognise the reply from the Account Kit
     * screen.
     */
    private static final int APP_REQUEST_CODE = 101;
    private AVLoadingIndicatorView loading;
    /**
     * Progress dialog shown around the launch and the server call; both onCreate and Init build a
     * new one and assign it here.
     */
    private Dialog mDialog;
    private Context _mcontext;
    private TextView changemobilenumber, txt_mobileverifieds;
    private Button btn_continue;
    private TextView register_verify_changemobile;
    /**
     * phoneNumberString keeps the verified number as Account Kit formats it, so the status texts
     * can show it after the server replies.
     */
    private String user_id = "", user_mobile = "", country_code = "", mCode = "", phoneNumberString = "";
    /**
     * Stays true until the first launch of the login screen; onResume relaunches only while it is
     * true, so coming back from Account Kit does not reopen it.
     */
    private boolean newuser = true;
    /**
     * While true, the continue button starts verification again; it becomes false only when the
     * server confirms the number, after which the button opens Register_Driverdetails instead.
     */
    private boolean isChange = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View progressView = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(progressView);
    }

    @Override
    public void Init() {
        // Set first because the progress view and dialog built below take this context.
        _mcontext = this;

        lockDrawer();

        View progressView = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(progressView);
        mDialog.show();
        Bundle mBundle = getIntent().getExtras();
        // If the intent has no extras, the exception is swallowed and user_id keeps its empty
        // default.
        try {
            user_id = mBundle.getString("user_id");
            Log.e("user_id", ">>>" + user_id);
        } catch (Exception e) {

        }

        TextView txt_header = (TextView) findViewById(R.id.title_txt);
        txt_header.setText("Verify Mobile");
        ImageView img_back = (ImageView) findViewById(R.id.header_img_back);
        ImageView img_done = (ImageView) findViewById(R.id.header_img_next);
        loading = (AVLoadingIndicatorView) findViewById(R.id.loading);
        btn_continue = (Button) findViewById(R.id.btn_continue);
        txt_mobileverifieds = (TextView) findViewById(R.id.txt_mobileverifieds);
        changemobilenumber = (TextView) findViewById(R.id.changemobilenumber);
        btn_continue.setVisibility(View.GONE);
        txt_mobileverifieds.setVisibility(View.VISIBLE);

        loading.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        txt_mobileverifieds.setText("You will be redirected to mobile veriication screen please wait..");
        btn_continue.setVisibility(View.VISIBLE);
        // Verification starts straight away, without waiting for the user to press a button.
        callFacebookOTP();

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChange) {
                    callFacebookOTP();
                } else {
                    finish();
                    startActivity(new Intent(_mcontext, Register_Driverdetails.class));
                }
            }
        });

        // The header's next icon opens driver details whatever the verification state, and this
        // screen stays on the back stack.
        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_mcontext, Register_Driverdetails.class));
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        changemobilenumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callFacebookOTP();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (newuser) {
            callFacebookOTP();
        }
    }

    /**
     * If an access token from an earlier login exists, this only logs out and returns without
     * opening the login screen, so a second call is needed to start verification. Otherwise it
     * cancels any pending login and builds a phone-login configuration with GB as the default
     * country and SMS reading enabled. It then launches the Account Kit screen for a result under
     * APP_REQUEST_CODE. Any exception is only printed, so a failed launch leaves the screen as it
     * was.
     */
    public void callFacebookOTP() {
        try {
            if (AccountKit.getCurrentAccessToken() != null) {
                Log.d("ss", "ss");
                AccountKit.logOut();
            } else {
                AccountKit.cancelLogin();
                mDialog.show();
                Intent intent = new Intent(RegisterMobile_verfication.this, AccountKitActivity.class);
                AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                        new AccountKitConfiguration.AccountKitConfigurationBuilder(
                                LoginType.PHONE,
                                AccountKitActivity.ResponseType.TOKEN);
                configurationBuilder.setDefaultCountryCode("GB");
                configurationBuilder.setReceiveSMS(true);
                intent.putExtra(
                        AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                        configurationBuilder.build());
                // Cleared before launching, because onResume runs again when the login screen
                // returns and would otherwise open it a second time.
                newuser = false;
                startActivityForResult(intent, APP_REQUEST_CODE);
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only replies with APP_REQUEST_CODE are handled. An error shows the error type's message. A
     * cancel resets the screen to a VERIFY button with isChange true. A success with a token goes
     * on to getAccount.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String toastMessage;
        if (requestCode == APP_REQUEST_CODE) { // confirm that this response matches the login request
            newuser = false;
            AccountKitLoginResult loginResult = data.getParcelableExtra(AccountKitLoginResult.RESULT_KEY);

            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
            } else if (loginResult.wasCancelled()) {
                txt_mobileverifieds.setText("Click here to verify your mobile number");
                btn_continue.setVisibility(View.VISIBLE);
                btn_continue.setText("VERIFY");
                loading.setVisibility(View.GONE);
                isChange = true;
                Log.e("issues", ">>>" + loginResult.getError());
                Toast.makeText(this, "Wrong OTP entered", Toast.LENGTH_SHORT).show();
            } else {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
                    getAccount();
                }
            }
        }
    }

    /**
     * Fetches the logged-in account asynchronously and, on success, sends its phone number to the
     * server; on error it only logs and shows a toast, so the screen keeps its current text.
     */
    private void getAccount() {
        AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
            @Override
            public void onSuccess(final Account account) {
                // Get phone number
                PhoneNumber phoneNumber = account.getPhoneNumber();

                phoneNumberString = phoneNumber.toString();
                Log.e("phoneume", ">>>" + phoneNumberString);
                Log.e("phossneume", ">>>" + phoneNumber);

                String number = "" + phoneNumberString;
                String new_phonecode = "";
                String new_mobile = "";

                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

                try {
                    // An empty region means only numbers in international form with a leading plus
                    // parse. For example, "+447700900123" gives country code 44 and national
                    // number 7700900123.
                    Phonenumber.PhoneNumber numberProto = phoneUtil.parse(number, "");
                    new_phonecode = "" + numberProto.getCountryCode();
                    new_mobile = "" + numberProto.getNationalNumber();

                    System.out.println("Country code: " + numberProto.getCountryCode());
                } catch (NumberParseException e) {
                    System.err.println("NumberParseException was thrown: " + e.toString());
                    // On a parse failure the fallback code is "+44" with the plus sign, while a
                    // successful parse gives digits only, and the mobile becomes the whole unsplit
                    // string.
                    new_phonecode = "+44";
                    new_mobile = "" + phoneNumberString;
                }

                txt_mobileverifieds.setText("Your mobile number " + phoneNumberString + " is verifying please wait..");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                // The verify status is always sent as "1"; the server reply decides whether the
                // number is accepted.
                params.put("mobile_verify_status", "1");
                params.put("mobile", "" + new_mobile);
                params.put("country_code", "" + new_phonecode);

                Log.e("params", ">>>>" + params);
                // The request is fired from inside the constructor, so creating the object is
                // enough.
                new API_verifymobile("users/mobile_verify.json", params);
            }

            @Override
            public void onError(final AccountKitError error) {
                // Handle Error
                Log.e("AccountKit", error.toString());
                Toast.makeText(RegisterMobile_verfication.this, "Wrong OTP entered", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int Layout() {
        return R.layout.mobileverification_facebook;
    }

    @Override
    public int RootId() {
        return R.id.root;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        return false;
    }

    /**
     * Server callback for the verification call. Constructing it shows the progress dialog and
     * starts a POST through API_Service with this object as the Result receiver. getResult later
     * gets the outcome.
     */
    private class API_verifymobile implements Result {
        public API_verifymobile(String url, Map<String, String> params) {
            try {
                mDialog.show();
                Log.e("urls", ">>>" + url + ">params" + params);
                Log.e("", "URL__>>" + url + "__params__" + params.toString() + "PARAMS" + params);
                new API_Service(RegisterMobile_verfication.this, this, url, params, Util.POST).execute();
            } catch (Exception e) {
            }
        }

        @Override
        public void getResult(boolean status, String response) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
            // When status is false, the only effect is the dismissed dialog, and the screen text
            // stays at the "verifying" message.
            if (status) {
                try {
                    Log.e("responssddddddddddde", ">>>Reultsss" + response);
                    JSONObject json = new JSONObject(response);
                    // A "success" of "1" sets isChange false and shows a success dialog whose OK
                    // button finishes this screen and opens driver details. Any other value means
                    // the number is taken: isChange is set true so the button, relabelled CHANGE
                    // MOBILE, restarts verification.
                    if(json.getJSONObject("return_arr").getString("success").equals("1")) {
                        isChange = false;
                        loading.setVisibility(View.GONE);
                        txt_mobileverifieds.setText(phoneNumberString + " is verified successfully.");
                        btn_continue.setVisibility(View.VISIBLE);
                        new PromptDialog(RegisterMobile_verfication.this).setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                .setAnimationEnable(true)
                                .setTitleText("Congratulations!")
                                .setContentText(json.getJSONObject("return_arr").getString("msg"))
                                .alignCenter()
                                .setCanceledOnTouchOutsides(false)
                                .setCancellable(false)
                                .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {
                                        try {
                                            finish();

                                            startActivity(new Intent(_mcontext, Register_Driverdetails.class));
                                        } catch (Exception e) {
                                        }
                                        dialog.dismiss();
                                    }
                                }).show();
                    }else{
                        txt_mobileverifieds.setText(phoneNumberString + " is already in used please change");
                        btn_continue.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                        isChange = true;
                        btn_continue.setText("CHANGE MOBILE");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

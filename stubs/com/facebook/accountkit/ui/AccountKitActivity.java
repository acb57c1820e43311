// Stand-in for Account Kit's AccountKitActivity (com.facebook.accountkit.ui), the screen of a sign-in service that is gone: it takes the phone number the user types and finishes with a login result carrying a token for it; Back finishes with a cancelled result.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.AccessToken;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

/**
 * This stub builds its screen in code and signs in with whatever number libphonenumber can parse.
 * Account Kit instead sends a code to the number and checks it before giving a token.
 */
public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";

    public enum ResponseType {
        TOKEN
    }

    private EditText countryCode;
    private EditText phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration configuration = getIntent().getParcelableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        String region = configuration == null ? null : configuration.getDefaultCountryCode();
        int defaultCode = region == null ? 0 : PhoneNumberUtil.getInstance().getCountryCodeForRegion(region);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText("Enter your phone number");
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title);

        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        countryCode = new EditText(this);
        countryCode.setInputType(InputType.TYPE_CLASS_PHONE);
        countryCode.setHint("+44");
        if (defaultCode != 0) {
            countryCode.setText("+" + defaultCode);
        }
        row.addView(countryCode);
        phoneNumber = new EditText(this);
        phoneNumber.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneNumber.setHint("Phone number");
        row.addView(phoneNumber, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(row);

        Button next = new Button(this);
        next.setText("NEXT");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        root.addView(next);
        setContentView(root);
    }

    private void submit() {
        String code = countryCode.getText().toString().replaceAll("[^0-9]", "");
        String number = phoneNumber.getText().toString().replaceAll("[^0-9]", "");
        Phonenumber.PhoneNumber parsed = null;
        if (!number.isEmpty()) {
            try {
                // The empty region means the input must read as an international number, hence the
                // added plus. Parsing checks only the number's form. No code is sent or verified,
                // unlike in Account Kit.
                parsed = PhoneNumberUtil.getInstance().parse("+" + code + number, "");
            } catch (NumberParseException e) {
            }
        }
        if (parsed == null) {
            phoneNumber.setError("Enter a valid phone number");
            return;
        }
        // The token here comes from AccountKit.logIn in the same process, not from the service.
        AccessToken token = AccountKit.logIn(new PhoneNumber("" + parsed.getCountryCode(), "" + parsed.getNationalNumber()));
        finishWith(RESULT_OK, new AccountKitLoginResult(token, false));
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, new AccountKitLoginResult(null, true));
    }

    private void finishWith(int resultCode, AccountKitLoginResult result) {
        Intent data = new Intent();
        data.putExtra(AccountKitLoginResult.RESULT_KEY, result);
        setResult(resultCode, data);
        finish();
    }
}

/*
 * Shows the screen reached at the end of registration: by default a verification-in-progress title
 * and text containing a mail link, which the caller can replace through "title" and "info" extras
 * along with an information image. Continue restarts the app at Splash_Activity and closes this
 * screen, the header arrow opens the bank account screen, and the back icon is hidden.
 */
package com.brimetec.taxionthegodriver.Main;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.Log;

public class Register_Success extends MainActivity {

    private Context _mcontext;
    private TextView btn_continue;

    @Override
    public int Layout() {
        return R.layout.activity_register_success;
    }

    @Override
    public int RootId() {
        return  R.id.root;
    }

    @Override
    public void Init() {
        _mcontext = this;

        lockDrawer();

        btn_continue = (TextView) findViewById(R.id.btn_continue);

        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        TextView txt_description = (TextView) findViewById(R.id.txt_description);
        // setClickable and LinkMovementMethod together make the anchor in the HTML text respond to
        // taps instead of showing as plain styled text.
        txt_description.setClickable(true);
        txt_description.setMovementMethod(LinkMovementMethod.getInstance());

        title_txt.setText("Verification In-Progress");
        txt_description.setText(Html.fromHtml("Your document verification is in progress, " +
                "it may take nearly 48 Business hours.<br>" +
                "For more enquiries please contact us on <br>" +
                "<a href=\"mailto:info@mail-one.example\"><font color=\"white\"><b>info@mail-two.example</b></font></a>"));

        ImageView header_img_back = (ImageView) findViewById(R.id.header_img_back);
        ImageView header_img_next = (ImageView) findViewById(R.id.header_img_next);
        ImageView imageView = (ImageView) findViewById(R.id.imageView6);
        header_img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Register_Success.this, Register_Bankaccount.class));
            }
        });

        String info = "";
        String title;
        try {
            // With no extras at all, getExtras() is null and the call throws. title becomes "" and
            // info stays "", so the default text is kept. A missing "info" also keeps it.
            info = getIntent().getExtras().getString("info", "");
            title = getIntent().getExtras().getString("title");
        } catch (Exception e) {
            Log.e(">>>", "Exception>>" + e);
            title = "";
        }

        Log.e(">>>", "info>>" + info);
        // Only a non-empty info replaces the defaults; if "title" was absent the title becomes
        // null and the TextView shows empty text.
        if (info.length() != 0) {
            title_txt.setText(title);
            txt_description.setText(info);
            imageView.setImageResource(R.mipmap.information);
        }

        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The splash screen is started and this one finished so back does not return to
                // the registration result.
                startActivity(new Intent(_mcontext,Splash_Activity.class));
                finish();
            }
        });

        // With the icon GONE its click listener cannot fire unless the view is made visible again.
        header_img_back.setVisibility(View.GONE);
        header_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }
}

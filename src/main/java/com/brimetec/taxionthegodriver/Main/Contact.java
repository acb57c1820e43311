/*
 * Shows the current ride's full name and contact number, both read from the shared Util._objRide
 * when Init runs, and opens the phone dialer with that number when it is tapped. The back image
 * closes the screen.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

public class Contact extends MainActivity {
    private Context _mcontext;
    private TextView txt_contact, txt_name;

    private Dialog mDialog;

    @Override
    public int Layout() {
        return R.layout.activity_contact;
    }

    @Override
    public void Init() {
        _mcontext = this;
        lockDrawer();

        ImageView header_img_back = (ImageView)findViewById(R.id.header_img_back);
        TextView title_txt = (TextView)findViewById(R.id.title_txt);
        txt_contact =(TextView)findViewById(R.id.txt_contact);
        txt_name =(TextView)findViewById(R.id.txt_name);


        txt_name.setText(Util._objRide.getFull_name());
        // Concatenating with "" turns the contact number into text whatever type the getter
        // returns.
        txt_contact.setText("" + Util._objRide.getContactnumber());


        /** Set on click listener for Contacts */
        txt_contact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call, so no call permission is involved.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + txt_contact.getText()));
                    startActivity(intent);
                } catch (Exception _ex) {
                    // startActivity throws when no installed app handles the dial intent; the
                    // toast replaces that crash.
                    _Toast.centerToast(getApplicationContext(), "No app was found to handle this action");
                }
            }
        });


        /** Close this screen on back */
        header_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /** Add titletext */
        title_txt.setText("Contact");
    }

    @Override
    public int RootId() {
        return 0;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

}

/*
 * Shows the current trip's rider details: name, a rating rounded to two decimals, and a round
 * profile image loaded with Picasso, all read from Util._objRide. A true "status" extra turns the
 * cancel button into "End Trip"; either way it opens CancelRide and closes this screen. The
 * contact text opens Contact, and the back image closes the screen. Cancel_Ride posts parameters
 * through API_Service and, on response, dismisses the progress dialog built in Init.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.FontChanger;
import com.brimetec.taxionthegodriver.Util.Log;
import com.brimetec.taxionthegodriver.Util.Util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

public class CurrentTrip extends MainActivity {

    private TextView txt_rating, txt_cancelride,txt_contact, txt_username;
    private ImageView img_user;

    private ProgressBar imgprogress;
    private Context _mcontext;

    private Dialog mDialog;

    @Override
    public int Layout() {
        return R.layout.activity_currenttrip;
    }

    @Override
    public void Init() {
        _mcontext = this;
        lockDrawer();
        DrawerLayout mainLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        new FontChanger(getApplicationContext().getAssets(), "segoeui.ttf")
                .replaceFonts(mainLayout);

        // The progress dialog uses the progress_bar layout and is dismissed by
        // Cancel_Ride.getResult.
        View view = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(view);


        txt_cancelride = (TextView) findViewById(R.id.txt_cancelride);
        txt_rating = (TextView) findViewById(R.id.txt_rating);
        txt_contact = (TextView) findViewById(R.id.txt_contact);

        imgprogress = (ProgressBar) findViewById(R.id.imgprogress);
        txt_username = (TextView) findViewById(R.id.txt_username);


        img_user = (ImageView) findViewById(R.id.img_user);

        try
        {

            // A missing extras bundle throws here and is caught, so the button keeps its layout
            // label; a missing "status" key defaults to false with the same effect.
            boolean running = getIntent().getExtras().getBoolean("status", false);

            if(running) {
                txt_cancelride.setText("End Trip");
            }


        }catch (Exception _e)
        {

        }



        ImageView header_img_back = (ImageView)findViewById(R.id.header_img_back);
        TextView title_txt = (TextView)findViewById(R.id.title_txt);
        txt_cancelride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CurrentTrip.this,
                        CancelRide.class));
                // Finishing right after starting CancelRide takes this screen off the back stack,
                // so going back from CancelRide does not return here.
                finish();
            }
        });

        txt_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                startActivity(new Intent(CurrentTrip.this,
                        Contact.class));



            }
        });


        header_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /** Add titletext */
        title_txt.setText("Current Trip");
        try {
            // Parsing fails for a null or non-numeric rating; the catch then leaves txt_rating
            // with its layout text.
            double rating = Double.parseDouble(Util._objRide.getRating());
            // US symbols force '.' as the decimal separator, so Double.valueOf can parse the
            // formatted text on any device locale. For example 4.567 formats to "4.57" and becomes
            // 4.57, while 4.0 formats to "4" and displays as "4.0".
            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
            rating = Double.valueOf(df.format(rating));
            txt_rating.setText("" + rating);
        }catch (Exception e)
        {

        }
        txt_username.setText(Util._objRide.getFull_name());
        // One size is used for both width and height, so the image is resized to a square before
        // the rounding transformation.
        int _h = Util.getSize(_mcontext, 130);

        Picasso.with(_mcontext)
                .load(Util._objRide.getuserimage())
                .placeholder(R.mipmap.avtar).resize(_h, _h)
                .config(Bitmap.Config.RGB_565)
                .transform(new RoundedTransformation(_h, 10))
                .error(R.mipmap.avtar).into(img_user, new com.squareup.picasso.Callback() {

            @Override
            public void onSuccess() {

                // The spinner is hidden on success and on error alike, so it never stays visible
                // once loading ends; on error the avatar placeholder remains.
                imgprogress.setVisibility(View.GONE);

            }

            @Override
            public void onError() {

                imgprogress.setVisibility(View.GONE);

            }
        });
    }

    @Override
    public int RootId() {
        return 0;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }


    private class Cancel_Ride implements Result {

        /**
         * Any exception while logging or starting the request is swallowed, so no response arrives
         * and the dialog is not dismissed by this path.
         */
        public Cancel_Ride(String url,
                            Map<String, String> params) {
            try {
                Log.e("", "Cancel_Ride" + url + "__params__" + params.toString());
                new API_Service(CurrentTrip.this, this, url,
                        params, Util.POST).execute();
            } catch (Exception _ex) {

            }

        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {

                // Dismissal is wrapped because the dialog may not be showing, or the activity may
                // already be finishing, when the response arrives.
                mDialog.dismiss();


            } catch (Exception _ex) {

            }
        }

    }


}

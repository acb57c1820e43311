/*
 * Lets a registered driver change their mobile number and country code. The country code starts
 * from the "code" extra of the launching intent, and the user can change it by picking from
 * List_Activity, whose result also loads a flag image. Continue validates both values and POSTs
 * them to a per-user change_number endpoint. On server success the screen closes and the new
 * number is stored in Util.Registered_mobile. The server's message is shown in every case where
 * the response parses.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Urlutil;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Register_ChangeMobilenummber extends MainActivity
{
    private TextView register_txt_countrycode;
    private ImageView flag_img_reg;
    private EditText et_mobile;


    private Context _mcontext;
    private Button btn_next;

    @Override
    public void Init()
    {

        _mcontext = Register_ChangeMobilenummber.this;

        lockDrawer();

        //***TITILE***///////
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        register_txt_countrycode = (TextView) findViewById(R.id.register_txt_countrycode);
        title_txt.setText("Connect Mobile");

        /////****HEADER*********//////
        ImageView header_img_back = (ImageView) findViewById(R.id.header_img_back);
        ImageView header_img_next = (ImageView) findViewById(R.id.header_img_next);
        flag_img_reg=(ImageView)findViewById(R.id.flag_img_reg);
        et_mobile=(EditText)findViewById(R.id.register_et_mobile);


        btn_next=(Button)findViewById(R.id.btn_next);
        et_mobile.setVisibility(View.VISIBLE);
        ////***CONTENT SECTION*////////
        btn_next.setText("Continue");

        // With no extras, getExtras() returns null and the resulting exception is only printed, so
        // the code view keeps its layout text.
        try {
            Log.e("**********","===========>"+getIntent().getExtras().getString("code"));
            register_txt_countrycode.setText(getIntent().getExtras().getString("code"));
            // Clears any flag, since a flag is only loaded after a pick from the country list.
            flag_img_reg.setImageResource(0);
        }catch (Exception e){
            e.printStackTrace();
        }



        // Opens Register_Driverdetails without submitting the number.
        header_img_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(_mcontext, Register_Driverdetails.class));
            }
        });
        header_img_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {


                finish();
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            // The mobile number is checked before the country code, and only the first missing
            // value is reported.
            if(et_mobile.getText().toString().trim().length()==0)
            {
                _Toast.centerToast(_mcontext,"Please provide your mobile number");
            }
            else if(register_txt_countrycode.getText().toString().trim().length()==0)
            {
                _Toast.centerToast(_mcontext,"Please select your country code");
            }
            else
            {
                String session_driverid = SessionManager.getSession(Util.session_USERID, _mcontext);
                Map<String,String>params=new HashMap<>();
                params.put("mobile",""+et_mobile.getText().toString().trim());
                params.put("country_code",""+register_txt_countrycode.getText().toString().trim());
                // The driver id sits in the URL path; the body carries only mobile and
                // country_code, both trimmed.
                new API_changemobile("users/change_number/"+session_driverid+".json",params);
            }
            }
        });
    }

    @Override
    public int Layout()
    {
        return R.layout.activity_register_changemobilenumber;
    }

    @Override
    public int RootId()
    {
        return R.id.root;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        return false;
    }




    /**
     * Only the country code view reacts; the request code GET_COUNTRYCODE is what onActivityResult
     * matches.
     */
    public void chooselist(View view) {

        if (view.getId() == R.id.register_txt_countrycode) {
            startActivityForResult(new Intent(_mcontext, List_Activity.class).putExtra("step", Util.GET_COUNTRYCODE).
                   putExtra("title", "Country Code"), Util.GET_COUNTRYCODE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Empty defaults matter: a cancelled pick gives null data, the reads throw, id stays ""
        // and the code is left unchanged.
        String name="",id="";
        try {
           name =data.getStringExtra("name");
           id =data.getStringExtra("id");
            String imgurl=data.getStringExtra("flag");
            // OFFLINE policy makes Picasso serve only a cached image, and the flag is loaded
            // whatever the request code.
            Picasso.with(this).load(Urlutil.COMMON_URL+imgurl).networkPolicy(NetworkPolicy.OFFLINE).into(flag_img_reg);

        }catch (Exception e){
        }

        if (requestCode== Util.GET_COUNTRYCODE) {
            if(id.trim().length()!=0) {
                register_txt_countrycode.setText(id.trim());
                // Also stored in the static Util.Registered_countrycode alongside the displayed
                // text.
                Util.Registered_countrycode = id.trim();
            }

        }
    }

    /**
     * Each instance makes its own progress dialog, shows it and starts the POST in its
     * constructor.
     */
    private class API_changemobile implements Result
    {
        Dialog mDialog;
        public API_changemobile(String url, Map<String, String> params) {
            View progress = View.inflate(_mcontext, R.layout.progress_bar, null);
            mDialog = new Dialog(_mcontext, R.style.NewDialog);
            mDialog.setContentView(progress);
            try
            {
                mDialog.show();
            }
            catch (Exception e)
            {

            }
            try {
                Log.e("", "URL__>>" + url + "__params__" + params.toString());
                new API_Service(Register_ChangeMobilenummber.this, this, url, params, Util.POST).execute();
            } catch (Exception e) {

            }
        }

        @Override
        public void getResult(boolean success, String result) {
            try
            {
                mDialog.dismiss();
            } catch (Exception e) {

            }
            if (success) {

                try {
                    JSONObject object = new JSONObject(result);

                    // Success is the string "1"; any other value keeps the screen open and shows
                    // only the message.
                    if (object.getJSONObject("return_arr").getString("success").equals("1")) {
                          // The server's msg toast below shows on both success and failure.
                          finish();
                        // Stored only on success, using the trimmed text that was submitted.
                        Util.Registered_mobile=et_mobile.getText().toString().trim();

                    }
                    _Toast.centerToast(_mcontext, object.getJSONObject("return_arr").getString("msg"));

                } catch (Exception e) {
                    _Toast.centerToast(_mcontext, "The mobile number was not changed. Please try again.");
                }
            } else {
                // A failed request shows the generic message, because there is no server message
                // to show.
                _Toast.centerToast(_mcontext, "The mobile number was not changed. Please try again.");
            }
        }
    }
}

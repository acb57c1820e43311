/*
 * Collects a driver's home address and licence details and sends them to the server as one form
 * post. Country, state, city, demerit and licence-issue picks come from List_Activity screens
 * started in chooselist; onActivityResult routes each pick by request code into the visible text
 * and the id fields sent later. The expiry date comes from a date picker whose callback writes
 * into whichever field was last recorded as the target. The Next button checks required fields in
 * order, shows a progress dialog and fires the request through the inner Register_driverdetails
 * class. Its getResult closes the dialog, and on a success flag opens the vehicle details step.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.refactor.lib.colordialog.PromptDialog;

import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.Log;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Register_Driverdetails extends MainActivity implements DatePickerDialog.OnDateSetListener{

    private Context _mcontext;
    private EditText register_txt_address,register_txt_postcode,register_txt_suburb,
                    register_et_dlicencenumber,register_et_doexpiry;
    private TextView register_txt_state,register_txt_country,register_txt_city,register_txt_demeritpoint
            ,register_et_licissuedstate,register_et_licissuedcountry;
    private Spinner torf_spinner_type;
    /**
     * country_id and state_id hold the licence-issuing country and state picks, while the driver_*
     * ids hold the home address picks posted as Users[...]; all start as "", so a pick never made
     * is sent as an empty string.
     */
    private String country_id = "",state_id = "",state_id_lic = "",
            driver_country_id ="",driver_state_id="",driver_city_id = "";
    private Dialog mDialog;
    /**
     * Target field for onDateSet, assigned just before a date picker is shown; onDateSet
     * dereferences it, so a picker must not report a date before this is set.
     */
    private  EditText currentEditText = null;

    @Override
    public int Layout() {
        return R.layout.activity_register_driverdetails;
    }

    @Override
    public int RootId() {
        return  R.id.root;
    }

    @Override
    public void Init() {
        _mcontext = this;
        lockDrawer();

        // The progress dialog is built once here, shown when the request is sent and dismissed in
        // getResult.
        View mView = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext,R.style.NewDialog);
        mDialog.setContentView(mView);

        register_txt_address = (EditText) findViewById(R.id.register_txt_address);
        register_txt_postcode = (EditText) findViewById(R.id.register_txt_postcode);
        register_txt_suburb = (EditText) findViewById(R.id.register_txt_suburb);
        register_txt_state = (TextView) findViewById(R.id.register_txt_state);
        register_txt_country = (TextView) findViewById(R.id.register_txt_country);
        register_txt_city = (TextView) findViewById(R.id.register_txt_city);
        register_et_dlicencenumber = (EditText) findViewById(R.id.register_et_dlicencenumber);
        register_et_doexpiry = (EditText) findViewById(R.id.register_et_doexpiry);
        register_txt_demeritpoint = (TextView) findViewById(R.id.register_txt_demeritpoint);
        register_et_licissuedstate = (TextView) findViewById(R.id.register_et_licissuedstate);
        register_et_licissuedcountry = (TextView) findViewById(R.id.register_et_licissuedcountry);

        torf_spinner_type = (Spinner) findViewById(R.id.torf_spinner_type);

        Button btn_next = (Button) findViewById(R.id.btn_next);

        String[] array = {"No","T","F"};

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                this, R.layout.spinneritem,array) {
            @Override
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View v =  super.getView(position, convertView, parent);
                // The font is loaded from assets on every call, for both the closed spinner and
                // each dropdown row; the cast requires the row view to be a TextView or it throws
                // ClassCastException.
                Typeface externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "segoeui.ttf");
                ((TextView) v).setTypeface(externalFont);
                return v;
            }
            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v =  super.getDropDownView(position, convertView, parent);
                Typeface externalFont=Typeface.createFromAsset(getApplicationContext().getAssets(), "segoeui.ttf");
                ((TextView) v).setTypeface(externalFont);
                return v;
            }
        };


        // The dropdown uses the platform row layout, but getDropDownView still applies the asset
        // font to it.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        torf_spinner_type.setAdapter(dataAdapter);

        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText("Driver Details");

        ImageView header_img_back = (ImageView) findViewById(R.id.header_img_back);
        ImageView header_img_next = (ImageView) findViewById(R.id.header_img_next);
        // The header arrow opens the vehicle step directly, without validating or sending anything
        // from this screen.
        header_img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(_mcontext,Register_Vehicledetails.class));
            }
        });

        header_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        register_et_doexpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is recorded before the dialog opens so onDateSet knows which field to
                // fill.
                currentEditText = register_et_doexpiry;
                Calendar now = Calendar.getInstance();
                // The picker opens on today; Calendar.MONTH is zero-based, which matches what the
                // picker expects and what onDateSet later corrects with +1.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        Register_Driverdetails.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.vibrate(false);
                dpd.setAccentColor(Color.parseColor("#0098D7"));
                dpd.setTitle("Choose Date");
                dpd.show(getFragmentManager(),"Datepickerdialog");
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and only the first empty field gets a toast, so at most
                // one message appears per tap; postcode and suburb are not required.
                if(register_txt_address.length() == 0)
                    _Toast.centerToast(_mcontext,"Please enter your address");
                else if(register_txt_country.length() == 0)
                    _Toast.centerToast(_mcontext,"Please choose your country");
                else if(register_txt_state.length() == 0)
                    _Toast.centerToast(_mcontext,"Please choose your state");
                else if(register_txt_city.length() == 0)
                    _Toast.centerToast(_mcontext,"Please choose your city");
                else if(register_et_dlicencenumber.length() == 0)
                    _Toast.centerToast(_mcontext,"Please enter your license number");
                else if(register_et_licissuedcountry.length() == 0)
                    _Toast.centerToast(_mcontext,"Please enter your license issued country name");
                else if(register_et_licissuedstate.length() == 0)
                    _Toast.centerToast(_mcontext,"Please enter your license issued state name");
                else if(register_et_doexpiry.length() == 0)
                    _Toast.centerToast(_mcontext,"Please choose date of expiry");
                else {
                    // Shown before the request starts; only getResult dismisses it.
                    mDialog.show();
                    String user_id = SessionManager.getSession(Util.session_USERID,_mcontext);
                    Map<String,String> params = new HashMap<>();

                    params.put("DriverDetails[license_number]",register_et_dlicencenumber.getText().toString());
                    params.put("DriverDetails[license_issued_country]",register_et_licissuedcountry.getText().toString());
                    params.put("DriverDetails[date_of_expiry]",register_et_doexpiry.getText().toString());
                    params.put("DriverDetails[issued_state]",register_et_licissuedstate.getText().toString());

                    params.put("Users[address]",register_txt_address.getText().toString());
                    params.put("Users[post_code]",register_txt_postcode.getText().toString());
                    params.put("Users[suburb]",register_txt_suburb.getText().toString());
                    // These ids come from onActivityResult; validation above only looks at the
                    // displayed text, not at the ids themselves.
                    params.put("Users[state_id]",driver_state_id);
                    params.put("Users[city_id]",driver_city_id);
                    params.put("Users[country_id]",driver_country_id);

                    // user_id goes both in the body and in the query string; if the session lookup
                    // returns null, the concatenation sends the text "null".
                    params.put("user_id", "" + user_id);

                    Log.e("Register_driverdetails param", "Params__" + params);
                    // Constructing the inner class starts the request; no reference is kept, and
                    // the reply arrives through its getResult.
                    new Register_driverdetails("driver_details/add.json?user_id=" + user_id, params);

                }
            }
        });
    }

    /**
     * Maps the spinner labels case-insensitively, "No" to "0", "T" to "1", "F" to "2"; any other
     * text gives "", and a null argument throws NullPointerException.
     */
    public String checkVal(String t)
    {
        String checkTof_type = "";
        Log.e(">>>value",">>"+t);

        if(t.toLowerCase().equals("t")) {
            checkTof_type = "1";
        }else if(t.toLowerCase().equals("no")) {
            checkTof_type = "0";
        }else if(t.toLowerCase().equals("f")) {
            checkTof_type = "2";
        }

        return  checkTof_type;
    }

    /**
     * Dispatches by the clicked view's id, opening List_Activity with the request code equal to
     * the step so onActivityResult can tell the lists apart; state and city require the earlier
     * picks, judged by the displayed text.
     */
    public void chooselist(View v)
    {
        if(v.getId() == R.id.register_txt_state) {

            if(register_txt_country.getText().length() == 0) {
                _Toast.centerToast(_mcontext,"Please choose your country.");
            }else {
                // The state list is filtered by the home country id stored when the country was
                // picked.
                startActivityForResult(new Intent(_mcontext, List_Activity.class).putExtra("step", Util.GET_STATES)
                        .putExtra("title", "States")
                        .putExtra("country", driver_country_id), Util.GET_STATES);
            }

        }
        else if(v.getId() == R.id.register_txt_country)
            startActivityForResult(new Intent(_mcontext,List_Activity.class).putExtra("step",Util.GET_COUNTRIES).putExtra("title", "Country"),Util.GET_COUNTRIES);

        else if(v.getId() == R.id.register_txt_city) {

            if(register_txt_country.getText().length() == 0) {
                _Toast.centerToast(_mcontext,"Please choose your country.");
            }else if(register_txt_state.getText().length() == 0) {
                _Toast.centerToast(_mcontext,"Please choose your state.");
            }else {
                startActivityForResult(new Intent(_mcontext, List_Activity.class).putExtra("step", Util.GET_CITY)
                        .putExtra("title", "City")
                        .putExtra("country", driver_country_id).putExtra("state", driver_state_id), Util.GET_CITY);
            }
        }else if(v.getId() == R.id.register_txt_demeritpoint)
        {
            startActivityForResult(new Intent(_mcontext,List_Activity.class).putExtra("step",Util.GET_DEMERIT).putExtra("title", "Demerit Point"),Util.GET_DEMERIT);

        }
        else if(v.getId() == R.id.register_et_licissuedstate)
        {
            // The issued-state list is filtered by country_id, which is only set by an
            // issued-country pick, so before that pick it is "".
            startActivityForResult(new Intent(_mcontext,List_Activity.class).putExtra("step",Util.GET_ISSUEDSTATE).putExtra("country", country_id).putExtra("title", "Issued States"),Util.GET_ISSUEDSTATE);

        }else if(v.getId() == R.id.register_et_licissuedcountry)
        {
            startActivityForResult(new Intent(_mcontext,List_Activity.class).putExtra("step",Util.GET_ISSUEDCOUNTRY).putExtra("title", "Issued Country"),Util.GET_ISSUEDCOUNTRY);
        }
    }


    /**
     * Handles every list pick. A list closed without a pick returns RESULT_CANCELED and changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        Log.e(">>>resultCode",""+requestCode);
        // Both start as "", but getStringExtra returns null for a missing extra, replacing that
        // default; a null intent makes the call throw, which is caught and leaves "".
        String name = "",id="";
        try {
            name = intent.getStringExtra("name");
        } catch (Exception e) {
        }
        try {
            id = intent.getStringExtra("id");
        } catch (Exception e) {
        }
        Log.e(">>>name",""+name);
        Log.e(">>>id",""+id);

        // A new issuing country clears the issuing state and its id, since a state picked earlier
        // belongs to the old country.
        if(requestCode == Util.GET_ISSUEDCOUNTRY){
            country_id =  id;
            state_id = "";
            register_et_licissuedstate.setText("");
            register_et_licissuedcountry.setText(name);
            }
            else if(requestCode == Util.GET_ISSUEDSTATE)
            {
                state_id = id;
                register_et_licissuedstate.setText(name);

            }
            else if(requestCode == Util.GET_DEMERIT)
            {
                register_txt_demeritpoint.setText(name);
            }
            else if(requestCode == Util.GET_STATES1)
            {
                register_txt_state.setText(name);
                state_id_lic = id;
            }
            else if(requestCode == Util.GET_COUNTRIES)
            {
                Log.e(">>>named",""+name);
                register_txt_country.setText(name);

                // Clearing state and city text makes chooselist demand fresh state and city picks
                // before those lists open again.
                register_txt_city.setText("");
                register_txt_state.setText("");
                driver_country_id = id;
            }else if(requestCode == Util.GET_STATES)
            {
                register_txt_state.setText(name);

                // A new state invalidates the city, so its text is cleared.
                register_txt_city.setText("");
                driver_state_id = id;
            }else if(requestCode == Util.GET_CITY)
            {
                register_txt_city.setText(name);
                driver_city_id = id;
            }
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
        // Formats as yyyy/MM/dd: month arrives zero-based, so 0 becomes "1" then "01", and day 7
        // becomes "07"; values of two digits are left as they are.
        String yr = "" + year;
        String date = "" + day;
        String mt = "" + (month + 1);

        if (mt.length() == 1)
            mt = "0" + mt;

        if (date.length() == 1)
            date = "0" + date;

        currentEditText.setText(yr + "/" + mt + "/" + date);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Passes itself as the Result callback to API_Service, so getResult receives the server reply
     * for this one post.
     */
    private class Register_driverdetails implements Result {

        public Register_driverdetails(String url, Map<String, String> params) {

            // Any exception while building or starting the request is swallowed, and then no
            // response is handled.
            try {
                Log.e("", "URL__" + url);
                new API_Service(Register_Driverdetails.this, this, url, params,Util.POST).execute();
            } catch (Exception e) {
            }
        }

        @Override
        public void getResult(boolean status, String result) {
            // The dialog is dismissed in every case. When status is false nothing is shown to the
            // user.
            String success = "";
            try {
                // A failure to dismiss is ignored so the response is still processed.
                mDialog.dismiss();
            } catch (Exception e) {
            }
            Log.e("Login response", "" + result);

            if (status) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // The reply must look like {"return_arr":{"success":..,"msg":..}}; malformed
                    // JSON or a missing return_arr falls to the generic toast, and a missing
                    // success flag becomes "" and takes the else branch.
                    JSONObject return_arr = jsonObject.getJSONObject("return_arr");
                    try {
                        success = return_arr.getString("success");
                    } catch (Exception e) {
                        success = "";
                    }

                    if (success.equals("1")) {

                        // The success dialog cannot be cancelled by touching outside or pressing
                        // back, so OK is the only way forward.
                        new PromptDialog(Register_Driverdetails.this)
                                .setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                .setAnimationEnable(true)
                                .setTitleText("Congratulations!")
                                .setContentText(return_arr.getString("msg"))
                                .alignCenter()
                                .setCanceledOnTouchOutsides(false)
                                .setCancellable(false)
                                .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                                    @Override
                                    public void onClick(PromptDialog dialog) {

                                        try {
                                            // finish runs before the new screen starts, so this
                                            // screen is removed and back from the vehicle step
                                            // does not return here.
                                            finish();
                                            startActivity(new Intent(_mcontext,Register_Vehicledetails.class));
                                        } catch (Exception e) {
                                        }

                                        dialog.dismiss();
                                    }
                                }).show();
                    } else {

                        // Shows the server's message; if msg is absent getString throws and the
                        // outer catch shows the generic toast instead.
                        _Toast.centerToast(_mcontext, "" + jsonObject.getJSONObject("return_arr").getString("msg"));

                    }
                } catch (Exception e) {
                    _Toast.centerToast(_mcontext, "Driver details were not saved. Please try again.");
                }
            }
        }
    }
}

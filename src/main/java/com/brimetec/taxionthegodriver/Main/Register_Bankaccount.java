/*
 * Collects a driver's bank details during registration and submits them to the server. On start it
 * fetches the list of bank names with a GET request and puts them in a spinner. The selected name,
 * the four text fields and the terms checkbox are then checked before a POST that saves the
 * account. A single progress dialog is shared by both requests, and the accepted flag toggled by
 * terms gates submission. When the server reports success, this screen closes and Register_Success
 * opens.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Register_Bankaccount extends MainActivity
{

    /**
     * Starts false and flips on each terms call; the Next button only submits while it is true.
     */
    private boolean accepted = false;

    private Context _mcontext;
    private EditText register_txt_bank_paypaemail;
    private EditText register_txt_bank_acno;
    private EditText register_txt_bank_holdername;
    private EditText register_txt_bank_branch;
    private EditText register_txt_bank_state;
    private Spinner register_txt_bank_bankname;
    private ImageView img_check;
    private Button btn_next;
    /**
     * Shared progress dialog, shown before the save POST and dismissed by both result handlers.
     */
    private Dialog mDialog;
    private ArrayAdapter bankAdapter;
    HashMap<String,String>mMap;
    /**
     * Bank names in the same order as the server's array, so a spinner position indexes straight
     * into this list.
     */
    ArrayList mBankName;
    /**
     * Value sent as bank_name; stays empty until the bank list has loaded.
     */
    String bankName="";


    @Override
    public void Init()
    {
        _mcontext = Register_Bankaccount.this;

        lockDrawer();
        View progress = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(progress);

        ///***TITILE***///////
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        TextView txt_terms = (TextView) findViewById(R.id.txt_terms);

        title_txt.setText("Bank Account Information");

        /////****HEADER*********//////
        ImageView header_img_back = (ImageView) findViewById(R.id.header_img_back);
        ImageView header_img_next = (ImageView) findViewById(R.id.header_img_next);

        register_txt_bank_bankname=(Spinner)findViewById(R.id.register_txt_bank_bankname);
        register_txt_bank_paypaemail=(EditText)findViewById(R.id.register_txt_bank_paypaemail);
        register_txt_bank_acno=(EditText)findViewById(R.id.register_txt_bank_acno);
        register_txt_bank_holdername=(EditText)findViewById(R.id.register_txt_bank_holdername);
        register_txt_bank_branch=(EditText)findViewById(R.id.register_txt_bank_branch);
        register_txt_bank_state=(EditText)findViewById(R.id.register_txt_bank_state);
        txt_terms.setText(Html.fromHtml("I agree the <u><font  color='#0098D7' >Terms and Conditions</font></u>"));

            /*API*/
        new API_Register_Bankinfo("users/get_banks_list.json");

        img_check = (ImageView) findViewById(R.id.img_check);
        btn_next = (Button) findViewById(R.id.btn_next);


        // Goes straight to Register_Verifymobile without validating or saving anything on this
        // screen.
        header_img_next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(_mcontext, Register_Verifymobile.class));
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
        register_txt_bank_bankname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                 // The adapter is built from mBankName, so position maps directly: position 2
                 // selects the third name received.
                 bankName = mBankName.get(position).toString();
                System.out.println("*********BANKname********"+bankName);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Read on every click, so the current session's user id is used at the moment of
                // submitting.
                String session_driverid = SessionManager.getSession(Util.session_USERID, _mcontext);
                //validation

              if( register_txt_bank_holdername.getText().toString().trim().length() == 0)
                {
                    _Toast.centerToast(_mcontext, "Please enter bank holder name.");
                }
                else if(register_txt_bank_acno.getText().toString().trim().length() == 0)
                {
                    _Toast.centerToast(_mcontext, "Please enter your bank account number.");
                }
                else if(register_txt_bank_branch.getText().toString().trim().length() == 0)
                {
                    _Toast.centerToast(_mcontext, "Please enter bank branch name.");
                }
                else if(register_txt_bank_state.getText().toString().trim().length() == 0)
                {
                    _Toast.centerToast(_mcontext, "Please enter your state name.");
                }
                else if (!accepted)
                {
                    _Toast.centerToast(_mcontext, "Please agree to our Terms and Conditions.");
                }
                else
                {
                    // The dialog stays up until API_Register_Accountinfo.getResult dismisses it.
                    mDialog.show();
                    //API

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("user_id", session_driverid);
                    params.put("type", "driver");
                    // The bank name is not validated, so it is sent empty if the bank list never
                    // loaded.
                    params.put("bank_name", bankName);
                    // Only the emptiness checks trim; the values themselves are sent exactly as
                    // typed.
                    params.put("account_holder_name",""+register_txt_bank_holdername.getText().toString());
                    params.put("account_number",""+register_txt_bank_acno.getText().toString());
                    params.put("branch",""+register_txt_bank_branch.getText().toString());
                    params.put("address",""+register_txt_bank_state.getText().toString());
                    Log.e(">>>>params", "" + params.toString());

                    // The user id goes both in the query string and in the body as user_id.
                    new API_Register_Accountinfo("bank_accounts/add.json?user_id="+session_driverid,params);

                }
            }
        });
    }

    /**
     * Keeps the flag, the Next button's enabled state and the checkbox image in step; calling it
     * twice returns to the starting state.
     */
    public void terms(View v)
    {
        accepted = !accepted;
        btn_next.setEnabled(accepted);

        if (accepted)
        {
            img_check.setImageResource(R.mipmap.checkon);
        }
        else
        {
            img_check.setImageResource(R.mipmap.checkoff);
        }
    }

    public void termsandcondition(View v)
    {
        startActivity(new Intent(Register_Bankaccount.this, TermsandConditions.class));
    }

    @Override
    public int Layout() {
        return R.layout.activity_register_bankaccount;
    }

    @Override
    public int RootId() {
        return R.id.root;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        return false;
    }


    /**
     * Fetches bank names with a GET without parameters and binds them to the spinner.
     */
    private class API_Register_Bankinfo implements Result
    {

        Map<String, String> params;
        public API_Register_Bankinfo(String url)
        {

            new API_Service(Register_Bankaccount.this,this,url, null,Util.GET).execute();
        }

        public void getResult(boolean success,String result)
        {
            try
            {
                // Dismissing is wrapped so that a failure here cannot stop the result from being
                // parsed.
                mDialog.dismiss();
            }
            catch (Exception e)
            {

            }

            try
            {
                Log.e("@getResult", "result!!" + result);

                // When the request failed, nothing else happens and the spinner stays empty.
                if (success) {
                    JSONObject object = new JSONObject(result);
                    // Expects {"return":[{"name":...}, ...]}. An empty array leaves the spinner
                    // without an adapter. A parse error is reported by the outer catch.
                    JSONArray array=object.getJSONArray("return");
                    if (array.length()==0)
                    {

                    }
                    else
                    {
                       mBankName = new ArrayList<String>();
                        for (int i = 0; i < array.length(); i++)
                        {
                            // Each pass sets bankName to the first entry, so the first bank is
                            // what gets sent unless the user picks another.
                            bankName = array.getJSONObject(0).getString("name");
                            mBankName.add(array.getJSONObject(i).getString("name"));
                        }
                        try{
                            // The closed spinner uses include_text and the open list uses the
                            // platform dropdown layout.
                            bankAdapter = new ArrayAdapter(Register_Bankaccount.this, R.layout.include_text, mBankName);
                            bankAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            register_txt_bank_bankname.setAdapter(bankAdapter);

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Reached on malformed JSON or a missing return key or name field.
                _Toast.centerToast(_mcontext, "The bank list could not be loaded. Please try again.");
            }
        }
    }


    /**
     * POSTs the bank details and routes to the success screen or shows the server's message.
     */
    private class API_Register_Accountinfo implements Result
    {

        Map<String, String> params;

        public API_Register_Accountinfo(String url, Map<String, String> params)
        {
            try
            {
                this.params = params;
                Log.e("", "URL__>>" + url + "__params__" + params.toString());
                // The request starts inside the constructor; any exception while starting it is
                // ignored.
                new API_Service(Register_Bankaccount.this, this, url, params, Util.POST).execute();
            }
            catch (Exception e) {

            }
        }

        public void getResult(boolean success, String result)
        {
            try
            {
                mDialog.dismiss();
            } catch (Exception e)
            {

            }

            try
            {
                Log.e("@getResult", "result!!" + result);

                if (success)
                {
                    JSONObject object = new JSONObject(result);
                    // Success is the string "1" inside return_arr; any other value shows
                    // return_arr.msg instead.
                    if(object.getJSONObject("return_arr").getString("success").equals("1"))
                    {
                        // Finishing first removes this screen from the back stack before
                        // Register_Success opens.
                        finish();
                        startActivity(new Intent(_mcontext, Register_Success.class));
                    }
                    else
                    {
                        _Toast.centerToast(_mcontext, object.getJSONObject("return_arr").getString("msg"));
                    }
                }

            }
            catch (Exception e)
            {
                // Covers bad JSON or a missing return_arr, success or msg key; a failed request
                // (success false) only dismisses the dialog.
                _Toast.centerToast(_mcontext, "Bank details were not saved. Please try again.");
            }

        }
    }
}

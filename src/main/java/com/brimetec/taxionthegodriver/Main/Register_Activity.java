/*
 * Registration screen that loads place lists from the server. Init creates three empty place
 * lists, shows a popup dialog and starts the country request. Getcitylist, Getstatelist and
 * Getlist share one pattern: the constructor stores the list it will fill and starts a GET through
 * API_Service with itself as the Result callback. Their getResult reads an array under return_arr
 * and appends one Place per entry to that stored list. Init starts only the country loader.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.Domain.Place;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Register_Activity extends MainActivity {
    private Button btn_register;
    private AlertDialog mAlertDialog;
    private Context mcontext;
    private EditText register_txt_email,register_txt_fname,register_txt_lname,register_txt_address,register_txt_suburb,register_txt_country,register_txt_postcode,register_txt_password,register_txt_repassword,register_txt_mobile,register_txt_city,register_txt_state;
    /**
     * The loaders keep a reference to these lists and fill them in place, so loaded entries appear
     * here once each response arrives.
     */
    private ArrayList<Place> _countries,_cities,_states;

    @Override
    public void Init() {
        mcontext = this;
        _countries=new ArrayList<Place>();
        _cities=new ArrayList<Place>();
        _states=new ArrayList<Place>();
        // The popup appears before the country request is sent, while the list is still empty.
        showdialog();
        new Getlist("countries/index.json",_countries);

        lockDrawer();
    }

    /**
     * Builds an empty AlertDialog and shows it, clears the flags that would block focus and ask
     * for the soft keyboard. It then replaces the window's content with the inflated popup_compose
     * view on a custom background.
     */
    public void showdialog()
    {
        final AlertDialog.Builder ab = new AlertDialog.Builder(mcontext);
        final AlertDialog alert = ab.create();

        alert.show();
        // let the dialog take focus and bring up the soft keyboard
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alert.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        Window window = alert.getWindow();
        View view = LayoutInflater.from(mcontext).inflate(
                R.layout.popup_compose, null);

        LinearLayout rootlayou_popup = (LinearLayout) view.findViewById(R.id.root_popup_mainlay);

        view.setFocusable(true);

        window.setBackgroundDrawableResource(R.drawable.material_dialog_window);
        window.setContentView(view);
    }

    @Override
    public int Layout() {
        return R.layout.activity_register;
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
     * Expects return_arr.cities to be an array of objects with "id" and "name". On any parse error
     * it logs and shows a toast, and entries added before the error stay in the list. A false
     * status does nothing.
     */
    private class Getcitylist implements Result{
        ArrayList<Place> places;
        public Getcitylist(String url,ArrayList<Place> _cities) {

            try {
                places=_cities;
                Log.e("", "URL__" + url);
                // Params are null because this is a GET with everything in the URL.
                new API_Service(mcontext, this, url, null, Util.GET).execute();
            } catch (Exception e) {
            }
        }

        @Override
        public void getResult(boolean status, String response) {
            if(status){
                try {
                    JSONObject json=new JSONObject(response);
                    JSONArray cities=json.getJSONObject("return_arr").getJSONArray("cities");
                    for(int i=0;i<cities.length();i++){
                        Log.e(">>>",""+cities.getJSONObject(i).getString("name"));
                        Place place=new Place();
                        place.setId(cities.getJSONObject(i).getString("id"));
                        place.setName(cities.getJSONObject(i).getString("name"));
                        places.add(place);
                    }

                }catch (Exception e){
                    Log.e(">>>Exception",""+e);
                    _Toast.centerToast(mcontext, "The list could not be loaded. Please try again.");
                }
            }
        }
    }

    /**
     * Same flow as the city loader, but reads the "states" array under return_arr into the list
     * passed in.
     */
    private class Getstatelist implements Result{
        ArrayList<Place> places;
        public Getstatelist(String url,ArrayList<Place> _states) {

            try {
                places=_states;
                Log.e("", "URL__" + url);
                new API_Service(mcontext, this, url, null, Util.GET).execute();
            } catch (Exception e) {
            }
        }

        @Override
        public void getResult(boolean status, String response) {
            if(status){
                try {
                    JSONObject json=new JSONObject(response);
                    JSONArray states=json.getJSONObject("return_arr").getJSONArray("states");
                    for(int i=0;i<states.length();i++){
                        Log.e(">>>",""+states.getJSONObject(i).getString("name"));
                        Place place=new Place();
                        place.setId(states.getJSONObject(i).getString("id"));
                        place.setName(states.getJSONObject(i).getString("name"));
                        places.add(place);
                    }

                }catch (Exception e){
                    Log.e(">>>Exception",""+e);
                    _Toast.centerToast(mcontext, "The list could not be loaded. Please try again.");
                }
            }
        }
    }

    /**
     * Loads countries into the list passed in; Init passes _countries with "countries/index.json".
     */
    private class Getlist implements Result{
        ArrayList<Place> places;

        public Getlist(String url,ArrayList<Place> _countries) {

            try {
                places=_countries;
                Log.e("", "URL__" + url);
                new API_Service(mcontext, this, url, null, Util.GET).execute();
            } catch (Exception e) {
            }
        }

        @Override
        public void getResult(boolean status, String response) {
            if(status){
                try {
                    JSONObject json=new JSONObject(response);
                    // For example, {"return_arr":{"countries":[{"id":"1","name":"A"}]}} appends
                    // one Place with id "1" and name "A". A missing key throws and goes to the
                    // toast branch.
                    JSONArray countries=json.getJSONObject("return_arr").getJSONArray("countries");
                    for(int i=0;i<countries.length();i++){
                        Log.e(">>>",""+countries.getJSONObject(i).getString("name"));
                        Place place=new Place();
                        place.setId(countries.getJSONObject(i).getString("id"));
                        place.setName(countries.getJSONObject(i).getString("name"));
                        places.add(place);
                    }

                }catch (Exception e){
                    Log.e(">>>Exception",""+e);
                    _Toast.centerToast(mcontext, "The list could not be loaded. Please try again.");
                }
            }
        }
    }

    public void showChooserdialog(ArrayList<Place> _place,EditText editText,String arryname)
    {
    }
}

/*
 * Shows a list of server-supplied choices and hands the tapped row back to the calling screen as
 * an activity result. Init reads the extras step, state, country, title and taxitype, shows a
 * progress dialog, wires the back arrow and the row click, and then uses step to pick one of the
 * inner Result classes. Each of those classes sends a GET through API_Service from its
 * constructor. Its getResult callback dismisses the shared dialog, parses return_arr.<key> into
 * Place objects, appends them to the shared _places list and binds a fresh TagAdapter. A row tap
 * sends back the name, id, step and flag in an Intent, with step as the result code.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.Adapter.TagAdapter;
import com.brimetec.taxionthegodriver.Domain.Place;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class List_Activity extends MainActivity {

    private Context _mcontext;

    /**
     * Shown in Init before any request is sent and dismissed by whichever loader's getResult runs,
     * on both success and failure.
     */
    private Dialog mDialog;
    private String state = "";
    private  String country="";
    private String title="";
    /**
     * Chooses which endpoint Init calls, and is also passed to setResult as the result code, so
     * the caller can tell which list answered.
     */
    private int step=0;
    private TagAdapter adapter;
    private ArrayList<Place> places;
    private ListView list;
    private String taxitype;
    /**
     * Shared by the adapter, the loaders and the click handler. Loaders append to it, and the
     * click handler looks up the tapped position in it, so the positions match the rows shown.
     */
    private ArrayList<Place> _places;


    @Override
    public int Layout() {

        return R.layout.activity_lists;
    }

    @Override
    public int RootId() {

        return 0;
    }

    /**
     * The order matters here. The dialog is shown and the empty list is bound before the request
     * starts, so getResult always has a dialog to dismiss and a list to fill.
     */
    @Override
    public void Init() {
        _mcontext = List_Activity.this;

        places = new ArrayList<Place>();
        // getExtras returns null when the activity is started without extras. Each read below then
        // throws a NullPointerException that its empty catch swallows, so step stays 0, state,
        // country and title stay "", and taxitype stays null.
        Bundle extras = getIntent().getExtras();
        View view = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);

        mDialog.setContentView(view);
        mDialog.show();

        // Reset before reading, so a missing "step" key or missing extras leaves 0 rather than a
        // value left over from an earlier Init.
        step = 0;
        try {
            step = extras.getInt("step", 0);
        } catch (Exception e) {

        }
        try {
            // getString returns null for an absent key and replaces the "" default. String
            // concatenation in the URLs below would then produce the text "null".
            state = extras.getString("state");
        } catch (Exception e) {

        }
        try {
            country = extras.getString("country");
        } catch (Exception e) {

        }
        try {
            title = extras.getString("title");
        } catch (Exception e) {

        }
        try {
            taxitype = extras.getString("taxitype");

        } catch (Exception e) {

        }
        TextView header_txt = (TextView) findViewById(R.id.title_txt);
        header_txt.setText(title);
        ImageView back_img = (ImageView) findViewById(R.id.header_img_back);
        ImageView done = (ImageView) findViewById(R.id.header_img_next);
        // Hidden because a choice is made by tapping a row, not by pressing a confirm button.
        done.setVisibility(View.GONE);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Finishes without calling setResult, so the caller receives Android's default
                // cancelled result and no extras.
                finish();
            }
        });

        _places = new ArrayList<Place>();
        list = (ListView) findViewById(R.id.list_view);
        adapter = new TagAdapter(_mcontext, _places);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                // An exception here, such as a position that is not in _places, is swallowed. The
                // screen then stays open and no result is set.
                try {
                    intent.putExtra("name", _places.get(position).getName());
                    intent.putExtra("id", _places.get(position).getId());
                    intent.putExtra("step", step);
                    // Only Getlist and GetCountryCodes set a flag. For the other lists, this sends
                    // whatever Place holds when no flag was set.
                    intent.putExtra("flag", _places.get(position).getFlagImg());
                    // Uses step as the result code. For example, a tap in the state list returns
                    // Util.GET_STATES together with the chosen name and id.
                    setResult(step, intent);
                    finish();
                } catch (Exception e) {

                }
            }
        });

        // Exactly one loader is created per Init. GET_STATES1 and GET_ISSUEDSTATE both load
        // issued_state, and GET_COUNTRIES and GET_ISSUEDCOUNTRY both load countries. If step
        // matches no branch, no request is made and the progress dialog stays on screen.
        if (step == Util.GET_COUNTRIES) {
            new Getlist("countries/index.json", _places);
        } else if (step == Util.GET_STATES) {
            // The country id is appended to the query as it is, without encoding. For example,
            // country "5" gives "states/index.json?country_id=5".
            new Getstatelist("states/index.json?country_id=" + country, _places);
        } else if (step == Util.GET_STATES1) {
            new GetIssuedcountry("driver_details/issued_state.json", _places);
        } else if (step == Util.GET_CITY) {
            // Both ids come from the extras. For example, country "5" and state "12" give
            // "cities/index.json?country_id=5&state_id=12".
            new Getcitylist("cities/index.json?country_id=" + country + "&state_id=" + state, _places);
        } else if (step == Util.GET_ISSUEDSTATE) {
            new GetIssuedcountry("driver_details/issued_state.json", _places);
        } else if (step == Util.GET_DEMERIT) {
            new GetDemeritpoints("driver_details/demerit_point.json", _places);
        } else if (step == Util.GET_TAXITYPE) {
            new GetTaxitypes("taxi_types/index.json", _places);
        } else if (step == Util.GET_TAXIVARIANT) {
            // Filters variants by the taxi type id passed in the "taxitype" extra. If that extra
            // was absent, the query ends in "taxi_type_id=null".
            new GetTaxivariants("taxi_variants/index.json?taxi_type_id=" + taxitype, _places);
        } else if (step == Util.GET_COUNTRYCODE) {
            new GetCountryCodes("countries/country_codes.json", _places);
        } else if (step == Util.GET_YEAR) {
            new GetYear("taxies/year_of_manufacture.json", _places);
        } else if (step== Util.GET_ISSUEDCOUNTRY){
            new Getlist("countries/index.json", _places);
        }

    }

    /**
     * Returning false tells the navigation view that the item is not shown as selected. No
     * navigation happens from this screen.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }


    /**
     * Loads countries. Each row carries an id, a name and a flag image URL, and this class is also
     * used for the issued-country step.
     */
    private class Getlist implements Result {
        /**
         * Holds the same list object as _places, so appending here fills the list that the click
         * handler reads from.
         */
        ArrayList<Place> places;

        public Getlist(String url, ArrayList<Place> places) {
            // If building or starting the request throws, the exception is dropped without a log
            // entry.
            try {
                this.places = places;
                Log.e("", "URL__" + url);
                // The request is a GET with no body, and this object is passed as the Result
                // callback that receives the response.
                API_Service api = new API_Service(_mcontext, this, url, null, Util.GET);
                api.execute();
            } catch (Exception e) {

            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {
                // Dismissal comes before the success check, so a failed request also clears the
                // spinner. The try covers a dialog that can no longer be dismissed.
                mDialog.dismiss();
            } catch (Exception e) {

            }
            // On failure nothing is added, and the empty list bound in Init stays on screen.
            if (isSuccess) {
                JSONArray jarray = null;
                try {
                    // The expected response is
                    // {"return_arr":{"countries":[{"id","name","flag_image"},...]}}. A missing key
                    // throws a JSONException, which stops the loop at that entry and skips the
                    // rebind below.
                    JSONObject jobj = new JSONObject(result);
                    jobj = jobj.getJSONObject("return_arr");
                    jarray = jobj.getJSONArray("countries");
                    for (int i = 0; i < jarray.length(); i++) {
                        Log.e("===", "" + jarray.getJSONObject(i).getString("name"));
                        Place _new = new Place();
                        _new.setId(jarray.getJSONObject(i).getString("id"));
                        _new.setName(jarray.getJSONObject(i).getString("name"));
                        _new.setFlagImg(jarray.getJSONObject(i).getString("flag_image"));
                        System.out.println("**********FLAG URL*******" + jarray.getJSONObject(i).getString("flag_image"));
                        places.add(_new);

                    }
                    // A new TagAdapter is built over the now-filled list and set on the ListView,
                    // so the rows appear once parsing finishes.
                    list = (ListView) findViewById(R.id.list_view);
                    adapter = new TagAdapter(_mcontext, places);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Loads the states of the country given in the request URL, reading id and name for each entry
     * under return_arr.states.
     */
    private class Getstatelist implements Result {

        ArrayList<Place> places;

        public Getstatelist(String url, ArrayList<Place> places) {
            try {
                this.places = places;
                Log.e("", "URL__" + url);
                API_Service api = new API_Service(_mcontext, this, url, null, Util.GET);
                api.execute();
            } catch (Exception e) {

            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
            if (isSuccess) {
                JSONArray jarray = null;
                try {
                    JSONObject jobj = new JSONObject(result);
                    jobj = jobj.getJSONObject("return_arr");
                    // A response without a "states" array throws here, and the catch below only
                    // logs the exception.
                    jarray = jobj.getJSONArray("states");
                    for (int i = 0; i < jarray.length(); i++) {
                        Log.e(">>>", "" + jarray.getJSONObject(i).getString("name"));
                        Place _new = new Place();
                        _new.setId(jarray.getJSONObject(i).getString("id"));
                        _new.setName(jarray.getJSONObject(i).getString("name"));
                        places.add(_new);

                    }
                    list = (ListView) findViewById(R.id.list_view);
                    adapter = new TagAdapter(_mcontext, places);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    Log.e(">>>Exception", "" + e);
                }
            }
        }
    }

    /**
     * Loads the cities filtered by the country and state ids in the URL. It parses id and name
     * under return_arr.cities, the same way as the state loader.
     */
    private class Getcitylist implements Result {
        ArrayList<Place> places;

        public Getcitylist(String url, ArrayList<Place> places) {
            try {
                this.places = places;
                Log.e("", "URL__" + url);
                API_Service api = new API_Service(_mcontext, this, url, null, Util.GET);
                api.execute();
            } catch (Exception e) {

            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
            if (isSuccess) {
                JSONArray jarray = null;
                try {
                    JSONObject jobj = new JSONObject(result);
                    jobj = jobj.getJSONObject("return_arr");
                    jarray = jobj.getJSONArray("cities");
                    for (int i = 0; i < jarray.length(); i++) {
                        Log.e(">>>", "" + jarray.getJSONObject(i).getString("name"));
                        Place _new = new Place();
                        _new.setId(jarray.getJSONObject(i).getString("id"));
                        _new.setName(jarray.getJSONObject(i).getString("name"));
                        places.add(_new);

                    }
                    list = (ListView) findViewById(R.id.list_view);
                    adapter = new TagAdapter(_mcontext, places);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                } catch (Exception e) {
                    Log.e(">>>Exception", "" + e);
                }
            }

        }
    }

    /**
     * Loads the issued_state list, which serves both the GET_STATES1 and GET_ISSUEDSTATE steps.
     */
    private class GetIssuedcountry implements Result {

        ArrayList<Place> places;

        public GetIssuedcountry(String url, ArrayList<Place> places) {
            try {
                this.places = places;
                Log.e("", "URL__" + url);
                API_Service api = new API_Service(_mcontext, this, url, null, Util.GET);
                api.execute();
            } catch (Exception e) {

            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
            if (isSuccess) {
                JSONArray jarray = null;
                try {
                    JSONObject jobj = new JSONObject(result);
                    jobj = jobj.getJSONObject("return_arr");
                    jarray = jobj.getJSONArray("issued_state");
                    for (int i = 0; i < jarray.length(); i++) {
                        Log.e(">>>", "" + jarray.getJSONObject(i).getString("name"));
                        Place _new = new Place();

                        // Only the name is set. The "id" extra sent on a tap is whatever Place
                        // holds when no id was assigned.
                        _new.setName(jarray.getJSONObject(i).getString("name"));
                        places.add(_new);


                    }
                    list = (ListView) findViewById(R.id.list_view);
                    adapter = new TagAdapter(_mcontext, places);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                } catch (Exception e) {
                    Log.e(">>>Exception", "" + e);
                }
            }

        }
    }

    /**
     * Loads the choices for current demerit points from driver_details/demerit_point.json.
     */
    private class GetDemeritpoints implements Result {

        ArrayList<Place> places;

        public GetDemeritpoints(String url, ArrayList<Place> places) {
            try {
                this.places = places;
                Log.e("", "URL__" + url);
                API_Service api = new API_Service(_mcontext, this, url, null, Util.GET);
                api.execute();
            } catch (Exception e) {

            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
            if (isSuccess) {
                JSONArray jarray = null;
                try {
                    JSONObject jobj = new JSONObject(result);
                    jobj = jobj.getJSONObject("return_arr");
                    jarray = jobj.getJSONArray("current_demerit_point");
                    for (int i = 0; i < jarray.length(); i++) {
                        Log.e(">>>", "" + jarray.getJSONObject(i).getString("value"));
                        Place _new = new Place();

                        // Each entry's "value" field becomes the row text, and no id is set. A tap
                        // therefore returns the value as "name".
                        _new.setName(jarray.getJSONObject(i).getString("value"));
                        places.add(_new);


                    }
                    list = (ListView) findViewById(R.id.list_view);
                    adapter = new TagAdapter(_mcontext, places);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                } catch (Exception e) {
                    Log.e(">>>Exception", "" + e);
                }
            }

        }
    }

    /**
     * Loads the taxi types. The id of the chosen type is what a later GET_TAXIVARIANT step needs
     * in its "taxitype" extra.
     */
    private class GetTaxitypes implements Result {

        ArrayList<Place> places;

        public GetTaxitypes(String url, ArrayList<Place> places) {
            try {
                this.places = places;
                Log.e("", "URL__" + url);
                API_Service api = new API_Service(_mcontext, this, url, null, Util.GET);
                api.execute();
            } catch (Exception e) {

            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
            if (isSuccess) {
                JSONArray jarray = null;
                try {
                    JSONObject jobj = new JSONObject(result);
                    jobj = jobj.getJSONObject("return_arr");
                    jarray = jobj.getJSONArray("taxi_types");
                    for (int i = 0; i < jarray.length(); i++) {
                        Log.e(">>>", "" + jarray.getJSONObject(i).getString("name"));
                        Place _new = new Place();
                        // The name is read before the id. An entry that lacks "id" still throws
                        // before it is added, so a half-filled Place never enters the list.
                        _new.setName(jarray.getJSONObject(i).getString("name"));
                        _new.setId(jarray.getJSONObject(i).getString("id"));
                        places.add(_new);

                    }
                    list = (ListView) findViewById(R.id.list_view);
                    adapter = new TagAdapter(_mcontext, places);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                } catch (Exception e) {
                    Log.e(">>>Exception", "" + e);
                }
            }
        }
    }

    /**
     * Loads the variants of one taxi type and builds each row's text from two fields.
     */
    private class GetTaxivariants implements Result {

        ArrayList<Place> places;

        public GetTaxivariants(String url, ArrayList<Place> places) {
            try {
                this.places = places;
                Log.e("", "URL__" + url);
                API_Service api = new API_Service(_mcontext, this, url, null, Util.GET);
                api.execute();
            } catch (Exception e) {

            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
            if (isSuccess) {
                JSONArray jarray = null;
                try {
                    JSONObject jobj = new JSONObject(result);
                    jobj = jobj.getJSONObject("return_arr");
                    jarray = jobj.getJSONArray("taxi_variants");
                    for (int i = 0; i < jarray.length(); i++) {
                        Log.e(">>>", "" + jarray.getJSONObject(i).getString("make"));
                        Place _new = new Place();
                        // The row text is make and model joined by one space. For example, make
                        // "A" and model "B" become "A B".
                        _new.setName(jarray.getJSONObject(i).getString("make") + " " + jarray.getJSONObject(i).getString("model"));
                        _new.setId(jarray.getJSONObject(i).getString("id"));
                        places.add(_new);

                    }
                    list = (ListView) findViewById(R.id.list_view);
                    adapter = new TagAdapter(_mcontext, places);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                } catch (Exception e) {
                    Log.e(">>>Exception", "" + e);
                }
            }
        }
    }

    /**
     * Loads dialing codes for countries, each with a name, a prefix and a flag image.
     */
    private class GetCountryCodes implements Result {

        ArrayList<Place> places;

        public GetCountryCodes(String url, ArrayList<Place> places) {
            try {
                this.places = places;
                Log.e("", "GetCountryCodes__" + url);
                API_Service api = new API_Service(_mcontext, this, url, null, Util.GET);
                api.execute();
            } catch (Exception e) {

            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
            if (isSuccess) {
                JSONArray jarray = null;
                try {
                    JSONObject jobj = new JSONObject(result);
                    jobj = jobj.getJSONObject("return_arr");
                    jarray = jobj.getJSONArray("country_codes");
                    for (int i = 0; i < jarray.length(); i++) {

                        Place _new = new Place();
                        _new.setName(jarray.getJSONObject(i).getString("name"));
                        // The prefix code is stored as the id, so a tap returns the prefix in the
                        // "id" extra. For example, prefix_code "44" is returned as id "44".
                        _new.setId(jarray.getJSONObject(i).getString("prefix_code"));
                        _new.setFlagImg(jarray.getJSONObject(i).getString("flag_image"));
                        places.add(_new);

                    }
                    list = (ListView) findViewById(R.id.list_view);
                    adapter = new TagAdapter(_mcontext, places);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();


                } catch (Exception e) {
                    Log.e(">>>Exception", "" + e);
                }
            }
        }


    }

    /**
     * Loads the list of manufacture years from taxies/year_of_manufacture.json.
     */
    private class GetYear implements Result {

        ArrayList<Place> places;

        public GetYear(String url, ArrayList<Place> places) {
            try {
                this.places = places;
                Log.e("", "GetCountryCodes__" + url);
                API_Service api = new API_Service(_mcontext, this, url, null, Util.GET);
                api.execute();
            } catch (Exception e) {

            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {

            try {
                mDialog.dismiss();
            } catch (Exception e) {

            }
            if (isSuccess) {
                JSONArray jarray = null;
                try {
                    JSONObject jobj = new JSONObject(result);
                    jobj = jobj.getJSONObject("return_arr");
                    jarray = jobj.getJSONArray("year_of_manufacture");
                    for (int i = 0; i < jarray.length(); i++) {

                        Place _new = new Place();
                        // The same year string is used as both name and id, so the caller gets
                        // identical "name" and "id" extras.
                        _new.setName(jarray.getJSONObject(i).getString("year"));
                        _new.setId(jarray.getJSONObject(i).getString("year"));
                        places.add(_new);

                    }
                    // As in the other loaders, the adapter is rebuilt over the shared list only
                    // after every entry has parsed.
                    list = (ListView) findViewById(R.id.list_view);
                    adapter = new TagAdapter(_mcontext, places);
                    list.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    Log.e(">>>Exception", "" + e);
                }
            }
        }


    }
}

/*
 * Lets the driver pick a reason for cancelling the ride held in Util._objRide. Init binds a
 * ListView to the _Reasons list through TagAdapter, then starts GetReasons, which appends each
 * reason name for type=driver and refreshes the adapter. Tapping "other" in any letter case swaps
 * to CancelRidewithreason for free text. Any other reason asks for confirmation, and on Yes,
 * Cancel_Ride posts the chosen name to a URL built from the ride id, ride object id and session
 * user id. When the reply's success value is "1", Util.ridecancelled is set and the screen closes.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.brimetec.taxionthegodriver.Util.Log;
import com.brimetec.taxionthegodriver.Util.MaterialDialog;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelRide extends MainActivity {
    /**
     * Initialize Object and Veraibles
     */
    private ListView list;
    private Context _mcontext;
    private Dialog mDialog;

    private TagAdapter adapter;

    /**
     * One list shared by the adapter, the click handler and GetReasons. A list position therefore
     * indexes both the visible row and the reason that is sent.
     */
    private ArrayList<Place> _Reasons;

    @Override
    public int RootId() {
        return R.id.root;
    }

    @Override
    public int Layout() {
        return R.layout.activity_lists;
    }

    @Override
    public void Init() {
        _mcontext = this;
        _Reasons = new ArrayList<>();
        View progress = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(progress);

        TextView title = (TextView) findViewById(R.id.title_txt);
        ImageView header_back = (ImageView) findViewById(R.id.header_img_back);
        title.setText("Reason");

        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        list = (ListView) findViewById(R.id.list_view);
        adapter = new TagAdapter(_mcontext, _Reasons);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The name is lower-cased first, so "Other" and "OTHER" both take the free-text
                // path.
                if( _Reasons.get(position).getName().toLowerCase().equals("other") )
                {
                    // finish() only marks this screen to close and the next line still runs. The
                    // free-text screen therefore replaces this one rather than stacking above it.
                    finish();
                    startActivity(new Intent(getApplicationContext(),CancelRidewithreason.class));
                }
                else {
                    // position is final, so the Yes handler sends the reason that was tapped, not
                    // a later selection.
                    final MaterialDialog mMaterialDialog = new MaterialDialog(CancelRide.this);
                    mMaterialDialog.setTitle("Cancel Ride")
                            .setMessage("Are you sure you want to cancel this ride?")

                            .setPositiveButton("Yes", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        mDialog.show();
                                    } catch (Exception e) {
                                    }

                                    String ride_id = Util._objRide.getRide_id();
                                    String ride_obj_id = Util._objRide.getid();
                                    String user_id = SessionManager.getSession(Util.session_USERID, _mcontext);

                                    Map<String, String> params = new HashMap<>();
                                    params.put("reason", _Reasons.get(position).getName());

                                    // For example, ride id "R1", object id "ab", user "7" give
                                    // "rides/cancel_ride/R1/ab/7.json".
                                    String url = "rides/cancel_ride/" + ride_id + "/" + ride_obj_id + "/" + user_id + ".json";
                                    new Cancel_Ride(url, params);

                                    // Only the confirmation closes here. The progress dialog stays
                                    // up until Cancel_Ride.getResult dismisses it.
                                    mMaterialDialog.dismiss();
                                }
                            })
                            .setNegativeButton("No", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mMaterialDialog.dismiss();
                                }
                            }).setCanceledOnTouchOutside(true).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    }).show();


                }
            }
        });
        // The same list the adapter displays is passed in, so appending to it and notifying the
        // adapter updates the rows.
        new GetReasons("rides/cancel_ride_reason.json?type=driver", _Reasons);
    }

    /**
     * Posts the cancellation. The reply controls whether the screen closes.
     */
    private class Cancel_Ride implements Result {
        public Cancel_Ride(String url, Map<String, String> params) {
            try {
                Log.e("", "Cancel_Ride" + url + "__params__" + params.toString());
                API_Service api = new API_Service(CancelRide.this, this, url, params, Util.POST);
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
            // A failed request only hides the progress dialog, leaving the list open for another
            // try.
            if (isSuccess) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    jObj = jObj.getJSONObject("return");
                    // The server message is shown whether or not the cancellation succeeded.
                    _Toast.bottomToast(_mcontext, jObj.getString("msg"));
                    // Success is the string "1". Any other value keeps this screen open.
                    if (jObj.getString("success").equals("1")) {
                            Util.ridecancelled = true;
                            finish();
                    }
                } catch (Exception e) {
                    _Toast.bottomToast(_mcontext, "The cancellation could not be confirmed. Please try again.");
                }
            }
        }
    }

    private class GetReasons implements Result {
        /**
         * This field shadows the outer list, but Init passes that same list in, so both names
         * refer to one object.
         */
        ArrayList<Place> _Reasons = null;
        public GetReasons(String URL, ArrayList<Place> _Reasons) {
            try {
                mDialog.show();
            } catch (Exception e) {
            }
            try {
                this._Reasons = _Reasons;
                android.util.Log.e("", "URL__" + URL);
                API_Service api = new API_Service(_mcontext, this, URL, null, Util.GET);
                api.execute();
            } catch (Exception _e) {
            }
        }

        @Override
        public void getResult(boolean isSuccess, String result) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }
            if (isSuccess) {
                try {
                    JSONArray jArr;
                    int i;

                    JSONObject json = new JSONObject(result);

                    JSONObject jObj = json.getJSONObject("return_arr");
                    jArr = jObj.getJSONArray("reasons");
                    // Entries are appended in server order, so row i matches element i of the
                    // reasons array.
                    for (i = 0; i < jArr.length(); i++) {
                        Place reason = new Place();
                        JSONObject reasonObj = jArr.getJSONObject(i);
                        reason.setName(reasonObj.getString("name"));
                        _Reasons.add(reason);
                    }
                    // Without this call the ListView would not redraw the appended rows.
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    // A parse error is only logged. Reasons added before the failing element stay
                    // in the list but are not redrawn.
                    android.util.Log.e(">>>Exception", "" + e);
                }
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }
}

/*
 * Cancels the current ride with a reason the driver types in. Submit checks that the note is not
 * empty, shows the progress dialog, and passes Cancel_Ride the same cancel URL used by the reason
 * list, with the note as the reason. On a success value of "1", the callback sets
 * Util.ridecancelled and restarts MapsActivity with a "finish" extra in a fresh task. An empty
 * note only produces a toast, and no request is sent.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.Log;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CancelRidewithreason extends MainActivity {
    /**
     * Initialize Object and Veraibles
     */
    private Context _mcontext;
    private Dialog mDialog;

    private Button btn_submit;
    private EditText txt_note;
    @Override
    public int RootId() {
        return R.id.root;
    }

    @Override
    public int Layout() {
        return R.layout.activity_cancelridereason;
    }

    @Override
    public void Init() {
        _mcontext=this;

        btn_submit=(Button)findViewById(R.id.btn_submit);
        txt_note=(EditText)findViewById(R.id.txt_note);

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

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the raw length is checked. A note made of spaces passes and is sent as
                // typed.
                if(txt_note.getText().toString().length() != 0) {
                    try {
                        // The dialog shown here is dismissed only in Cancel_Ride.getResult.
                        mDialog.show();
                    } catch (Exception e) {
                    }

                    String ride_id = Util._objRide.getRide_id();
                    String ride_obj_id = Util._objRide.getid();
                    String user_id = SessionManager.getSession(Util.session_USERID, _mcontext);

                    Map<String, String> params = new HashMap<>();
                    params.put("reason", txt_note.getText().toString());

                    // For example, ride "R1", object "ab", user "7" give
                    // "rides/cancel_ride/R1/ab/7.json".
                    String url = "rides/cancel_ride/" + ride_id + "/" + ride_obj_id + "/" + user_id + ".json";
                    new Cancel_Ride(url, params);
                }
                else{
                    _Toast.bottomToast(getApplicationContext(),"Please enter your reason.");
                }
            }
        });
    }

    /**
     * Posts the typed reason. On success it leaves the cancellation flow for the map screen.
     */
    private class Cancel_Ride implements Result {
        public Cancel_Ride(String url, Map<String, String> params) {
            try {
                Log.e("", "Cancel_Ride" + url + "__params__" + params.toString());
                API_Service api = new API_Service(CancelRidewithreason.this, this, url, params, Util.POST);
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
            // On a failed request only the dialog is dismissed, so the driver can edit the note
            // and submit again.
            if (isSuccess) {
                try {
                    JSONObject jObj = new JSONObject(result);
                    jObj = jObj.getJSONObject("return");
                    // The server message is shown whether or not success is "1".
                    _Toast.bottomToast(_mcontext, jObj.getString("msg"));
                    if (jObj.getString("success").equals("1")) {
                        Util.ridecancelled = true;
                        Intent intent = new Intent(CancelRidewithreason.this, MapsActivity.class);
                        // The "finish" extra is set to true for MapsActivity to read.
                        intent.putExtra("finish", true);
                        // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with
                        // FLAG_ACTIVITY_NEW_TASK. Together they make MapsActivity the root, so
                        // Back cannot return to either reason screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);// To clean up all activities
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // A non-JSON reply, or one without return, msg or success, ends here.
                    _Toast.bottomToast(_mcontext, "The cancellation could not be confirmed. Please try again.");
                }
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }
}

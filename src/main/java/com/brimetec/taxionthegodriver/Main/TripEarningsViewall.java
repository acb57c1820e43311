/*
 * Lists a driver's earnings week by week across the whole history, using one request. Init sets up
 * the list, adapter and progress dialog, then sends a GET with the session user id. getResult then
 * appends one row per entry of return_arr.weekly_earnings, holding the week label, amount and ride
 * count.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.Adapter.EarningAdapter;
import com.brimetec.taxionthegodriver.Domain.Earnings;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripEarningsViewall extends MainActivity {

	private Button btn_submit;
	private TextView title_txt;
	private ImageView header_img_back;
	private ListView list_earnings;
    private Context _mcontext;
    private ArrayList<Earnings> earnings;
    private Dialog mDialog;
    private EarningAdapter adapter;
	
	@Override
	public void Init() {
        _mcontext = TripEarningsViewall.this;
        earnings = new ArrayList<>();
        // The adapter shares the earnings list, so rows appended in getResult appear after
        // notifyDataSetChanged.
        adapter = new EarningAdapter(_mcontext,earnings);
		list_earnings =  (ListView) findViewById(R.id.list_earnings);
		btn_submit =  (Button) findViewById(R.id.btn_submit);
		btn_submit.setVisibility(View.GONE);
		
		LayoutInflater header_inflater = getLayoutInflater();
		/*		HEADER BANNER FOR THE LIST */
		View headerlist = header_inflater.inflate(R.layout.haederitem_earnlist, null);
		
		title_txt = (TextView)findViewById(R.id.title_txt);
		header_img_back = (ImageView) findViewById(R.id.header_img_back);

		
		title_txt.setText("Earning History");

		list_earnings.setAdapter(adapter);

        View progress_view = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext,R.style.NewDialog);
        mDialog.setContentView(progress_view);

        // The request starts during Init. Example: user id 42 requests
        // "users/all_trip_earnings.json?id=42".
        new API_Getearnings("users/all_trip_earnings.json?id=" + SessionManager.getSession(Util.session_USERID,_mcontext));
		
		header_img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});		
		
		
	}


	@Override
	public int RootId() {
		return 0;
	}

	@Override
	public int Layout() {
		return R.layout.activity_tripearningsall;
	}


	@Override
	public boolean onNavigationItemSelected(MenuItem arg0) {
		return false;
	}


    /**
     * The constructor shows the dialog and sends the GET. API_Service reports back through
     * getResult.
     */
    private class API_Getearnings implements Result {

        Map<String, String> _params;

        public API_Getearnings( String _url) {

            try {
                mDialog.show();
            }catch (Exception e){}
            try {
                new API_Service(TripEarningsViewall.this, this, _url, null, Util.GET).execute();
            }catch (Exception e){

            }
        }

        @Override
        public void getResult(boolean _status, String _data) {
            try {
                mDialog.dismiss();
            }catch (Exception e){}
            // On failure only the dialog is dismissed, and the list stays empty.
            if (_status) {

                JSONObject _jobject;
                try {
                    _jobject = new JSONObject(_data);

                        // Weeks sit under the nested return_arr object, not at the top level as on
                        // the weekly screen.
                        JSONArray weeks = _jobject.getJSONObject("return_arr").getJSONArray("weekly_earnings");

                        for (int i = 0; i < weeks.length(); i++) {

                            JSONObject week = weeks.getJSONObject(i);
                            Earnings earn = new Earnings();
                            // The week label is read from the key "weak". Only date, cost and trip
                            // count are set on each row.
                            earn.setDate(week.getString("weak"));
                            earn.setCost(week.getString("amount"));
                            earn.setNumoftrips(week.getString("count"));
                            // Rows are appended without clearing. This is enough because Init
                            // sends only one request.
                            earnings.add(earn);

                        }
                    // A missing key throws before this line, so the adapter is not told about any
                    // rows added, and the error is only logged.
                    adapter.notifyDataSetChanged();




                } catch (Exception e) {
                    Log.e(">>>", "" + e);
                }
            }
        }

    }

}

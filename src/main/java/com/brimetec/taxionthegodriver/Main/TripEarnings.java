/*
 * Shows a driver's earnings one week at a time, with a summary header and one row per day. Init
 * builds the header and list, then calls loadmore, which sends a GET for a page number through
 * API_Getearnings. The server reply comes back in getResult, which fills the header from the
 * week's totals and rebuilds the static earnings list from the daily entries, each holding its own
 * rides. The arrow buttons move pageCount, where 0 is the current week and higher numbers are
 * older weeks. Tapping a day opens TripEarningDeatiview, which reads the same static list.
 */
package com.brimetec.taxionthegodriver.Main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.API_services.API_Service;
import com.brimetec.taxionthegodriver.API_services.Result;
import com.brimetec.taxionthegodriver.Adapter.EarningAdapter;
import com.brimetec.taxionthegodriver.Domain.Earnings;
import com.brimetec.taxionthegodriver.Domain.TripDetailCalss;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.FontChanger;
import com.brimetec.taxionthegodriver.Util.SessionManager;
import com.brimetec.taxionthegodriver.Util.Util;
import com.brimetec.taxionthegodriver.Util._Toast;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripEarnings extends MainActivity {

    private TextView title_txt, txt_amount, txt_paybackamount, txt_week;
    private ImageView title_img, img_back, img_next;
    private ListView list_earnings;
    /**
     * This is static so the detail screen can read the day rows by index after a tap. Each Init
     * replaces it with a new list.
     */
    public static ArrayList<Earnings> earnings;
    public static ArrayList<TripDetailCalss> mAll_Rides;
    public static ArrayList<HashMap<String, String>> mAll_Rides_detail;
    private EarningAdapter adapter;
    private Button btn_submit;
    private Context _mcontext;
    private Dialog mDialog;
    private String _userid = "";
    private TextView cash_earning;
    private TextView driver_payout;
    private TextView card_earning;
    private TextView cash_fee;
    private TextView card_fee;
    private TextView cash_total;

    private TextView card_total;
    /**
     * The page being shown: 0 is this week, and each back tap adds one. getResult reads this field
     * to choose the week label.
     */
    private int pageCount = 0;

    @Override
    public void Init() {

        _mcontext = TripEarnings.this;
        earnings = new ArrayList<>();
        mAll_Rides = new ArrayList<>();
        mAll_Rides_detail = new ArrayList<>();
        _userid = SessionManager.getSession(Util.session_USERID, _mcontext);


        // The adapter is bound to the same list object, so clearing or adding in getResult changes
        // what it shows.
        adapter = new EarningAdapter(_mcontext, earnings);
        title_txt = (TextView) findViewById(R.id.title_txt);
        title_img = (ImageView) findViewById(R.id.title_img);

        title_img.setVisibility(View.GONE);

        title_txt.setText("Trip Earnings");

        LinearLayout linlaymain = (LinearLayout) findViewById(R.id.linlaymain);

        FontChanger fontChanger = new FontChanger(_mcontext.getAssets(), "segoeui.ttf");
        fontChanger.replaceFonts(linlaymain);

        list_earnings = (ListView) findViewById(R.id.list_earnings);


        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setVisibility(View.GONE);

        btn_submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(TripEarnings.this, TripEarningsViewall.class));
            }
        });

        LayoutInflater header_inflater = getLayoutInflater();
        /*		HEADER BANNER FOR THE LIST */
        View headerlist = header_inflater.inflate(R.layout.haederitem_earnlist, null);

        fontChanger.replaceFonts((ViewGroup) headerlist);

        txt_amount = (TextView) headerlist.findViewById(R.id.txt_amount);
        img_back = (ImageView) headerlist.findViewById(R.id.img_back);
        img_next = (ImageView) headerlist.findViewById(R.id.img_next);
        txt_paybackamount = (TextView) headerlist.findViewById(R.id.txt_paybackamount);

        cash_earning = (TextView) headerlist.findViewById(R.id.cash_earn);
        card_earning = (TextView) headerlist.findViewById(R.id.card_earn);

        cash_fee = (TextView) headerlist.findViewById(R.id.cash_fee);
        card_fee = (TextView) headerlist.findViewById(R.id.card_fee);
        cash_total = (TextView) headerlist.findViewById(R.id.cash_total);
        card_total = (TextView) headerlist.findViewById(R.id.card_total);
        driver_payout = (TextView) headerlist.findViewById(R.id.driver_payout);
        txt_week = (TextView) headerlist.findViewById(R.id.textView8);

        // "next" goes towards the current week (page 0)
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 0 is the lower bound, and loadmore also hides this arrow there.
                if (pageCount != 0) {
                    pageCount--;
                    loadmore(pageCount);
                }


            }
        });

        // "back" goes to older weeks
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no upper bound. An older page with no days shows "No more list items"
                // instead.
                pageCount++;
                loadmore(pageCount);
            }
        });



        // The header is added before setAdapter, so it is list position 0 and day rows start at 1.
        list_earnings.addHeaderView(headerlist);
        list_earnings.setAdapter(adapter);

        // The progress dialog is shown while a request is running and dismissed when getResult is
        // called.
        View progress_view = View.inflate(_mcontext, R.layout.progress_bar, null);
        mDialog = new Dialog(_mcontext, R.style.NewDialog);
        mDialog.setContentView(progress_view);

        loadmore(0);


        list_earnings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // the list position includes the header row
                    if (!TripEarnings.earnings.get(position - 1).getNumoftrips().equals("0")) {

                        Intent intent = new Intent(TripEarnings.this, TripEarningDeatiview.class);
                        // The raw list position is passed, and the detail screen subtracts one
                        // itself.
                        intent.putExtra("position", position);
                        startActivity(intent);
                    } else {
                        _Toast.bottomToast(TripEarnings.this, "No trips available");
                    }

                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * The parameter hides the field with the same name. Example: user id 42 and page 2 request
     * "users/my_earnings/42.json?page=2".
     */
    public void loadmore(int pageCount) {

        if (pageCount == 0) {
            img_next.setVisibility(View.GONE);
        } else {
            img_next.setVisibility(View.VISIBLE);
        }

        new API_Getearnings("users/my_earnings/" + _userid + ".json?page=" + pageCount);
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshSidemenu();
    }


    @Override
    public int RootId() {
        return 0;
    }

    @Override
    public int Layout() {
        return R.layout.activity_tripearnings;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem arg0) {
        return false;
    }

    /**
     * The constructor shows the dialog and starts the request. API_Service then calls getResult
     * with a success flag and the response body.
     */
    private class API_Getearnings implements Result {

        Map<String, String> _params;

        public API_Getearnings(String _url) {

            try {
                mDialog.show();
            } catch (Exception e) {
            }
            Log.e("API_Getearnings", "_url++" + _url);
            try {
                new API_Service(TripEarnings.this, this, _url, null, Util.GET).execute();
            } catch (Exception e) {

            }
        }

        @Override
        public void getResult(boolean _status, String _data) {
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }
            // When the request fails, only the dialog is dismissed, and the header and rows keep
            // the previous page.
            if (_status) {

                JSONObject object;
                try {
                    object = new JSONObject(_data);
                    // The list is cleared so a new page replaces the old days. If the body is not
                    // valid JSON, the list is left untouched.
                    earnings.clear();
                    try {


                        // Only the first weekly entry is used. A missing key stops this block
                        // partway, so later header fields keep their old text.
                        JSONArray array = object.getJSONArray("weekly_earnings");
                        JSONObject jb = array.getJSONObject(0);
                        txt_amount.setText("$" + jb.getString("total_earning"));
                        // A leading minus sends the amount without the sign to the payback field
                        // and shows $0 driver payout. Otherwise the value goes to driver payout.
                        if (jb.getString("transaction").startsWith("-")) {
                            txt_paybackamount.setText("$" + jb.getString("transaction").replace("-", ""));
                            driver_payout.setText("$" + "0");
                        } else {
                            txt_paybackamount.setText("$" + "0");
                            driver_payout.setText("$" + jb.getString("transaction"));

                        }

                        card_earning.setText("$" + jb.getString("total_card_fare"));
                        card_fee.setText("$" + jb.getString("total_card_commission"));
                        cash_earning.setText("$" + jb.getString("total_cash_fare"));
                        cash_fee.setText("$" + jb.getString("total_cash_commission"));


                        // The totals keep the decimals. Fare 25.75 and commission 3.5 show a total
                        // of $22.25.
                        BigDecimal card_fare = new BigDecimal(jb.getString("total_card_fare"));
                        BigDecimal card_commission = new BigDecimal(jb.getString("total_card_commission"));

                        // BigDecimal subtraction is exact, so the shown total has the same
                        // decimals as the parsed strings.
                        BigDecimal total_card = card_fare.subtract(card_commission);

                        BigDecimal cash_fare = new BigDecimal(jb.getString("total_cash_fare"));
                        BigDecimal cash_commission = new BigDecimal(jb.getString("total_cash_commission"));

                        BigDecimal total_cash = cash_fare.subtract(cash_commission);

                        card_total.setText("$"+total_card);
                        cash_total.setText("$"+total_cash);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(">>data_json", "" + e);
                    }


                    try {

                        // This is the field, which the arrow listeners update before calling
                        // loadmore, so it matches the page that was requested.
                        if (pageCount != 0) {

                            // getDate turns both ends from yyyy-MM-dd into dd MMM yyyy, giving a
                            // label such as "dd MMM yyyy - dd MMM yyyy".
                            String min = getDate(object.getJSONArray("weekly_earnings").getJSONObject(0).getString("start_date"));
                            String max = getDate(object.getJSONArray("weekly_earnings").getJSONObject(0).getString("end_date"));
                            txt_week.setText(min + " - " + max);
                        } else {

                            txt_week.setText("THIS WEEK");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONArray days = object.getJSONArray("daily_earnings");


                    // An empty current week only shows a toast. An empty older page also calls
                    // setCanloadMore(false) on the adapter.
                    if (days.length() == 0 && pageCount == 0) {
                        _Toast.bottomToast(_mcontext, "No  rides in this week items");

                    } else if (days.length() == 0 && pageCount > 0) {
                        adapter.setCanloadMore(false);
                        _Toast.bottomToast(_mcontext, "No more list items");

                    }

                    for (int i = 0; i < days.length(); i++) {

                        // Rides are attached to each day's own Earnings detail list, not to
                        // mAll_Rides, which is reset to an empty list here.
                        mAll_Rides = new ArrayList<>();
                        JSONObject day = days.getJSONObject(i);

                        Earnings mEarnings = new Earnings();
                        mEarnings.setDate(day.getString("date"));
                        // A day with no earning entry gets "0" in every field, so tapping it shows
                        // "No trips available".
                        if (day.getJSONArray("earning").length() == 0) {
                            mEarnings.setCost("0");
                            mEarnings.setNumoftrips("0");
                            mEarnings.setGrossamt("0");
                            mEarnings.setTaxt("0");
                            mEarnings.setPay_back("0");
                        } else {

                            // Only the first object in the earning array is read for the day's
                            // totals.
                            mEarnings.setCost(day.getJSONArray("earning").getJSONObject(0).getString("total_earning"));
                            mEarnings.setNumoftrips(day.getJSONArray("earning").getJSONObject(0).getString("total_rides"));
                            mEarnings.setGrossamt(day.getJSONArray("earning").getJSONObject(0).getString("total_fare"));
                            mEarnings.setTaxt(day.getJSONArray("earning").getJSONObject(0).getString("total_cash_commission"));
                            mEarnings.setPay_back(day.getJSONArray("earning").getJSONObject(0).getString("transaction"));
                        }


                        if (day.getJSONArray("all_rides").length() != 0) {
                            for (int j = 0; j < day.getJSONArray("all_rides").length(); j++) {
                                // pay_in and pay_out must be numeric strings. Otherwise BigDecimal
                                // throws, the outer catch stops the loop, and the days already
                                // added stay in the list.
                                TripDetailCalss mCal = new TripDetailCalss(day.getJSONArray("all_rides").getJSONObject(j).getString("ride_id"), day.getJSONArray("all_rides").getJSONObject(j).getString("actual_amount"), day.getJSONArray("all_rides").getJSONObject(j).getString("admin_earning"), day.getJSONArray("all_rides").getJSONObject(j).getString("driver_earning"), day.getJSONArray("all_rides").getJSONObject(j).getJSONObject("ride").getString("payment_method"), day.getJSONArray("all_rides").getJSONObject(j).getJSONObject("ride").getString("created"), day.getJSONArray("all_rides").getJSONObject(j).getString("coupon_status"), new BigDecimal(day.getJSONArray("all_rides").getJSONObject(j).getString("pay_in")), new BigDecimal(day.getJSONArray("all_rides").getJSONObject(j).getString("pay_out")), day.getJSONArray("all_rides").getJSONObject(j).getString("discount_amount"));

                                mEarnings.getmAll_Rides_detail().add(mCal);
                            }
                        } else {
                            mAll_Rides = new ArrayList<>();
                        }


                        earnings.add(mEarnings);

                        // A new adapter over the same list is set after each day, so the adapter
                        // set for the last day is the one left on the list.
                        adapter = new EarningAdapter(_mcontext, earnings);
                        list_earnings.setAdapter(adapter);


                    }

                    // This refreshes the adapter once more after the loop, and also when no day
                    // was parsed.
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(">>>", "" + e);
                }
            }
        }

    }

    /**
     * Converts a timestamp such as yyyy-MM-dd'T'HH:mm:ss plus a zone offset into dd-MMM-yyyy. It
     * returns null when parsing fails.
     */
    public String parseDate(String inputString) {
        String str = null;
        SimpleDateFormat sfbefore = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        SimpleDateFormat sfAfter = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            Date date = sfbefore.parse(inputString);
            str = sfAfter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * If parsing fails, date stays null and format throws. The caller's catch then leaves the week
     * label unchanged.
     */
    private String getDate(String str) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat sfAfter = new SimpleDateFormat("dd MMM yyyy");
        return sfAfter.format(date);
    }

}

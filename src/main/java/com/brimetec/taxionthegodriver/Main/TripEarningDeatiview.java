/*
 * Shows the earnings and rides of one day picked on the weekly earnings screen. It reads the
 * static earnings list that TripEarnings fills, so that screen must have loaded its page before
 * this one opens. The "position" extra, minus one, picks the day. That day's total and payouts go
 * into a list header, and its rides go to Trip_DetailAdapter as the list rows.
 */
package com.brimetec.taxionthegodriver.Main;

import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brimetec.taxionthegodriver.Adapter.Trip_DetailAdapter;
import com.brimetec.taxionthegodriver.Domain.Earnings;
import com.brimetec.taxionthegodriver.Domain.TripDetailCalss;
import com.brimetec.taxionthegodriver.R;
import com.brimetec.taxionthegodriver.Util.FontChanger;

import java.util.ArrayList;

public class TripEarningDeatiview extends MainActivity {

    private TextView title_txt, txt_amount, driver_payout,pickme_up_payout;
    private ImageView title_img;
    private ListView list_earnings;
    private Trip_DetailAdapter adapter;
    private ArrayList<TripDetailCalss> mArrayList;
    TextView header_title;

    @Override
    public void Init() {

        list_earnings = (ListView) findViewById(R.id.list_detail);
        View headerview = getLayoutInflater().inflate(R.layout.haederitem_detail_page, null);
        // The header is added before setAdapter, which older Android releases require for ListView
        // headers.
        list_earnings.addHeaderView(headerview);
        pickme_up_payout = (TextView) headerview.findViewById(R.id.txt_paybackamount);
        driver_payout = (TextView) headerview.findViewById(R.id.driver_payout);
        txt_amount = (TextView) headerview.findViewById(R.id.txt_amount);
        header_title = (TextView) headerview.findViewById(R.id.header_title);
        mArrayList = TripEarnings.mAll_Rides;

        // the list position includes the header row
        int pos = getIntent().getExtras().getInt("position");
        // Example: the header sits at position 0, so tapping the first day sends position 1 and
        // reads index 0.
        adapter = new Trip_DetailAdapter(this, TripEarnings.earnings.get(pos-1).getmAll_Rides_detail());

        list_earnings.setAdapter(adapter);

        title_txt = (TextView) findViewById(R.id.title_txt);
        txt_amount.setText( "$" + TripEarnings.earnings.get(pos-1).getCost());
        // The sign of pay_back decides which field gets the amount. "-12.50" shows $12.50 in the
        // payback field and $0 as driver payout. "12.50" shows $0 payback and $12.50 driver
        // payout.
        if(TripEarnings.earnings.get(pos-1).getPay_back().startsWith("-")){

            pickme_up_payout.setText("$" +  TripEarnings.earnings.get(pos-1).getPay_back().replace("-",""));
            driver_payout.setText("$"+"0");

        }else {
            pickme_up_payout.setText("$"+"0");
            driver_payout.setText("$" + TripEarnings.earnings.get(pos-1).getPay_back());
        }
        LinearLayout linlaymain = (LinearLayout) findViewById(R.id.linlaymain);
        ImageView header_img_back = (ImageView) findViewById(R.id.header_img_back);

        FontChanger fontChanger = new FontChanger(getAssets(), "segoeui.ttf");
        fontChanger.replaceFonts(linlaymain);

        title_txt.setVisibility(View.VISIBLE);

        // A failure to read the date, such as a missing extra or a bad index, is ignored and
        // leaves both titles unchanged.
        try {
            Earnings mEarnings = TripEarnings.earnings.get(getIntent().getExtras().getInt("position")-1);
            title_txt.setText(mEarnings.getDate());
            header_title.setText(mEarnings.getDate());
        } catch (Exception e) {

        }

        header_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the screen returns to the weekly list, which still holds the same static
                // data.
                finish();
            }
        });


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
        return R.layout.activity_tripearningdetail;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem arg0) {
        return false;
    }

}

// Stand-in for whinc's RatingBar (com.whinc.widget.ratingbar): a row of five stars, the first count of them filled.
package com.whinc.widget.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RatingBar extends LinearLayout {

    /**
     * There are always five stars, whatever the layout sets; whinc's bar reads its star count from
     * XML attributes.
     */
    private static final int MAX_COUNT = 5;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_COUNT; i++) {
            TextView star = new TextView(getContext());
            star.setText("\u2605");
            star.setTextSize(18);
            addView(star);
        }
        setCount(0);
    }

    public void setCount(int count) {
        for (int i = 0; i < MAX_COUNT; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < count ? 0xFFFFB300 : 0xFFBDBDBD);
        }
    }
}

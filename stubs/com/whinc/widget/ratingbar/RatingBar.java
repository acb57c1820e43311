// Stand-in for whinc's RatingBar (com.whinc.widget.ratingbar): a row of five stars, the first count of them filled.
package com.whinc.widget.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RatingBar extends LinearLayout {

    private static final int MAX_COUNT = 5;
    private int count;

    public RatingBar(Context context) {
        super(context);
        init();
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX_COUNT; i++) {
            TextView star = new TextView(getContext());
            star.setText("\u2605");
            star.setTextSize(18);
            addView(star);
        }
        update();
    }

    public void setCount(int count) {
        this.count = Math.max(0, Math.min(count, MAX_COUNT));
        update();
    }

    private void update() {
        for (int i = 0; i < MAX_COUNT; i++) {
            ((TextView) getChildAt(i)).setTextColor(i < count ? 0xFFFFB300 : 0xFFBDBDBD);
        }
    }
}

package com.jd.wxsq.jzitem.utils;

import android.view.View;

/**
 * A click listener that ignores a second click on the same listener within MIN_CLICK_DELAY_TIME
 * ms, so a quick double tap opens a popup or starts a purchase only once.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}

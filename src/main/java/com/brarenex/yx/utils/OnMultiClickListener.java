/*
 * Forwards a click to onMultiClick only if at least 1000 ms have passed since the last accepted
 * click.
 */
package com.brarenex.yx.utils;

import android.view.View;

/**
 * 防止快速重复点击
 */


public abstract class OnMultiClickListener implements View.OnClickListener {
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Static, so one window is shared by every instance; taps at 0, 600 and 1100 ms yield calls at
     * 0 and 1100, since rejected taps never move it.
     */
    private static long lastClickTime = 0;

    /**
     * 是否是快速点击
     */
    @Override
    public void onClick(View v) {

        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastClickTime;
        if (elapsed >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}

/*
 * Hooks that let a tab view react to page offset, selection, press-down and touch-out changes.
 */
package com.brarenex.yx.viewinterface;

import android.view.View;

public interface UTabAnimatable {
    void onPageAnimate(View tabView, float offset);

    void onSelectChanged(View tabView, boolean isSelect);

    void onTouchOut(View tabView, boolean isTouchOut);

    void onPressDown(View tabView, boolean isPressDown);

    boolean isNeedPageAnimate();
}

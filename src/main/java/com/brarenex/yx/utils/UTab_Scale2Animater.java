package com.brarenex.yx.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import com.brarenex.yx.viewinterface.UTabAnimatable;

/**
 * 底部 tab 图标动画：选中时放大再回弹，按下时略缩小
 */
public class UTab_Scale2Animater implements UTabAnimatable {

    @Override
    public void onPageAnimate(View tabView, float offset) {
    }

    @Override
    public void onSelectChanged(View tabView, boolean isSelect) {
        if (!isSelect) {
            tabView.setScaleX(1f);
            tabView.setScaleY(1f);
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(tabView, "scaleX", 1f, 1.2f, 1f),
                ObjectAnimator.ofFloat(tabView, "scaleY", 1f, 1.2f, 1f));
        set.setDuration(300);
        set.start();
    }

    @Override
    public void onTouchOut(View tabView, boolean isTouchOut) {
        if (isTouchOut) {
            tabView.setScaleX(1f);
            tabView.setScaleY(1f);
        }
    }

    @Override
    public void onPressDown(View tabView, boolean isPressDown) {
        float scale = isPressDown ? 0.9f : 1f;
        tabView.setScaleX(scale);
        tabView.setScaleY(scale);
    }

    @Override
    public boolean isNeedPageAnimate() {
        return false;
    }
}

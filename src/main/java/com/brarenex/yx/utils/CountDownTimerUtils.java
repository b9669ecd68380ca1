/*
 * Runs a countdown on a TextView used as a button. Each tick disables it and shows the remaining
 * whole seconds, and finishing restores the label and clickability.
 */
package com.brarenex.yx.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时的封装 自带控制按钮可点击和不可点击
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mButton;

    /**
     * 参数介绍
     *
     * @param textView          点击按钮
     * @param millisInFuture    传入的开始时间
     * @param countDownInterval 传入的倒计时间隔时间
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mButton = textView;
    }

    @Override
    public void onTick(long l) {
        mButton.setClickable(false);
        // Integer division truncates, so 59999 ms left shows as "59 s".
        mButton.setText(l / 1000 + " s");
    }

    @Override
    public void onFinish() {
        cancel();
        mButton.setText("获取验证码");
        mButton.setClickable(true);
    }
}

/*
 * Calls a listener repeatedly at a fixed period by reposting a Runnable on an Android Handler;
 * although it extends Thread, the callbacks run on the thread whose Looper the Handler binds to
 * when startThread is called.
 */
package com.brarenex.yx.utils;

import android.os.Handler;
import android.util.Log;

public class TimingThread extends Thread {
    private boolean run;
    private Handler mHandler;
    private ITimingThreadListener mListener;//接口回调
    private int period = 500;
    Runnable mRunable = new Runnable() {

        @Override
        public void run() {
            // A tick that finds run cleared stops and does not repost itself.
            if (!run) {
                stopThread();
                return;
            }

            if (mListener != null) {
                mListener.onLoading();
            }
            // Reposting after the listener returns means each interval, e.g. 10000 ms, counts from
            // the end of the previous callback.
            mHandler.postDelayed(mRunable, period);
        }
    };

    /**
     * 提供接口回调
     */
    public interface ITimingThreadListener {
        void onLoading();
    }

    /**
     * 加载策略监听器
     *
     * @param listener 接口回调
     */
    public void setLoadListener(ITimingThreadListener listener) {
        this.mListener = listener;
    }

    public void setThreadDelayMillis(int millis) {
        period = millis;
    }

    public void startThread() {
        Log.e("TAG", "任务开启");
        run = true;
        mHandler = new Handler();
        mHandler.postDelayed(mRunable, period);
    }

    public void stopThread() {
        if (mHandler == null) {
            return;
        }
        Log.e("TAG", "任务关闭");
        run = false;
        mHandler.removeCallbacks(mRunable);
    }
}

/*
 * Runs a once-per-second countdown for a list of products on an Android Handler. setCountTime
 * copies the list, gives each flash-sale item its remaining milliseconds from its current-time and
 * end-time strings, and starts the loop only if at least one item is a flash sale. Each tick
 * writes every item's remaining time as hours : minutes : seconds, takes 1000 ms off it, asks the
 * view to refresh, and posts itself again while any item still had time left. The run and endTime
 * flags gate the runnable, and stopThread clears both and removes any pending tick.
 */
package com.brarenex.yx.utils;

import android.os.Handler;

import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.viewinterface.ITimeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 倒计时
 */
public class UWeiDanTimeThread{
    private Handler mHandler = null;
    private boolean run;
    private ITimeView mView;
    private boolean endTime;
    /**
     * Delay between ticks, used by startThread and by each repost in the runnable.
     */
    private int period = 1000;// 轮询间隔 单位ms
    /**
     * Holds the same product objects the caller passed in, so setTime and setCountTime change the
     * caller's items in place.
     */
    private List<BaseProduct> mWeiDanList = new ArrayList<>();

    public UWeiDanTimeThread(ITimeView mView) {
        this.mView = mView;
    }

    Runnable getRunable = new Runnable() {
        @Override
        public void run() {
            if (run) {
                if (endTime) {
                    boolean active = false;
                    for (int i = 0; i < mWeiDanList.size(); i++) {
                        // A negative remaining time, such as an end time already passed, is
                        // clamped to 0 and shown as zeros.
                        long countTime = Math.max(0, mWeiDanList.get(i).getCountTime());
                        // Worked example: 90061000 ms gives day 1, hour 1, minute 1 and second 1,
                        // then hour becomes 25, so the text reads "  25  :  01  :  01 ".
                        long day = countTime / (24 * 60 * 60 * 1000); // 天
                        long hour = (countTime - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000); // 小时
                        long minute = (countTime - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (60 * 1000);// 分钟
                        long second = (countTime - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;//秒
                        hour = hour + day * 24;
                        // Only values below 10 get a leading zero, so hours can run to three or
                        // more digits for countdowns over 99 hours.
                        String time = "  " + (hour < 10 ? "0" + hour : hour) + "  :  " + (minute < 10 ? "0" + minute : minute) + "  :  " + (second < 10 ? "0" + second : second) + " ";
                        mWeiDanList.get(i).setTime(time);
                        // A value of 1000 ms or less drops to 0, so the text reaches zero on the
                        // next tick.
                        if (countTime > 1000)
                            mWeiDanList.get(i).setCountTime(countTime - 1000);
                        else
                            mWeiDanList.get(i).setCountTime(0);
                        // Uses the value from before the subtraction, so an item on its last
                        // second keeps the loop alive for one more tick.
                        if (countTime > 0) active = true;
                    }
                    if (mView != null && mWeiDanList.size() > 0) {
                        mView.notifyData();
                    }
                    // Reposts itself, so there is one tick per period until every item reaches
                    // zero or stopThread removes it.
                    if (active)
                        mHandler.postDelayed(getRunable, period);
                    else
                        stopThread();

                } else {
                    stopThread();
                }
            }
        }
    };

    /**
     * @param weiDanTimes 激活倒计时所需要倒计时的对象集合
     */
    public void setCountTime(List<? extends BaseProduct> weiDanTimes) {
        // Stops a running loop before the list is replaced, so two chains of ticks never run at
        // once.
        if (endTime) stopThread();

        if (mWeiDanList.size() > 0) mWeiDanList.clear();
        mWeiDanList.addAll(weiDanTimes);

        boolean flag = false;
        long countTime = 0;
        for (int i = 0; i < mWeiDanList.size(); i++) {
            // Only flash-sale items get a fresh count; other items keep whatever countTime they
            // already had and are still formatted on every tick.
            if (mWeiDanList.get(i).getIsSeckill()) {
                // An end time before the current time gives a negative difference, and a parse
                // failure gives 0.
                countTime = timeDifference(mWeiDanList.get(i).getCurrentTime(), mWeiDanList.get(i).getSeckillEndTime());
                mWeiDanList.get(i).setCountTime(countTime);
                flag = true;
            }
        }

        // With no flash-sale item the loop is not started, so the view is never told to refresh.
        if (!flag) return;
        startThread();
    }


    public void startThread() {
        run = true;
        endTime = true;
        // The no-argument Handler binds to the calling thread's Looper, so startThread must run on
        // a Looper thread, and every tick runs there.
        mHandler = new Handler();
        // The first tick comes one period after start, so the time text stays unset until then.
        mHandler.postDelayed(getRunable, period);
    }

    public void stopThread() {
        run = false;
        endTime = false;
        // mHandler is still null if startThread has never been called.
        if (mHandler != null)
            mHandler.removeCallbacks(getRunable);
    }

    /**
     * 计算两个时间差，返回的是毫秒ms，解析失败返回0
     */
    private long timeDifference(String beginDateStr, String endDateStr) {
        long diff = 0;
        // Both strings must match this pattern; a parse failure is printed and leaves diff at 0.
        SimpleDateFormat objSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date beginDate = objSDF.parse(beginDateStr);
            diff = objSDF.parse(endDateStr).getTime() - beginDate.getTime();
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return diff;
    }


}

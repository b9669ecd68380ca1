/*
 * Runs a once-a-second countdown for a list of ProductWeiDan items on an Android Handler.
 * setCountTime copies the items, seeds each one's remaining milliseconds from the gap between its
 * current-time and seckill-end-time strings, then calls startThread. Each tick formats every
 * item's remaining time as HH:MM:SS, stores it on the item, takes 1000 ms off its count, asks the
 * ITimeView to refresh, and posts itself again. The run and endTime flags gate the tick, and
 * stopThread clears both and removes the pending callback. The no-argument Handler binds to the
 * calling thread's Looper, so startThread must run on a thread that has one.
 */
package com.brarenex.yx.utils;

import android.os.Handler;

import com.brarenex.yx.bean.ProductWeiDan;
import com.brarenex.yx.viewinterface.ITimeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeiDanTimeThread {

    /**
     * Replaced by a new Handler on every startThread; every tick is posted to it.
     */
    private Handler mHandler;

    /**
     * Set true together with endTime in startThread and false in stopThread; a tick does nothing
     * once this is false.
     */
    private boolean run;

    /**
     * Tick delay in milliseconds; it matches the 1000 ms taken off each count per tick.
     */
    private int period = 1000;

    /**
     * Also serves as "countdown is running" for setCountTime; if a tick finds run true but this
     * false, it calls stopThread.
     */
    private boolean endTime;

    private ITimeView mView;

    /**
     * Holds the same item objects as the caller's list, so times written here show up on those
     * items.
     */
    private List<ProductWeiDan> mWeiDanList = new ArrayList<ProductWeiDan>();

    public WeiDanTimeThread(ITimeView view) {
        this.mView = view;
    }

    public void setCountTime(List<ProductWeiDan> list) {
        // Removes the old Handler's pending tick before startThread makes a new one; without this
        // both loops would keep ticking and counts would fall two seconds per second.
        if (endTime) {
            stopThread();
        }
        if (mWeiDanList.size() > 0) {
            mWeiDanList.clear();
        }
        mWeiDanList.addAll(list);
        for (int i = 0; i < mWeiDanList.size(); i++) {
            // A past end time gives a negative diff, which the tick clamps to 0; an unparsable
            // string gives 0.
            long diff = timeDifference(mWeiDanList.get(i).getCurrentTime(), mWeiDanList.get(i).getSeckillEndTime());
            mWeiDanList.get(i).setCountTime(diff);
        }
        startThread();
    }

    public void startThread() {
        run = true;
        endTime = true;
        mHandler = new Handler();
        // The first tick, and so the first time text, comes one period after start.
        mHandler.postDelayed(getRunable, period);
    }

    public void stopThread() {
        run = false;
        endTime = false;
        mHandler.removeCallbacks(getRunable);
    }

    Runnable getRunable = new Runnable() {
        @Override
        public void run() {
            if (run) {
                if (endTime) {
                    long day = 0;
                    long hour = 0;
                    long minute = 0;
                    long second = 0;
                    String time = "";
                    for (int i = 0; i < mWeiDanList.size(); i++) {
                        long count = Math.max(0, mWeiDanList.get(i).getCountTime());
                        day = count / (24 * 60 * 60 * 1000);
                        hour = (count - day * 24 * 60 * 60 * 1000) / (60 * 60 * 1000);
                        minute = (count - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000) / (60 * 1000);
                        second = (count - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - minute * 60 * 1000) / 1000;
                        // Days are folded into hours because the text has no day field, so hours
                        // can exceed 99.
                        hour = day * 24 + hour;
                        time = (hour < 10 ? "0" + hour : hour) + ":" +
                                (minute < 10 ? "0" + minute : minute) + ":" +
                                (second < 10 ? "0" + second : second);
                        mWeiDanList.get(i).setTime(time);
                        // Counts at or below 1000 ms drop to 0, so the text reaches zero on the
                        // next tick.
                        if(count>1000){
                            mWeiDanList.get(i).setCountTime(count-1000);
                        }else{
                            mWeiDanList.get(i).setCountTime(0);
                        }
                    }

                    // The refresh is skipped with no view or no items, but the tick is still
                    // posted again below.
                    if (mView!=null &&mWeiDanList.size() > 0) {
                        mView.notifyData();
                    }
                    // Keeps the loop alive even after every count reaches 0; only stopThread ends
                    // it.
                    mHandler.postDelayed(WeiDanTimeThread.this.getRunable, period);
                } else {
                    stopThread();
                }
            }
        }
    };

    /**
     * Parses both strings with one pattern in the default time zone and returns end minus now in
     * milliseconds; for example, times one minute apart give 60000.
     */
    private long timeDifference(String NowTime, String EndTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diff;
        try {
            Date now = format.parse(NowTime);
            diff = format.parse(EndTime).getTime() - now.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            diff = 0;
        }

        return diff;
    }

}

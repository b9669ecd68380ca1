/*
 * Runs a one-second countdown over a list of ProductWeiDan items on a background thread and pushes
 * each tick to the UI through a Handler. setCountTime fills each item's remaining milliseconds
 * from its current time and end time. Every second, run formats each count as
 * hours:minutes:seconds into the item's time text and lowers the count by 1000. Each tick then
 * sends a message with what 1, which makes the Handler call notifyData once a view is set with
 * updataView and the list is non-empty. Setting endThread stops the loop.
 */
package com.brarenex.yx.utils;

import android.os.Handler;
import android.os.Message;

import com.brarenex.yx.bean.ProductWeiDan;
import com.brarenex.yx.viewinterface.ITimeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 倒计时线程
 */
public class TimeThread implements Runnable {

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates this object. notifyData runs on that thread, not on the counting thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 1:
                    if (mView != null && mWeiDanList.size() > 0) {
                        mView.notifyData();
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Volatile so that a write from another thread is seen by the loop. It is checked after each
     * sleep and again before sending.
     */
    public volatile boolean endThread;

    List<ProductWeiDan> mWeiDanList;

    ITimeView mView;

    public TimeThread(List<ProductWeiDan> weiDanList) {
        this.mWeiDanList = weiDanList;
    }

    public void updataView(ITimeView view) {
        mView = view;
    }

    public void setCountTime() {

        for (int i = 0; i < mWeiDanList.size(); i++) {
            // timeDifference returns the end time minus the current time, or 0 if either string
            // fails to parse.
            long differ = timeDifference(mWeiDanList.get(i).getCurrentTime(), mWeiDanList.get(i).getSeckillEndTime());
            mWeiDanList.get(i).setCountTime(differ);
        }

    }

    @Override
    public void run() {
        while (!endThread) {

            try {
                // Any exception in a tick, including an interrupt during sleep, is caught below,
                // and the loop continues until endThread is set.
                Thread.sleep(1000);

                for (int i = 0; i < mWeiDanList.size(); i++) {
                    // Negative counts are shown as zero, and days are folded into hours. For
                    // example, 90061000 ms gives day 1, hour 1, min 1 and second 1, so allHour is
                    // 25 and the text is "25:01:01".
                    long countTime = Math.max(0, mWeiDanList.get(i).getCountTime());
                    long day = countTime / (24 * 60 * 60 * 1000);
                    long hour = (countTime - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                    long min = ((countTime - day * (24 * 60 * 60 * 1000)) - hour * (60 * 60 * 1000)) / (60 * 1000);
                    long second = (((countTime - day * (24 * 60 * 60 * 1000)) - hour * (60 * 60 * 1000)) - min * (60 * 1000)) / 1000;
                    long allHour = hour + day * 24;
                    String time = (allHour < 10L ? "0" + allHour : allHour) + ":" + (min < 10L ? "0" + min : min) + ":" + (second < 10L ? "0" + second : second);
                    mWeiDanList.get(i).setTime(time);

                    // At 1000 ms or less countTime drops to 0, so the text reaches zero on the
                    // next tick.
                    if (countTime > 1000) {
                        mWeiDanList.get(i).setCountTime(countTime - 1000);
                    } else {
                        mWeiDanList.get(i).setCountTime(0);
                    }
                }

                //发送更新UI时间消息
                Message message = new Message();
                message.what = 1;
                if (endThread == true) {
                } else {
                    handler.sendMessage(message);
                }
            } catch (Exception e) {
            }

        }
    }

    //求两个日期差(单位：毫秒)
    public static long timeDifference(String str1, String str2) {
        //设置时间显示格式
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        //用来保存日期差
        long difference = 0;
        try {
            //得到日期
            Date d1 = df.parse(str1);
            Date d2 = df.parse(str2);

            // Positive when str2 is later than str1. For example, an end ten seconds after the
            // current time gives 10000.
            difference = d2.getTime() - d1.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return difference;
    }

}

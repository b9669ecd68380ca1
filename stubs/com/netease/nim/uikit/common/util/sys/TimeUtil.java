package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the NetEase IM UI kit's time helper (UI kit not served): the time of a message
 * as shown in lists.
 */
public class TimeUtil {

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 今天显示 时:分；昨天显示“昨天”；一周内显示星期；今年显示 月日；更早显示 年月日。
     * abbreviate 为 false 时，昨天及更早的也带上 时:分。
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Date date = new Date(milliseconds);
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);

        Calendar now = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long dayMillis = 24L * 60 * 60 * 1000;
        Calendar target = Calendar.getInstance();
        target.setTime(date);

        String prefix;
        if (milliseconds >= today.getTimeInMillis()) {
            return hm;
        } else if (milliseconds >= today.getTimeInMillis() - dayMillis) {
            prefix = "昨天";
        } else if (milliseconds >= today.getTimeInMillis() - 6 * dayMillis) {
            prefix = WEEK[target.get(Calendar.DAY_OF_WEEK) - 1];
        } else if (target.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            prefix = new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
        } else {
            prefix = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(date);
        }
        return abbreviate ? prefix : prefix + " " + hm;
    }
}

package com.github.a.a.a;

/** Stand-in for the renamed "time ago" formatter (library not served): epoch millis to "x分钟前" style text. */
public class a_2 {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    private a_2() {
    }

    /** 距现在多久 */
    public static String a(long timeMillis) {
        long diff = System.currentTimeMillis() - timeMillis;
        if (diff < MINUTE)
            return "刚刚";
        if (diff < HOUR)
            return diff / MINUTE + "分钟前";
        if (diff < DAY)
            return diff / HOUR + "小时前";
        if (diff < 2 * DAY)
            return "昨天";
        if (diff < MONTH)
            return diff / DAY + "天前";
        if (diff < YEAR)
            return diff / MONTH + "个月前";
        return diff / YEAR + "年前";
    }
}

package com.othershe.calendarview.a;

/** Stand-in for the othershe calendar's renamed date bean `b_2` (library not served): a() is {year, month, day}. */
public class b_2 {
    private final int[] solar;

    public b_2(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }

    /** 公历 {年, 月, 日} */
    public int[] a() {
        return solar;
    }
}

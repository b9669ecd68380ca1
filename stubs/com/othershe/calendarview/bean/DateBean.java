package com.othershe.calendarview.bean;

/** Stand-in for the othershe calendar's date bean DateBean (library not served): getSolar() is {year, month, day}. */
public class DateBean {
    private final int[] solar;

    public DateBean(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }

    /** 公历 {年, 月, 日} */
    public int[] getSolar() {
        return solar;
    }
}

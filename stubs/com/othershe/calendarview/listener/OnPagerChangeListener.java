package com.othershe.calendarview.listener;

/** Stand-in for the othershe calendar's page-change listener (library not served): date is {year, month, day}. */
public interface OnPagerChangeListener {
    void onPagerChanged(int[] date);
}

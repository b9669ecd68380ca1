package com.othershe.calendarview.b;

/** Stand-in for the othershe calendar's renamed page-change listener `c` (library not served): date is {year, month, day}. */
public interface c {
    void a(int[] date);
}

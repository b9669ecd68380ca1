package com.othershe.calendarview.b;

import android.view.View;

import com.othershe.calendarview.a.b_2;

/** Stand-in for the othershe calendar's renamed single-choose listener `d` (library not served). */
public interface d {
    void a(View view, b_2 date);
}

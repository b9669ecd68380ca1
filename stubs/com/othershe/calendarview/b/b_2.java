package com.othershe.calendarview.b;

import android.view.View;

/** Stand-in for the othershe calendar's renamed multi-choose listener `b_2` (library not served). */
public interface b_2 {
    void a(View view, com.othershe.calendarview.a.b_2 date, boolean selected);
}

package com.othershe.calendarview.listener;

import android.view.View;

import com.othershe.calendarview.bean.DateBean;

/** Stand-in for the othershe calendar's multi-choose listener (library not served). */
public interface OnMultiChooseListener {
    void onMultiChoose(View view, DateBean date, boolean selected);
}

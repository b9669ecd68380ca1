package com.othershe.calendarview.listener;

import android.view.View;

import com.othershe.calendarview.bean.DateBean;

/** Stand-in for the othershe calendar's single-choose listener (library not served). */
public interface OnSingleChooseListener {
    void onSingleChoose(View view, DateBean date);
}

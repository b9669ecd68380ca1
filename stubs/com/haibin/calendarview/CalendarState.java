package com.haibin.calendarview;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** Stand-in part of the haibin calendar (library not served): the selection, range and listeners shared by its views. */
class CalendarState {
    final c today = new c();
    c selected;
    c rangeStart;
    c rangeEnd;
    int minKey = 19000101;
    int maxKey = 20991231;
    int selectedThemeColor = 0xFF046CEA;
    int schemeColor = 0xFFFF0000;
    Map<String, c> schemes = new HashMap<>();
    CalendarView.e interceptListener;
    CalendarView.a_2 selectListener;
    Runnable onChanged;

    CalendarState() {
        Calendar now = Calendar.getInstance();
        today.a(now.get(Calendar.YEAR));
        today.b(now.get(Calendar.MONTH) + 1);
        today.c(now.get(Calendar.DAY_OF_MONTH));
        today.currentDay = true;
        today.currentMonth = true;
        selected = copy(today.a(), today.b(), today.c(), today.b());
    }

    /** 生成某一天，shownMonth 为当前显示的月份 */
    c copy(int year, int month, int day, int shownMonth) {
        c cal = new c();
        cal.a(year);
        cal.b(month);
        cal.c(day);
        cal.currentMonth = month == shownMonth;
        cal.currentDay = cal.key() == today.key();
        c scheme = schemes.get(cal.toString());
        if (scheme != null) {
            cal.b(scheme.g());
            cal.d(scheme.schemeColor());
        }
        return cal;
    }

    boolean hasScheme(c cal) {
        return schemes.containsKey(cal.toString());
    }

    boolean isInRange(c cal) {
        return cal.key() >= minKey && cal.key() <= maxKey;
    }

    boolean isIntercepted(c cal) {
        return interceptListener != null && interceptListener.a(cal);
    }

    boolean isInSelectedRange(c cal) {
        if (rangeStart == null)
            return false;
        if (rangeEnd == null)
            return cal.key() == rangeStart.key();
        return cal.key() >= rangeStart.key() && cal.key() <= rangeEnd.key();
    }

    /** 单选点击 */
    void clickSingle(c cal) {
        if (isIntercepted(cal)) {
            interceptListener.a(cal, true);
            return;
        }
        if (!isInRange(cal)) {
            if (selectListener != null)
                selectListener.b(cal);
            return;
        }
        selected = cal;
        changed();
        if (selectListener != null)
            selectListener.b(cal, true);
    }

    /** 范围选择点击：第一次为起点，第二次为终点 */
    void clickRange(c cal) {
        if (isIntercepted(cal)) {
            interceptListener.a(cal, true);
            return;
        }
        if (!isInRange(cal))
            return;
        if (rangeStart == null || rangeEnd != null || cal.key() < rangeStart.key()) {
            rangeStart = cal;
            rangeEnd = null;
        } else {
            rangeEnd = cal;
        }
        changed();
    }

    void changed() {
        if (onChanged != null)
            onChanged.run();
    }
}

package com.haibin.calendarview;

import java.util.HashMap;
import java.util.Map;

/** Stand-in part of the haibin calendar (library not served): the selection, range and listeners shared by its views. */
class CalendarState {
    final Calendar today = new Calendar();
    Calendar selected;
    Calendar rangeStart;
    Calendar rangeEnd;
    int minKey = 19000101;
    int maxKey = 20991231;
    int selectedThemeColor = 0xFF046CEA;
    int schemeColor = 0xFFFF0000;
    Map<String, Calendar> schemes = new HashMap<>();
    CalendarView.OnCalendarInterceptListener interceptListener;
    CalendarView.OnCalendarSelectListener selectListener;
    Runnable onChanged;

    CalendarState() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        today.setYear(now.get(java.util.Calendar.YEAR));
        today.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        today.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        today.currentDay = true;
        today.currentMonth = true;
        selected = copy(today.getYear(), today.getMonth(), today.getDay(), today.getMonth());
    }

    /** 生成某一天，shownMonth 为当前显示的月份 */
    Calendar copy(int year, int month, int day, int shownMonth) {
        Calendar cal = new Calendar();
        cal.setYear(year);
        cal.setMonth(month);
        cal.setDay(day);
        cal.currentMonth = month == shownMonth;
        cal.currentDay = cal.key() == today.key();
        Calendar scheme = schemes.get(cal.toString());
        if (scheme != null) {
            cal.setScheme(scheme.getScheme());
            cal.setSchemeColor(scheme.schemeColor());
        }
        return cal;
    }

    boolean hasScheme(Calendar cal) {
        return schemes.containsKey(cal.toString());
    }

    boolean isInRange(Calendar cal) {
        return cal.key() >= minKey && cal.key() <= maxKey;
    }

    boolean isIntercepted(Calendar cal) {
        return interceptListener != null && interceptListener.onCalendarIntercept(cal);
    }

    boolean isInSelectedRange(Calendar cal) {
        if (rangeStart == null)
            return false;
        if (rangeEnd == null)
            return cal.key() == rangeStart.key();
        return cal.key() >= rangeStart.key() && cal.key() <= rangeEnd.key();
    }

    /** 单选点击 */
    void clickSingle(Calendar cal) {
        if (isIntercepted(cal)) {
            interceptListener.onCalendarInterceptClick(cal, true);
            return;
        }
        if (!isInRange(cal)) {
            if (selectListener != null)
                selectListener.onCalendarOutOfRange(cal);
            return;
        }
        selected = cal;
        changed();
        if (selectListener != null)
            selectListener.onCalendarSelect(cal, true);
    }

    /** 范围选择点击：第一次为起点，第二次为终点 */
    void clickRange(Calendar cal) {
        if (isIntercepted(cal)) {
            interceptListener.onCalendarInterceptClick(cal, true);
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

package com.haibin.calendarview;

import java.io.Serializable;

/**
 * Stand-in for the haibin calendar's day bean Calendar (library not served): year, month, day,
 * scheme colour and text, in the shown month, today. toString() is the scheme key yyyyMMdd.
 */
public class Calendar implements Serializable {
    private int year;
    private int month;
    private int day;
    private int schemeColor;
    private String scheme;
    boolean currentMonth;
    boolean currentDay;

    public void setYear(int year) {
        this.year = year;
    }

    public int getYear() {
        return year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getMonth() {
        return month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    public void setSchemeColor(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    int schemeColor() {
        return schemeColor;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    /** 是否本月 */
    public boolean isCurrentMonth() {
        return currentMonth;
    }

    /** 是否今天 */
    public boolean isCurrentDay() {
        return currentDay;
    }

    /** 可比较的日期数值 yyyyMMdd */
    int key() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Calendar && ((Calendar) o).key() == key();
    }

    @Override
    public int hashCode() {
        return key();
    }

    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }
}

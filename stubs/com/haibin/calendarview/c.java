package com.haibin.calendarview;

import java.io.Serializable;

/**
 * Stand-in for the haibin calendar's renamed day bean `c` (library not served): a(int)/a() year,
 * b(int)/b() month, c(int)/c() day, d(int) scheme colour, b(String)/g() scheme text,
 * d() in the shown month, e() today. toString() is the scheme key yyyyMMdd.
 */
public class c implements Serializable {
    private int year;
    private int month;
    private int day;
    private int schemeColor;
    private String scheme;
    boolean currentMonth;
    boolean currentDay;

    public void a(int year) {
        this.year = year;
    }

    public int a() {
        return year;
    }

    public void b(int month) {
        this.month = month;
    }

    public int b() {
        return month;
    }

    public void c(int day) {
        this.day = day;
    }

    public int c() {
        return day;
    }

    public void d(int schemeColor) {
        this.schemeColor = schemeColor;
    }

    int schemeColor() {
        return schemeColor;
    }

    public void b(String scheme) {
        this.scheme = scheme;
    }

    public String g() {
        return scheme;
    }

    /** 是否本月 */
    public boolean d() {
        return currentMonth;
    }

    /** 是否今天 */
    public boolean e() {
        return currentDay;
    }

    /** 可比较的日期数值 yyyyMMdd */
    int key() {
        return year * 10000 + month * 100 + day;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof c && ((c) o).key() == key();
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

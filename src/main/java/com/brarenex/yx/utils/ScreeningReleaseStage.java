/*
 * Singleton keeping the chosen product stages in insertion order in a list, with a cap set by
 * setMaxAmount, which empties the list first. Stages are matched and shown by their start date
 * strings: comma-joined, joined with a full-width comma for display, or rewritten with dots. Two
 * helpers format a DateBean's solar year, month and day into dashed or slashed text.
 */
package com.brarenex.yx.utils;

import com.othershe.calendarview.bean.DateBean;
import com.brarenex.yx.bean.ProductStage;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选团期的管理类
 */

public class ScreeningReleaseStage {
    private static ScreeningReleaseStage instance;

    public static ScreeningReleaseStage getInstance() {
        if (instance == null) {
            instance = new ScreeningReleaseStage();
        }
        return instance;
    }

    /**
     * Until setMaxAmount runs, the single-argument addLableToMax refuses every stage, because any
     * list size is at least -1.
     */
    private int maxStage = -1;

    public void setMaxAmount(int maxAmount) {
        this.clearLables();
        this.maxStage = maxAmount;
    }

    private List<ProductStage> mLables;

    public ScreeningReleaseStage() {
        mLables = new ArrayList<>();
    }

    public void addLable(ProductStage id) {
        mLables.add(id);
    }

    public boolean addLableToMax(ProductStage id) {
        if (mLables.size() >= maxStage) {
            return false;
        }

        mLables.add(id);
        return true;
    }

    public boolean addLableToMax(ProductStage id,int maxdate) {
        if (mLables.size() >= maxdate) {
            return false;
        }
        mLables.add(id);
        return true;
    }

    /**
     * Removes only the first stage whose start date matches; the break right after remove is
     * needed because continuing a for-each over an ArrayList after removing from it throws
     * ConcurrentModificationException.
     */
    public void removeLable(String id) {
        for (ProductStage p : mLables) {
            if (id.equals(p.getStartDate())) {
                mLables.remove(p);
                break;
            }
        }
    }

    public void clearLables() {
        mLables.clear();
    }

    public int getLableSize() {
        return mLables.size();
    }

    /**
     * Returns the live list, so changes made by callers change the held selection.
     */
    public List<ProductStage> getList() {
        return mLables;
    }

    public String getLableStr() {
        String str = "";
        for (ProductStage p : mLables) {
            str += p.getStartDate() + ",";
        }
        if (!str.isEmpty()){
            str=str.substring(0,str.length()-1);
        }
        return str;
    }
    /**
     * Reads solar[0], solar[1] and solar[2] as year, month and day, and pads a one-digit month or
     * day with a leading zero so each is two characters.
     */
    public   String beanToString(DateBean date) {

        String day;
        String month;
        String year = "";
        year += date.getSolar()[0];// 获得年份
        month = date.getSolar()[1] < 10 ? "0" + "" + date.getSolar()[1] : "" + date.getSolar()[1];
        day = date.getSolar()[2] < 10 ? "0" + "" + date.getSolar()[2] : date.getSolar()[2] + "";
        return year + '-' + month + '-' + day;
    }

        public String getShowLableStr () {
            String str = "";
            for (ProductStage p : mLables) {
                // The full-width comma is one char, so cutting the last char below removes exactly
                // the trailing separator.
                str += p.getShowStartDate() + "，";
            }
            if (!str.isEmpty()){
                str=str.substring(0,str.length()-1);
            }

            return str;
        }

        public String showBeanToString (DateBean date){
            String day;
            String month;
            month = date.getSolar()[1] < 10 ? "0" + "" + date.getSolar()[1] : "" + date.getSolar()[1];
            day = date.getSolar()[2] < 10 ? "0" + "" + date.getSolar()[2] : date.getSolar()[2] + "";
            return month + '/' + day;
        }

        public List<String> getSelectedDate () {
            List<String> dates = new ArrayList<>();
            for (ProductStage p : mLables) {
                dates.add(selectedBeanToString(p.getStartDate()));
            }
            return dates;
        }

        public String selectedBeanToString (String date){

           return date.replaceAll("-",".");
        }
    }

/*
 * Holds, as a single shared instance, the sites chosen so far, keyed by an integer position in a
 * ConcurrentHashMap. Callers add and remove entries by position or by site id, and cap additions
 * with setMaxAmount or an explicit limit. The choice can be read back as a list, a space-separated
 * string of names or a comma-separated string of ids. Output order follows the map's iteration
 * order, not the positions.
 */
package com.brarenex.yx.utils;

import com.brarenex.yx.bean.Site;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已选站点管理
 */

public class ScreeningSubscribeSite {

    /**
     * Until setMaxAmount is called, -1 makes the two-argument addLableToMax refuse every add,
     * since any size is at least -1.
     */
    private int maxSite = -1; //最大允许选择数量

    private ConcurrentHashMap<Integer, Site> mLables = new ConcurrentHashMap<Integer, Site>();

    public List<Site> getList() {
        List<Site> list = new ArrayList<Site>();
        for (ConcurrentHashMap.Entry<Integer, Site> entry : mLables.entrySet()) {
            Site site = entry.getValue();
            list.add(site);
        }
        return list;
    }

    public boolean isSelectSite(String id) {
        for (Map.Entry<Integer, Site> entry : mLables.entrySet()) {
            Site site = entry.getValue();
            if (id.equals(site.id)) {
                return true;
            }
        }
        return false;
    }

    //单例
    public static ScreeningSubscribeSite getInstance() {
        // Created on the first call and reused after that.
        if (instance == null) {
            instance = new ScreeningSubscribeSite();
        }
        return instance;
    }

    /**
     * 清空已选并设置最大数量
     */
    public void setMaxAmount(int max) {
        // Clears the current choice first, so a new limit always starts with nothing selected.
        clearLables();
        maxSite = max;
    }

    /**
     * 直接添加
     */
    public void addLable(int position, Site site) {
        mLables.put(position, site);
    }

    /**
     * 未达到最大数量时添加
     */
    public boolean addLableToMax(int position, Site site) {
        // The check counts entries, so at the limit even a put to a position already in use is
        // refused. Below the limit, a put to a used position replaces that site.
        if (mLables.size() >= maxSite) {
            return false;
        } else {
            mLables.put(position, site);
            return true;
        }
    }

    /**
     * 未达到指定最大数量时添加
     */
    public boolean addLableToMax(int position, Site site, int maxlabelsize) {
        if (mLables.size() >= maxlabelsize) {
            return false;
        } else {
            mLables.put(position, site);
            return true;
        }
    }

    /**
     * 获取选择的站点
     */
    public Site getSelectedSite(int position) {
        return mLables.get(position);
    }

    /**
     * 按位置删除标签
     */
    public void removeLable(int position) {
        mLables.remove(Integer.valueOf(position));
    }


    public void removeLable(String id) {
        // Removes every entry whose site has this id. ConcurrentHashMap allows removal while its
        // entry set is being iterated.
        for (Map.Entry<Integer, Site> entry : mLables.entrySet()) {
            int position = entry.getKey();
            Site site = entry.getValue();
            if (id.equals(site.id)) {
                mLables.remove(Integer.valueOf(position));
            }
        }
    }

    /**
     * 清除
     */
    public void clearLables() {
        mLables.clear();
    }

    private static ScreeningSubscribeSite instance = null;

    public int getLableSize() {
        return mLables.size();
    }


    public String getLableStr() {
        String str = "";
        for (ConcurrentHashMap.Entry<Integer, Site> entry : mLables.entrySet()) {
            Site site = entry.getValue();
            // Each name is followed by a space, so sites named A and B give "A B ".
            str = str + site.name + " ";
        }
        return str;
    }

    public String getSiteIds() {
        String str = "";
        for (ConcurrentHashMap.Entry<Integer, Site> entry : mLables.entrySet()) {
            Site site = entry.getValue();
            // Each id is followed by a comma, so ids 3 and 7 give "3,7,", and an empty choice
            // gives an empty string.
            str = str + site.id + ",";
        }
        return str;
    }

}

/*
 * Singleton holding the chosen sites in a map keyed by int id, with an optional cap on how many
 * may be held. setMaxAmount empties the map before setting the cap. clearLables resets the cap to
 * -1, meaning unlimited, so the cap must be set again after any clear. Readers turn the held sites
 * into a list, a space-joined name string, or a comma-joined id string.
 */
package com.brarenex.yx.utils;

import com.brarenex.yx.bean.Site;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 发布线路选择类
 */

public class ScreeningReleaseSite {
    private static ScreeningReleaseSite instance;

    public static ScreeningReleaseSite getInstance() {
        if (instance == null) {
            instance = new ScreeningReleaseSite();
        }
        return instance;
    }

    /**
     * -1 means no cap; any other value bounds the map size in the two-argument addLableToMax.
     */
    private int maxSite=-1;

    public void setMaxAmount(int maxAmount) {
        this.clearLables();
        this.maxSite = maxAmount;
    }

    private ConcurrentHashMap<Integer, Site> mLables;

    public ScreeningReleaseSite() {
        mLables = new ConcurrentHashMap<Integer, Site>();
    }

    public void addLable(int id, Site d) {
        mLables.put(id, d);
    }
    /**
     * The size test runs before put, so once the map is full even a put that would only replace an
     * existing id is refused.
     */
    public boolean addLableToMax(int id, Site d) {
        if (maxSite==-1){
            mLables.put(id, d);
            return true;
        }else {
            if (mLables.size()>=maxSite){
                return false;
            }
            mLables.put(id, d);
        }
        return true;
    }
    public boolean addLableToMax(int id, Site d,int maxsite) {
        if (mLables.size()>=maxsite){
            return false;
        }

        mLables.put(id, d);
        return true;
    }
    public void removeLable(int id) {
        mLables.remove(id);
    }

    /**
     * Removes every entry whose site id matches, not just the first; removing while iterating is
     * allowed because ConcurrentHashMap iterators do not throw ConcurrentModificationException.
     */
    public void removeLable(String destId) {
        for (Map.Entry<Integer, Site> l : mLables.entrySet()) {
            int key = l.getKey();
            Site value = l.getValue();
            if (destId.equals(value.id)) {
                mLables.remove(key);
            }
        }
    }

    public void clearLables() {
        maxSite=-1;
        mLables.clear();
    }

    public int getLableSize() {
        return mLables.size();
    }

    public List<Site> getList() {
        List<Site> list = new ArrayList<Site>();
        for (Map.Entry<Integer, Site> l : mLables.entrySet()) {
            list.add(l.getValue());
        }
        return list;
    }

    public boolean isSelectSite(String destId) {

        for (Map.Entry<Integer, Site> l : mLables.entrySet()) {
            Site value = l.getValue();
            if (destId.equals(value.id)) {
                return true;
            }
        }
        return false;
    }

    public String getLableStr() {
        String str = "";
        for (Map.Entry<Integer, Site> l : mLables.entrySet()) {
            str += l.getValue().name + " ";
        }
        return str;
    }
    public String getSiteIds(){
        String ids= "";
        for (Map.Entry<Integer, Site> lable : mLables.entrySet()) {
            ids+=lable.getValue().id+",";
        }
        // Drops the trailing comma, so ids a and b give a,b, and an empty map yields an empty
        // string; order follows map iteration, not insertion.
        if (!ids.isEmpty()){
            ids=ids.substring(0,ids.length()-1);
        }
        return ids;

    }



}

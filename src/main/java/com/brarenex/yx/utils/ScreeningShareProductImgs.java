/*
 * Singleton recording selected share images as a map from position key to image id, with a cap set
 * by setMaxAmount, which clears the map first. Entries are removed by position or by id, and the
 * held ids come back as a list, a space-joined string, or a comma-joined string.
 */
package com.brarenex.yx.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 分享图片的处理类
 */

public class ScreeningShareProductImgs {
    private static ScreeningShareProductImgs instance;

    public static ScreeningShareProductImgs getInstance() {
        if (instance == null) {
            instance = new ScreeningShareProductImgs();
        }
        return instance;
    }

    /**
     * Starts at -1, so the two-argument addLableToMax refuses every image until setMaxAmount sets
     * a cap; clearLables leaves the cap unchanged.
     */
    private int maxSite=-1;

    public void setMaxAmount(int maxAmount) {
        this.clearLables();
        this.maxSite = maxAmount;
    }

    private ConcurrentHashMap<Integer,Integer> mLables;

    public ScreeningShareProductImgs() {
        mLables = new ConcurrentHashMap<Integer,Integer>();
    }

    /**
     * 添加图片
     */
    public void addLable(int key, Integer d) {
        mLables.put(key, d);
    }

    /**
     * 在不超过最大选择数时添加图片
     */
    public boolean addLableToMax(int key, Integer d) {
        // Checked before put, so when full even a put replacing an existing position is refused.
        if (mLables.size()>=maxSite){
            return false;
        }
        mLables.put(key, d);
        return true;
    }
    public boolean addLableToMax(int key, Integer d,int maxsite) {
        if (mLables.size()>=maxsite){
            return false;
        }

        mLables.put(key, d);
        return true;
    }

    /**
     * 根据图片位置移除
     */
    public void removeLableByPosition(int key) {
        mLables.remove(key);
    }

    /**
     * 根据图片的id移除
     */
    public void removeLableById(int dId) {
        // Removes every position holding the id; the Integer value is unboxed for the == test, and
        // ConcurrentHashMap allows removal while iterating.
        for (Map.Entry<Integer, Integer> l : mLables.entrySet()) {
            int key = l.getKey();
            Integer value = l.getValue();
            if (dId ==(value)) {
                mLables.remove(key);
            }
        }
    }

    public void clearLables() {
        mLables.clear();
    }

    public int getLableSize() {
        return mLables.size();
    }

    public List<Integer> getList() {
        List<Integer> list = new ArrayList<Integer>();
        for (Map.Entry<Integer, Integer> l : mLables.entrySet()) {
            list.add(l.getValue());
        }
        return list;
    }

    public boolean isSelected(int destId) {

        for (Map.Entry<Integer, Integer> l : mLables.entrySet()) {
            Integer value = l.getValue();
            if (destId ==(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 生成图片的标签字符串
     */
    public String getLableStr() {
        String str = "";
        for (Map.Entry<Integer, Integer> l : mLables.entrySet()) {
            // Each id is followed by a space, including the last.
            str += l.getValue() + " ";
        }
        return str;
    }
    public String getProductIds(){

        String str = "";
        for (Map.Entry<Integer, Integer> l : mLables.entrySet()) {
            str += l.getValue() + ",";
        }
        // Cuts the trailing comma, so ids 3 and 8 give 3,8; order follows map iteration.
        if (!str.isEmpty()){
            str= str.substring(0,str.length()-1);
        }
        return str;
    }



}

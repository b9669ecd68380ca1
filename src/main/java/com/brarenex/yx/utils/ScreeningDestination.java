/*
 * Holds the shared Destination selection in a ConcurrentHashMap keyed by an integer the caller
 * supplies; ScreeningBrandChildPopup passes the adapter position. Callers add entries with or
 * without a cap, remove them by key or by id text, and read back the count, a list, membership,
 * names joined by spaces or ids joined by commas. Output order follows the map's iteration, not
 * insertion order.
 */
package com.brarenex.yx.utils;

import com.brarenex.yx.bean.Destination;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 目的地筛选助手
 */

public class ScreeningDestination {

    private static ScreeningDestination instance;

    public static ScreeningDestination getInstance() {
        if (instance == null) {
            instance = new ScreeningDestination();
        }
        return instance;
    }

    /**
     * -1 means the two-argument addLableToMax applies no cap.
     */
    private int maxAmount = -1;
    private ConcurrentHashMap<Integer, Destination> mLables;

    public ScreeningDestination() {
        mLables = new ConcurrentHashMap<>();
    }

    /**
     * 设置最大的item数目，如果不设置就是无限多条
     *
     * @param amount
     */
    public void setMaxAmount(int amount) {
        // Clears existing entries before setting the new cap.
        clearLables();
        maxAmount = amount;
    }

    /**
     * 非门，添加一个条目，不受上限约束。
     *
     * @param lable
     */
    public void addLable(int position, Destination lable) {
        // Putting under a key that already exists replaces the earlier destination.
        mLables.put(position, lable);
    }

    /**
     * 与门条件，添加一个条目，受上限约束
     *
     * @param lable
     */
    public boolean addLableToMax(int position, Destination lable) {
        if (maxAmount == -1) {
            mLables.put(position, lable);
            return true;
        } else {
            // With a cap of 2 and two entries stored, this refuses even when the key is already
            // present and the put would only replace that entry.
            if (mLables.size() >= maxAmount) {
                return false;
            } else {
                mLables.put(position, lable);
                return true;
            }
        }
    }

    /**
     * 添加一个条目到与门
     *
     * @param lable
     * @param max
     * @return
     */
    public boolean addLableToMax(int position, Destination lable, int max) {
        // Uses only the max passed in; maxAmount is ignored.
        if (mLables.size() >= max) {
            return false;
        } else {
            mLables.put(position, lable);
            return true;
        }
    }

    /**
     * 删除一个条目
     *
     * @param id
     */
    public void removeLable(int id) {
        // Removes the entry stored under this map key, which is the integer given to addLable.
        mLables.remove(id);
    }

    /**
     * 删除一个条目
     *
     * @param id
     */
    public void removeLable(String id) {
        // ConcurrentHashMap allows removal while iterating, so every entry whose id text matches
        // is removed. A null id throws NullPointerException at equals.
        for (Map.Entry<Integer, Destination> entry : mLables.entrySet()) {
            int position = entry.getKey();
            // The id is turned into text for comparison, for example 12 becomes "12".
            String pid = "" + entry.getValue().id;
            if (id.equals(pid)) {
                mLables.remove(position);
            }
        }
    }

    /**
     * 清空所有条目
     */
    public void clearLables() {
        mLables.clear();
    }

    /**
     * 当前所选的数量
     *
     * @return
     */
    public int getLableSize() {
        return mLables.size();
    }

    /**
     * 当前所选的列表
     *
     * @return
     */
    public List<Destination> getList() {
        // Returns a new list, so changing it does not change the selection.
        List<Destination> list = new ArrayList();
        for (Map.Entry<Integer, Destination> entry : mLables.entrySet()) {
            list.add(entry.getValue());
        }
        return list;
    }

    /**
     * 是否在列表中
     *
     * @return
     */
    public boolean isSelectDestination(String id) {
        for (Map.Entry<Integer, Destination> entry : mLables.entrySet()) {
            String pid = "" + entry.getValue().id;
            if (id.equals(pid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 当前所选的标签，以空格的形式分开
     *
     * @return
     */
    public String getLableStr() {
        String lables = "";
        for (Map.Entry<Integer, Destination> entry : mLables.entrySet()) {
            // Names are joined with a space; for example, entries named A and B give "A B" once
            // the trailing space is cut.
            lables += entry.getValue().name + " ";
        }
        if (!lables.isEmpty()) {
            lables = lables.substring(0, lables.length() - 1);
        }
        return lables;
    }

    /**
     * 当前所选的目的地id，以逗号的形式分开
     *
     * @return
     */
    public String getDestinationIds() {
        String ids = "";
        for (Map.Entry<Integer, Destination> entry : mLables.entrySet()) {
            ids += entry.getValue().id + ",";
        }
        if (!ids.isEmpty()) {
            // Cuts the trailing comma, so ids 3 and 7 give "3,7", and an empty selection gives the
            // empty string.
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }
}

/*
 * Keeps a list of selected ReleaseTweet entries and answers which types and ids are in it.
 * getInstance lazily creates one shared instance, but the public constructor also allows separate
 * lists. Entries are added with or without a cap, removed by type or by type and id, and read back
 * as comma-joined id strings or yes/no checks.
 */
package com.brarenex.yx.utils;

import com.brarenex.yx.bean.ReleaseTweet;

import java.util.ArrayList;
import java.util.List;

public class ReleaseTweetScreening {

    private static ReleaseTweetScreening instance;

    public static ReleaseTweetScreening getInstance() {
        if (instance == null) {
            instance = new ReleaseTweetScreening();
        }
        return instance;
    }

    /**
     * Until setMaxAmount is called the cap is -1, and a list size is never below that, so the
     * single-argument addLableToMax returns false and adds nothing.
     */
    private int maxCount = -1;
    private List<ReleaseTweet> mLables;

    public ReleaseTweetScreening() {
        mLables = new ArrayList<>();
    }

    /**
     * 设置最大的item数目，同时清空所有条目
     *
     * @param amount
     */
    public void setMaxAmount(int amount) {
        // Clearing first means the new cap always starts against an empty list.
        clearLables();
        maxCount = amount;
    }

    /**
     * 非门，添加一个条目，不受上限约束。
     *
     * @param lable
     */
    public void addLable(ReleaseTweet lable) {
        mLables.add(lable);
    }

    /**
     * 与门条件，添加一个条目，受上限约束
     *
     * @param lable
     */
    public boolean addLableToMax(ReleaseTweet lable) {
        // With a cap of 3, adds succeed while the size is 0, 1 and 2, and the fourth call returns
        // false without adding.
        if (mLables.size() >= maxCount) {
            return false;
        } else {
            mLables.add(lable);
            return true;
        }
    }

    /**
     * 添加一个条目到与门
     *
     * @param lable
     * @param max
     * @return
     */
    public boolean addLableToMax(ReleaseTweet lable, int max) {
        // The cap comes from this call alone; maxCount is ignored.
        if (mLables.size() >= max) {
            return false;
        } else {
            mLables.add(lable);
            return true;
        }
    }

    /**
     * 清空所有条目
     */
    public void clearLables() {
        mLables.clear();
    }

    public void clearByType(int type) {
        List<ReleaseTweet> deletes = new ArrayList();
        // Loops over a copy so removing from mLables inside the loop does not throw
        // ConcurrentModificationException.
        deletes.addAll(mLables);
        for (ReleaseTweet tmp : deletes) {
            if (tmp.getType() == type) {
                mLables.remove(tmp);
            }
        }
    }

    /**
     * 删除一个条目
     *
     * @param id
     */
    public void deleteByTypeAndId(int type, long id) {
        List<ReleaseTweet> deletes = new ArrayList();
        deletes.addAll(mLables);
        for (ReleaseTweet tmp : deletes) {
            if (tmp.getType() == type && tmp.getId() == id) {
                mLables.remove(tmp);
                // Stops at the first match, so any later entry with the same type and id stays in
                // the list.
                break;
            }
        }
    }

    /**********************************************************************************************/
    public String getSelectIdsByType(int type) {
        // If the entries of this type have ids 5 and 9, the result is "5,9"; with no match it is
        // the empty string.
        String ids = "";
        for (ReleaseTweet tmp : mLables) {
            if (tmp.getType() == type) {
                ids += tmp.getId() + ",";
            }
        }
        if (!ids.isEmpty()) {
            // Drops the trailing comma left by the loop.
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**********************************************************************************************/

    public boolean isSelectByType(int type) {
        for (ReleaseTweet tmp : mLables) {
            if (tmp.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true on the first entry matching both type and id.
     */
    public boolean isSelectByTypeAndId(int type, long id) {
        for (ReleaseTweet tmp : mLables) {
            if (tmp.getType() == type && tmp.getId() == id) {
                return true;
            }
        }
        return false;
    }
}

package com.brarenex.yx.bean;

/**
 * Description: 发布推文时选择的关联项(按类型区分)
 */
public class ReleaseTweet {
    private int type;
    private long id;

    public int getType() {
        return type;
    }

    public long getId() {
        return id;
    }
}

/*
 * One product within a task, with target and used counts and a completion status; getIsComplet
 * treats only the value 1 as done.
 */
package com.brarenex.yx.bean;

/**
 * 赏鉴星任务中的子产品项
 */
public class UTaskChild {

    // 产品ID
    public long productId;
    // 	目标数量
    public int targetNum;
    //	已使用数量
    public int useNum;
    //	友好描述
    public String friendDescribe;
    //	产品名称
    public String title;
    //	产品图片url
    public String imgUrl;
    //  缩略图url
    public String thumbImgUrl;
    //	完成状态
    public int isComplet;
    //	完成时间
    public String completTime;

    /**
     * Always puts the API host in front, with no null or empty check; getThumbImgUrl does the
     * same.
     */
    public String getImgUrl() {
        return "http://api.shop.example/" + imgUrl;
    }

    public String getThumbImgUrl() {
        return "http://api.shop.example/" + thumbImgUrl;
    }

    /**
     * 当前产品是否已完成
     */
    public boolean getIsComplet() {
        return isComplet == 1;
    }
}

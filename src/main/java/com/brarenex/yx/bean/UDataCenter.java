package com.brarenex.yx.bean;

/**
 * Description: 数据中心入口项，type 1:分享分析 2:分享统计 3:登录统计 4:访问统计
 */
public class UDataCenter {
    public int id;
    public int type;
    public String title;
    public String describe;
    public int drawableId;

    public UDataCenter(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }
}

package com.brarenex.yx.bean;

/**
 * Description: 编辑中的产品(发布产品页回填)
 */
public class EditorProduct {
    public String title;
    public String detail;
    public String startPrice;
    // 是否尾单 "1":是
    public String isSeckill;
    public String boardParentId;
    public String boardParentName;
    public String boardId;
    public String boardName;
}

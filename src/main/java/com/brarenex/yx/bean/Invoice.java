package com.brarenex.yx.bean;

/**
 * Description: 开票记录列表项
 */
public class Invoice {
    public String id;
    // 发票抬头
    public String title;
    public String createTime;
}

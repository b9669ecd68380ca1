package com.brarenex.yx.bean;

/**
 * Description: 可购买的服务
 */
public class BuyService {
    public String id;
    public String spName;
    // 单价，接口返回文本
    public String unitPrice;
    public String detail;
}

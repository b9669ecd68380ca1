package com.brarenex.yx.bean;

/**
 * Description: 订单中的服务项，beginDate 为生效日期
 */
public class OrderDetailsItem {
    public String id;
    public String name;
    // 服务项类型，10及以上(30除外)可修改生效日期
    public int type;
    public int num;
    // 有效天数
    public int dateNum;
    public String spId;
    public String spItemId;
    public String beginDate;
    public String endDate;
    public String bisId;
    // 子状态，3及以上不可修改
    public int subStatus;
    public String orderId;
    public String orderCode;
}

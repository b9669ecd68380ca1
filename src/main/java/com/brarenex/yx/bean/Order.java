package com.brarenex.yx.bean;

/**
 * Description: 购买服务的订单
 */
public class Order {
    public String id;
    // 订单编号
    public String code;
    public String createTime;
    // 服务名称
    public String spName;
    // 购买数量
    public int spNum;
    // 单价和总价，接口返回文本
    public String unitPrice;
    public String totalMoney;
    /**
     * 支付方式 0:未支付 1:支付宝 2:微信
     */
    public int payType;
    /**
     * 订单状态 0:待付款 1:已付款 2:已完成
     */
    public int status;
    /**
     * 发票状态 0:未开 1:已开
     */
    public int invoiceStatus;

    public String getCode() {
        return code;
    }

    public String getPayType() {
        if (payType == 1) {
            return "支付宝";
        } else if (payType == 2) {
            return "微信支付";
        }
        return "未支付";
    }

    public String getStatus() {
        if (status == 0) {
            return "待付款";
        } else if (status == 1) {
            return "已付款";
        } else if (status == 2) {
            return "已完成";
        }
        return "";
    }
}

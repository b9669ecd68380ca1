package com.brarenex.yx.bean;

/**
 * Description: 购买服务的服务项，startTime 为选择的开始日期
 */
public class PurchasingServiceItem {
    public String id;
    public String spId;
    public String name;
    // 服务项类型，10及以上(30除外)可修改开始日期
    public int type;
    public int num;
    // 有效天数
    public int dateNum;
    public String startTime;

    /**
     * For example, 30 gives "30天".
     */
    public String getDateNum() {
        return dateNum + "天";
    }
}

package com.brarenex.yx.bean;

/**
 * Description: 上次开票填写的信息(抬头/税号/收件人/地址)
 */
public class InvoiceRecord {
    // 发票抬头
    public String title;
    // 税号
    public String taxNum;
    // 收件人
    public String name;
    public String phone;
    public String provinceId;
    public String province;
    public String cityId;
    public String city;
    public String districtId;
    public String district;
    public String address;
}

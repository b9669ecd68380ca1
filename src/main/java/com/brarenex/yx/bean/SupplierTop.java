package com.brarenex.yx.bean;

/**
 * Description: 供应商置顶数据
 */
public class SupplierTop {

    // 	供应商id
    public String id;

    // 供应商logo
    public String logo;

    // 供应商站点
    public String siteId;

    // 供应商站点名称
    public String siteName;

    // 供应商品牌
    public String brand;

    // 供应商公司名称
    public String company;

    // 企业营业执照
    public String businessLicense;

    // 营业执照url
    public String licenseUrl;

    // 	创建日期
    public String createTime;

    // 	更新日期
    public String updateTime;

    // 状态
    public String status;

    // 地址
    public String address;

    // 联系人
    public String linkman;

    // 联系电话
    public String tel;

    // 联系人手机号
    public String linkmanPhone;

    // 简介
    public String detail;

    // 访问量
    public String visitCount;

    // 收藏量
    public String collectCount;

    /**
     * logo is a path relative to the server; the prefix is prepended unconditionally. Other
     * fields, licenseUrl included, are read directly and get no prefix.
     */
    public String getLogo() {
        return "http://api.shop.example/" + logo;
    }
}

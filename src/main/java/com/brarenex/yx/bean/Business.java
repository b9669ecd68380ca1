package com.brarenex.yx.bean;

/**
 * Description: 门店/供应商信息
 */
public class Business {
    // 门店id
    public String id;
    // 品牌名称
    public String brand;
    // 公司名称
    public String company;
    // 负责人
    public String linkman;
    public String tel;
    public String address;
    public String logo;
    // 营业执照号
    public String businessLicense;
    // 营业执照图片
    public String licenseUrl;
    // 所属版块名称
    public String productBoardName;
    public String provinceId;
    public String provinceName;
    public String cityId;
    public String cityName;
    public String districtId;
    public String districtName;
    /**
     * 是否已关注 1:已关注
     */
    public int isCollect;
    /**
     * 是否看过看到产品 1:是
     */
    public int isReadProduct;

    public int isCollect() {
        return isCollect;
    }

    public boolean getIsCollect() {
        return isCollect == 1;
    }

    public boolean isReadProduct() {
        return isReadProduct == 1;
    }

    /**
     * An empty or null path gives "".
     */
    public String getLogo() {
        if (logo == null || logo.isEmpty()) {
            return "";
        }
        return "http://api.shop.example/" + logo;
    }

    public String getLicenseUrl() {
        if (licenseUrl == null || licenseUrl.isEmpty()) {
            return "";
        }
        return "http://api.shop.example/" + licenseUrl;
    }
}

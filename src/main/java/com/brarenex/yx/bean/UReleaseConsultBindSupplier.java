/*
 * A selectable supplier bound to an inquiry. isSelected holds the selection state, and the logo
 * getter adds the API host unless the path is null or empty.
 */
package com.brarenex.yx.bean;

/**
 * Description: 绑定的供应商
 */
public class UReleaseConsultBindSupplier {
    //是否被选中
    public boolean isSelected = false;

    //logo
    public String businessLogo;

    //is被选中状态
    public boolean isSelected() {
        return isSelected;
    }

    //    门店品牌id
    public long businessId;

    //    门店品牌logo
    public String getBusinessLogo() {
        return null == businessLogo || businessLogo.isEmpty() ? "" : "http://api.shop.example/" + businessLogo;
    }

    //    门店品牌名称
    public String businessBrand;
}

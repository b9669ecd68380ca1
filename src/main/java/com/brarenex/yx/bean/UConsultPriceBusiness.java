/*
 * Describes a store that joined an inquiry; getJoinBusinessLogo returns "" for a null or empty
 * logo path and otherwise puts the API host in front of it.
 */
package com.brarenex.yx.bean;

/**
 * Description: 询价参与品牌
 */
public class UConsultPriceBusiness {

    //	询价id
    public long consultId;
    //    参与门店id
    public String joinBusinessId;
    //    参与门店品牌
    public String joinBusinessBrand;

    //    参与门店logo
    public String joinBusinessLogo;

    //    参与方发布者ID
    public long joinAccountId;

    //    参与发布者名称
    public String joinAccountName;

    //参加时间
    public String joinTime;

    //    状态
    public int status;

    public String getJoinBusinessLogo() {
        return joinBusinessLogo == null || joinBusinessLogo.isEmpty() ? "" : "http://api.shop.example/" + joinBusinessLogo;
    }
    public String joinAccountUuid;
}

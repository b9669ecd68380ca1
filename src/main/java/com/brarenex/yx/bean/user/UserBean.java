package com.brarenex.yx.bean.user;

/**
 * Plain data holder; every field, including flags such as isOnline and status, is kept as a
 * String.
 */
public class UserBean {
    public String id; //用户代码
    public String uuid; //用户uuid
    public String loginName; //登录名
    public String nickName; //昵称
    public String accountName; //真实姓名
    public String type; //用户类型
    public String sex;
    public String isOnline;//是否在线
    public String status;
    public String siteId;//门店id
    public String siteName;//门店名
    public String businessId; //品牌id
    public String businessBrand;//品牌名
    public String phone;//手机号
    public String avatar;//头像url
    public String limitType; //类型
    public String imToken;
}

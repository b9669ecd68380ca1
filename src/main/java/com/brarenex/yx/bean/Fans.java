package com.brarenex.yx.bean;

/**
 * Description: 粉丝(关注本门店的用户)
 */
public class Fans {
    public String businessId;
    public String phone;
    // 网易云信账号
    public String uuid;
}

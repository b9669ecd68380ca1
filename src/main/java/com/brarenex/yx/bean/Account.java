package com.brarenex.yx.bean;

/**
 * Description: 账号(主账号/子账号/联系人)
 */
public class Account {
    public String id;
    // 登录名
    public String loginName;
    public String nickName;
    public String phone;
    public String avatar;
    // 账号类型，"3":门店
    public String type;
    // 是否禁用 1:禁用
    public int status;
    public String siteId;
    public String siteName;
    // 网易云信账号
    public String uuid;
    // 权限类型
    public String limitType;
    // 是否在线/选中 "1":是
    public String isOnline;
    // 职位
    public String position;
    // 负责版块等说明
    public String description;
    /**
     * 是否接收消息通知 1:接收
     */
    public int isAcceptNotify;
    /**
     * 是否显示 1:显示
     */
    public int isShow;

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPositionStr() {
        return position == null ? "" : position;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    public boolean isAcceptNotify() {
        return isAcceptNotify == 1;
    }

    public boolean isShow() {
        return isShow == 1;
    }

    /**
     * An empty or null path gives "".
     */
    public String getAvatar() {
        if (avatar == null || avatar.isEmpty()) {
            return "";
        }
        return "http://api.shop.example/" + avatar;
    }
}

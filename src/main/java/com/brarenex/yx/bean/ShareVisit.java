/*
 * Describes one visitor who read shared content; its getters replace null text with "" and build
 * the avatar URL from the API host.
 */
package com.brarenex.yx.bean;

/**
 * Description: 推文--已分享访问信息
 */
public class ShareVisit {

    // 	已分享访问id
    public long id;

    // 头像图片url
    public String accountAvatar;

    // 	昵称
    public String accountNickName;

    // 	阅读时间
    public String readTime;

    public long getId() {
        return id;
    }

    public String getAccountNickName() {
        return null == accountNickName ? "" : accountNickName;
    }

    public String getReadTime() {
        return null == readTime ? "" : readTime;
    }

    /**
     * A null or empty avatar path returns "", so the view never gets a URL that is only the host.
     */
    public String getAccountAvatar() {
        if (accountAvatar == null || accountAvatar.isEmpty()) {
            return "";
        } else {
            return "http://api.shop.example/" + accountAvatar;
        }
    }
}

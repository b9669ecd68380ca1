/*
 * Holds one row of share analytics: who read or shared which product of which store, when and how
 * often. Every count and id arrives as a string. The getters turn these into display text: the
 * thumbnail path gets the API host in front, and the read count gets an arrow after it.
 */
package com.brarenex.yx.bean;

import java.io.Serializable;

/**
 * 分享分析列表
 * 分享条目返回值
 */
public class ShareAnalysis implements Serializable {
    /**
     * 账户id
     */
    public String accountId;

    /**
     * 账户呢称
     */
    public String accountNickName;

    /**
     * 账户头像地址
     */
    public String accountAvatar;

    /**
     * 账户类型
     */
    public String accountType;

    /**
     * 门店名称
     */
    public String businessBrand;

    /**
     * 产品Id
     */
    public String productId;

    /**
     * 产品名称
     */
    public String productName;

    /**
     * 最近阅读时间
     */
    public String lastReadTime;

    /**
     * 阅读次数
     */
    public String readCount;

    /**
     * 产品编号
     */
    public String productCode;

    /**
     * 门店Id
     */
    public String businessId;

    /**
     * 分享时间
     */
    public String shareTime;

    /**
     * 分享次数
     */
    public String shareCount;

    /**
     * 分享产品所属门店名称
     */
    public String productBusinessBrand;

    /**
     * 分享产品所属门店Id
     */
    public String productBusinessId;

    /**
     * 产品大图
     */
    public String productImgUrl;

    /**
     * 产品缩略图
     */
    public String productThumbImgUrl;

    /**
     * 产品缩略图
     */
    public String getThumbImgUrl() {
        // A null or empty thumbnail path gives "" rather than the bare host; otherwise "a.jpg"
        // becomes the host URL followed by a.jpg.
        if (null == productThumbImgUrl || productThumbImgUrl.isEmpty()) {
            return "";
        }
        return "http://api.shop.example/".concat(productThumbImgUrl);
    }

    public String getProductId() {
        return null == productId ? "" : productId;
    }

    /**
     * 显示阅读量
     */
    public String getShowReadCount() {
        if (null == readCount || readCount.isEmpty()) {
            return "0 ＞";
        } else {
            // Integer.valueOf throws NumberFormatException for text such as "1.5". A negative
            // value like "-1" is returned without the arrow, while "3" gives "3 ＞".
            int count = Integer.valueOf(readCount);
            if (count >= 0) {
                // 显示箭头 ＞
                return readCount + " ＞";
            } else {
                return readCount;
            }
        }
    }

}

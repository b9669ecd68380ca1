/*
 * Holds the share data for a tweet: a product id, a URL, three text lines and an account type. Its
 * getters return the fields unchanged, with no null handling.
 */
package com.brarenex.yx.bean;

/**
 * Description: 推文--分享信息
 */
public class ShareInfo {

    // 	产品id
    public long productId;

    public String url;

    public String line1;

    public String line2;

    public String line3;

    public int accountType;

    public long getProductId() {
        return productId;
    }

    public String getLine3() {
        return line3;
    }

    public String getLine2() {
        return line2;
    }

    public String getUrl() {
        return url;
    }

    public String getLine1() {
        return line1;
    }

    public int getAccountType() {
        return accountType;
    }
}

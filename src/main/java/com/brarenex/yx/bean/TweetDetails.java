/*
 * Holds a tweet's detail record: its owning store, a related product, nested Tweets and PhotoAlbum
 * objects, and a list of sites. Getters supply "无" for missing text, put the API host before the
 * logo path, and turn updateTime into epoch milliseconds.
 */
package com.brarenex.yx.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description: 推文详情
 */
public class TweetDetails {

    /**
     * Non-static inner class, so each instance belongs to an enclosing TweetDetails object.
     */
    public class TweetDetailsSite {
        public int siteId;
        public String siteName;
    }

    public long wordsId;
    public String businessId;
    public String businessLogo;
    public String businessBrand;
    public String title;
    public String detail;
    public double startPrice;
    /**
     * -1 marks that no product is linked. isAssociatedProduct compares against it, so a payload
     * that sends 0 counts as linked.
     */
    public long productId = -1;

    public int status;
    public String updateTime;
    public String createTime;
    public long recordAccountId;
    public long code;
    public String recordAccountName;

    public Tweets tweet; //  推文
    public PhotoAlbum album; //  相册
    public List<TweetDetailsSite> siteList; // 版块集合


    public String getTitle() {
        return title == null || title.isEmpty() ? "无" : title;
    }

    public String getStartPriceStr() {
        return startPrice + "";
    }

    public String getDetail() {
        return detail == null || detail.isEmpty() ? "无" : detail;
    }

    public String getBusinessBrand() {
        return businessBrand == null || businessBrand.isEmpty() ? "无" : businessBrand;
    }

    /**
     * Returns 0 when updateTime is null or not in yyyy-MM-dd HH:mm:ss form. The parse uses the
     * device's default time zone.
     */
    public long getUpdateTime() {
        if (updateTime == null) {
            return 0;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(updateTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return 0;
        }
        return date.getTime();
    }

    /**
     * Only null is checked here, so an empty logo path still gets the host prefix.
     */
    public String getBusinessLogo() {
        return businessLogo == null ? "" : "http://api.shop.example/" + businessLogo;
    }

    public boolean isAssociatedProduct() {
        return productId != -1;
    }
}

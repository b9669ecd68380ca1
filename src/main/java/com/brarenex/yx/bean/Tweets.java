/*
 * Represents one tweet in a list; it is Serializable. Besides the server fields, it keeps
 * isExpandDetails, a view-only flag changed through setExpandDetails. Getters put the API host
 * before image paths and parse updateTime into milliseconds.
 */
package com.brarenex.yx.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 推文
 */
public class Tweets implements Serializable {

    /**
     * Starts at -1 rather than 0 when the payload leaves the id out.
     */
    public long id = -1;
    public long tweetId;
    public String businessBrand;
    public String businessLogo;
    public String title;
    public String moodDsc;
    public String imgUrl;
    public String tweetUrl;
    public long accountId;
    public int shareCount;
    public String updateTime;
    public String updateNickName;
    public String updateAvatar;

    // 是否展开推文的详情
    public boolean isExpandDetails = false;

    public void setExpandDetails(boolean expandDetails) {
        isExpandDetails = expandDetails;
    }

    /**
     * Same parse as in TweetDetails: 0 for null or unparseable text, otherwise epoch milliseconds
     * in the default time zone.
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

    public String getAvatar() {
        // Only an exact empty string returns "". Any other value, such as "x.png", gets the host
        // prefix. getImgUrl and getBusinessLogo follow the same rule.
        if ("".equals(updateAvatar)) {
            return "";
        } else {
            return "http://api.shop.example/" + updateAvatar;
        }
    }

    public String getImgUrl() {
        if ("".equals(imgUrl)) {
            return "";
        } else {
            return "http://api.shop.example/" + imgUrl;
        }
    }

    public String getBusinessLogo() {
        if ("".equals(businessLogo)) {
            return "";
        } else {
            return "http://api.shop.example/" + businessLogo;
        }
    }

    public String getMoodDsc() {
        return moodDsc == null ? "" : moodDsc;
    }
}

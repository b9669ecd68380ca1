/*
 * Carries the details of one points-store item, with getters that supply display fallbacks. The
 * title falls back to 无. Image paths become full addresses under a fixed server prefix, or an
 * empty string when missing.
 */
package com.brarenex.yx.bean.integral;

import com.brarenex.yx.bean.ProductPic;

import java.util.List;

public class GoodsDetails {
    public long id;
    public int status;
    public long siteId;
    public String siteName;
    public String title;
    public String openTime;
    public int countBuy;
    public String endBuyTime;
    public String imgUrl;
    public String thumbImgUrl;
    public int minLottery;
    public String month;
    public String unit;
    public int amount;
    public int points;

    public List<ProductPic> atlas;

    public long getId() {
        return id;
    }

    /**
     * 标题
     */
    public String getTitle() {
        if (title == null || title.isEmpty())
            return "无";
        return title;
    }

    /**
     * 商品图片地址
     */
    public String getImgUrl() {
        // Unlike the card avatar, both null and empty give an empty string here, so a view can
        // tell a missing image apart from a present one.
        if (imgUrl == null || imgUrl.isEmpty())
            return "";
        return "http://api.app.example/" + imgUrl;
    }

    /**
     * 缩略图地址
     */
    public String getThumbImgUrl() {
        if (thumbImgUrl == null || thumbImgUrl.isEmpty())
            return "";
        return "http://api.app.example/" + thumbImgUrl;
    }


    public int getMinLottery() {
        return minLottery;
    }

    public int getCountBuy() {
        return countBuy;
    }
}

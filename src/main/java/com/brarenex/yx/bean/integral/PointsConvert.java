/*
 * Records one redemption of points for goods, with shipping and consignee details, and formats its
 * fields for display. Text falls back to 无, images get a fixed server prefix, and the creation
 * time is shown after a label.
 */
package com.brarenex.yx.bean.integral;

public class PointsConvert {
    public long id;
    public String title;
    public long goodsId;
    public String trackingNo;
    public String trackingName;
    public String sendTime;
    public String imgUrl;
    public String thumbImgUrl;
    public int checkNo;
    public String consigneeName;
    public String consigneeTel;
    public String consigneeAddress;
    public int status;
    public String createTime;

    public String getTitle() {
        if (title == null || title.isEmpty())
            return "无";
        return title;
    }

    public String getCreateTime() {
        // The label is returned even when no time is stored. The view then shows the label with
        // nothing after it, not a placeholder.
        if (createTime == null || createTime.isEmpty())
            return "兑换时间：";
        return "兑换时间：" + createTime;
    }

    public int getCheckNo() {
        return checkNo;
    }

    public String getTrackingName() {
        if (trackingName == null || trackingName.isEmpty())
            return "无";
        return trackingName;
    }

    public String getTrackingNo() {
        if (trackingNo == null || trackingNo.isEmpty())
            return "无";
        return trackingNo;
    }

    /**
     * 图片地址
     */
    public String getImgUrl() {
        // Null and empty paths both give an empty string, so a bare prefix is never returned as an
        // address.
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
}

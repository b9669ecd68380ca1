package com.brarenex.yx.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 产品详情
 */
public class UProductDetails {

    /**
     * 是否秒杀 1:秒杀中
     */
    public int isSeckill;
    /**
     * Kept as raw text; nothing here parses it, unlike updateTime.
     */
    public String seckillEndTime;

    // 	产品id
    public long id;
    // 	产品名称
    public String title;
    // 	产品类型
    public int type;
    /**
     * 起始价格
     */
    public double startPrice;
    // 	产品编号
    public long code;

    /**
     * 是否被收藏  1:已收藏
     */
    public int isCollect;

    //	门店id
    public long businessId;
    //	门店品牌名称
    public String businessBrand;
    //	门店logo
    public String businessLogo;
    //	版块父id
    public long boardParentId;
    //	版块父名称
    public String boardParentName;
    //	产品详情
    public String detail;
    //	媒体链接地址
    public String videoLink;
    //	友好描述
    public String friendDescribe;
    //	状态
    public int status;
    //	是否禁用
    public int isDisable;
    //	是否支持任务红包
    public int isTaskRedpack;
    //	创建日期
    public String createTime;
    //	更新日期
    public String updateTime;
    //	阅读次数
    public int readCount;
    //	收藏次数
    public int collectCount;
    //	分享次数
    public int shareCount;
    //  点赞数
    public int praiseCount;
    // 	评论数
    public int commentCount;

    /**
     * 是否推荐
     */
    public int isRecommend;
    /**
     * 推荐排序
     */
    public int sortByRecommend;


    /**
     * 当前产品是否秒杀中
     */
    public boolean getIsSeckill() {
        // Only 1 means flash sale in progress; any other value is false.
        return isSeckill == 1;
    }

    /**
     * 当前产品是否已被收藏
     */
    public boolean getIsCollect() {
        // Only 1 means collected.
        return isCollect == 1;
    }

    /**
     * 门店logo
     */
    public String getBusinessLogo() {
        // An empty path gives "". A missing (null) path also gives "".
        return businessLogo == null || businessLogo.isEmpty() ? "" : "http://api.shop.example/" + businessLogo;
    }

    /**
     * Epoch milliseconds from "yyyy-MM-dd HH:mm:ss" in the default time zone; 0 when the field is
     * null or unparsable.
     */
    public long getUpdateTime() {
        if (updateTime == null) {
            return 0;
        }

        // A new formatter per call, because SimpleDateFormat is not thread-safe.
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
}

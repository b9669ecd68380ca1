package com.brarenex.yx.bean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: 产品列表项(版块/门店/关注/搜索)
 */
public class BaseProduct {

    // 	产品id
    public int id;
    // 	产品名称
    public String title;
    // 	产品类型 1:显示价格
    public int type;
    //  起始价格，接口返回文本
    public String startPrice;
    //  缩略图
    public String thumbImgUrl;
    //  目的地
    public String destinations;
    //  产品日期
    public String productDate;
    //	门店品牌名称
    public String businessBrand;
    //	门店logo
    public String businessLogo;
    //	状态 1:正常
    public int status;
    /**
     * 是否秒杀 1:秒杀中
     */
    public int isSeckill;
    public String seckillEndTime;
    //  服务器当前时间，和 seckillEndTime 比较
    public String currentTime;
    /**
     * 是否被收藏  1:已收藏
     */
    public int isCollect;
    /**
     * 是否推荐 1:推荐
     */
    public int isRecommend;
    //	更新日期
    public String updateTime;

    // 倒计时剩余毫秒和显示文本，仅界面使用
    private long countTime;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getStartPrice() {
        return startPrice;
    }

    public String getBusinessBrand() {
        return businessBrand;
    }

    public String getShowProductDate() {
        return productDate == null ? "" : productDate;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public String getSeckillEndTime() {
        return seckillEndTime;
    }

    public long getCountTime() {
        return countTime;
    }

    public void setCountTime(long countTime) {
        this.countTime = countTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 当前产品是否秒杀中
     */
    public boolean getIsSeckill() {
        return isSeckill == 1;
    }

    public boolean isCollect() {
        return isCollect == 1;
    }

    public boolean isRecommend() {
        return isRecommend == 1;
    }

    /**
     * An empty or null path gives "", so callers may call isEmpty on the result.
     */
    public String getThumbImgUrl() {
        if (thumbImgUrl == null || thumbImgUrl.isEmpty()) {
            return "";
        }
        return "http://api.shop.example/" + thumbImgUrl;
    }

    public String getBusinessLogo() {
        if (businessLogo == null || businessLogo.isEmpty()) {
            return "";
        }
        return "http://api.shop.example/" + businessLogo;
    }

    /**
     * Epoch milliseconds from "yyyy-MM-dd HH:mm:ss"; 0 when null or unparsable.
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
     * Keeps at most two decimals and drops trailing zeros: 3.50 gives "3.5" and 12.00 gives "12".
     */
    public static String doubleToString(double num) {
        DecimalFormat mFormat = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        return mFormat.format(num);
    }
}

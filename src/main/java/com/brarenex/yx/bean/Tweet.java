package com.brarenex.yx.bean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 首页/列表的推文项
 */
public class Tweet {
    // 推文id
    public long wordsId;
    public String title;
    // 起步价
    public double startPrice;
    public String businessId;
    public String businessBrand;
    public String businessLogo;
    public String updateTime;

    public long getWordsId() {
        return wordsId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * At most two decimals without trailing zeros: 1200.0 gives "1200".
     */
    public String getStartPrice() {
        return new DecimalFormat("0.##").format(startPrice);
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessBrand() {
        return businessBrand;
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
}

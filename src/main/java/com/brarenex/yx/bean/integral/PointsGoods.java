/*
 * Represents one points-store item in a list, with its title, point price and images formatted for
 * display, plus the winners tied to it. isOpen is a plain public flag that starts false and is
 * read through isOpen(). The winners live in one list created with the object: setWinList replaces
 * its contents, and getWinList hands out that same list.
 */
package com.brarenex.yx.bean.integral;

import java.util.ArrayList;
import java.util.List;

public class PointsGoods {
    public long id;
    public int amount;
    public int buyCount;
    public String title;
    public int points;
    public int minLottery;
    public String month;
    public String unit;
    public String imgUrl;
    public String thumbImgUrl;
    public long prizeId;
    public boolean isOpen = false;
    public List<GoodsWin> mWinList = new ArrayList<>();

    public String getTitle() {
        if (title == null || title.isEmpty())
            return "无";
        return title;
    }

    public String getPointsStr() {

        // There is no fallback, so a price of 0 still shows as 0 followed by the unit label.
        return points + "积分";
    }

    /**
     * 图片地址
     */
    public String getImgUrl() {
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

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * 设置中奖信息
     */
    public void setWinList(List<GoodsWin> wl) {
        // Clearing before adding makes this a replacement rather than an append. wl must not be
        // null, since addAll throws on a null collection.
        if (mWinList.size() > 0)
            mWinList.clear();
        mWinList.addAll(wl);

    }

    /**
     * Returns the internal list itself, so changes the caller makes to it show up here too.
     */
    public List<GoodsWin> getWinList() {
        return mWinList;
    }


    /**
     * This is an inner, non-static class, so each instance needs an enclosing PointsGoods to be
     * created. Its getters use the same fallbacks as the outer class.
     */
    public class GoodsWin {
        public String accountName;
        public String accountAvatar;
        public String lotteryCode;
        public String businessBrand;

        /**
         * 名字
         */
        public String getAccountName() {
            if (accountName == null || accountName.isEmpty())
                return "无";
            return accountName;
        }

        /**
         * 图片地址
         */
        public String getAccountAvatar() {
            if (accountAvatar == null || accountAvatar.isEmpty())
                return "";
            return "http://api.app.example/" + accountAvatar;
        }

        /**
         * 中奖编码
         */
        public String getLotteryCode() {
            // The label is kept even when there is no code, so an empty code shows the label
            // alone.
            if (lotteryCode == null || lotteryCode.isEmpty())
                return "中奖编码：";
            return "中奖编码：" + lotteryCode;
        }

        /**
         * 品牌名称
         */
        public String getBusinessBrand() {
            if (businessBrand == null || businessBrand.isEmpty())
                return "无";
            return businessBrand;
        }
    }
}

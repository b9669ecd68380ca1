/*
 * Holds one raffle entry or prize with its code, count and points, and gives display-ready strings
 * that fall back to an empty string or 无. status also has a setter.
 */
package com.brarenex.yx.bean.integral;

public class Raffle {
    public long prizeId;
    public String code;
    public int num;
    public int status;
    public String title;
    public int minLottery;
    public String month;
    public int points;
    public String unit;

    public long getPrizeId() {
        return prizeId;
    }

    public int getNum() {
        return num;
    }

    public String getTitle() {
        if (title == null || title.isEmpty())
            return "无";
        return title;
    }

    public int getMinLottery() {
        return minLottery;
    }

    public String getMonth() {
        if (month == null || month.isEmpty())
            return "";
        return month;
    }

    public int getPoints() {
        return points;
    }

    public String getUnit() {
        if (unit == null || unit.isEmpty())
            return "";
        return unit;
    }

    public void setStatus(int s) {
       status = s;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Only a present code gets the NO: prefix, so A12 becomes NO:A12, while null or empty gives an
     * empty string.
     */
    public String getCode() {
        if (code == null || code.isEmpty())
            return "";
        return "NO:" + code;
    }
}

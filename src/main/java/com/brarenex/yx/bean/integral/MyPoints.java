/*
 * Describes one points record together with the account's total, the points due to expire and when
 * they expire. It formats these for display and colours a TextView by the sign of the change.
 */
package com.brarenex.yx.bean.integral;

import android.graphics.Color;
import android.widget.TextView;

public class MyPoints {
    public long id;
    public long accountId;
    public int points;
    public String title;
    public int status;
    public String createTime;
    public String updateTime;
    public int accountType;
    public int totalPoints;
    public int expiryPoints;
    public String expiryTime;

    public int getTotalPoints() {
        return totalPoints;
    }

    /**
     * 清零时间
     */
    public String getExpiryTime() {
        if (expiryTime == null || expiryTime.isEmpty())
            return "积分清零时间：无";
        return "积分清零时间：" + expiryTime;
    }

    public String getTitle() {
        if (title == null || title.isEmpty())
            return "未知";
        return title;
    }

    /**
     * 根据积分奖罚
     */
    public void setTextByPoints(TextView tv) {
        // Only positive values get a leading plus and the highlight colour. Zero and negatives
        // share the plain colour, so 5 shows +5, 0 shows 0 and -3 shows -3.
        if (points > 0) {
            tv.setTextColor(Color.parseColor("#0075FF"));
            tv.setText("+" + points);
        } else {
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setText("" + points);
        }
    }

    public String getCreateTime() {
        if (createTime == null || createTime.isEmpty())
            return "无";

        return createTime;
    }
}

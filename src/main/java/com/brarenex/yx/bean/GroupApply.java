package com.brarenex.yx.bean;

import java.text.DecimalFormat;

/**
 * Description: 团队任务的交客申请及其奖励
 */
public class GroupApply {
    public long applyId;
    public long taskId;
    public String productTitle;
    // 团期
    public String productDate;
    public String tradeName;
    public String tradeOrderCode;
    // 交客人数
    public int orderNum;
    public int confirmNum;
    public String applyTime;
    public String confirmTime;
    public String applyMsg;
    public String errorMsg;
    /**
     * 申请状态 0:审核中 1:审核完成 -1:审核拒绝
     */
    public int applyStatus;
    public double totalSendMoney;
    public double teamOkTotalMoney;
    public double totalNoTeamMoney;
    public double totalTeamMoney;
    // 红包状态和能否重新领取 0/1
    public int noTeamRedpackStatus;
    public int noTeamRedpackIsCanSend;
    public int teamRedpackStatus;
    public int teamRedpackIsCanSend;

    // 是否展开详情，仅界面使用
    public boolean isOpen = false;

    public String getShowProductDate() {
        return productDate == null ? "" : productDate;
    }

    public String getApplyStatusStr() {
        if (applyStatus == 1) {
            return "审核完成";
        } else if (applyStatus == -1) {
            return "审核拒绝";
        }
        return "审核中";
    }

    /**
     * Drops trailing zeros: 5.0 gives "5" and 5.25 stays "5.25".
     */
    public static String doubleToString(double num) {
        DecimalFormat mFormat = new DecimalFormat("0.##");
        return mFormat.format(num);
    }
}

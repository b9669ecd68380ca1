package com.brarenex.yx.bean;

/**
 * Description: 来电统计列表项(按周/按月)
 */
public class CallStatistics {
    // 统计时间段
    public String date;
    // 来电次数
    public int count;
}

/*
 * Holds an inquiry summary with reply counts; getShowStartDate reformats the comma-separated start
 * dates for display.
 */
package com.brarenex.yx.bean;

/**
 * Description: 询价消息
 */
public class UConsultPrice {

    //     	询价id
    public long consultId;

    //	品牌id
    public String businessId;

    //    品牌名称
    public String businessBrand;

    //  开始日期，多个以逗号分隔
    public String startDate;

    //    未回复条数
    public int noReplyNum;

    //    已回复条数
    public int replyNum;

    // 更新时间
    public String updateTime;

    //询价内容
    public String content;


    /**
     * 询价登记日期
     */
    public String getShowStartDate() {
        if (null == startDate || startDate.isEmpty()) {
            return "";
        } else {
            String[] str = startDate.split(",");
            String res = "";
            for(String date:str){
                String s = date.replaceAll("-","/");
                // Each date swaps '-' for '/' and drops its first five characters, so "yyyy-MM-dd"
                // becomes "MM/dd". Each entry is followed by two spaces. A date shorter than five
                // characters makes substring throw.
                res = res + s.substring(5,s.length())+"  ";
            }
            return res;
        }
    }
}

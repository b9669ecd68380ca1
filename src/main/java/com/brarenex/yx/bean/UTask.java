/*
 * Models a reward task together with a per-user record of it; its products are UTaskChild items,
 * and isShowPList and isShowFail are view flags set through their setters. The id getters turn 0
 * into "" and any other value into decimal text. Image getters add the API host. taskIsAction
 * compares startTime with the current minute to decide whether the task has begun.
 */
package com.brarenex.yx.bean;

import com.brarenex.yx.utils.LogManager;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 赏鉴星任务
 */
public class UTask {


    public long id; // ID
    public long taskId; //任务id
    public long businessId; //任务所属供应商ID
    public String businessBrand; //任务所属供应商名称
    public String businessLogo; //任务所属供应商logo
    public long recordId; //任务记录ID
    public long customId; //任务消息ID
    public long productId; //产品ID
    public long albumId; //相册ID

    public int status; //状态
    public int recordStatus; //记录状态
    public int num; //赏鉴星任务总人数
    /** 赏鉴星任务记录金额 */
    public double recordMoney;

    public int sendNum; // 赏鉴星任务已发送数量
    //    目标事件名称
    public String actName;
    //友好描述
    public String friendDescribe;
    // 图片url
    public String imgUrl;
    // 跳转类型
    public int linkType;
    // 是否完成
    public int isComplet;
    // 任务说明
    public String remark;

    public List<UTaskChild> productList; // 产品列表

    public boolean isShowPList = false; // 是否展开列表
    // 是否显示失败子控件
    public boolean isShowFail = false;
    // 交易类型
    public String tradeType;
    public int type; // 任务类型
    public int redpackNum; // 	红包数量
    public double redpackMoney; // 	红包总金额
    public BigDecimal totalMoney; // 	总金额
    public String accountName; // 赏鉴星任务 创建者名称
    public String contractNo; // 赏鉴星任务 合同号
    public int shareCount; // 任务的分享数量
    // 赏鉴星任务 开始时间
    public String startTime;
    // 赏鉴星任务 结束时间
    public String endTime;
    // 赏鉴星任务完成时间
    public String completTime;
    //    领取红包时间
    public String receiveTime;
    //    记录数量
    public int recordCount;
    //    发送错误码
    public int sendErrorCode;
    //    错误信息提示
    public String sendErrorMsg;
    public int isFirstSubmitTaskCustom;
    public int isFirstSendFriendAlbum;

    // 赏鉴星任务 发送状态
    public int sendStatus;


    public String getImgUrl() {
        return null == imgUrl || imgUrl.isEmpty() ? "" : "http://api.shop.example/" + imgUrl;
    }

    public String getBusinessLogo() {
        // Unlike getImgUrl, only null is checked here, so an empty logo path still gets the host
        // prefix.
        return null == businessLogo ? "" : "http://api.shop.example/" + businessLogo;
    }

    /**
     * 0 stands for an absent id and gives "", while 123 gives "123". The other id getters below
     * use the same rule.
     */
    public String getId() {
        return id == 0 ? "" : id + "";
    }

    public String getTaskId() {
        return taskId == 0 ? "" : taskId + "";
    }

    public String getRecordId() {
        return recordId == 0 ? "" : recordId + "";
    }

    public String getCustomId() {
        return customId == 0 ? "" : customId + "";
    }

    public String getProductId() {
        return productId == 0 ? "" : productId + "";
    }

    public String getAlbumId() {
        return albumId == 0 ? "" : albumId + "";
    }

    public String getBusinessId() {
        return businessId == 0 ? "" : businessId + "";
    }

    public void setShowPList(boolean showList) {
        isShowPList = showList;
    }

    public void setShowFail(boolean showFail) {
        isShowFail = showFail;
    }

    /**
     * A null or empty completTime shows "无" instead of a time.
     */
    public String getCompletTime() {
        return null == completTime || completTime.isEmpty() ? "无" : completTime;
    }

    /**
     * 已发送数量是否达到红包数量
     */
    public boolean isSendOver() {
        // Compares sendNum with redpackNum, not with num; when redpackNum is 0 the result is true
        // at once.
        return sendNum >= redpackNum;
    }

    public int getStatus() {
        return status;
    }

    public int getLinkType() {
        return linkType;
    }

    public String getSendErrorMsg() {
        return sendErrorMsg == null ? "" : sendErrorMsg;
    }

    /**
     * 赏鉴星任务是否已开始
     */
    public boolean taskIsAction() {
        boolean isAction = true;
        // The current time is formatted to whole minutes and then parsed back, so both sides share
        // minute precision. parse stops at the end of the pattern, so any seconds in startTime are
        // ignored.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String today = simpleDateFormat.format(new Date()); // 今天时间

        // A null or empty startTime skips the comparison, leaving isAction true, so such a task
        // counts as started.
        if (null != startTime && !"".equals(startTime) && !"".equals(today)) {
            try {
                // 前者的时间是否大于后者的，大于毫秒值为正：
                Date date = simpleDateFormat.parse(startTime);
                java.util.Date mDateNow = simpleDateFormat.parse(today);
                //毫秒ms
                long diff = mDateNow.getTime() - date.getTime();
                //除以1000是为了转换成秒
                long second = diff / 1000;
                // The test is strictly greater than zero. When startTime equals the current
                // minute, the difference is 0 and the task is not yet started; it turns true one
                // minute later.
                if (second > 0) {
                    // 符合开始时间
                    isAction = true;
                    LogManager.e("TAG", ">>>>>>已开始>>>>>>>>");
                } else {
                    // 还没开始
                    isAction = false;
                    LogManager.e("TAG", ">>>>>>未开始>>>>>>>>");
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // 解析失败按未开始处理
                isAction = false;
                LogManager.e("TAG", ">>>>>>未开始>>>>>>>>");
            }
        }

        return isAction;
    }

}

package com.brarenex.yx.bean;

/**
 * Description: 询价详情
 */
public class UConsultContent {

    // 询价内容
    public String content;

}

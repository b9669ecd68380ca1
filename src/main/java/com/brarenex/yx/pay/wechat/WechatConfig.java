/*
 * Holds the WeChat application id as one shared constant.
 */
package com.brarenex.yx.pay.wechat;

public class WechatConfig {
    // APP_ID 替换为你的应用从官方网站申请到的合法appID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}

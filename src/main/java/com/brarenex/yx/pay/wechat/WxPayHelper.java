package com.brarenex.yx.pay.wechat;

import android.content.Context;

import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.ToastManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：sign 为服务器返回的支付参数，结果由 WXPayEntryActivity 接收
 */
public class WxPayHelper {
    private Context context;
    private IWXAPI api;

    public WxPayHelper(Context context) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, WechatConfig.APP_ID);
    }

    /**
     * Without WeChat installed nothing is paid and a toast says so.
     */
    public void pay(String sign) {
        LogManager.w("TAG", "微信支付参数>>>>>>>>>>" + sign);
        if (!api.isWXAppInstalled()) {
            ToastManager.showShortText(context, "您还未安装微信客户端");
            return;
        }
        // The SDK here sends no pay request, so the order stays unpaid.
        ToastManager.showShortText(context, "暂不支持微信支付");
    }
}

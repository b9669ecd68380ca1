package com.brarenex.yx.pay;

/**
 * 支付结果回调 成功/失败
 */
public interface PayCallback {

    void onSuccess();

    void onFailure(String msg);
}

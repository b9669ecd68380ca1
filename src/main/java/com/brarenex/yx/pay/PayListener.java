/*
 * Callback pair through which a payment helper reports success or a failure message.
 */
package com.brarenex.yx.pay;

/**
 * 支付回调 成功/失败
 */
public interface PayListener {
    void onSuccess();
    void onError(String errorMsg);
}

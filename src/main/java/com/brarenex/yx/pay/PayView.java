/*
 * Screen side of PayPresenter: supplies the order id and receives the pay outcome.
 */
package com.brarenex.yx.pay;

import com.brarenex.yx.base.LoadCallback;

public interface PayView extends LoadCallback{
    void onPaySuccess();
    void onPayFailed();
    String getOrderId();
    void setOrderId(String orderId);
}

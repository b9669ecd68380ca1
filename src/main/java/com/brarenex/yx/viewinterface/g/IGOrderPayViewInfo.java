package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.Order;

/**
 * Order payment: the chosen pay type and the protocol check are read back; the sign string goes to the pay SDK.
 */
public interface IGOrderPayViewInfo extends BaseView {

    String getOrderId();

    void showErrorToast(String msg);

    void showLoading(String tip);

    void setOrderDetails(Order data);

    boolean getSelectProtocol();

    String getPayType();

    void setPayZFB(String sign);

    void setPayWX(String sign);
}

package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.BuyService;
import com.brarenex.yx.bean.PurchasingServiceItem;

import java.util.List;

/**
 * Service details with its items; confirming creates an order.
 */
public interface IGPurchasingServiceDetailsViewInfo extends BaseView {

    String getSPId();

    void showMessage(String message);

    void showLoading(String tip);

    void setDetails(BuyService bean);

    void setItemList(List<PurchasingServiceItem> list);

    void confirmSuccess(String orderId);
}

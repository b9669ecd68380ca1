package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.Order;
import com.brarenex.yx.bean.OrderDetailsItem;

import java.util.List;

/**
 * Order details with its service items; items can get a new begin date and the order can be deleted.
 */
public interface IGOrderDetailsViewInfo extends BaseView {

    String getOrderId();

    void showErrorToast(String msg);

    void showToast(String msg);

    void setOrderDetails(Order data);

    void setOrderDetailsItemList(List<OrderDetailsItem> list);

    void onDeleteOrderSuccess();
}

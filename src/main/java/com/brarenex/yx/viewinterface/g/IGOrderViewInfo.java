package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.Order;

import java.util.List;

/**
 * Paged order list filtered by status.
 */
public interface IGOrderViewInfo extends BaseView {

    String getPageNumber();

    String getPageSize();

    String getSort();

    String getOrder();

    String getStatus();

    void showErrorToast(String msg);

    void isLastPage(boolean isLastPage);

    void setOrderList(List<Order> list);
}

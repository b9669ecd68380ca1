package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.BuyService;

import java.util.List;

/**
 * Paged list of services to buy.
 */
public interface IGPurchasingServiceViewInfo extends BaseView {

    String getPageNumber();

    String getPageSize();

    void showMessage(String message);

    void isLastPage(boolean isLastPage);

    void setServiceList(List<BuyService> list);
}

package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.ProductTop;

import java.util.List;

/**
 * Product ranking by period (type) and sort key for a site.
 */
public interface IGProductTopViewInfo extends BaseView {

    void setTopType(String typeStr);

    void onCheckTopSort(String sortStr);

    String getTopType();

    String getTopSort();

    String getSiteID();

    void showMessage(String message);

    void setProductTopList(List<ProductTop> list);

    void setListSize(String listSize);
}

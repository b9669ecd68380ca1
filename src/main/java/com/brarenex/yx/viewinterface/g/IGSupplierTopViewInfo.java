package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.SupplierTop;

import java.util.List;

/**
 * Supplier ranking by period (type) and sort key for a site.
 */
public interface IGSupplierTopViewInfo extends BaseView {

    void setTopType(String typeStr);

    void onCheckTopSort(String sortStr);

    String getTopType();

    String getTopSort();

    String getSiteID();

    void showErrorMsg(String msg);

    void setSupplierTopList(List<SupplierTop> list);

    void setListSize(String size);
}

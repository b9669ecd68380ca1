package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.UHomeProductWeiDan;

import java.util.List;

/**
 * Supplier's paged, sortable product list with follow actions.
 */
public interface IGSupplierProductViewInfo extends BaseView {

    void setItemStyle(int iconId, int type);

    void setSortingTextColor(int color);

    void setSortingIcon(int iconId);

    String getPage();

    String getBusinessId();

    String getPageSize();

    String getSort();

    void showErrorMsg(String msg);

    void showSuccessMsg(String msg);

    void isLastPage(boolean isLastPage);

    void setListSize(String size);

    void setProducts(List<UHomeProductWeiDan> list);
}

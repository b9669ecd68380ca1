package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.UHomeProductWeiDan;

import java.util.List;

/**
 * Nearby board: a paged, sortable product list.
 */
public interface IGPCZhouBianInterface extends BaseView {

    void setItemStyle(int iconId, int type);

    void setSortingTextColor(int color);

    void setSortingIcon(int iconId);

    String getPage();

    String getBrandId();

    String getSiteIds();

    String getPageSize();

    String getSort();

    void showMessage(String message);

    void isLastPage(boolean isLastPage);

    void setListSize(String size);

    void setProducts(List<UHomeProductWeiDan> list);
}

package com.brarenex.yx.viewinterface.u;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.UHomeProductWeiDan;

import java.util.List;

/**
 * Followed products of a board: paged and sortable.
 */
public interface IUPCGuanZhuInterface extends BaseView {

    void setItemStyle(int iconId, int type);

    void setSortingTextColor(int color);

    void setSortingIcon(int iconId);

    String getPage();

    String getPageSize();

    String getSort();

    String getBrandId();

    String getSiteIds();

    void showError(String msg);

    void showMessage(String message);

    void isLastPage(boolean isLastPage);

    void setListSize(String size);

    void setProducts(List<UHomeProductWeiDan> products);
}

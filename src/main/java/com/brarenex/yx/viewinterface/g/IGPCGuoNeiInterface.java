package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.bean.UHomeProductWeiDan;

import java.util.List;

/**
 * Domestic board: child boards and a paged, sortable product list.
 */
public interface IGPCGuoNeiInterface extends BaseView {

    void setItemStyle(int iconId, int type);

    void setSortingTextColor(int color);

    void setSortingIcon(int iconId);

    String getBrandId();

    void showMessage(String message);

    void showMore();

    void setChilds(List<UChild> list);

    String getPage();

    String getSiteIds();

    String getPageSize();

    String getSort();

    void isLastPage(boolean isLastPage);

    void setListSize(String size);

    void setProducts(List<UHomeProductWeiDan> list);
}

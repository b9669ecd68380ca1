/*
 * Contract for a paged product list under one child id: the view supplies id, sort, paging and
 * site ids as strings and receives products, a size text, styling and the last-page flag.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseProduct;

import java.util.List;

public interface IGPCChildListInterface extends LoadCallback{

    String getChildId();

    String getSort();

    String getPageSize();

    String getPage();

    void setItemStyle(int color,int visibility);

    void setSortingIcon(int iconVisibility);

    void setProducts(List<BaseProduct> list);

    void setListSize(String size);

    String getSiteIds();

    void isLastPage(boolean isLastPage);
}

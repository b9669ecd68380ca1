/*
 * Contract for a paged product list keyed by brand id: the view supplies sort and paging strings
 * and receives products, a size text, sort styling and the last-page flag.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseProduct;

import java.util.List;

public interface IGPCWeiDanInterface extends LoadCallback {

    String getSort();

    String getPageSize();

    String getPage();

    void setListSize(String size);

    void setItemStyle(int color,int visibility);

    void setSortingTextColor(int sort);

    void setSortingIcon(int iconVisibility);

    void setProducts(List<BaseProduct> list);

    void isLastPage(boolean isLastPage);

    String getBrandId();
}

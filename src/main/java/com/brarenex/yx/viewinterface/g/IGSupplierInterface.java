/*
 * Contract for one supplier's paged product list: the view supplies a business id, sort and paging
 * strings and receives products, a size text, sort styling and the last-page flag.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseProduct;

import java.util.List;

public interface IGSupplierInterface extends LoadCallback {
    String getBusinessId();

    String getSort();

    String getPageSize();

    String getPage();

    void setItemStyle(int color,int visibility);

    void setSortingTextColor(int sort);

    void setSortingIcon(int iconVisibility);

    void setProducts(List<BaseProduct> list);

    void setListSize(String size);

    void isLastPage(boolean isLastPage);
}

/*
 * Gives a presenter the paging, brand, site ids and sort of a product list. It lets the presenter
 * set the sorting icon, the text colour, the item style and the list size text, and push back
 * UHomeProductWeiDan products.
 */
package com.brarenex.yx.viewinterface.b;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.UHomeProductWeiDan;

import java.util.List;

public interface IBPCTongLeiInterface extends BaseView {

    String getPageSize();

    String getPage();

    void isLastPage(boolean isLastPage);

    String getBrandId();

    String getSiteIds();

    String getSort();

    void setSortingIcon(int resId);

    void setSortingTextColor(int color);

    /**
     * Takes two ints, item and position, as they stand; the style values are left to the
     * implementation.
     */
    void setItemStyle(int item, int position);

    void setListSize(String size);

    void setProducts(List<UHomeProductWeiDan> products);
}

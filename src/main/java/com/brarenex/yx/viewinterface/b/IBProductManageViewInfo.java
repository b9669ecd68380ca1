/*
 * Lets a presenter fill a product-management list or switch to and from an empty-list layout.
 */
package com.brarenex.yx.viewinterface.b;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.UHomeProductWeiDan;

import java.util.List;

public interface IBProductManageViewInfo extends BaseView {
    void setProducts(List<UHomeProductWeiDan> products);
    void showNullLayout();
    void hideNullLayout();
}

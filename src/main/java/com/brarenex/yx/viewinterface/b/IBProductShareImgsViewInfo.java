/*
 * Lets a presenter fill a product list for sharing images, report the selected count, and switch
 * the selector type or the empty-list layout.
 */
package com.brarenex.yx.viewinterface.b;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.UHomeProductWeiDan;

import java.util.List;

public interface IBProductShareImgsViewInfo extends BaseView {
    void updateSelectedCount(int count);

    void setProducts(List<UHomeProductWeiDan> products);

    void notifySelectorType();

    void showNullLayout();

    void hideNullLayout();
}

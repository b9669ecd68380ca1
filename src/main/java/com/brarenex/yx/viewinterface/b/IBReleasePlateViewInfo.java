/*
 * Gives the view a brand list together with an int position.
 */
package com.brarenex.yx.viewinterface.b;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.UBrand;

import java.util.List;

public interface IBReleasePlateViewInfo extends BaseView {
    void setBrands(List<UBrand> brands, int position);
}

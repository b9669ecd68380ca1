package com.brarenex.yx.viewinterface.u;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseProduct;

import java.util.List;

/**
 * Products found from a chosen image.
 */
public interface IUKnowImageInterface extends LoadCallback {

    String getSelectImagePath();

    void setProducts(List<BaseProduct> products);
}

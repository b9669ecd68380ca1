package com.brarenex.yx.viewinterface.u;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseProduct;

import java.util.List;

/**
 * Paged list of followed products with share selection.
 */
public interface IUFocusProductInterface extends LoadCallback {

    String getPageNumber();

    String getPageSize();

    void isLastPage(boolean isLastPage);

    void setProductList(List<BaseProduct> list);

    void updateSelectedCount(int count);

    void notifyAdapterData();
}

package com.brarenex.yx.viewinterface.u;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Business;

import java.util.List;

/**
 * Paged list of followed suppliers.
 */
public interface IUFocusSupplierInterface extends LoadCallback {

    String getPageNumber();

    String getPageSize();

    void isLastPage(boolean isLastPage);

    void setSupplierList(List<Business> list);
}

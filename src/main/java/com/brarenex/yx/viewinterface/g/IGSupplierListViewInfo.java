/*
 * Paged supplier list contract: page, size, site id and search word come from the view, which
 * receives Business entries, a title and the last-page flag.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Business;

import java.util.List;

public interface IGSupplierListViewInfo extends LoadCallback {
    String getPage();

    String getPageSize();

    String getSiteId();

    String getSearchWord();

    void setSupplierList(List<Business> list);

    void updateTitle(String title);

    void isLastPage(boolean isLastPage);
}

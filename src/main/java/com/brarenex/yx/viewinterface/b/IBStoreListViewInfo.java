/*
 * Gives a presenter the paging, search word and site id of a store list, and lets it set the
 * title, the Business rows and the last-page flag.
 */
package com.brarenex.yx.viewinterface.b;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.Business;

import java.util.List;

public interface IBStoreListViewInfo extends BaseView{

    String getPageSize();

    String getPage();

    String getSearchWord();

    String getSiteId();

    void updateTitle(String title);

    void setStoreList(List<Business> list);

    void isLastPage(boolean isLastPage);
}

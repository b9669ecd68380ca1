/*
 * Gives a presenter the paging, search word and site id of a fans list, and lets it set the title,
 * the Fans rows and the last-page flag.
 */
package com.brarenex.yx.viewinterface.b;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.Fans;

import java.util.List;

public interface IBFansViewInfo extends BaseView{

    String getPageSize();

    String getPage();

    String getSearchWord();

    String getSiteId();

    void updateTitle(String title);

    void setFansList(List<Fans> list);

    void isLastPage(boolean isLastPage);
}

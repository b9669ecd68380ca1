/*
 * Contract for a paged, date-filtered share-analysis list, shaped like the login-statistics one:
 * the view supplies sort, order, paging and dates and receives ShareAnalysis rows, a size text, a
 * header and the last-page flag.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.ShareAnalysis;

import java.util.List;

public interface IGShareAnalysisViewInfo extends LoadCallback {
    String getSort(); //排序字段 （枚举值：username，createDaye）

    String getOrder(); //升降序 （枚举值：desc，asc）

    String getPageSize();

    String getPageNumber();

    void setScreeningResultHeader(String result);

    String getStartDate();

    String getEndDate();

    String getDefaultTime();

    void setListData(List<ShareAnalysis> data);

    void setListSize(String size);

    void isLastPage(boolean isLastPage);
}

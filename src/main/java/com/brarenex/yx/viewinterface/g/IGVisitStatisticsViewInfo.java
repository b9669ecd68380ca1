/*
 * Contract for a paged visit-statistics list: the view supplies paging strings and a unit marker,
 * and receives rows, a visitor state, an adapter-type switch and the last-page flag.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.VisitStatistics;

import java.util.List;

public interface IGVisitStatisticsViewInfo extends LoadCallback {
    void setVisitState(String type); //标注用户是否为访客类型

    void setVisitStatisticsList(List<VisitStatistics> list);

    String getPageSize();

    String getPageNumber();

    void onCheckAdapterType(boolean type);

    void isLastPage(boolean isLastPage);

    String getUnit(); //获取单位标识符号
}

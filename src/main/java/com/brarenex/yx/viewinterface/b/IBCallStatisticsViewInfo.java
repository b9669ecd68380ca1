/*
 * Lets a presenter read the unit and paging values from a call-statistics screen and push back the
 * loaded rows, the visit state, the last-page flag and the adapter's check mode.
 */
package com.brarenex.yx.viewinterface.b;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.CallStatistics;

import java.util.List;

public interface IBCallStatisticsViewInfo extends BaseView{

    void setCallStatisticsList(List<CallStatistics> list);

    String getUnit ();

    void setVisitState(String visit_state);

    String getPageNumber();

    String getPageSize();

    void isLastPage(boolean isLastPage);

    void onCheckAdapterType(boolean isCheck);
}

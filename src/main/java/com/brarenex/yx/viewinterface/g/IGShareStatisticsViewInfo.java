/*
 * Contract for share statistics with a child-account filter: the view supplies sort, order,
 * paging, dates, a child account id and user type, and receives ShareAnalysis rows, the child
 * Account list and counts, a header and the last-page flag.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.bean.ShareAnalysis;

import java.util.List;

public interface IGShareStatisticsViewInfo extends LoadCallback {
    String getSort();

    String getOrder();

    String getPageSize();

    String getPageNumber();

    void setListData(List<ShareAnalysis> data);

    void setContentListSize(String size);

    void setScreeningResultHeader(String result);

    String getStartDate();

    String getEndDate();

    String getDefaultTime();

    void setChildAccountList(List<Account> accountList);

    void setChildAccountCount(String size);

    String getChildAccountId();

    String getUserType();//用户角色
    
    void isLastPage(boolean isLastPage);
}

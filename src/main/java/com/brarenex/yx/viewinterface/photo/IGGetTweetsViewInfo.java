package com.brarenex.yx.viewinterface.photo;

import com.brarenex.yx.base.BaseView;
import com.brarenex.yx.bean.Tweets;

import java.util.List;

/**
 * Paged tweet list of a business.
 */
public interface IGGetTweetsViewInfo extends BaseView {

    void showErrorMsg(String msg);

    void showSuccess(String msg);

    String getPageNumber();

    String getPageSize();

    String getBusinessId();

    String getMoodDsc();

    void updateTitle(String total);

    void isLastPage(boolean isLastPage);

    void setTweetsList(List<Tweets> list);

    void updateTweetsList(List<Tweets> list);

    void showEmptyView(boolean isShow);
}

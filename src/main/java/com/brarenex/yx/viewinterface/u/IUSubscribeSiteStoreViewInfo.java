package com.brarenex.yx.viewinterface.u;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Site;

import java.util.List;

/**
 * Subscribed sites of the store: the current one and the others to switch to.
 */
public interface IUSubscribeSiteStoreViewInfo extends LoadCallback {

    void setNowSite(Site site);

    void setSiteList(List<Site> list);

    void showLoading(String msg);

    void onCheckSuccess();
}

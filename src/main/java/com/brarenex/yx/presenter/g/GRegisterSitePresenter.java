/*
 * Loads the full list of registration sites for a picker and reports the currently chosen one to a
 * delegate. getSiteList first passes any site given in the bundle and then requests the list.
 * getSiteListResult parses the response and hands the sites over. stopOkGoRequest cancels the
 * request and drops the delegate, after which getSiteListAction does nothing.
 */
package com.brarenex.yx.presenter.g;

import android.os.Bundle;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.DataList;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;

import java.util.List;

public class GRegisterSitePresenter {
    private ISiteDelegate delegate = null;

    public GRegisterSitePresenter(ISiteDelegate iView) {
        this.delegate = iView;
    }

    /**
     * With a null bundle no current site is set, but the list is still requested.
     */
    public void getSiteList(Bundle bundle) {
        Site nowSite = new Site();
        if (bundle != null) {
            nowSite.id = bundle.getString("id");
            nowSite.name = bundle.getString("name");
            delegate.setNowSite(nowSite);
        }
        getSiteListAction();
    }

    private void getSiteListAction() {
        if (delegate == null)
            return;
        // Unlike the other callbacks here, these do not check the delegate again, so they rely on
        // stopOkGoRequest cancelling the request before the delegate is dropped.
        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.siteAllListUrl, null)).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                getSiteListResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                delegate.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
                delegate.hideLoading();
            }
        });
    }

    /**
     * 获取站点列表
     */
    private void getSiteListResult(String json) {
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
        } else {
            // The sites come from the siteList field of the parsed DataList and are passed on as
            // that list.
            DataList data = (DataList) JsonUitl.stringToObject(baseJson.getData(), DataList.class);
            List<Site> sites = data.siteList;
            delegate.setAddressList(sites);
        }
    }

    /**
     * Cancelling before clearing the delegate prevents a pending callback from running after the
     * delegate is gone.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
        if (delegate != null)
            delegate = null;
    }

    public interface ISiteDelegate extends LoadCallback {
        void setAddressList(List<Site> sites);

        void setNowSite(Site nowSite);
    }
}

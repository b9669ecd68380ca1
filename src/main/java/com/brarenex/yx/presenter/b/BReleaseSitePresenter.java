/*
 * Fetches the list of sites from the site/list endpoint and hands it to the view. It uses the base
 * class's mView, which each callback checks for null before touching it. The request is tagged
 * with this presenter so stopOkGoRequest can cancel it.
 */
package com.brarenex.yx.presenter.b;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.b.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.viewinterface.b.IBReleaseSiteViewInfo;

import java.util.List;

public class BReleaseSitePresenter extends BasePresenter<IBReleaseSiteViewInfo> {

    public void getSiteListAction() {
        if (mView == null) return;
        String url = new ApiRequest().getUrl("site", "list", null);

        OkGo.<String>get(url).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getSiteListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.showToast("网络出错，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    /**
     * A state of 0 shows the server message. Otherwise the data string is mapped onto Sites and
     * its siteList field goes to the view.
     */
    private void getSiteListResult(String result) {
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.showToast(baseJson.getMsg());
            return;
        }
        Sites sites = (Sites) JsonUitl.stringToObject(baseJson.getData(), Sites.class);
        mView.setSiteList(sites.siteList);
    }

    /**
     * Holder whose field name must match the list's key in the response data for the mapping to
     * fill it.
     */
    public class Sites {
        public List<Site> siteList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}

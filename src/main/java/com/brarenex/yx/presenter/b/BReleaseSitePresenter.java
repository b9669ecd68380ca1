package com.brarenex.yx.presenter.b;

import com.lzy.b.c.e;
import com.lzy.b.j.f;
import com.brarenex.yx.b.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.viewinterface.b.IBReleaseSiteViewInfo;

import java.util.List;

/**
 * Loads the site list for the release form into the view.
 */
public class BReleaseSitePresenter extends BasePresenter<IBReleaseSiteViewInfo> {

    public void getSiteListAction() {
        if (mView == null) return;
        String url = new ApiRequest().getUrl("site", "list", null);

        com.lzy.b.b_2.<String>a(url).a(this)
                .b(new e() {
                    @Override
                    public void onSuccess(f<String> response) {
                        if (mView == null) return;
                        getSiteListResult(response.e());
                    }

                    @Override
                    public void onError(f<String> response) {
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

    private void getSiteListResult(String result) {
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.showToast(baseJson.getMsg());
            return;
        }
        // The Sites field name must match the "siteList" key in the data. If the key is absent,
        // the view receives a null list.
        Sites sites = (Sites) JsonUitl.stringToObject(baseJson.getData(), Sites.class);
        ((IBReleaseSiteViewInfo) mView).setSiteList(sites.siteList);
    }

    /**
     * The field is filled by name from JSON, so renaming it breaks the mapping.
     */
    public class Sites {
        public List<Site> siteList;
    }

    public void stopOkGoRequest() {
        com.lzy.b.b_2.a().a(this);
    }
}

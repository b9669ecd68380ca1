/*
 * Loads the sites the user has subscribed to from the my/loadSubscibeSite endpoint and passes them
 * to the view. The public getSiteList only forwards to the private loader. The loader and every
 * callback check the base class's mView for null first. The request is tagged with this presenter
 * so stopOkGoRequest can cancel it.
 */
package com.brarenex.yx.presenter.b;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.b.ApiRequest;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.b.IBSubscribeSiteSupplierViewInfo;

import java.util.List;

public class BSubscribeSiteSupplierPresenter extends BasePresenter<IBSubscribeSiteSupplierViewInfo> {

    public void getSiteList() {
        getSiteListAction();
    }

    /**
     * 获取站点列表
     */
    private void getSiteListAction() {
        if (mView == null) return;
        ContentValues v = new ContentValues();
        String url = new ApiRequest().getUrl("my", "loadSubscibeSite", v);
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
                        mView.showToast("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    /**
     * A state of 0 shows the server message and leaves the view's list unchanged. Otherwise the
     * data's subscibeSiteList field is mapped and handed over as it is.
     */
    private void getSiteListResult(String result) {
        LogManager.w("TAG", "loadSubscibeSite>>>>>>" + result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.showToast(baseJson.getMsg());
            return;
        }
        SiteList siteList = (SiteList) JsonUitl.stringToObject(baseJson.getData(), SiteList.class);
        List<Site> data = siteList.subscibeSiteList;
        mView.setSiteList(data);
    }

    /**
     * The field name subscibeSiteList must match the key in the response data, spelling included,
     * for the mapping to fill it.
     */
    public class SiteList {
        public List<Site> subscibeSiteList;
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}

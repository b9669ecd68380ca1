/*
 * Loads the sites a user can subscribe to, tracks one chosen site, and subscribes to it.
 * getSiteListResult takes the site marked current out of the list and makes it the first choice.
 * checkSiteStatus changes the choice and redraws the list. onSubscribeSiteAction posts the chosen
 * site's id. The view is the inherited mView, and callbacks return early if it is null.
 */
package com.brarenex.yx.presenter.u;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.u.IUSubscribeSiteStoreViewInfo;

import java.util.ArrayList;
import java.util.List;

public class USubscribeSiteStorePresenter extends BasePresenter<IUSubscribeSiteStoreViewInfo>{
    public class SiteList{
        public List<Site> subscibeSiteList;
    }

    //已选站点
    private Site mSelectSite = null;
    private void setSelectSite(Site site){
        this.mSelectSite = site;
    }
    public Site getSelectSite(){
        return this.mSelectSite;
    }

    public void getSiteList(){
        getSiteListAction();
    }

    private void getSiteListAction(){
        if (mView == null){
            return;
        }
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.loadSubscribeSiteUrl,(ContentValues) null);

        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getSiteListResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }
    private void getSiteListResult(String json){
        LogManager.w("TAG","loadSubscibeSite>>>>>>" + json);
        BaseJson baseJsonal = new BaseJson(json);
        baseJsonal.onCheckToken(mView.getContext());
        if (baseJsonal.getState() == 0) {
            mView.loadError(baseJsonal.getMsg());
            return;
        }
        SiteList data = (SiteList)JsonUitl.stringToObject(baseJsonal.getData(),SiteList.class);
        List<Site> siteList = data.subscibeSiteList;
        // Only the first current site is taken. The break also ends the loop right after remove,
        // so the for-each never continues over the modified list.
        for (Site site: siteList) {
            if (site.isCurrent()){
                setSelectSite(site);
                siteList.remove(site);
                break;
            }
        }
        // If the answer has no current site, the view gets whatever was chosen before, which is
        // null on the first load.
        mView.setNowSite(getSelectSite());
        ((IUSubscribeSiteStoreViewInfo)mView).setSiteList(siteList);
    }

    public void onSubscribeSiteAction(){
        if (mView == null){
            return;
        }
        if (mSelectSite == null){
            mView.loadError("请选择站点");
            return;
        }
        ContentValues params = new ContentValues();
        params.put("siteId",mSelectSite.getId());
       String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.subscribeSiteUrl,params);
         OkGo.<String>post(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getSubscribeResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onStart(Request<String,? extends Request> request) {
                        // The loading text appears when the request starts, and hideLoading in
                        // onFinish removes it.
                        mView.showLoading("订阅中...");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getSubscribeResult(String json){
        LogManager.w("TAG","subscibeSite>>>>>>" + json);
        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        // Only a successful state reaches the view's success hook.
        mView.onCheckSuccess();
    }

    /**
     * Every site's flag is reset first, then the site with the matching getId takes the inverse of
     * site.isSelect(). If site is the same object as its list entry, the reset makes that inverse
     * true, so the tapped site ends selected. The chosen site is stored whatever its flag becomes.
     */
    public void checkSiteStatus(List<Site> siteList,Site site){
        setSelectSite(site);

        List<Site> sites = new ArrayList<>();
        for (int i = 0; i < siteList.size(); i++){
            Site b = siteList.get(i);
            b.setSelect(false);
            if (b.getId().equals(site.getId())){
                b.setSelect(!site.isSelect());
            }
            sites.add(b);
        }
        ((IUSubscribeSiteStoreViewInfo)mView).setSiteList(sites);
    }


    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }
}

/*
 * Loads banner images for a board, for the task centre, or for a dictionary key, and hands the
 * latest set to the delegate; it also reports banner clicks. Each load sends a tagged GET request.
 * On success the reply is checked with onCheckToken, a state of 0 shows the server message, and
 * otherwise the banner list is replaced and passed to setBanners. All three loaders write the same
 * mBanners, so getBannerByPosition reads whichever reply arrived last.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Banner;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 获取版块Banner列表Presenter
 */
public class GGetBannerPresenter {

    /**
     * Shared by every loader; the same list instance goes to setBanners each time, so the
     * delegate's reference sees later replacements.
     */
    private List<Banner> mBanners;
    private GetBannerDelegate delegate;

    public GGetBannerPresenter(GetBannerDelegate objetct){
        this.delegate = objetct;
        mBanners = new ArrayList<>();
    }

    // 获取版块Banner
    public void getBannersAction(long type, String boardParentId) {

        if (delegate == null){
            return;
        }

        ContentValues mValues = new ContentValues();
        // This always asks for the first page of up to 10 banners.
        mValues.put("pageNumber", "1");
        mValues.put("pageSize", "10");
        // type -1 means no type filter and an empty boardParentId means no board filter;
        // boardParentId must not be null. For example, type 3 with an empty boardParentId sends
        // pageNumber 1, pageSize 10 and type 3.
        if(type != -1){
            mValues.put("type", type);
        }
        if (!boardParentId.isEmpty()) {
            mValues.put("boardParentId", boardParentId);
        }
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.bannerSiteListUrl, mValues);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> objectResponse) {
                        // Replies that arrive after onDestroy are dropped because the delegate is
                        // then null.
                        if (delegate == null) return;
                        getBannerResult(objectResponse.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }
                });
    }
    private void getBannerResult(String response){
       LogManager.w2length("TAG","banner>>>>>>"+response);
        BaseJson baseJson =  new BaseJson(response);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
        } else {
            BannerData bannerData = (BannerData) JsonUitl.stringToObject(baseJson.getData(), BannerData.class);
            // The list is emptied even when the parsed data is missing, so a reply without
            // imageList leaves the delegate with no banners.
            if(mBanners.size()>0) mBanners.clear();
            if(bannerData != null && bannerData.imageList != null) mBanners.addAll(bannerData.imageList);
            delegate.setBanners(mBanners);
        }
    }

    //字典字段 siteString
    public void getTaskBannersAction(String siteString) {

        if (delegate == null){
            return;
        }

        ContentValues mValues = new ContentValues();
        // siteString is sent as the dictKey parameter.
        mValues.put("dictKey", siteString);
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.siteDictKeyUrl, mValues);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> objectResponse) {
                         if (delegate == null) return;
                         getTaskBannerResult(objectResponse.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }
                });
    }
    private void getTaskBannerResult(String response){
        LogManager.w("TAG","任务中心banner>>>>>>>>>>>>>>"+response);
        BaseJson baseJson =  new BaseJson(response);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // An empty data string keeps the current banners and makes no delegate call.
        if(baseJson.getData().isEmpty()) return;

        // Here the data is a bare JSON array, so it is wrapped in an object under the key
        // imageList to reuse BannerData. For example, an array of two banners becomes an object
        // whose imageList holds those two.
        String jsonStr = "{\"imageList\":"+baseJson.getData()+"}";
        BannerData bannerData = (BannerData) JsonUitl.stringToObject(jsonStr, BannerData.class);
        // The old banners are cleared before the null check, so a reply with a null list empties
        // the cache without calling setBanners.
        if(mBanners.size()>0) mBanners.clear();
        List<Banner> bannersTemp = bannerData.imageList;
        if(bannersTemp == null) return;
        mBanners.addAll(bannersTemp);
        delegate.setBanners(mBanners);
    }

    /**
     * Same as the keyed version but with no query parameters, sent to the task-centre banner URL;
     * both versions share getTaskBannerResult.
     */
    public void getTaskBannersAction() {

        if (delegate == null){
            return;
        }

        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.taskCenterBannerUrl, (ContentValues)null);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> objectResponse) {
                        if (delegate == null) return;
                        getTaskBannerResult(objectResponse.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }
                });
    }

    /**
     * Click report for the banner id. Only success is logged, and the delegate is not read.
     */
    public void onClickBannerCallback(long id){
        ContentValues mValues = new ContentValues();
        mValues.put("bannerId", id);
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.bannerClickUrl, mValues);
        OkGo.<String>get(url)
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> objectResponse) {
                        LogManager.w("TAG","BannerCallback>>>>>>>>>"+ objectResponse.body());
                    }
                });
    }

    public Banner getBannerByPosition(int position){
        // Returns null only when no banners are loaded; otherwise position must be in range or get
        // throws.
        if(mBanners.size() == 0) return null;
        return mBanners.get(position);
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy(){
        stopOkGoRequest();
        if(delegate != null){
            delegate = null;
        }
        if(mBanners != null){
            mBanners.clear();
            mBanners = null;
        }
    }

    public interface GetBannerDelegate extends LoadCallback{
        void setBanners(List<Banner> data);
    }
    /**
     * Shape of the banner data: one imageList array.
     */
    public class BannerData{
        public List<Banner> imageList;
    }

}

/*
 * Loads one album's details by albumId and keeps the parsed album for later reads.
 * getPhotoDetailsAction sends a GET tagged with the presenter. On success, getPhotoDetailsResult
 * checks the state, parses the body into a PhotoAlbum, caches it in mSelectedPhotoAlbum and hands
 * it to the delegate. getSelectedPhotoAlbum returns that cache, which stays null until a
 * successful load. onDestroy cancels the tagged requests and clears both the delegate and the
 * cache, so later callbacks return early.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

public class GGetPhotoDetailsPresenter {

    /**
     * Null after onDestroy; every callback checks it before calling into the view.
     */
    private IPhotoDetailsDelegate mPhotoDelegate = null;
    /**
     * Replaced on each successful load; reset to null by onDestroy.
     */
    private PhotoAlbum mSelectedPhotoAlbum = null;//当前选择的相册详情

    public GGetPhotoDetailsPresenter(IPhotoDetailsDelegate delegate) {
        this.mPhotoDelegate = delegate;
    }

    public void getPhotoDetailsAction(String albumId) {
        if (mPhotoDelegate == null)
            return;
        ContentValues values = new ContentValues();
        values.put("albumId", albumId);
        // The tag lets stopOkGoRequest cancel only this presenter's requests.
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.albumBusinessGetUrl, values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mPhotoDelegate == null)
                            return;
                        getPhotoDetailsResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mPhotoDelegate == null)
                            return;
                        mPhotoDelegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mPhotoDelegate == null)
                            return;
                        mPhotoDelegate.hideLoading();
                    }
                });
    }

    private void getPhotoDetailsResult(String response) {
        LogManager.w("TAG", "business>>getAlbum>>>>>>>" + response);
        BaseJson baseJson = new BaseJson(response);
        // The token check runs on every response before the state is read, failed ones included.
        baseJson.onCheckToken(mPhotoDelegate.getContext());
        if (baseJson.getState() == 0) {
            mPhotoDelegate.loadError(baseJson.getMsg());
            return;
        }
        // The body is parsed again, this time into PhotoData, whose data field holds the album
        // object from the response JSON.
        PhotoData photoData = (PhotoData) JsonUitl.stringToObject(response, PhotoData.class);
        mSelectedPhotoAlbum = photoData.data;
        mPhotoDelegate.setPhotoDetails(mSelectedPhotoAlbum);
    }

    public PhotoAlbum getSelectedPhotoAlbum() {
        return mSelectedPhotoAlbum;
    }

    /**
     * 取消网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels before clearing, so a callback still delivered finds the delegate null and returns.
     */
    public void onDestroy() {
        stopOkGoRequest();
        mPhotoDelegate = null;
        if (mSelectedPhotoAlbum != null)
            mSelectedPhotoAlbum = null;
    }

    public interface IPhotoDetailsDelegate extends LoadCallback {
        void setPhotoDetails(PhotoAlbum photoData);
    }

    /**
     * Wrapper matching the response's top-level data field; used as the parse target in
     * getPhotoDetailsResult.
     */
    class PhotoData {
        public PhotoAlbum data;
    }
}

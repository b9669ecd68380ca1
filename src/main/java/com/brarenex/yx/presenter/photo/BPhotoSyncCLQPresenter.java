/*
 * Asks the server to switch sync on or off for an item given by id and type, and reports the
 * outcome to a delegate. onSyncAction sends a GET tagged with the presenter, and getSyncResult
 * routes either an error or a success message to the delegate. onDestroy cancels the tagged
 * requests and clears the delegate, after which every callback returns without touching it.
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
import com.brarenex.yx.utils.LogManager;

public class BPhotoSyncCLQPresenter {

    /**
     * Null after onDestroy; each entry point and callback checks it first, so late responses are
     * dropped.
     */
    private PhotoSyncCLQDelegate delegate = null;

    public BPhotoSyncCLQPresenter(PhotoSyncCLQDelegate delegate) {
        this.delegate = delegate;
    }

    public void onSyncAction(String id, int type, boolean isSync) {
        if(delegate == null)
            return;
        // ContentValues carries the three parameters to RestUrlBuilder, which builds them into the
        // request URL.
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("type", type);
        values.put("isSync", isSync);
        // Tagging with this lets stopOkGoRequest cancel this presenter's requests and no others.
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.albumBusinessSyncRingUrl, values)).tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(delegate == null)
                            return;
                        getSyncResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(delegate == null)
                            return;
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if(delegate == null)
                            return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getSyncResult(String response) {
        LogManager.w("TAG", "syncAlbumRing>>>>>>>>>>>>>>>" + response);
        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(delegate.getContext());
        // State 0 marks failure: the server's message becomes the error and no success result is
        // sent.
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        String responseAlert = baseJson.getMsg();
        // With this fallback, showSyncResult never receives a null or empty message.
        if (responseAlert == null || responseAlert.isEmpty()) {
            responseAlert = "操作成功！";
        }
        delegate.showSyncResult(responseAlert);
    }

    /**
     * 取消网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }


    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }

    public interface PhotoSyncCLQDelegate extends LoadCallback {
        /**
         * 同步彩铃秀返回结果
         *
         * @param resultMessage 同步结果
         */
        void showSyncResult(String resultMessage);
    }
}

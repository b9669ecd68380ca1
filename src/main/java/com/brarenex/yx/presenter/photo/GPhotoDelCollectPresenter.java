/*
 * Sends a delete-collect request for one account id and reports the outcome through
 * DelCollectDelegate, not through the view type given to BasePresenter. The GET is tagged with
 * this presenter. onDestroy cancels it and then drops the delegate, and every callback checks the
 * delegate first, so a late response is ignored.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.photo.IUPhotoFocusViewInfo;

/**
 * <pre>
 *      desc    : 相册取消收藏
 * </pre>
 */

public class GPhotoDelCollectPresenter extends BasePresenter<IUPhotoFocusViewInfo> {

    /**
     * Receives results and errors; null after onDestroy, which the action and the callbacks check.
     */
    private DelCollectDelegate delegate = null;

    public GPhotoDelCollectPresenter(DelCollectDelegate delegate) {
        this.delegate = delegate;
    }


    /**
     * The account id is passed through as given, as a string, in the accountId query parameter.
     */
    public void delCollectAction(String pAccountId) {
        if (delegate == null) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("accountId", pAccountId); //账户ID

        String reqUrl = new RestUrlBuilder().buildUrl(ApiUrls.delCollectUrl, params);
        OkGo.<String>get(reqUrl).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Skips the response if the presenter was destroyed while the request was in
                // flight.
                if (delegate == null) return;
                getDelCollectResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.loadError("网络错误，请稍后重试");
            }


            @Override
            public void onFinish() {
                if (delegate == null) return;
                delegate.hideLoading();
            }
        });
    }

    private void getDelCollectResult(String pData) {
        LogManager.w("TAG", "my>>delCollect>>>>>>>" + pData);
        BaseJson baseJson = new BaseJson(pData);
        // Token check runs first; state 0 sends the server message to loadError, and any other
        // state counts as success.
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // On success the delegate gets the server's own message text, not a fixed string.
        delegate.delCollectSuccess(baseJson.getMsg());
    }


    /**
     * 停止网络请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 销毁对象
     */
    public void onDestroy() {
        // Cancel first: the callbacks use the delegate.
        stopOkGoRequest();
        if(delegate != null){
            delegate = null;
        }
    }

/**
 * Implemented by the caller: delCollectSuccess receives the server message, and LoadCallback
 * supplies the error, loading and context methods.
 */
public interface DelCollectDelegate extends LoadCallback {
    void delCollectSuccess(String msg);
}

}

/*
 * Deletes either an album or a tweet on the server and reports the outcome to one
 * DeletePhotoDelegate. Both delete actions send a GET tagged with this presenter and pass the
 * response to the same getDeleteResult. That method checks the token and the state, then hands the
 * server message to the delegate. onDestroy cancels the tagged requests and drops the delegate,
 * and each callback checks the delegate first.
 */
package com.brarenex.yx.presenter.photo;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

/**
 * <pre>
 *      desc    : 删除相册和推文
 * </pre>
 */

public class GPhotoDeletePresenter {

    /**
     * Shared by both delete actions; null after onDestroy.
     */
    private DeletePhotoDelegate delegate = null;

    /**
     * 构造方法
     * 接收视图对象
     */
    public GPhotoDeletePresenter(DeletePhotoDelegate pView) {
        this.delegate = pView;
    }

    /**
     * 删除相册
     */
    public void onDeleteAction(String type, String pAlbumId) {
        // Without a delegate the result could not be reported, so nothing is sent.
        if (delegate == null) {
            return;
        }
        ContentValues params = new ContentValues();
        params.put("albumId", pAlbumId);

        String delteUrl;
        // Only the exact value "business" selects the business album endpoint; any other value
        // deletes from the account endpoint.
        if (type.equals("business")) {
            delteUrl = new RestUrlBuilder().buildUrl(ApiUrls.albumBusinessDelUrl, params);
        } else {
            delteUrl = new RestUrlBuilder().buildUrl(ApiUrls.albumAccountDelUrl, params);
        }
        // Tagged with this presenter, so stopOkGoRequest cancels album and tweet deletions alike.
        OkGo.<String>get(delteUrl).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getDeleteResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.loadError("网络错误,请稍后重试");
            }


            @Override
            public void onFinish() {
                if (delegate == null) return;
                delegate.hideLoading();
            }
        });

    }

    /**
     * 删除推文
     *
     * @param pTweetType 推文类型
     * @param pTweetId   推文ID
     */
    public void onDeleteTweetsAction(String pTweetType, String pTweetId) {
        if (delegate == null) {
            return;
        }
        ContentValues params = new ContentValues();
        // Both id and type go into the query of the single tweet delete endpoint.
        params.put("tweetId", pTweetId);
        params.put("tweetType", pTweetType);
        String reqUrl = new RestUrlBuilder().buildUrl(ApiUrls.tweetDelUrl, params);

        OkGo.<String>get(reqUrl).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                // Album and tweet deletions share one result handler, so the delegate cannot tell
                // from the callback which kind finished.
                getDeleteResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.loadError("网络错误,请稍后重试");
            }


            @Override
            public void onFinish() {
                if (delegate == null) return;
                delegate.hideLoading();
            }
        });

    }

    private void getDeleteResult(String pData) {
        LogManager.w("TAG", "delAlbum>>>>>>>>>>>>>>>" + pData);
        BaseJson baseJson = new BaseJson(pData);
        // The token is checked before the state so that a failed response is also passed to
        // onCheckToken.
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // Any state other than 0 counts as success, and the server's message is passed on as is.
        delegate.showDeleteResult(baseJson.getMsg());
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
        // Set to null after cancelling, so any callback still arriving returns early.
        delegate = null;
    }

    /**
     * Implemented by the caller: showDeleteResult receives the server message, and LoadCallback
     * supplies the error, loading and context methods.
     */
    public interface DeletePhotoDelegate extends LoadCallback {
        void showDeleteResult(String pData);
    }
}

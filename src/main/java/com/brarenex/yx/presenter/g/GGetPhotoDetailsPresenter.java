/*
 * Requests one photo album's details by albumId and runs the response through BaseJson. The
 * token-expiry check runs first, then a zero state sends the server message to loadError. Network
 * errors give a fixed message, and hideLoading follows each finished request. The request carries
 * this presenter as its tag, so stopOkGoRequest and onDestroy cancel it. After onDestroy the
 * delegate is null and every callback returns early.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;

public class GGetPhotoDetailsPresenter {

    private GetPhotoDetailsDelegate delegate = null;

    public interface GetPhotoDetailsDelegate extends LoadCallback {
        //显示相册详情结果
        void showPhotoDetailsResult(PhotoAlbum photoAlbum);

    }

    public GGetPhotoDetailsPresenter(GetPhotoDetailsDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 暴露获取相册详情Action
     */
    public void onPhotoDetailsAction(String albumId) {
        if (delegate == null) {
            return;
        }

        // albumId is the only query parameter of this request.
        ContentValues values = new ContentValues();
        values.put("albumId", albumId);

        GetRequest request = OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(
                ApiUrls.albumApiUrl, values));
        request.tag(this);
        request.execute(new StringCallback() {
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

    private void getDeleteResult(String result) {
        LogManager.w("TAG", "相册详情>>>>>>>>>>>>>>>" + result);
        BaseJson json = new BaseJson(result);
        // 判断Token是否过期
        json.onCheckToken(delegate.getContext());

        // State 0 is the failure case: its message is passed to loadError.
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels first, then drops the delegate, so any callback that still fires returns at its null
     * check.
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }
}

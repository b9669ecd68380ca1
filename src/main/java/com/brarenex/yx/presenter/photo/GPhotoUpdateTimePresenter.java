/*
 * Asks the server to refresh the update time of an album or a tweet, one GET request for each, and
 * reports the outcome to a delegate. Both request methods build query values from their arguments,
 * tag the request with this presenter and pass the body to getResult. getResult checks the token,
 * then sends the server message either as an error when state is 0 or as the success result. The
 * delegate is the only shared state; onDestroy cancels tagged requests and clears it, and each
 * callback checks it for null first.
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

public class GPhotoUpdateTimePresenter {

    /**
     * Receives every result and loading change; set once by the constructor and nulled by
     * onDestroy.
     */
    private UpdateTimePhotoDelegate delegate = null;

    public interface UpdateTimePhotoDelegate extends LoadCallback {
        void showUpdateTimeResult(String msg);
    }

    public GPhotoUpdateTimePresenter(UpdateTimePhotoDelegate updateTimePhotoDelegate){
        delegate = updateTimePhotoDelegate;
    }

    /**
     * type picks the endpoint: "business" selects the business album URL, any other value the
     * account album URL. type must not be null, since equals is called on it.
     */
    public void onUpdateTimeAction(String type,String albumId){

        if (delegate == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("albumId",albumId);

        String url =  ApiUrls.albumAccountRefaceUpdateTimeUrl;
        if(type.equals("business")){
            url = ApiUrls.albumBusinessRefaceUpdateTimeUrl;
        }

        url = new RestUrlBuilder().buildUrl(url, values);
        // The tag lets stopOkGoRequest cancel this call together with every other request this
        // presenter started.
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.loadError("网络错误,请稍后重试");
            }

            @Override
            public void onFinish() {
                // Runs after both success and error, so the loading indicator is hidden either
                // way.
                if (delegate == null) return;
                delegate.hideLoading();
            }
        });

    }

    public void onUpdateTimeToTweetsAction(String tweetType,String tweetId){

        if (delegate == null) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("tweetId",tweetId);
        values.put("tweetType",tweetType);

        String url = new RestUrlBuilder().buildUrl(ApiUrls.tweetRefaceUpdateTimeUrl, values);
        OkGo.<String>get(url).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getResult(response.body());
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
     * Only state 0 counts as failure. Any other state shows the same message field as the success
     * result. onCheckToken runs on every response before the state is read.
     */
    private void getResult(String json){

        LogManager.w("TAG","refaceUpdateTime>>>>>>>>>>>>>>>"+json);

        BaseJson baseJson = new BaseJson(json);
        baseJson.onCheckToken(delegate.getContext());
        int state = baseJson.getState();
        if(state==0){
            delegate.loadError(baseJson.getMsg());
            return;
        }

        delegate.showUpdateTimeResult(baseJson.getMsg());

    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels first, then drops the delegate, so any callback that still arrives sees null and
     * returns.
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }

}

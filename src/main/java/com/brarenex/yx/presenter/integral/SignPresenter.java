/*
 * Sends the daily sign-in request and shows the server's message: on success through
 * setSignResult, on failure through loadError. The request is tagged with this presenter so
 * stopOkGoRequest and onDestroy can cancel it, and each callback returns early once the delegate
 * has been cleared.
 */
package com.brarenex.yx.presenter.integral;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.utils.LogManager;

/**
 * 作用:签到
 */

public class SignPresenter {
    private ISignDelegate delegate;

    public SignPresenter(ISignDelegate delegate) {
        this.delegate = delegate;
    }

    public interface ISignDelegate extends LoadCallback {
        /**
         * 显示签到结果
         */
        void setSignResult(String str);
    }

    public void onSignAction(){
        // The null is cast to ContentValues to select that buildUrl overload; the request carries
        // no query parameters.
        GetRequest<String> request = OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.pointsDailySignUrl,(ContentValues) null)).tag(this);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getSignResult(response.body());//请求返回值
            }
            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.loadError("网络错误，请稍后重试");
            }

            @Override
            public void onFinish() {
                if (delegate == null) return;
                delegate.hideLoading();//隐藏进度条
            }
        });
    }

    /**
     * 解析 签到结果
     */
    private void getSignResult(String result) {
        LogManager.w("TAG","dailySign>>签到>>>>"+result);
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());
        // A state of 0 is a failed sign-in, and the server's message goes to loadError instead of
        // setSignResult.
        if(baseJson.getState() == 0){
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // The server's message text is passed on unchanged as the sign-in result.
        delegate.setSignResult(baseJson.getMsg());
    }
    /**
     * 停止OkGo请求
     *
     */
    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 取消当前请求
     */
    public void onDestroy(){
        // Cancels the tagged request first, so no callback reaches the view after it is released.
        stopOkGoRequest();
        if(delegate != null){
            this.delegate = null;
        }
    }
}

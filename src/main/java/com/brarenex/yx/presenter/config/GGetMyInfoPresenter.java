/*
 * Fetches the current account's info with a GET that has no parameters, hands the parsed Account
 * to the delegate, and keeps it for later reads through getAccount. The response body is checked
 * for a state of 0, which is shown as an error, before the whole body is parsed into the inner
 * MyInfo wrapper. Requests are tagged with the presenter so they can be cancelled, and onDestroy
 * clears both the delegate and the held account.
 */
package com.brarenex.yx.presenter.config;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;

public class GGetMyInfoPresenter {
    /**
     * Null until a successful response arrives, and null again after onDestroy.
     */
    private Account mAccount = null;
    private MyInfoDelegate delegate = null;

    public GGetMyInfoPresenter(MyInfoDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 获取当前회원信息
     */
    public void getMyInfoAction() {
        if (delegate == null) {
            return;
        }
        // The cast selects the ContentValues overload of buildUrlWithParams for the null argument.
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.getInfoUrl, (ContentValues) null);
        OkGo.<String>get(url)
                .tag(this)        //设置tag 请求取消时使用
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        //请求数据出错，显示错误界面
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

    private void getResult(String response) {
        LogManager.w("TAG", "getInfo>>>>>>>>>>>>>>>" + response);
        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(delegate.getContext());
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }

        // The whole response body, not only its data field, is mapped onto MyInfo, so the account
        // must sit under a top-level account key.
        MyInfo result = (MyInfo) JsonUitl.stringToObject(response, MyInfo.class);
        mAccount = result.account;
        delegate.setMyInfo(mAccount);
    }

    public interface MyInfoDelegate extends LoadCallback {
        void setMyInfo(Account account);
    }

    /**
     * Parse target for the reply; only its account field is read.
     */
    class MyInfo {
        public Account account;
    }

    public Account getAccount() {
        return mAccount;
    }

    /**
     * 停止ok请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
        mAccount = null;
    }
}

/*
 * Checks the business card fields read from a view delegate, sends them as query parameters of a
 * GET request, and reports the outcome back through the same delegate. Name and phone are read
 * first, and the save stops with a prompt if either is empty; the optional position, email and
 * description are added only when they are non-empty. The request is tagged with the presenter so
 * that stopOkGoRequest and onDestroy can cancel it, and each callback checks the delegate so a
 * destroyed view receives nothing.
 */
package com.brarenex.yx.presenter.card;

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
 * @description: 保存名片
 */

public class SaveCardPresenter {
    /**
     * Cleared by onDestroy; onSaveCardAction and every callback return early while it is null.
     */
    private ISaveCardDelegate delegate = null;

    public SaveCardPresenter(ISaveCardDelegate delegate) {
        this.delegate = delegate;
    }

    //保存名片
    public void onSaveCardAction() {
        if (delegate == null) {
            return;
        }
        String name = delegate.getName();
        // The getters are dereferenced directly, so the delegate must return empty strings, not
        // null, for missing input.
        if (name.isEmpty()) {
            delegate.loadError("请输入姓名！");
            return;
        }

        String phone = delegate.getPhone();
        if (phone.isEmpty()) {
            delegate.loadError("请输入电话！");
            return;
        }

        ContentValues param = new ContentValues();
        param.put("name", name);
        param.put("phone", phone);
        String type = delegate.getType();
        // The view's type value is sent under the key position; empty optional fields are left out
        // of the request entirely.
        if (!type.isEmpty()) {
            param.put("position", type);
        }
        String email = delegate.getEmail();
        if (!email.isEmpty()) {
            param.put("email", email);
        }
        String description = delegate.getDescription();
        if (!description.isEmpty()) {
            param.put("description", description);
        }


        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.saveNameCardUrl, param);
        OkGo.<String>get(url)
                .tag(this)        //设置tag 请求取消时使用
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (delegate == null) return;
                        getMyCardResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        //请求数据出错，显示错误界面
                        if (delegate == null) return;
                        delegate.loadError("网络错误，请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null) return;
                        // OkGo calls onFinish after either success or error, so the loading
                        // indicator is hidden in both cases.
                        delegate.hideLoading();
                    }
                });
    }

    private void getMyCardResult(String response) {
        LogManager.w2length("TAG", "我的名片信息>>>>>>>>>" + response);
        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(delegate.getContext());
        // A state of 0 in the parsed reply counts as failure and its message is shown; any other
        // state reports a successful save with onSaveResult(true).
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        delegate.onSaveResult(true);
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
        // Cancelling first stops pending callbacks; any that still arrive find the delegate null
        // and return.
        stopOkGoRequest();
        if (delegate != null) {
            delegate = null;
        }
    }

    public interface ISaveCardDelegate extends LoadCallback {
        String getName();

        String getPhone();

        String getType();

        String getEmail();

        String getDescription();

        void onSaveResult(boolean isOperation);
    }
}

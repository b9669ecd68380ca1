package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.utils.RegexUtils;

/**
 * Description：验证验证码
 */
public class GCaptchaValidatePresenter {
    private ValidateCaptchaDelegate delegate = null;

    public interface ValidateCaptchaDelegate extends LoadCallback {
        void showValidateResult(String result);
    }

    public GCaptchaValidatePresenter(ValidateCaptchaDelegate delegate) {
        this.delegate = delegate;
    }

    public void onValidateCodeAction(String phone, String code, int type) {
        if(delegate == null)return;
        if (phone.isEmpty()) {
            delegate.loadError("手机号不能为空！");
            return;
        }

        if (!RegexUtils.isMobile(phone)) {
            delegate.loadError("手机号码格式不正确！");
            return;
        }

        if (code.isEmpty()) {
            delegate.loadError("验证码不能为空！");
            return;
        }

        RestUrlBuilder builder = new RestUrlBuilder();
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("code", code);
        values.put("type", type);
        String url = builder.buildUrlWithParams(ApiUrls.validateCaptchaUrl, values);
        com.lzy.b.k.b_2 getRequest = (com.lzy.b.k.b_2) com.lzy.b.b_2.<String>a(url)
                .a(this); // 设置 TAG

        getRequest.b(new com.lzy.b.c.e(){
                    @Override
                    public void onStart(com.lzy.b.k.a.e<String, ? extends com.lzy.b.k.a.e> request) {
                        delegate.loadSuccess("验证中...");
                    }

                    @Override
                    public void onSuccess(com.lzy.b.j.f<String> response) {
                        if(delegate == null) return;
                        getValidateResult(response.e());
                    }

                    @Override
                    public void onError(com.lzy.b.j.f<String> response) {
                        if(delegate == null) return;
                        delegate.loadError("网络错误,请稍候重试");
                    }

                    @Override
                    public void onFinish(){
                        if(delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getValidateResult(String response) {
        BaseJson json = new BaseJson(response);
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
        delegate.showValidateResult("验证通过！");
    }

    public void stopOkGoRequest(){
        com.lzy.b.b_2.a().a(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }
}

/*
 * Checks a phone number and a captcha code, sends them with a type as a GET query to the
 * validation endpoint, and reports the result through the delegate. The request is tagged with
 * this presenter so that stopOkGoRequest and onDestroy can cancel it. onDestroy also clears the
 * delegate, which makes the success, error and finish callbacks return early. Only the state of
 * the reply is read; its data is ignored.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;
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

    /**
     * The checks run in order: empty phone, phone format, then empty code. The first one that
     * fails is reported and nothing is sent. Both strings must be non-null.
     */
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
        // Unlike the request that fetches the captcha, no phoneCode or accountId is added here;
        // the type is sent as given.
        values.put("type", type);
        String url = builder.buildUrlWithParams(ApiUrls.validateCaptchaUrl, values);
        GetRequest<String> getRequest = OkGo.<String>get(url)
                .tag(this); // 设置 TAG

        getRequest.execute(new StringCallback(){
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // Progress is shown through loadSuccess, and onFinish hides it whatever
                        // the outcome.
                        delegate.loadSuccess("验证中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if(delegate == null) return;
                        getValidateResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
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
        // State 0 passes the server message to loadError. Any other state produces the fixed
        // success text, whatever the data holds.
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }
        delegate.showValidateResult("验证通过！");
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }
}

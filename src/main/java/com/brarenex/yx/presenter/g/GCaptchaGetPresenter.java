/*
 * Checks a phone number, asks the server to send a captcha with a GET request, and reports
 * progress and the outcome through the delegate. getCodeAction builds the query from the phone,
 * the type and a phoneCode produced by ApiUrls.transformCode. It tags the OkGo request with this
 * presenter so that stopOkGoRequest and onDestroy can cancel it, and on success it passes the body
 * to getCodeResult. The random value from the reply is kept for callers to read later through
 * getCaptchaRandom.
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
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.RegexUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：获取验证码
 */
public class GCaptchaGetPresenter {
    private GetCaptchaDelegate delegate = null;
    /**
     * Empty until a reply with a readable "random" field is parsed; after that it holds the value
     * from the latest such reply.
     */
    private String mCaptchaRandom = "";

    public interface GetCaptchaDelegate extends LoadCallback {
        void showGetCaptchaResult(String captcha);
    }

    public GCaptchaGetPresenter(GetCaptchaDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * phone must be non-null because isEmpty is called on it; accountIdForAlterPhoneStep1 is sent
     * only when type is 3 and is ignored otherwise.
     */
    public void getCodeAction(String phone, int type, String accountIdForAlterPhoneStep1) {
        if(delegate == null)return;

        if (phone.isEmpty()) {
            delegate.loadError("请输入手机号码！");
            return;
        }
        if (!RegexUtils.isMobile(phone)) {
            delegate.loadError("手机号码格式不正确！");
            return;
        }

        ContentValues values = new ContentValues();
        values.put("phone", phone);
        values.put("type", type);
        // For example, type 3 adds accountId to the query, while any other type sends only phone,
        // type and phoneCode.
        if(type == 3){
            values.put("accountId", accountIdForAlterPhoneStep1);
        }
        values.put("phoneCode", ApiUrls.transformCode(phone));
        RestUrlBuilder builder = new RestUrlBuilder();
        String url = builder.buildUrlWithParams(ApiUrls.sendCaptchaUrl, values);

        GetRequest<String> getRequest = OkGo.<String>get(url)
                .tag(this); // 设置 TAG
        getRequest.execute(new StringCallback(){
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // The sending state goes through loadSuccess rather than showLoading;
                        // onFinish later calls hideLoading.
                        delegate.loadSuccess("发送中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if(delegate == null) return;
                        getCodeResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if(delegate == null) return;
                        delegate.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish(){
                        if(delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    private void getCodeResult(String response) {
        LogManager.w("TAG", "getCode()>>>>>>>>>>>>>>>>");
        BaseJson json = new BaseJson(response);
        // onCheckToken runs before the state check, so it sees failed replies as well as
        // successful ones.
        json.onCheckToken(delegate.getContext());
        // State 0 means the send failed: the server message is shown and no captcha is delivered.
        if (json.getState() == 0) {
            delegate.loadError(json.getMsg());
            return;
        }

         // If the data is not JSON or lacks a field, the exception is only printed and
         // showGetCaptchaResult still runs. The code is empty if "code" was missing, and
         // mCaptchaRandom keeps its old value if "random" was missing.
         String code = "";
        try {
            JSONObject jsonObject = new JSONObject(json.getData());
            code = jsonObject.getString("code");
            mCaptchaRandom = jsonObject.getString("random");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        delegate.showGetCaptchaResult(code);
    }

    public String getCaptchaRandom(){
        return mCaptchaRandom;
    }

    public void stopOkGoRequest(){
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * The request is cancelled before the delegate is dropped, so any callback that still arrives
     * finds null and returns.
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }
}

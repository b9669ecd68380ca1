/*
 * Drives a form that adds an account or updates an existing one, chosen by the view's type: "1"
 * adds and "3" updates. onSaveAction stops without a message when any of nickname, phone, code,
 * password or repeated password is empty. updateAccount then requires a captcha random value,
 * builds the POST params and picks the add or update URL. The reply is checked for state 0 and is
 * otherwise answered with onAddSuccess or onUpdateSuccess, again by type; the view comes from
 * BasePresenter as mView, and the callbacks skip their work once it is null.
 */
package com.brarenex.yx.presenter.g;

import com.lzy.okgo.model.HttpParams;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.g.IGAccountAddViewInfo;

public class GAccountAddPresenter extends BasePresenter<IGAccountAddViewInfo> {

    /**
     * Only the update type switches the view to its update layout; for any other type the view is
     * left as it is.
     */
    public void showContentView() {
        if (mView == null) {
            return;
        }

        if ("3".equals(mView.getType())) {
            mView.showUpdateContentView();
        }
    }

    /**
     * 保存
     */
    public void onSaveAction() {
        // Each empty field ends the save without any message to the user.
        if ("".equals(mView.getNickName())) {
            return;
        }

        if ("".equals(mView.getPhone())) {
            return;
        }

        if ("".equals(mView.getCode())) {
            return;
        }

        if ("".equals(mView.getPwd())) {
            return;
        }
        if ("".equals(mView.getPwdAgain())) {
            return;
        }

        updateAccount();
    }

    /**
     * 修改账号信息
     */
    private void updateAccount() {
        if (mView == null) {
            return;
        }

        // The captcha random value must be obtained first; it is sent alongside the code as
        // random.
        String captchaRandom = mView.getCaptchaRandom();
        if (captchaRandom.isEmpty()) {
            mView.loadError("请获取验证码！");
            return;
        }
        String type = mView.getType();
        HttpParams params = new HttpParams();
        // Only updates send the id of the account being changed.
        if ("3".equals(type)) {
            params.put("id", mView.getAccountId());
        }
        params.put("nickName", mView.getNickName());
        params.put("loginName", mView.getPhone());
        params.put("password", mView.getPwd());
        params.put("validCodeType", type);
        params.put("validCode", mView.getCode());
        params.put("isShow", mView.isShow());
        params.put("random", captchaRandom);

        //1  添加  3  修改
        String url = "";
        // For a type other than "1" or "3", url stays the empty string it was set to above.
        if ("1".equals(type)) {
            url = new RestUrlBuilder().buildUrl(ApiUrls.accountAddUrl, null);
        } else if ("3".equals(type)) {
            url = new RestUrlBuilder().buildUrl(ApiUrls.accountUpdateUrl, null);
        }
        // The parameters, the password among them, travel in the POST body.
        OkGo.<String>post(url)
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getAddResult(response.body());
                    }

                    // onStart runs before the request is sent, so the loading dialog covers the
                    // whole submission until onFinish hides it.
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        mView.showLoading("提交中...");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络错误,请稍后重试");
                    }

                    @Override
                    public void onFinish() {
                        if (mView == null) return;
                        mView.hideLoading();
                    }
                });
    }

    private void getAddResult(String response) {
        LogManager.w("TAG", "response>>>add account>>>>>>>" + response);
        BaseJson baseJson = new BaseJson(response);
        baseJson.onCheckToken(mView.getContext());
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        // The type is read again here, so the success call matches the mode the view is in when
        // the reply arrives.
        if ("1".equals(mView.getType())) {
            mView.onAddSuccess();
        } else if ("3".equals(mView.getType())) {
            mView.onUpdateSuccess();
        }
    }

    /**
     * 停止ok请求
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}

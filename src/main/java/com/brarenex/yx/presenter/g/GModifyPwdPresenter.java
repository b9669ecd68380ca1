/*
 * Drives the set-new-password screen. loadData shows a prompt with the user's phone number masked
 * and opens the identity check, and onConfirmPwdAction posts the new password. Only the first
 * password field is sent; both fields only have to be non-empty, and otherwise the action returns
 * without feedback. The response goes through getComfirmPwdResult, which reports the server
 * message on state zero and calls onConfirmPwdSuccess otherwise.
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
import com.brarenex.yx.viewinterface.g.IGModifyPwdViewInfo;

/*设置新密码*/
public class GModifyPwdPresenter extends BasePresenter<IGModifyPwdViewInfo> {

    /*初始加载*/
    public void loadData() {
        if (mView == null) {
            return;
        }
        //隐藏手机号中间4位
        String after_phone = mView.getPhone().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        // The regex keeps the first three and last four digits of an 11-digit run and masks the
        // middle four, so 12345678901 becomes 123****8901; a value that does not fit the pattern
        // is shown unchanged.
        mView.setPromptString("设置密码需先验证您的手机号" + after_phone);
        //验证身份
        mView.showValidationContent();
    }

    /*确定发送设置新密码*/
    public void onConfirmPwdAction() {
        if (mView == null) {
            return;
        }
        // Empty fields end the action silently, with no message shown.
        if (mView.getPwd().isEmpty()){
            return;
        }
        if (mView.getPwdAgain().isEmpty()){
            return;
        }
        HttpParams values = new HttpParams();
        values.put("password", mView.getPwd());
        OkGo.<String>post(new RestUrlBuilder().buildUrl(ApiUrls.updatePasswordUrl, null)).tag(this).params(values)
                .execute(new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // loadSuccess shows the submitting text before the request is sent, and
                        // onFinish later calls hideLoading.
                        mView.loadSuccess("提交中...");
                    }

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getComfirmPwdResult(response.body());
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

    private void getComfirmPwdResult(String s) {
        LogManager.w("TAG", "getComfirmPwdResult>>>>>>>>>>>>>" + s);
        BaseJson baseJson = new BaseJson(s);
        baseJson.onCheckToken(mView.getContext());
        // State zero is failure; any other state counts as a successful password change.
        if (baseJson.getState()==0){
            mView.loadError(baseJson.getMsg());
            return;
        }
        mView.onConfirmPwdSuccess();
    }

    /**
     * 停止请求数据
     */
    public void stopOkGoRequest() {
        // Cancels the password POST by the tag set when it was sent.
        OkGo.getInstance().cancelTag(this);
    }

}

/*
 * Presents a first registration step that validates the sign-up form held by the view and checks
 * the SMS code with the server before moving on. onNext runs the field checks in order and, only
 * if all pass, sends a GET carrying the phone and code. getValidateResult then calls the view's
 * onNextAction on acceptance or shows the server message otherwise. The view is reached through
 * mView from BasePresenter, and every request is tagged with this presenter so stopOkGoRequest can
 * cancel it.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;
import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.RegexUtils;
import com.brarenex.yx.viewinterface.g.IGRegisterViewInfo;

public class GRegisterPresenter extends BasePresenter<IGRegisterViewInfo> {

    private static final int RESULT_IMG_CODE = 5000;


    /**
     * 拍照
     */
    public void onTakePhotoAction() {
        mView.onTakePhoto();
    }

    /**
     * 相册获取
     */
    public void onSelectedPicAction() {
        mView.onSelectedPic();
    }

    /**
     * 选择头像
     */
    public void setCheckIconAction() {
        if (mView == null)
            return;
        mView.onSelecteIcon();
    }

    /**
     * 图片选择回调
     */
    public void callBackActivityResult(int requestCode, int resultCode, Intent data) {
        // Mirrors the invitation presenter: 5000 handles the preview's delete flag, and 10001 and
        // 10002 are forwarded to the view unchanged.
        switch (requestCode) {
            case RESULT_IMG_CODE:
                if (data == null){
                    return;
                }
                if (data.getBooleanExtra("isDelete",false)){
                    mView.setPreViewImageDelete();
                }
                break;
            case 10001:
            case 10002:
                mView.onPicCallBack(requestCode,resultCode,data);
                break;
            default:
                break;
        }
    }

    /**
     * Checks stop at the first failure, so only one field is flagged at a time. There is no
     * invitation or referrer check here, unlike the invite flow.
     */
    public void onNext() {
        if (mView == null)
            return;
        if ("".equals(mView.getName())) {
            mView.showNickNameShakeAnimation("昵称不能为空");
            return;
        }
        if ("".equals(mView.getPhone())) {
            mView.showPhoneShakeAnimation("手机号不能为空");
            return;
        }
        if (!RegexUtils.isMobile(mView.getPhone())) {
            mView.showPhoneShakeAnimation("手机号格式不正确");
            return;
        }
        if ("".equals(mView.getCode())) {
            mView.showCodeShakeAnimation("验证码不能为空");
            return;
        }
        if ("".equals(mView.getPwd())) {
            mView.showPwdShakeAnimation("密码不能为空");
            return;
        }
        if ("".equals(mView.getPwdAgain())) {
            mView.showPwdAgainShakeAnimation("请再次输入密码");
            return;
        }
        if (!mView.getPwd().equals(mView.getPwdAgain())) {
            mView.showPwdDifShakeAnimation("密码不一致,请重新输入");
            return;
        }
        // Sent as query parameters built into the URL by RestUrlBuilder rather than as a request
        // body.
        ContentValues values = new ContentValues();
        values.put("phone", mView.getPhone());
        values.put("code", mView.getCode());
        values.put("type", "1");
        values.put("accountType", 3);
        OkGo.<String>get(new RestUrlBuilder().buildUrl(ApiUrls.validateCaptchaUrl, values)).tag(this).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                mView.showLoading("验证中...");
            }

            // Runs after both success and error, so the loading indicator opened in onStart is
            // always hidden here.
            @Override
            public void onFinish() {
                if (mView == null)
                    return;
                mView.hideLoading();
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (mView == null)
                    return;
                getValidateResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (mView == null)
                    return;
                mView.loadError("网络错误,请稍候重试");
            }
        });
    }

    /**
     * 获取校验信息
     */
    private void getValidateResult(String result) {
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(mView.getContext());
        // onNextAction takes no arguments, so the view reads the values it needs for the next step
        // from its own fields.
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        } else {
            mView.onNextAction();
        }
    }

    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }
}

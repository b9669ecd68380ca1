/*
 * Drives an invite-based sign-up screen through a delegate that supplies the form values and shows
 * the feedback. onNext checks the fields in a fixed order and posts a multipart registration. When
 * the server accepts it, onLoginAction logs in with the same phone and password. getLoginResult
 * then installs the returned token and hands the parsed user to the delegate. Both requests are
 * tagged with this presenter, so stopOkGoRequest and onDestroy cancel whichever one is still
 * pending. onDestroy also clears the delegate, which the callbacks check before they touch it.
 */
package com.brarenex.yx.presenter.g;

import android.content.ContentValues;
import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.user.UserBean;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.RegexUtils;
import com.brarenex.yx.utils.SPUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class GRegisterInvitationPresenter {
    /**
     * Request code of the image preview screen; its result only reports whether the chosen image
     * was deleted.
     */
    private static final int RESULT_IMG_CODE = 5000;
    /**
     * Set once by the constructor and cleared by onDestroy; the network callbacks return early
     * when it is null.
     */
    private RegisterInvitationDelegate delegate = null;

    public GRegisterInvitationPresenter(RegisterInvitationDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 拍照
     */
    public void onTakePhotoAction() {
        delegate.onTakePhoto();
    }

    /**
     * 相册获取
     */
    public void onSelectedPicAction() {
        delegate.onSelectedPic();
    }

    /**
     * 选择头像
     */
    public void setCheckIconAction() {
        if (delegate == null)
            return;
        delegate.onSelecteIcon();
    }

    /**
     * 图片选择回调
     */
    public void callBackActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 10001 and 10002 share one branch and are passed to the delegate unchanged, along
        // with the result code and data.
        switch (requestCode) {
            case RESULT_IMG_CODE:
                // A preview that returns without data changes nothing.
                if (data == null) {
                    return;
                }
                if (data.getBooleanExtra("isDelete", false)) {
                    delegate.setPreViewImageDelete();
                }
                break;
            case 10001:
            case 10002:
                delegate.onPicCallBack(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Only the first failing check is reported and the method returns there. For example, with
     * both the nickname and the phone empty, only the nickname animation plays. Field checks use
     * the matching shake animation. A missing referrer store name instead goes through loadError.
     */
    public void onNext() {
        if (delegate == null)
            return;
        if ("".equals(delegate.getNickName())) {
            delegate.showNickNameShakeAnimation("昵称不能为空");
            return;
        }
        if ("".equals(delegate.getPhone())) {
            delegate.showPhoneShakeAnimation("手机号不能为空");
            return;
        }
        if (!RegexUtils.isMobile(delegate.getPhone())) {
            delegate.showPhoneShakeAnimation("手机号格式不正确");
            return;
        }
        if ("".equals(delegate.getCode())) {
            delegate.showCodeShakeAnimation("验证码不能为空");
            return;
        }
        if ("".equals(delegate.getPwd())) {
            delegate.showPwdShakeAnimation("密码不能为空");
            return;
        }
        if ("".equals(delegate.getPwdAgain())) {
            delegate.showPwdAgainShakeAnimation("请再次输入密码");
            return;
        }
        // String.equals makes this an exact, case-sensitive comparison.
        if (!delegate.getPwd().equals(delegate.getPwdAgain())) {
            delegate.showPwdDifShakeAnimation("密码不一致,请重新输入");
            return;
        }
        if (delegate.getInvitationCode().isEmpty()) {
            delegate.showInvitationCodeDifShakeAnimation("邀请人手机号不能为空");
            return;
        }

        if (delegate.getStoreName().isEmpty()) {
            delegate.loadError("推荐人手机号不存在");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("deviceId", "2");
        params.put("nickName", delegate.getNickName());
        // The first eight characters are dropped before building the File, so a non-empty path
        // must be at least eight characters long or substring throws. An empty path sends no
        // avatar part at all.
        String avatarPath = delegate.getAvatarPath();
        if (!avatarPath.isEmpty()) {
            File file = new File(avatarPath.substring(8, avatarPath.length()));
            params.put("avatar", file);
        }
        params.put("loginName", delegate.getPhone());
        params.put("password", delegate.getPwd());
        params.put("refereePhone", delegate.getInvitationCode());
        params.put("validCodeType", "1");
        params.put("validCode", delegate.getCode());
        // The loading indicator shown in onStart stays up after a successful registration. This
        // callback has no onFinish, so it is hidden on error, on a rejected registration, or by
        // the login request's onFinish.
        OkGo.<String>post(new RestUrlBuilder().buildUrl(ApiUrls.registSubUrl, null)).tag(this).params(params).isMultipart(true).execute(new StringCallback() {
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                delegate.showLoading("验证中...");
            }

            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getValidateResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.hideLoading();
                delegate.loadError("网络错误,请稍候重试");
            }
        });
    }

    /**
     * 获取校验信息
     */
    private void getValidateResult(String result) {
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());
        // A state of 0 means the registration was rejected and the server message is shown. Any
        // other state goes on to log in, with the credentials read from the delegate again.
        if (baseJson.getState() == 0) {
            delegate.hideLoading();
            delegate.loadError(baseJson.getMsg());
            return;
        } else {
            onLoginAction(delegate.getPhone(), delegate.getPwd());
        }
    }

    /**
     * Public so it can also be called on its own. Its onFinish hides the loading indicator whether
     * the login succeeds or fails.
     */
    public void onLoginAction(final String phone, final String pwd) {
        if (delegate == null) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("loginName", phone);
        params.put("password", pwd);
        params.put("deviceId", "2");
        OkGo.<String>post(new RestUrlBuilder().buildUrl(ApiUrls.loginUrl, null)).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (delegate == null) return;
                getLoginResult(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                if (delegate == null) return;
                delegate.loadError("网络错误，请重新登录");
            }

            @Override
            public void onFinish() {
                if (delegate == null) return;
                delegate.hideLoading();
            }
        });
    }

    /**
     * 获取登陆信息
     */
    private void getLoginResult(String result) {
        LogManager.w("TAG", "Login>>>>>>>>>>>>>>>>>");
        BaseJson baseJson = new BaseJson(result);
        baseJson.onCheckToken(delegate.getContext());
        // No hideLoading here, because the login callback's onFinish already does it.
        if (baseJson.getState() == 0) {
            delegate.loadError(baseJson.getMsg());
            return;
        }
        // The token defaults to empty when the response has none. It is installed as the global
        // Authorization header and saved after "account" is read, so a missing account stores no
        // token and shows an error instead.
        try {
            String token = "";
            JSONObject object = new JSONObject(baseJson.getData());
            if (object.has("token")) {
                token = object.get("token").toString();
            }
            String account = object.getString("account");
            // Adding the token as a common header on the shared OkGo instance attaches it to every
            // later request made through OkGo.
            OkGo.getInstance().addCommonHeaders(new HttpHeaders("Authorization", token));
            SPUtils.put(Contact.TOKEN, token);
            UserBean user = (UserBean) JsonUitl.stringToObject(account, UserBean.class);
            delegate.onNextAction(user);
        } catch (JSONException e) {
            e.printStackTrace();
            delegate.loadError("登录失败，请重新登录");
        }
    }

    /**
     * Cancels every request tagged with this presenter, which covers both registration and login.
     */
    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels the requests before dropping the delegate, so pending callbacks either never run or
     * find a null delegate.
     */
    public void onDestroy() {
        stopOkGoRequest();
        delegate = null;
    }

    /**
     * View contract for this presenter. It supplies the raw form values and receives validation
     * animations, image actions, the loading state and the logged-in user. It also inherits
     * loadError, hideLoading and getContext through LoadCallback.
     */
    public interface RegisterInvitationDelegate extends LoadCallback {

        void showNickNameShakeAnimation(String msg);

        void showPhoneShakeAnimation(String msg);

        void showPwdShakeAnimation(String msg);

        void showPwdAgainShakeAnimation(String msg);

        String getNickName();

        String getPhone();

        String getCode();

        String getPwd();

        String getPwdAgain();

        String getInvitationCode();

        /**
         * 显示验证码错误动画
         */
        void showCodeShakeAnimation(String msg);

        void showPwdDifShakeAnimation(String msg);
        void showInvitationCodeDifShakeAnimation(String msg);

        void showLoading(String msg);

        /*获取图片路径*/
        String getAvatarPath();

        /**
         * 选择头像
         */
        void onSelecteIcon();

        /**
         * 拍照
         */
        void onTakePhoto();

        /**
         * 相册选择
         */
        void onSelectedPic();

        /**
         * 图片选择返回！(拍照/相册选择返回)
         */
        void onPicCallBack(int requestCode, int resultCode, Intent data);

        /**
         * 删除选择的图片
         */
        void setPreViewImageDelete();

        void onNextAction(UserBean user);

        /*获取推荐人名字*/
        String getStoreName();
    }
}

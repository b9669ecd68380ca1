/*
 * Validates the phone-number and password form on the login screen and posts the credentials to
 * the login endpoint, then passes the token and parsed account back to the view. isLogin is the
 * check to run before onLoginAction: it tests fields in a fixed order and stops at the first
 * failure, shaking the matching field with a message. A response goes from onSuccess to
 * getLoginResult, which runs the token check through BaseJson, treats state zero as failure and
 * otherwise reads token and account from the data object. mView, inherited from BasePresenter, is
 * checked in each callback so that a detached view ends the flow.
 */
package com.brarenex.yx.presenter.g;

import com.lzy.okgo.model.HttpParams;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.bean.user.UserBean;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.JsonUitl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.RegexUtils;
import com.brarenex.yx.viewinterface.g.IGLoginViewInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GLoginPresenter extends BasePresenter<IGLoginViewInfo> {

    public boolean isLogin() {
        if (mView == null) {
            return false;
        }
        // The order is empty name, empty password, mobile format, password length, then the three
        // username character rules; only the first failing rule is shown.
        if (TextUtils.isEmpty(mView.getUserName())) {
            mView.showUserNameShakeAnimation("手机号不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mView.getPwd())) {
            mView.showUserPwdShakeAnimation("密码不能为空");
            return false;
        }
        if(!RegexUtils.isMobile(mView.getUserName())){
            mView.showUserNameShakeAnimation("手机号格式不正确");
            return false;
        }
        // Length bounds are inclusive: 6 and 30 characters pass, while 5 and 31 fail.
        if (mView.getPwd().length() < 6 || mView.getPwd().length() > 30) {
            mView.showUserPwdShakeAnimation("密码为6-30位字符");
            return false;
        }
        // These three username checks run only after RegexUtils.isMobile has accepted the name.
        if (isContainChinese(mView.getUserName())){
            mView.showUserNameShakeAnimation("用户名不支持中文");
            return false;
        }
        if (!whatStartWith(mView.getUserName())){
            mView.showUserNameShakeAnimation("用户名以字母或者数字开头");
            return false;
        }
        if (!whatContain(mView.getUserName())){
            mView.showUserNameShakeAnimation("只能含有: 数字 字母 下划线 . - @");
            return false;
        }
        return true;
    }


    /*登录*/
    public void onLoginAction(String userName, String userPwd) {
        if (mView == null) {
            return;
        }
        // Credentials are sent in the POST body, with deviceId always "2".
        HttpParams values = new HttpParams();
        values.put("loginName", userName);
        values.put("password", userPwd);
        values.put("deviceId", "2");
        // Tagged with this presenter so that stopOkGoRequest can cancel the login POST.
        OkGo.<String>post(new RestUrlBuilder().buildUrl(ApiUrls.loginUrl, null)).tag(this).params(values)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        if (mView == null) return;
                        getLoginResult(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (mView == null) return;
                        mView.loadError("网络错误，请重新登录");
                    }
                });
    }

    private void getLoginResult(String s) {
        // 响应中含有 token，不写入日志
        LogManager.w("TAG", "Login>>>>>>>>>>>>>>>>>response received");
        BaseJson baseJson = new BaseJson(s);
        baseJson.onCheckToken(mView.getContext());
        // State zero is the failure value here; every other state is read as success.
        if (baseJson.getState() == 0) {
            mView.loadError(baseJson.getMsg());
            return;
        }
        try {
            JSONObject json = new JSONObject(baseJson.getData());
            // A missing token becomes an empty string and is still saved, while a missing account
            // key throws JSONException and ends in the login-failed message before setToken runs.
            String token = json.has("token")?json.get("token").toString():"";
            String dateStr2 = new JSONObject(baseJson.getData()).getString("account");
            //存 token
            mView.setToken(token);
            UserBean userBean = (UserBean) JsonUitl.stringToObject(dateStr2, UserBean.class);
            mView.onLoginSuccess(userBean);
        } catch (JSONException e) {
            e.printStackTrace();
            mView.loadError("登录失败，请重新登录");
        }
    }


    /**
     * 是否包含中文
     */
    private boolean isContainChinese(String str) {
        // Matches any one character in the range U+4E00 to U+9FA5; a single such character
        // anywhere in the string is enough, because find() searches the whole input.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 是否以数字或者字母开头
     */
    private boolean whatStartWith(String str){
        // The ^ anchor limits find() to the first character, so only that character is tested.
        Pattern p = Pattern.compile("^([A-Za-z]|[0-9])");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 只能含有: 数字 字母 下划线 - @ .
     */
    private boolean whatContain(String str){
         // The whole name must match: one leading letter or digit, then 3 to 127 characters from
         // letters, digits, underscore, hyphen, @ and dot, so lengths 4 to 128 pass. For example
         // "ab1" fails for being three characters long, and "a.b_c" passes.
         Pattern p = Pattern.compile("^[0-9a-zA-Z][a-zA-Z0-9_\\-@\\.]{3,127}$");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 停止请求数据
     */
    public void stopOkGoRequest() {
        // Cancels every OkGo request tagged with this presenter, which here is the login POST.
        OkGo.getInstance().cancelTag(this);
    }
}

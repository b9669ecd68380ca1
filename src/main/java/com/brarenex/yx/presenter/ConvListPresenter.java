/*
 * Watches the NIM login status for the conversation list screen and reacts through the attached
 * view. getStatusObserver hands out the observer for registration with the SDK. Each event either
 * shows a status toast or, when the SDK will not log in again by itself, runs kickOut, onLogout
 * and onParseIntent in that order. That chain clears the saved token, logs out and tells the view
 * which kind of client took over.
 */
package com.brarenex.yx.presenter;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.viewinterface.IConvListViewInfo;
import com.brarenex.yx.wy.config.preference.Preferences;
import com.brarenex.yx.wy.login.LogoutHelper;

/**
 * 聊天会话列表
 */
public class ConvListPresenter extends BasePresenter<IConvListViewInfo> {

    /**
     * Returns the same observer instance on every call, so a caller can register it and later
     * unregister the very same object.
     */
    public Observer<StatusCode> getStatusObserver(){
        return userStatusObserver;
    }

    /**
     * 用户状态变化
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // Codes for which the SDK will not retry end the session here; every other code is
            // treated as a passing state.
            if (code.wontAutoLogin()) {
                kickOut(code);
            } else {
                // Codes not listed here, such as a successful login, show no toast.
                if (code == StatusCode.NET_BROKEN) {
                    mView.showToast("当前网络不可用");
                } else if (code == StatusCode.UNLOGIN) {
                    mView.showToast("未登录");
                } else if (code == StatusCode.CONNECTING) {
                    mView.showToast("连接中...");
                } else if (code == StatusCode.LOGINING) {
                    mView.showToast("登录中...");
                }
            }
        }
    };

    // 被踢出、账号被禁用、密码错误等情况，清理缓存并注销
    private void kickOut(StatusCode code) {
        // The saved token is cleared before logging out.
        Preferences.saveUserToken("");//清除缓存

        if (code == StatusCode.PWD_ERROR) {
            LogUtil.e("Auth", "user password error");
            mView.showToast("帐号或密码错误");
        } else {
            LogUtil.i("Auth", "Kicked!");
        }
        onLogout();
    }

    /**
     * 注销
     */
    private void onLogout() {
        LogoutHelper.logout();
        onParseIntent();
    }

    /**
     * 获取踢出本端的客户端类型并通知界面
     */
    private void onParseIntent() {
        int clientType = NIMClient.getService(AuthService.class).getKickedClientType();
        String client = "";
        // 16: 网页端, 4/64: 电脑端, 32: 服务端, 其余为移动端
        if (clientType == 16) {
            client = "网页端";
        } else if (clientType == 4 || clientType == 64) {
            client = "电脑端";
        } else if (clientType == 32) {
            client = "服务端";
        } else {
            client = "移动端";
        }
        mView.onKickOut(client);//处理踢出
    }
}

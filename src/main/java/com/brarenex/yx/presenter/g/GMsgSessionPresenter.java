/*
 * Reacts to online-status changes from the instant-messaging SDK. The observer either shows a
 * status message or, for states where the SDK will not log in again by itself, runs the kick-out
 * path. That path clears the saved token, logs out through LogoutHelper and tells the view which
 * client type caused the kick-out. Reports go through its own mViewInfo field, set in the
 * constructor, not through the inherited view.
 */
package com.brarenex.yx.presenter.g;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.viewinterface.g.IGMsgSessionInterface;
import com.brarenex.yx.wy.config.preference.Preferences;
import com.brarenex.yx.wy.login.LogoutHelper;

/**
 * 账户服务器数据 流程
 */
public class GMsgSessionPresenter extends BasePresenter<IGMsgSessionInterface> {

    private IGMsgSessionInterface mViewInfo;

    public GMsgSessionPresenter(IGMsgSessionInterface mViewInfo) {
        this.mViewInfo = mViewInfo;
    }

    /**
     * 用户登录状态监听
     */
    Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            // wontAutoLogin decides the path; statuses other than the four listed below produce no
            // call to the view.
            if (code.wontAutoLogin()) {
                kickOut(code);
            } else {
                if (code == StatusCode.NET_BROKEN) {
                    mViewInfo.loadError("当前网络不可用");
                } else if (code == StatusCode.UNLOGIN) {
                    mViewInfo.loadError("未登录");
                } else if (code == StatusCode.CONNECTING) {
                    mViewInfo.loadError("连接中...");
                } else if (code == StatusCode.LOGINING) {
                    mViewInfo.loadError("登录中...");
                }
            }
        }
    };

    /**
     * Returns the observer object; nothing in this class registers it with the SDK.
     */
    public Observer<StatusCode> getStatusObserver() {
        return userStatusObserver;
    }

    /**
     * 被踢出
     */
    private void kickOut(StatusCode code) {
        // The saved token is cleared first for every kick-out cause; only the password-error case
        // adds a message to the view.
        Preferences.saveUserToken("");

        if (code == StatusCode.PWD_ERROR) {
            LogUtil.e("Auth", "user password error");
            mViewInfo.loadError("帐号或密码错误");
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
     * 根据踢出方的客户端类型提示
     */
    private void onParseIntent() {
        String tip;
        // The kicked client type reported by AuthService picks the label, and any value not listed
        // falls back to 移动端.
        switch (NIMClient.getService(AuthService.class).getKickedClientType()) {
            case 4:
            case 64:
                tip = "电脑端";
                break;
            case 16:
                tip = "网页端";
                break;
            case 32:
                tip = "服务端";
                break;
            default:
                tip = "移动端";
                break;
        }

        mViewInfo.onKickOut(tip);
    }
}

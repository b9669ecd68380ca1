/*
 * Wraps login, logout and friend requests on the NIM IM SDK behind listener callbacks.
 * onLoginJMessage drops any pending login and starts a new one through NimUIKit. On success it
 * caches the account, saves the account and token, and applies notification settings before
 * telling the listener. doAddFriend checks the network first, then sends a direct-add or
 * verification friend request and reports success or a failure message. loginRequest holds the
 * pending login and is cleared by onLoginDone when a login ends.
 */
package com.brarenex.yx.utils;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.brarenex.yx.R;
import com.brarenex.yx.wy.DemoCache;
import com.brarenex.yx.wy.config.preference.Preferences;
import com.brarenex.yx.wy.config.preference.UserPreferences;
import com.brarenex.yx.wy.login.LogoutHelper;

/**
 * @功能：云信聊天IM，工具类；
 */
public class WYManager{
    private LoginWYListener mLoginWYListener = null;
    private AddFriendListener mAddFriendListener = null;
    /**
     * Non-null only while a login started here is still pending.
     */
    private AbortableFuture<LoginInfo> loginRequest;

    public void setOnLoginJMessageListener(LoginWYListener listener) {
        this.mLoginWYListener = listener;
    }

    public void setOnAddFriendListener(AddFriendListener listener) {
        this.mAddFriendListener = listener;
    }

    /**
     * 登录聊天功能
     */
    public void onLoginJMessage(final String account, final String token) {
        // Aborts and forgets an earlier pending login before starting a new one.
        if (loginRequest != null) {
            loginRequest.abort();
            onLoginDone();
        }
        loginRequest = NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                LogUtil.w("TAG","onSuccess>>>>>>>>>>>>>>"+param.getAppKey());
                // Clears the pending request first; the account is cached, saved and notifications
                // set up before the listener hears of success.
                onLoginDone();
                DemoCache.setAccount(account);
                saveLoginInfo(account, token);
                initNotificationConfig();
                if (mLoginWYListener != null) mLoginWYListener.onLoginSuccess();
            }

            @Override
            public void onFailed(int code) {
                LogUtil.w("TAG","onFailed>>>>>>>>>>>>>>"+code);
                onLoginDone();
                // Codes 302 and 404 give the wrong account or password message; any other code is
                // shown in the text, so 500 gives "登录失败: 500".
                if (code == 302 || code == 404) {
                    if (mLoginWYListener != null) mLoginWYListener.onLoginFail("帐号或密码错误");
                } else {
                    if (mLoginWYListener != null) mLoginWYListener.onLoginFail("登录失败: " + code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                LogUtil.w("TAG","onException>>>>>>>>>>>>>>"+exception.getMessage());
                // Here the listener is told before loginRequest is cleared, the reverse of the
                // other two paths.
                if (mLoginWYListener != null) mLoginWYListener.onLoginFail("无效输入");
                onLoginDone();
            }
        });
    }

    private void onLoginDone() {
        loginRequest = null;
    }

    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    private void initNotificationConfig() {
        // 初始化消息提醒配置
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        // With no saved status-bar config, the one from DemoCache is used and saved, so the next
        // login finds it.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    /**
     * 登出聊天功能
     */
    public void onLoginOutJMessage() {
        LogoutHelper.logout();
    }

    /**
     * 加好友.
     */
    public void doAddFriend(final Context context, final String account,boolean isDirectAdd) {
        // When offline, it fails at once with the network string and sends no request.
        if (!NetworkUtil.isNetAvailable(context)) {
            LogManager.w("TAG","网络连接失败，请检查你的网络设置>>>>>>>>>>>");
            if (mAddFriendListener != null)mAddFriendListener.onAddFriendFail(context.getString(R.string.network_is_not_available));
            return;
        }
        // true gives DIRECT_ADD and false gives VERIFY_REQUEST.
        final VerifyType verifyType = isDirectAdd ? VerifyType.DIRECT_ADD : VerifyType.VERIFY_REQUEST;
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(account, verifyType,null))
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // Success is reported for DIRECT_ADD and for a VERIFY_REQUEST the server
                        // accepted.
                        if (VerifyType.DIRECT_ADD == verifyType) {
                            LogManager.w("TAG","添加好友成功>>>>>>>>>>>");
                        }
                        if (mAddFriendListener != null)mAddFriendListener.onAddFriendSuccess();
                    }
                    @Override
                    public void onFailed(int code) {
                        // Closes the DialogMaker progress dialog on this path only.
                        DialogMaker.dismissProgressDialog();
                        // 408 is reported with the same network message as the offline check
                        // above.
                        if (code == 408) {
                            LogManager.w("TAG","网络连接失败，请检查你的网络设置>>>>>>>>>>>");
                            if (mAddFriendListener != null)mAddFriendListener.onAddFriendFail(context.getString(R.string.network_is_not_available));
                        } else {
                            LogManager.w("TAG","on failed:>>>>>>>>>>>"+code);
                            if (mAddFriendListener != null)mAddFriendListener.onAddFriendFail("on failed:" + code);
                        }
                    }
                    @Override
                    public void onException(Throwable exception) {
                        LogManager.w("TAG","on failed:>>>>>>>>>>>"+exception.getMessage());
                        if (mAddFriendListener != null)mAddFriendListener.onAddFriendFail("on failed:" +exception.getMessage());
                    }
                });
        // Logged right after the request is sent, before any callback arrives.
        LogManager.i("TAG", "onAddFriendByVerify");
    }




    /**
     * The listener field is read when the callback runs, so setting a new listener before then
     * changes who gets the result.
     */
    public interface LoginWYListener {
        void onLoginSuccess();
        void onLoginFail(String fail);
    }

    public interface AddFriendListener {
        void onAddFriendSuccess();
        void onAddFriendFail(String fail);
    }
}

package com.netease.nim.uikit.api;

import android.content.Context;
import android.util.Log;

import com.netease.nim.uikit.api.model.contact.ContactChangedObservable;
import com.netease.nim.uikit.api.model.team.TeamChangedObservable;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.api.model.user.UserInfoObservable;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * Stand-in for the NetEase IM UI kit's entry point (UI kit not served): login through the
 * in-process IM, observables and user cards. No chat or contact-selector screen is rebuilt, so
 * the start-chat calls open nothing and only log.
 */
public class NimUIKit {

    private static final String TAG = "NimUIKit";

    private static Context context;
    private static String account;
    private static final ContactChangedObservable contactChangedObservable = new ContactChangedObservable();
    private static final TeamChangedObservable teamChangedObservable = new TeamChangedObservable();
    private static final UserInfoObservable userInfoObservable = new UserInfoObservable();
    private static final IUserInfoProvider userInfoProvider = new IUserInfoProvider();

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getAccount() {
        return account;
    }

    /**
     * 登录，成功后记下 UI kit 的当前帐号再回调
     */
    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                account = param.getAccount();
                if (callback != null) callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) callback.onException(exception);
            }
        });
        return future;
    }

    /**
     * 清除 UI kit 的帐号与缓存
     */
    public static void logout() {
        account = null;
        NimUserInfoCache.getInstance().clear();
    }

    public static void startP2PSession(Context context, String account) {
        Log.i(TAG, "startP2PSession " + account + " (no chat screen in the stand-in)");
    }

    public static void startTeamSession(Context context, String teamId) {
        Log.i(TAG, "startTeamSession " + teamId + " (no chat screen in the stand-in)");
    }

    public static void startContactSelector(Context context, ContactSelectActivity.Option option, int requestCode) {
        Log.i(TAG, "startContactSelector " + option.title + " request " + requestCode + " (no selector screen in the stand-in)");
    }

    public static ContactChangedObservable getContactChangedObservable() {
        return contactChangedObservable;
    }

    public static TeamChangedObservable getTeamChangedObservable() {
        return teamChangedObservable;
    }

    public static UserInfoObservable getUserInfoObservable() {
        return userInfoObservable;
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }
}

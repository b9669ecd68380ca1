package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InProcessIm;
import com.netease.nimlib.sdk.StatusCode;

/**
 * Stand-in for the NetEase IM SDK's login service (IM service not rebuilt): the in-process IM
 * accepts any non-empty account and token; an empty one fails with 302.
 */
public class AuthService {

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        synchronized (InProcessIm.class) {
            if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                return InProcessIm.failed(302);
            }
            InProcessIm.setLogin(info.getAccount(), StatusCode.LOGINED);
            return InProcessIm.success(info);
        }
    }

    public void logout() {
        InProcessIm.setLogin(null, StatusCode.UNLOGIN);
    }

    /**
     * 被踢下线时对方的客户端类型；进程内 IM 只有本端，总是 0
     */
    public int getKickedClientType() {
        return 0;
    }
}

package com.netease.nim.uikit.impl.cache;


import com.netease.nimlib.sdk.InProcessIm;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NetEase IM UI kit's user-card cache (UI kit not served): user cards taken from
 * the in-process IM store, kept until {@link #clear()}.
 */
public class NimUserInfoCache {

    private static final NimUserInfoCache instance = new com.netease.nim.uikit.cache.NimUserInfoCache();

    private final Map<String, NimUserInfo> cache = new HashMap<>();

    protected NimUserInfoCache() {
    }

    public static NimUserInfoCache getInstance() {
        return instance;
    }

    /**
     * 缓存中的名片；没有时从进程内 IM 的用户资料读取
     */
    public synchronized NimUserInfo getUserInfo(String account) {
        NimUserInfo info = cache.get(account);
        return info != null ? info : fetch(account);
    }

    public synchronized NimUserInfo fetch(String account) {
        NimUserInfo info;
        synchronized (InProcessIm.class) {
            info = InProcessIm.users.get(account);
        }
        if (info != null) cache.put(account, info);
        return info;
    }

    /**
     * 取名片并在主线程回调；进程内 IM 不认识该帐号时回调 404
     */
    public void getUserInfoFromRemote(String account, final RequestCallback<NimUserInfo> callback) {
        final NimUserInfo info = fetch(account);
        if (callback == null) return;
        InProcessIm.postToMain(new Runnable() {
            @Override
            public void run() {
                if (info != null) callback.onSuccess(info);
                else callback.onFailed(404);
            }
        });
    }

    public synchronized void clear() {
        cache.clear();
    }
}

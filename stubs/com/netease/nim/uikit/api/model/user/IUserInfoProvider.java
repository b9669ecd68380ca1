package com.netease.nim.uikit.api.model.user;


import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.InProcessIm;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the NetEase IM UI kit's user-card provider (UI kit not served): reads the cards
 * cached by {@link NimUserInfoCache}, fetching unknown ones from the in-process IM store.
 */
public class IUserInfoProvider {

    public NimUserInfo getUserInfo(String account) {
        return NimUserInfoCache.getInstance().getUserInfo(account);
    }

    /**
     * 在主线程回调取到的名片（code 200），并通知 UserInfoObservable
     */
    public void getUserInfoAsync(final List<String> accounts, final SimpleCallback<List<NimUserInfo>> callback) {
        final List<NimUserInfo> found = new ArrayList<>();
        final List<String> changed = new ArrayList<>();
        for (String account : accounts) {
            NimUserInfo info = NimUserInfoCache.getInstance().fetch(account);
            if (info != null) {
                found.add(info);
                changed.add(account);
            }
        }
        InProcessIm.postToMain(new Runnable() {
            @Override
            public void run() {
                if (!changed.isEmpty()) NimUIKit.getUserInfoObservable().notifyUserInfoChanged(changed);
                if (callback != null) callback.onResult(true, found, 200);
            }
        });
    }
}

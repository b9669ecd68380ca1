package com.netease.nim.uikit.api.model.user;

import java.util.List;

/**
 * Stand-in for the NetEase IM UI kit's user-card observer (UI kit not served).
 */
public interface UserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}

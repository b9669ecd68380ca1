package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InProcessIm;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;

/**
 * Stand-in for the NetEase IM SDK's login-status observers (IM service not rebuilt): told when
 * the in-process IM logs in.
 */
public class AuthServiceObserver {

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        InProcessIm.observe(InProcessIm.statusObservers, observer, register);
    }
}

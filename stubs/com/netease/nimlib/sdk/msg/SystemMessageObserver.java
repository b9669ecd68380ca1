package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InProcessIm;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

/**
 * Stand-in for the NetEase IM SDK's system message observers (IM service not rebuilt): told on
 * the main thread when the in-process IM store gets a system message or its unread count changes.
 */
public class SystemMessageObserver {

    public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        InProcessIm.observe(InProcessIm.systemObservers, observer, register);
    }

    public void observeUnreadCountChange(Observer<Integer> observer, boolean register) {
        InProcessIm.observe(InProcessIm.systemUnreadObservers, observer, register);
    }
}

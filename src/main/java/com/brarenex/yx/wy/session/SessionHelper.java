package com.brarenex.yx.wy.session;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

/**
 * 发起云信会话，交给 UI kit 打开单聊
 */
public class SessionHelper {

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public static void startSession(Context context, String account) {
        startP2PSession(context, account);
    }

    public static void startChat(Context context, String account) {
        startP2PSession(context, account);
    }
}

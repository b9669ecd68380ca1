package com.brarenex.yx.wy.login;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.RecordRecentContact;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.brarenex.yx.wy.DemoCache;

/**
 * 注销云信：退出登录并清除缓存
 */
public class LogoutHelper {

    public static void logout() {
        NIMClient.getService(AuthService.class).logout();
        // 清理缓存&注销监听
        NimUIKit.logout();
        RecordRecentContact.getInstance().clearLables();
        DemoCache.clear();
    }
}

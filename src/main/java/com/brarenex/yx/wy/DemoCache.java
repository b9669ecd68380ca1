package com.brarenex.yx.wy;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信当前登录帐号等内存缓存
 */
public class DemoCache {

    private static String account;

    private static StatusBarNotificationConfig notificationConfig;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        DemoCache.account = account;
    }

    /**
     * 默认的状态栏提醒配置
     */
    public static StatusBarNotificationConfig getNotificationConfig() {
        if (notificationConfig == null) {
            notificationConfig = new StatusBarNotificationConfig();
        }
        return notificationConfig;
    }

    public static void clear() {
        account = null;
    }
}

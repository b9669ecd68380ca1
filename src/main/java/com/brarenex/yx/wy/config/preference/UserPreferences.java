package com.brarenex.yx.wy.config.preference;

import android.content.SharedPreferences;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 云信消息提醒设置的本地保存
 */
public class UserPreferences {

    private static final String KEY_NOTIFICATION_TOGGLE = "sb_notify_toggle";
    private static final String KEY_STATUS_CONFIG_SAVED = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";
    private static final String KEY_STATUS_RING = "KEY_STATUS_BAR_RING";
    private static final String KEY_STATUS_VIBRATE = "KEY_STATUS_BAR_VIBRATE";

    /**
     * 消息提醒开关，默认开
     */
    public static boolean getNotificationToggle() {
        return Preferences.getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /**
     * 保存过的状态栏提醒配置，没有保存过返回 null
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        SharedPreferences sp = Preferences.getSharedPreferences();
        if (!sp.getBoolean(KEY_STATUS_CONFIG_SAVED, false)) {
            return null;
        }
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.ring = sp.getBoolean(KEY_STATUS_RING, config.ring);
        config.vibrate = sp.getBoolean(KEY_STATUS_VIBRATE, config.vibrate);
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        Preferences.getSharedPreferences().edit()
                .putBoolean(KEY_STATUS_CONFIG_SAVED, true)
                .putBoolean(KEY_STATUS_RING, config.ring)
                .putBoolean(KEY_STATUS_VIBRATE, config.vibrate)
                .apply();
    }
}

package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase IM SDK's status-bar notification settings (IM service not rebuilt):
 * the in-process IM posts no notifications, it keeps the settings only.
 */
public class StatusBarNotificationConfig {
    // 声音
    public boolean ring = true;
    // 震动
    public boolean vibrate = true;
}

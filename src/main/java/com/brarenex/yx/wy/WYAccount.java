package com.brarenex.yx.wy;

import com.brarenex.yx.wy.config.preference.Preferences;

/**
 * 当前登录的云信帐号（即用户 uuid）
 */
public class WYAccount {

    /**
     * 登录成功时保存的帐号
     */
    public static String getUuid() {
        return Preferences.getUserAccount();
    }

    /**
     * 本次运行中登录的帐号，未登录为 null
     */
    public static String getAccount() {
        return DemoCache.getAccount();
    }
}

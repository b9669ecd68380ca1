/*
 * Holds private-deployment settings for the NIM SDK; both getters return null, so no app key or
 * server addresses are supplied.
 */
package com.brarenex.yx.wy;

import com.netease.nimlib.sdk.ServerAddresses;

/**
 * 私有化配置管理
 */
public class PrivatizationConfig {

    /**
     * APP_KEY
     */
    public static String getAppKey() {
        return null;
    }

    /**
     * 私有化服务器地址
     */
    public static ServerAddresses getServerAddresses() {
        return null;
    }

}

package com.brarenex.yx.wy.config.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarenex.yx.app.YXApplication;

/**
 * 云信登录帐号、token 的本地保存
 */
public class Preferences {

    private static final String KEY_USER_ACCOUNT = "account";
    private static final String KEY_USER_TOKEN = "token";

    public static void saveUserAccount(String account) {
        saveString(KEY_USER_ACCOUNT, account);
    }

    public static String getUserAccount() {
        return getString(KEY_USER_ACCOUNT);
    }

    public static void saveUserToken(String token) {
        saveString(KEY_USER_TOKEN, token);
    }

    private static void saveString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    private static String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    static SharedPreferences getSharedPreferences() {
        return YXApplication.getAppContext().getSharedPreferences("Demo", Context.MODE_PRIVATE);
    }
}

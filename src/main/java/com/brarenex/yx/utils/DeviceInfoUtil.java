package com.brarenex.yx.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brarenex.yx.BuildConfig;

/**
 * 应用版本信息
 */
public class DeviceInfoUtil {

    /**
     * 当前版本号，如 "3.0.2"（与服务器返回的版本号同格式，比较前去掉点）
     */
    public static String getVersionCode(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (name != null && !name.isEmpty()) {
                return name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogManager.e("TAG", "版本号获取失败>>>>>>" + e.getMessage());
        }
        return BuildConfig.VERSION_NAME;
    }
}

package com.brarenex.yx.utils;

import android.util.Log;

import com.brarenex.yx.BuildConfig;

/**
 * 日志工具：包装 android.util.Log，由 BuildConfig.LOG_ENABLED 控制是否输出
 */
public class LogManager {

    /** logcat 单条日志的长度上限，w2length 按此分段输出 */
    private static final int MAX_LENGTH = 3000;

    public static boolean isEnabled() {
        return BuildConfig.LOG_ENABLED;
    }

    public static void d(String tag, String msg) {
        if (isEnabled()) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (isEnabled()) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (isEnabled()) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (isEnabled()) Log.e(tag, String.valueOf(msg));
    }

    /**
     * 长文本分段输出（warn 级别），避免被 logcat 截断
     */
    public static void w2length(String tag, String msg) {
        if (!isEnabled()) return;
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length(); start += MAX_LENGTH) {
            Log.w(tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
        }
    }
}

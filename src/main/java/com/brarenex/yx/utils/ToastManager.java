package com.brarenex.yx.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具：复用一个 Toast，连续提示时只显示最新的文字
 */
public class ToastManager {

    private static Toast toast;

    public static void showShortText(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, String text, int duration) {
        if (context == null) return;
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}

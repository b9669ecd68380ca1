package com.sch.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.widget.Toast;

import java.util.List;

/**
 * Stand-in for the renamed WeChat multi-image share helper `d` (library not served; WeChat is not
 * installed here): a(callback) keeps the callback, a(...) shares to a chat and b(...) to moments,
 * both answering "WeChat not installed" without calling the callback; d(context) clears temporary
 * share files (this stand-in writes none); e(context) tells whether an accessibility service of
 * this app is turned on.
 */
public class d {
    private static a_2 sCallback;

    private d() {
    }

    public static void a(a_2 callback) {
        sCallback = callback;
    }

    /** 分享到微信好友 */
    public static void a(Activity activity, List<Bitmap> images, String description) {
        notInstalled(activity);
    }

    /** 分享到朋友圈 */
    public static void b(Activity activity, List<Bitmap> images, String description) {
        notInstalled(activity);
    }

    private static void notInstalled(Activity activity) {
        Toast.makeText(activity, "您还没有安装微信", Toast.LENGTH_SHORT).show();
    }

    /** 清除分享临时文件 */
    public static void d(Context context) {
    }

    /** 本应用的无障碍服务是否开启 */
    public static boolean e(Context context) {
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return services != null && services.contains(context.getPackageName() + "/");
    }

    /** 分享 Intent 准备好后的回调 */
    public interface a_2 {
        void onCallback(Intent intent);
    }
}

package cn.bingoogolapple.photopicker.util;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.security.MessageDigest;

/** Stand-in for the BGA photo picker's helper functions (library not served): md5 names and toasts. */
public class BGAPhotoPickerUtil {
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private BGAPhotoPickerUtil() {
    }

    /** 当前应用（通过 ActivityThread 取得） */
    static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5(String text) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text == null ? 0 : text.hashCode());
        }
    }

    public static void show(CharSequence text) {
        Application app = getApp();
        if (app != null && text != null && text.length() > 0)
            Toast.makeText(app, text, text.length() <= 10 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public static void show(int resId) {
        Application app = getApp();
        if (app != null)
            show(app.getString(resId));
    }

    /** 可在任意线程调用 */
    public static void showSafe(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text);
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }
}

package kr.co.namee.permissiongen;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PermissionGen (library not served): requests runtime permissions through the
 * platform and then calls the target's method marked @PermissionSuccess or @PermissionFail with
 * the same request code (at once when everything is already granted).
 */
public class PermissionGen {
    private final Object mTarget;
    private int mRequestCode;
    private String[] mPermissions = new String[0];

    PermissionGen(Object target) {
        mTarget = target;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public static PermissionGen with(Fragment fragment) {
        return new PermissionGen(fragment);
    }

    public PermissionGen addRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public void request() {
        requestPermissions(mTarget, mRequestCode, mPermissions);
    }

    public static void needPermission(Activity activity, int requestCode, String[] permissions) {
        requestPermissions(activity, requestCode, permissions);
    }

    private static void requestPermissions(Object target, int requestCode, String[] permissions) {
        Activity activity = target instanceof Fragment ? ((Fragment) target).getActivity() : (Activity) target;
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (activity == null || ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED)
                denied.add(permission);
        }
        if (denied.isEmpty()) {
            invoke(target, requestCode, true);
            return;
        }
        if (target instanceof Fragment)
            ((Fragment) target).requestPermissions(denied.toArray(new String[0]), requestCode);
        else if (activity != null)
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        dispatchResult(activity, requestCode, grantResults);
    }

    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        dispatchResult(fragment, requestCode, grantResults);
    }

    public static void onRequestPermissionResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        dispatchResult(fragment, requestCode, grantResults);
    }

    private static void dispatchResult(Object target, int requestCode, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED)
                    granted = false;
            }
        }
        invoke(target, requestCode, granted);
    }

    /** 调用注解了该请求码的成功/失败方法 */
    private static void invoke(Object target, int requestCode, boolean success) {
        for (Class<?> type = target.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (!matches(method, requestCode, success))
                    continue;
                try {
                    method.setAccessible(true);
                    method.invoke(target);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
    }

    private static boolean matches(Method method, int requestCode, boolean success) {
        if (success) {
            PermissionSuccess named = method.getAnnotation(PermissionSuccess.class);
            return named != null && named.requestCode() == requestCode;
        }
        PermissionFail named = method.getAnnotation(PermissionFail.class);
        return named != null && named.requestCode() == requestCode;
    }
}

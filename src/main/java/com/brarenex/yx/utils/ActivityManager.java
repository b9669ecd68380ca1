package com.brarenex.yx.utils;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用自己的 Activity 栈：按名字登记、查找、移除、全部关闭
 */
public class ActivityManager {

    /** 按登记顺序保存，同名再次登记时覆盖旧的 */
    private static final Map<String, Activity> activitys = new LinkedHashMap<>();

    public static void addActivity(Activity activity, String name) {
        activitys.put(name, activity);
    }

    public static Activity getActivity(String name) {
        return activitys.get(name);
    }

    public static Map<String, Activity> getActivitys() {
        return activitys;
    }

    /** 只移除登记，不关闭 Activity */
    public static void removeActivity(String name) {
        activitys.remove(name);
    }

    /** 关闭所有登记的 Activity 并清空 */
    public static void removeAllActivity() {
        for (Activity activity : activitys.values().toArray(new Activity[0])) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activitys.clear();
    }

    /** 关闭所有登记的 Activity 并清空（退出登录时调用） */
    public static void clear() {
        removeAllActivity();
    }
}

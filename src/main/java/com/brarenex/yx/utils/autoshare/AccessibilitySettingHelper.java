package com.brarenex.yx.utils.autoshare;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.brarenex.yx.utils.LogManager;

import java.util.List;

/**
 * 辅助设置工具类
 */
public class AccessibilitySettingHelper {
    /**
     * The canonical class name is joined with the package name and must match an entry in the
     * enabled-services list.
     */
    private static final String ACCESSIBILITY_SERVICE_PATH = AccessibilityAutoShareService.class.getCanonicalName();

    /**
     * 判断当前应用程序的辅助功能服务  是否开启了
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        if (context == null) {
            return false;
        }
        // Stays 0 when the setting is missing, so the service is then reported as off.
        int accessibilityEnabled = 0;

        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // Has the form package/class, for example
        // pkg/com.brarenex.yx.utils.autoshare.AccessibilityAutoShareService.
        String serviceStr = context.getPackageName() + "/" + ACCESSIBILITY_SERVICE_PATH;

        if (accessibilityEnabled == 1) {
            // The enabled list is colon-separated, and each entry is compared ignoring case.
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            String settingValue = Settings.Secure.getString(context.getApplicationContext()
                    .getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                splitter.setString(settingValue);
                while (splitter.hasNext()) {
                    String accessibilityService = splitter.next();
                    if (accessibilityService.equalsIgnoreCase(serviceStr)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 跳转到辅助功能设置页面
     */
    public static void jumpToSettingPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // NEW_TASK allows starting from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 通过节点匹配文字
     */
    public static void findTextAndClick(AccessibilityService service, String text) {
        AccessibilityNodeInfo nodeInfo = service.getRootInActiveWindow();
        if (nodeInfo == null) {
            return;
        }
        List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByText(text);

        if (list != null && !list.isEmpty()) {

            for (AccessibilityNodeInfo n : list) {
                // Text search also matches partial text, so an exact match on the text or content
                // description is required. Only the first such node is clicked.
                if (n != null && (text.equals(n.getText()) || text.equals(n.getContentDescription()))) {
                    //模拟点击事件
                    performClick(n);
                    break;
                }
            }
        }
    }

    /**
    通过ID 模拟点击事件
     */
    public static void findViewIdAndClick(AccessibilityService service, String text) {
        LogManager.w("TAG","检查id：" + text);
        AccessibilityNodeInfo nodeInfo = service.getRootInActiveWindow();
        if (nodeInfo == null) {
            return;
        }
        List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByViewId(text);

        if (list != null && !list.isEmpty()) {

            for (AccessibilityNodeInfo n : list) {
                if (n != null) {
                    //模拟点击事件
                    performClick(n);
                    break;
                }
            }
        }
    }


    //节点不可点击时向上查找可点击的父节点
    public static void performClick(AccessibilityNodeInfo accessibilityNodeInfo){
        LogManager.w("TAG","模拟点击事件");
        if (accessibilityNodeInfo==null) {
            return;
        }
        LogManager.w("TAG","开始点击：" + accessibilityNodeInfo.isClickable());
        // Climbs through parents until one is clickable; at the root, with none found, it stops
        // silently.
        if (accessibilityNodeInfo.isClickable()) {
            accessibilityNodeInfo.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        } else {
            performClick(accessibilityNodeInfo.getParent());
        }
    }

}

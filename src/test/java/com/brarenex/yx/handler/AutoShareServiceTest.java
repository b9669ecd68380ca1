package com.brarenex.yx.handler;

import static android.view.accessibility.AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
import static android.view.accessibility.AccessibilityEvent.TYPE_VIEW_SCROLLED;
import static android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.view.accessibility.AccessibilityEvent;

import com.brarenex.yx.R;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.autoshare.AccessibilityAutoShareService;
import com.brarenex.yx.utils.autoshare.AccessibilityOperator;
import com.brarenex.yx.utils.autoshare.WeChatWrapper.WechatClass;
import com.brarenex.yx.utils.autoshare.WeChatWrapper.WechatSharedPreferences;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AutoShareServiceTest {

    @Test
    public void declaredWithAConfigAskingForTheEventsItHandles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("android.accessibilityservice.AccessibilityService").setPackage(app.getPackageName());
        ServiceInfo info = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA).get(0).serviceInfo;
        assertEquals(AccessibilityAutoShareService.class.getName(), info.name);
        assertEquals(Manifest.permission.BIND_ACCESSIBILITY_SERVICE, info.permission);
        assertEquals(R.xml.accessibility_auto_share, info.metaData.getInt("android.accessibilityservice"));
        XmlResourceParser xml = app.getResources().getXml(R.xml.accessibility_auto_share);
        while (!"accessibility-service".equals(xml.getName())) xml.next();
        int types = xml.getAttributeIntValue("http://schemas.android.com/apk/res/android", "accessibilityEventTypes", 0);
        assertEquals(TYPE_WINDOW_STATE_CHANGED | TYPE_VIEW_SCROLLED, types & (TYPE_WINDOW_STATE_CHANGED | TYPE_VIEW_SCROLLED));
    }

    @Test
    public void actsOnlyOnTheEventsAndCountsItReads() throws Exception {
        AccessibilityAutoShareService service = Robolectric.buildService(AccessibilityAutoShareService.class).create().get();
        Method connected = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(service);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        // one picture: a grid scroll needs no "add picture" step; notifications and an upload
        // screen with no text to paste need nothing either
        SPUtils.put(WechatSharedPreferences.COUNT, 1);
        service.onAccessibilityEvent(event(TYPE_VIEW_SCROLLED, WechatClass.WECHAT_CLASS_GRIDVIEW));
        service.onAccessibilityEvent(event(TYPE_NOTIFICATION_STATE_CHANGED, WechatClass.WECHAT_CLASS_UPLOADUI));
        service.onAccessibilityEvent(event(TYPE_WINDOW_STATE_CHANGED, WechatClass.WECHAT_CLASS_UPLOADUI));
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

        // three pictures: the grid scroll schedules the "add picture" click a second later
        SPUtils.put(WechatSharedPreferences.COUNT, 3);
        service.onAccessibilityEvent(event(TYPE_VIEW_SCROLLED, WechatClass.WECHAT_CLASS_GRIDVIEW));
        assertNotEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
        // no window to act on here: the step ends without marking the click done
        looper.idleFor(Duration.ofSeconds(2));
        assertFalse(AccessibilityOperator.isClickAddImg);
    }

    private static AccessibilityEvent event(int type, String className) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName("com.tencent.mm");
        event.setClassName(className);
        return event;
    }
}

package com.brarenex.yx.utils.autoshare;

import android.accessibilityservice.AccessibilityService;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

import com.brarenex.yx.utils.LogManager;

//微信无障碍服务
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AccessibilityAutoShareService extends AccessibilityService {

    private AccessibilityOperator operator;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        operator = AccessibilityOperator.getInstance();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // The event must be stored before the switch, because onWindowStateChanged and onScrolled
        // read the class name from the stored event.
        operator.updateEvent(this, event);
        String pkgNameStr = event.getPackageName().toString();//获取当前App包名
        int eventType = event.getEventType();
        String className = event.getClassName().toString();

        LogManager.e("TAG", eventType + "             " + Integer.toHexString(eventType) + "                   " + className);
        // Only window changes and scrolls drive the flow; notification events fall through with no
        // action.
        switch (eventType){
            //通知栏事件
            case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
                break;
            //窗口状态发生改变
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                LogManager.w("TAG" , ">>>>>窗口的状态发生改变>>>>>>>");
                operator.onWindowStateChanged();
                break;
            //滚动事件
            case AccessibilityEvent.TYPE_VIEW_SCROLLED:
                LogManager.w("TAG" , ">>>>>滚动视图>>>>>>>");
                operator.onScrolled();
                break;
        }
    }

    @Override
    public void onInterrupt() {
        LogManager.w("TAG" , "onInterrupt>>>>>>>>中断服务");
        operator.onInterrupt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        operator.onDestroy();
    }
}

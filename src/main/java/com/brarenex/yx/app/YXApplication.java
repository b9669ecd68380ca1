package com.brarenex.yx.app;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口：保存全局 Context，初始化图片加载、网络请求与云信
 */
public class YXApplication extends Application {

    private static YXApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static YXApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }
}

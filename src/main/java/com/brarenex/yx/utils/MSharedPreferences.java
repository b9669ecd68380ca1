/*
 * Stores two unrelated settings, a network flag and a refresh-time string, each under one key in
 * its own private preferences file. Every getter and setter reopens its file by name through the
 * stored Context, so this object caches nothing and several instances see the same values.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 获得网络格式
 */

public class MSharedPreferences {

    private Context mContext;
    /**
     * File and key names; renaming any of them leaves values saved under the old name unreadable
     * from here.
     */
    private String NetWorkTypeSharePreference = "netWorkTypeSharePreference";
    private String NetWork = "network";
    private String RefreshTimePreference = "refreshTimePreference";
    private String RefreshTime = "refreshTime";
    public MSharedPreferences(Context context) {
        this.mContext = context;
    }

    //网络格式
    /**
     * set方法保存key值对应的value
     */
    public void setNetWorkType(boolean network) {
        SharedPreferences sp = mContext.getSharedPreferences(NetWorkTypeSharePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(NetWork, network);
        // commit blocks the calling thread until the write to storage finishes; setRefreshTime
        // does the same.
        editor.commit();
    }
    /**
     * get方法获取保存的key值对应的value，若没保存则value为false
     */
    public boolean getNetWorkType() {
        SharedPreferences sp = mContext.getSharedPreferences(NetWorkTypeSharePreference, Context.MODE_PRIVATE);
        return sp.getBoolean(NetWork, false);
    }


    //刷新时间
    /**
     * set方法保存key值对应的value
     */
    public void setRefreshTime(String time) {
        SharedPreferences sp = mContext.getSharedPreferences(RefreshTimePreference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(RefreshTime, time);
        editor.commit();
    }
    /**
     * get方法获取保存的key值对应的value，若没保存则value为空字符串
     */
    public String getRefreshTime() {
        SharedPreferences sp = mContext.getSharedPreferences(RefreshTimePreference, Context.MODE_PRIVATE);
        return sp.getString(RefreshTime, "");
    }
}

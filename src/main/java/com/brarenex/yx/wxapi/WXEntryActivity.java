/*
 * Receives WeChat callbacks through the inherited umeng activity, and closes itself instead of
 * crashing if that setup throws.
 */
package com.brarenex.yx.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信客户端回调activity
 * 微信分享回调activity 继承友盟 WXCallbackActivity 用来接收微信反馈事件
 */
public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception from the parent's creation ends in finish(), so a bad callback intent just
        // closes the screen.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            finish();
        }
    }


}

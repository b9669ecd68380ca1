package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

/**
 * Stand-in for the WeChat SDK's IWXAPI (SDK not served): WeChat is not installed here.
 */
public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean openWXApp();

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

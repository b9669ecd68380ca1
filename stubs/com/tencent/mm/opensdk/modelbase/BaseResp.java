package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseResp (SDK not served): WeChat's answer, errCode 0 = done.
 */
public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}

package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq (SDK not served): a request coming from WeChat.
 */
public abstract class BaseReq {

    public abstract int getType();
}

package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase IM SDK's request callback (IM service not rebuilt): the in-process IM
 * calls it back on the main thread.
 */
public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}

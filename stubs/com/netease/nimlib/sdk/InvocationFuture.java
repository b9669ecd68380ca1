package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase IM SDK's invocation future (IM service not rebuilt): the result of an
 * in-process IM call, handed to the callback on the main thread.
 */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}

package com.netease.nimlib.sdk;

/**
 * Stand-in for the NetEase IM SDK's abortable future (IM service not rebuilt): an aborted call
 * calls back nothing.
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}

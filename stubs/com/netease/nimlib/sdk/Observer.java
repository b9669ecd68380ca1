package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Stand-in for the NetEase IM SDK's observer (IM service not rebuilt): called on the main thread
 * when the in-process IM store changes.
 */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}

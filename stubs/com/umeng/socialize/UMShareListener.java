package com.umeng.socialize;

import com.umeng.socialize.b.c;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's UMShareListener (SDK not served). Callers override the steps with
 * SHARE_MEDIA or with its renamed type c; each SHARE_MEDIA step hands on to the c step.
 */
public interface UMShareListener {

    default void onStart(SHARE_MEDIA platform) {
        onStart((c) platform);
    }

    default void onStart(c platform) {
    }

    default void onResult(SHARE_MEDIA platform) {
        onResult((c) platform);
    }

    default void onResult(c platform) {
    }

    default void onError(SHARE_MEDIA platform, Throwable t) {
        onError((c) platform, t);
    }

    default void onError(c platform, Throwable t) {
    }

    default void onCancel(SHARE_MEDIA platform) {
        onCancel((c) platform);
    }

    default void onCancel(c platform) {
    }
}

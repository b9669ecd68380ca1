package com.umeng.socialize.utils;

import com.umeng.socialize.b.c;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.shareboard.d;

/**
 * Stand-in for Umeng share's ShareBoardlistener (SDK not served): told which share board item was
 * picked (platform null for an added button). Callers override onclick or its renamed form a(d, c);
 * onclick hands on to a.
 */
public interface ShareBoardlistener {

    default void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
        a((d) snsPlatform, platform);
    }

    default void a(d snsPlatform, c platform) {
    }
}

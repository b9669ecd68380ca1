package com.umeng.socialize.b;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's SHARE_MEDIA under its renamed name (SDK not served): the platforms
 * are the constants of {@link SHARE_MEDIA}, which implements this type.
 */
public interface c {
    SHARE_MEDIA WEIXIN = SHARE_MEDIA.WEIXIN;
    SHARE_MEDIA WEIXIN_CIRCLE = SHARE_MEDIA.WEIXIN_CIRCLE;
}

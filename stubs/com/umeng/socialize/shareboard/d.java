package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's SnsPlatform under its renamed name (SDK not served); stands on
 * {@link SnsPlatform}.
 */
public class d extends SnsPlatform {

    public d(String keyword, String showWord, SHARE_MEDIA platform) {
        super(keyword, showWord, platform);
    }
}

package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng share's SnsPlatform (SDK not served): one item of the share board. Field a is
 * the item's keyword (the renamed name the code reads).
 */
public class SnsPlatform {
    public String a;
    public String mShowWord;
    public SHARE_MEDIA mPlatform;

    public SnsPlatform(String keyword, String showWord, SHARE_MEDIA platform) {
        a = keyword;
        mShowWord = showWord;
        mPlatform = platform;
    }
}

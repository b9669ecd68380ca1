package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share's SHARE_MEDIA platforms (SDK not served).
 */
public enum SHARE_MEDIA {
    SINA("新浪微博"),
    QQ("QQ"),
    QZONE("QQ空间"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈");

    private final String mShowWord;

    SHARE_MEDIA(String showWord) {
        mShowWord = showWord;
    }

    /** 分享面板上显示的名称 */
    public String getShowWord() {
        return mShowWord;
    }
}

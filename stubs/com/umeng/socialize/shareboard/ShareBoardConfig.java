package com.umeng.socialize.shareboard;

/**
 * Stand-in for Umeng share's ShareBoardConfig (SDK not served). The board here is a plain list
 * dialog: setTitleText gives its title; the look settings (colours, shapes, positions) are accepted
 * without effect. c and e are the position/shape constants the code passes.
 */
public class ShareBoardConfig {
    public static final int c = 1;
    public static final int e = 3;

    String mTitle;

    public ShareBoardConfig setTitleText(String title) {
        mTitle = title;
        return this;
    }

    public ShareBoardConfig a(int color) {
        return this;
    }

    public ShareBoardConfig b(boolean visible) {
        return this;
    }

    public ShareBoardConfig c(boolean visible) {
        return this;
    }

    public ShareBoardConfig d(boolean visible) {
        return this;
    }

    public ShareBoardConfig d(int color) {
        return this;
    }

    public ShareBoardConfig e(int value) {
        return this;
    }

    public ShareBoardConfig f(int value) {
        return this;
    }

    public ShareBoardConfig h(int color) {
        return this;
    }

    /** 面板标题，未设置时为 null */
    public String getTitle() {
        return mTitle;
    }
}

package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng share's ShareAction (SDK not served). open() shows the share board as a plain
 * list dialog and tells the board listener which item was picked. No share app is here, so share()
 * reports onStart and then onError (not installed) to the callback, on the main thread.
 */
public class ShareAction {
    private final Activity mActivity;
    private final List<SnsPlatform> mBoard = new ArrayList<>();
    private SHARE_MEDIA mPlatform;
    private UMShareListener mCallback;
    private ShareBoardlistener mBoardListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mBoard.clear();
        for (SHARE_MEDIA platform : platforms) {
            mBoard.add(new SnsPlatform(platform.name(), platform.getShowWord(), platform));
        }
        return this;
    }

    /** 面板上的自定义按钮，点击时平台为 null */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        mBoard.add(new SnsPlatform(keyword, showWord, null));
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mCallback = listener;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public void open() {
        open(null);
    }

    public void open(ShareBoardConfig config) {
        String[] items = new String[mBoard.size()];
        for (int n = 0; n < items.length; n++) {
            items[n] = mBoard.get(n).mShowWord;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle(config == null ? null : config.getTitle())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform item = mBoard.get(which);
                        if (mBoardListener != null) {
                            mBoardListener.onclick(item, item.mPlatform);
                        }
                    }
                })
                .show();
    }

    /** 没有可用的分享应用：回调 onStart 后报 onError */
    public void share() {
        final UMShareListener callback = mCallback;
        final SHARE_MEDIA platform = mPlatform;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(platform);
                callback.onError(platform, new Throwable("没有安装应用"));
            }
        });
    }
}

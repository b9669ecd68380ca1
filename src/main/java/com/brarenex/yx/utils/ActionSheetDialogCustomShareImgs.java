package com.brarenex.yx.utils;

import android.content.Context;

import com.lzy.okgo.OkGo;

/**
 * 多图分享面板：微信好友、朋友圈、保存到个人相册。分享成功后 onRecordShare 记录分享
 */
public class ActionSheetDialogCustomShareImgs extends ActionSheetDialogCustomShare {

    /** 分享项：type 为 WEIXIN、WEIXIN_CIRCLE、CLT */
    private static final ShareItem[] SHARE_IMG_ITEMS = {
            new ShareItem("微信好友", "WEIXIN"),
            new ShareItem("朋友圈", "WEIXIN_CIRCLE"),
            new ShareItem("保存到个人相册", "CLT")
    };

    public ActionSheetDialogCustomShareImgs(Context context) {
        super(context, SHARE_IMG_ITEMS);
    }

    /** 取消分享记录请求 */
    public void onDestroy() {
        OkGo.getInstance().cancelTag(this);
        dismiss();
    }
}

/*
 * Lets the user share a product image to the WEIXIN or WEIXIN_CIRCLE platform and then records the
 * share on the server. showShareDialog stores the product id and shows a share sheet. Picking an
 * item fetches the product's share image by POST, wraps the returned bitmap in a UMImage and sends
 * it through a ShareAction for the chosen platform. When the share SDK reports success,
 * onRecordShare sends a second request with the same product id. mSelectPId is shared by all three
 * steps, and onDestroy cancels tagged requests and drops the context, delegate and dialog.
 */
package com.brarenex.yx.presenter.g;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.utils.ActionSheetDialogCustomShareImgs;
import com.brarenex.yx.utils.LogManager;

/**
 * 分享图片类
 */

public class GShareImgPresenter {

    /**
     * The delegate receives load errors and hide-loading calls through LoadCallback.
     */
    public interface ShareDelegate extends LoadCallback {
        void showShareResult(String result);
    }

    private ShareDelegate delegate;
    private ActionSheetDialogCustomShareImgs share;

    private Context mContext;
    /**
     * Set by showShareDialog and read again by the image fetch and by onRecordShare after a
     * successful share, so opening the dialog for another product changes which id a later share
     * record carries.
     */
    private String mSelectPId;

    public GShareImgPresenter(Context context, ShareDelegate delegate) {
        this.mContext = context;
        this.delegate = delegate;
    }

    public void showShareDialog(String productId) {
        mSelectPId = productId;
        // The sheet is built and wired once, then reused; later calls only update the product id
        // and show it again.
        if (share == null) {
            share = new ActionSheetDialogCustomShareImgs(mContext);
            share.builder();
            share.setCancelable(true);
            share.setCanceledOnTouchOutside(true);
            share.setOnSelectShareItemListener(new onSelectedShareItemClickListener());
        }
        share.show();
    }

    /**
     * The sheet is closed before the download starts; an item whose type is neither WEIXIN nor
     * WEIXIN_CIRCLE just closes it.
     */
    private class onSelectedShareItemClickListener implements ActionSheetDialogCustomShareImgs.OnSheetItemClickListener {

        @Override
        public void onClick(ActionSheetDialogCustomShareImgs.ShareItem item) {
            share.dismiss();
            if ("WEIXIN".equals(item.type)) {
                getShareProductImg(false);
            } else if ("WEIXIN_CIRCLE".equals(item.type)) {
                getShareProductImg(true);
            }
        }
    }

    /**
     * isCircle picks the target: true sends the image to WEIXIN_CIRCLE and false sends it to
     * WEIXIN. The server replies with the image itself, which BitmapCallback decodes into a
     * Bitmap.
     */
    public void getShareProductImg(final boolean isCircle) {
        if (delegate == null) return;

        ContentValues values = new ContentValues();
        values.put("productId", mSelectPId);

        OkGo.<Bitmap>post(new RestUrlBuilder()
                .buildUrlWithParams(ApiUrls.shareImgUrl, values))
                .tag(this)
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        if (delegate == null) return;
                        if (isCircle) {
                            getSharePImageToCircleResult(response);
                        } else {
                            getSharePImageToFriendResult(response);
                        }
                    }

                    @Override
                    public void onError(Response<Bitmap> response) {
                        if (delegate == null) return;
                        delegate.loadError("网络错误");
                    }

                    @Override
                    public void onStart(Request<Bitmap, ? extends Request> request) {
                    }

                    @Override
                    public void onFinish() {
                        if (delegate == null) return;
                        delegate.hideLoading();
                    }
                });
    }

    /**
     * A missing response or empty bitmap ends with an error message instead of a share.
     */
    private void getSharePImageToCircleResult(Response<Bitmap> response) {
        if (response == null || response.body() == null) {
            delegate.loadError("分享失败，请稍候重试！");
            return;
        }

        Bitmap mBitmap = response.body();
        UMImage image = new UMImage(mContext, mBitmap);

        // ShareAction takes an Activity, so the context given to the constructor must be one or
        // this cast throws ClassCastException.
        new ShareAction((Activity) mContext)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(image)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Same steps as the WEIXIN_CIRCLE path but aimed at WEIXIN; a missing bitmap again ends with
     * an error.
     */
    private void getSharePImageToFriendResult(Response<Bitmap> response) {
        if (response == null || response.body() == null) {
            delegate.loadError("分享失败，请稍候重试！");
            return;
        }

        Bitmap mBitmap = response.body();

        UMImage image = new UMImage(mContext, mBitmap);

        new ShareAction((Activity) mContext)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(image)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Only onResult continues the flow, by recording the share; start, error and cancel are just
     * logged.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogManager.w("TAG", "分享成功");
            onRecordShare();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogManager.w("TAG", "分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "分享取消");
        }
    };

    /**
     * Records a completed share for the product held in mSelectPId. The reply's token is checked,
     * but no outcome is passed to the delegate either way.
     */
    public void onRecordShare() {
        ContentValues values = new ContentValues();
        values.put("productId", mSelectPId);

        OkGo.<String>get(new RestUrlBuilder()
                .buildUrlWithParams(ApiUrls.doShareUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseJson baseJson = new BaseJson(response.body());
                        baseJson.onCheckToken(mContext);
                        if (baseJson.getState() == 0) {
                            return;
                        }
                    }
                });
    }


    public void stopOkGoRequest() {
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Cancels this presenter's tagged requests before dropping references. Callbacks that still
     * arrive find the delegate null and stop.
     */
    public void onDestroy() {
        stopOkGoRequest();
        mContext = null;
        delegate = null;
        if (share != null) {
            share.onDestroy();
            share = null;
        }
        mSelectPId = "";
    }
}

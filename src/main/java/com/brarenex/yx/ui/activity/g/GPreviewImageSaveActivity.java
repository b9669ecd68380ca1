/*
 * Shows one image, loaded by Picasso from the intent's "path" extra, in a zoomable PhotoView that
 * closes on a tap and offers a save menu on a long press. Saving goes through a PermissionGen
 * request with code 1003; once storage permission is granted, the annotated saveImage downloads
 * the share image built from the "PId" extra. Sharing has two routes. When the stored Contact.TYPE
 * is "3" and the "isTaskRedpack" extra is 1, a TaskSharePresenter composes the images and reports
 * back through the delegate methods and SyntheticImgCallback. Otherwise the share image is fetched
 * with OkGo and handed to an Umeng ShareAction. Share info requested in initListeners is cached in
 * shareInfos so it can be given to the presenter when that presenter is created.
 */
package com.brarenex.yx.ui.activity.g;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.brarenex.yx.R;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.presenter.task.TaskSharePresenter;
import com.brarenex.yx.presenter.u.UGetShareInfoPresenter;
import com.brarenex.yx.utils.ActionSheetDialogCustomShare;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogMenu;
import com.brarenex.yx.utils.BaseSaveImgUtil;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ShareSyntheticImgUtils;
import com.brarenex.yx.utils.ToastManager;

import java.io.File;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * G端-预览图片页面
 */
public class GPreviewImageSaveActivity extends BaseActivity implements TaskSharePresenter.ShareTaskDelegate, UGetShareInfoPresenter.ShareInfoDelegate {

    private PhotoView photoView;
    /**
     * Set to this activity in onCreate, then cast to Activity for PermissionGen and ShareAction.
     */
    private Context context;

    private TaskSharePresenter sharePresenter;
    private UGetShareInfoPresenter shareInfoPresenter;
    private List<ShareInfo> shareInfos;
    private LinearLayout includeLayout;
    /**
     * Created on the first successful share result, then reused to record every later share.
     */
    ActionSheetDialogCustomShare shareDialog = null;
    /**
     * Kept so onDestroy can drop the pending delayed message posted by showFirstShareFail.
     */
    private Handler firstShareHandler;

    /**
     * Receives the outcome of every ShareAction started by shareBitmapToCircle and
     * shareBitmapToWeixin.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogManager.w("TAG", "分享结果>>>" + platform);
            // The dialog is built lazily here because a share result can be the first point at
            // which it is needed.
            if (shareDialog == null) {
                shareDialog = new ActionSheetDialogCustomShare(context);
            }
            if ("3".equals(SPUtils.get(Contact.TYPE, "")) && getTaskRedpackFlag() == 1 && SHARE_MEDIA.WEIXIN_CIRCLE == platform && getTaskId2() != null) {
                shareDialog.onRecordShare(getProductId());
            } else {
                shareDialog.onRecordShare(getProductId());
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogManager.w("TAG", "分享出错");
            showToast2("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogManager.w("TAG", "分享取消");
            showToast2("分享取消");
        }
    };

    /**
     * Set in showShareSuccess just before the share intent starts, then read and cleared by the
     * next onResume.
     */
    private boolean shareSucceeded = false;//是否分享成功
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 19 and above this adds FLAG_TRANSLUCENT_STATUS, so the layout can draw beneath
        // the status bar.
        applyStatusBarTint();
        context = this;
        setContentView(R.layout.activity_g_preview_image_save);
        // Registered under a fixed key, and onDestroy removes the same key.
        ActivityManager.addActivity(this, "GPreviewImageSaveActivity");
    }

    private void applyStatusBarTint() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            observeMessages(true);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void observeMessages(boolean on) {
        final Window win = getWindow();
        final WindowManager.LayoutParams winParams = win.getAttributes();
        // Only this one bit is changed. OR-ing it sets it, and AND-ing with its complement clears
        // it, so all other window flags keep their values.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changes to the attribute object take effect only once they are written back to the
        // window here.
        win.setAttributes(winParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GPreviewImageSaveActivity");
        // Both presenters are created lazily, so either can still be null if no share or info
        // request was made.
        if (sharePresenter != null) sharePresenter.onDestroy();
        if (shareInfoPresenter != null) shareInfoPresenter.onDestroy();
        // Removing the queued message stops the delayed onRecordTaskShare from running after the
        // activity is gone.
        if (firstShareHandler != null) firstShareHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initView() {
        photoView = (PhotoView) getView(R.id.pv_image);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveMenu();
                // Returning false leaves the long click unconsumed after the menu is shown.
                return false;
            }
        });

        includeLayout = (LinearLayout) getView(R.id.include_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sharePresenter != null) {
        }
    }

    @Override
    protected void initData() {

    }

    public void showLoading(String msg) {
        LoadDialog.show(this, msg, true, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    private String getImagePath() {
        // These getters need the launching intent to carry an extras bundle; if it has none,
        // getExtras returns null and each call throws.
        return getIntent().getExtras().getString("path");
    }

    private String getProductId() {
        return getIntent().getExtras().getString("PId");
    }

    private String getTaskId2() {
        return getIntent().getExtras().getString("taskId");
    }

    private int getTaskRedpackFlag() {
        // getInt returns 0 when the key is absent, so only an explicit 1 enables the task share
        // path.
        return getIntent().getExtras().getInt("isTaskRedpack");
    }

    @Override
    protected void initListeners() {
        Picasso.with(this).load(getImagePath()).placeholder(R.drawable.loading_img).into(photoView);
        if (shareInfoPresenter == null) {
            shareInfoPresenter = new UGetShareInfoPresenter(this);
        }
        // The request is asynchronous, and its result arrives later through setShareInfoResult.
        shareInfoPresenter.getShareMsgInfoAction(getProductId());
    }

    private void showSaveMenu() {
        AlertDialogMenu alertDialogMenu = new AlertDialogMenu(this).builder();
        alertDialogMenu.setCancelable(true);
        alertDialogMenu.addSheetItem("保存图片到手机",
                AlertDialogMenu.SheetItemColor.Black, new AlertDialogMenu.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestStoragePermission();
                    }
                });
        alertDialogMenu.show();
    }

    /**
     * 请求获得存储权限
     */
    private void requestStoragePermission() {
        // Request code 1003 links this request to the @PermissionSuccess(requestCode = 1003)
        // method saveImage.
        PermissionGen.with((Activity) context).addRequestCode(1003)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen needs this forwarding to match the result to its request code and call the
        // annotated success method.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 1003)
    private void saveImage() {
        ToastManager.showShortText(context, "下载中...");
        // This saves the image served by the share URL for the product, not the previewed "path"
        // image.
        new BaseSaveImgUtil(context).onSaveParameterAction(buildImageUrl());
    }

    private void shareToCircle() {
        // The presenter route needs both the stored type "3" and the redpack flag 1; any other
        // combination downloads the share image and posts it to WEIXIN_CIRCLE directly.
        if ("3".equals(SPUtils.get(Contact.TYPE, "")) && getTaskRedpackFlag() == 1) {
            // The presenter is configured once, with the layout, the shareInfos list it holds at
            // that moment and the task id. Later calls reuse that setup.
            if (sharePresenter == null) {
                sharePresenter = new TaskSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, shareInfos, new SyntheticImgCallback());
                sharePresenter.setTaskId(getTaskId2());
            }
            sharePresenter.getShareMultiAction(getProductId(), "", getImagePath());
        } else {
            showLoading("加载中...");
            setTranslucentFlag(true);
        }
    }

    private void shareToWeixin() {
        showLoading("加载中...");
        setTranslucentFlag(false);
    }

    public void setTranslucentFlag(final boolean b) {
        // The boolean picks the target: true sends the downloaded bitmap to WEIXIN_CIRCLE and
        // false sends it to WEIXIN. The request is tagged with this activity. onFinish hides the
        // loading dialog after either success or error.
        OkGo.<Bitmap>post(buildImageUrl())
                .tag(this)
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        if (b) {
                            handleCircleResult(response);
                        } else {
                            handleWeixinResult(response);
                        }
                    }

                    @Override
                    public void onError(Response<Bitmap> response) {
                        showToast2( "网络错误");
                    }

                    @Override
                    public void onFinish() {
                        hideLoading();
                    }
                });
    }

    private String buildImageUrl() {
        // The only query parameter is productId, taken from the "PId" extra, added to
        // ApiUrls.shareImgUrl.
        ContentValues values = new ContentValues();
        values.put("productId", getProductId());
        return new RestUrlBuilder().buildUrlWithParams(ApiUrls.shareImgUrl, values);
    }

    private void handleCircleResult(Response<Bitmap> response) {
        // A missing response or an empty body counts as a failed share, so no ShareAction is
        // started.
        if (response == null || response.body() == null) {
            showToast2( "分享失败，请稍候重试！");
        } else {
            shareBitmapToCircle(response.body());
        }
    }

    private void handleWeixinResult(Response<Bitmap> response) {
        if (response == null || response.body() == null) {
            showToast2( "分享失败，请稍候重试！");
        } else {
            shareBitmapToWeixin(response.body());
        }
    }

    public void shareBitmapToCircle(Bitmap bitmap) {
        // The bitmap is wrapped as Umeng image media, and shareListener gets the start, result,
        // error and cancel callbacks.
        UMImage imageMedia = new UMImage(this, bitmap);
        new ShareAction((Activity) context)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(imageMedia)
                .setCallback(shareListener)
                .share();
    }

    public void shareBitmapToWeixin(Bitmap bitmap) {
        UMImage imageMedia = new UMImage(this, bitmap);
        new ShareAction((Activity) context)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(imageMedia)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Connects the image-composition utility to the presenter: each finished bitmap goes back to
     * the presenter, the full file list marks completion, and a failure falls back to server
     * images.
     */
    private class SyntheticImgCallback implements ShareSyntheticImgUtils.IBitmapCallback {
        @Override
        public void onLoading(Bitmap bitmap) {
        }

        @Override
        public void onFinish(List<File> files) {
            Log.w("TAG", "合成完成>>>>>>>>>>>>>>");
            // sharePresenter is assigned before this callback is handed to it, so it is non-null
            // whenever these methods run.
            sharePresenter.onSyntheticImgSuccess(files);
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final File file, final SyntheticImg syntheticImg) {
            // The presenter update is posted to the UI thread whatever thread delivers the bitmap.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(bitmap, file, syntheticImg);
                }
            });
        }

        @Override
        public void onBitmapFailed() {
            // The loading dialog is dismissed before the fallback, so the server request starts
            // without it.
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (sharePresenter != null) {
                sharePresenter.getImgsByServer();
            }
        }
    }

    @Override
    public void showShareSuccess(Intent data) {
        // The flag is set before the intent starts, so the onResume that follows the return knows
        // a share was launched.
        shareSucceeded = true;
        startActivity(data);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shareSucceeded) {
            if (sharePresenter != null) {
                // The result is handed to the presenter with code 9999 and the task id only after
                // a launched share.
                sharePresenter.onActivityResult(9999, getTaskId2());
            }
        }
        // Cleared on every resume, so one share is reported at most once.
        shareSucceeded = false;
    }

    //首次分享失败，显示提示
    @Override
    public void showFirstShareFail() {
        // A non-cancelable dialog stays up for 3000 ms. The handler then dismisses it and records
        // the task share through the presenter.
        LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                sharePresenter.onRecordTaskShare(getTaskId2());
            }
        };
        firstShareHandler = handler;
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void setShareInfoResult(List<ShareInfo> shareInfos) {
        // This replaces the cached list. A presenter that was already created keeps the list
        // reference it was given.
        this.shareInfos = shareInfos;
    }
}

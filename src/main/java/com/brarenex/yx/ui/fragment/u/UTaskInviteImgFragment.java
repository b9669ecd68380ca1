/*
 * Shows a fixed invite image and lets the user share it or store it on the device. A tap on the
 * invite button opens a sheet menu with three items. Two items turn the drawable resource into a
 * Bitmap and hand it to the Umeng ShareAction for the WEIXIN or WEIXIN_CIRCLE target, and both
 * report through the shared shareListener. The third item asks for storage permissions through
 * PermissionGen. After the grant, PermissionGen calls saveInviteImage by the matching request
 * code, which goes through saveResourceImage to write a JPEG with a random name under DCIM on
 * external storage.
 */
package com.brarenex.yx.ui.fragment.u;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.brarenex.yx.R;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogMenu;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 邀请函片
 */

public class UTaskInviteImgFragment extends BaseFragment {

    /**
     * One callback object serves both share targets. Each of its four hooks only writes a
     * warning-level log line, so the user sees nothing on screen for start, success, error or
     * cancel.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogManager.w("TAG", "分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogManager.w("TAG", "分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogManager.w("TAG", "分享取消");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_task_invite_img;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    protected void initListener() {
        // The share menu is built inside the listener each time it handles a click, so no menu
        // state is kept between clicks.
        findView(R.id.btn_invite).setOnClickListener(new SharePickerClickListener());
    }

    // ---------------------- 授权请求 ---------------------------

    /**
     * 请求权限
     */
    private void requestStoragePermission() {
        // Request code 1003 ties this request to saveInviteImage through its @PermissionSuccess
        // annotation, so the two values must stay equal for a grant to reach the save. Both
        // storage permissions are asked for in one request.
        PermissionGen.with(this)
                .addRequestCode(1003)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    /**
     * 使用 PermissionGen 监听授权结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the framework result on to PermissionGen is what lets it find and call the
        // annotated method. Without this override, a grant would not trigger the save.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * PermissionGen calls this reflectively, so it has no direct caller. A random UUID gives each
     * save a new name, such as /DCIM/<uuid>.jpg, so saving again adds a file rather than replacing
     * one.
     */
    @PermissionSuccess(requestCode = 1003)
    private void saveInviteImage() {
        saveResourceImage(R.drawable.u_task_invite_img, "/DCIM/" + UUID.randomUUID() + ".jpg", Bitmap.CompressFormat.JPEG);
    }


    // ---------------------- 分享图片 ---------------------------

    /**
     * 分享邀请图片到朋友圈
     *
     * @param bitmap
     */
    public void shareToWeixinCircle(Bitmap bitmap) {
        // The Bitmap is wrapped with the hosting activity as context. share() starts the flow, and
        // its outcome arrives later through shareListener.
        UMImage umImage = new UMImage(activity, bitmap);

        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(umImage)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 分享邀请图片到微信
     *
     * @param bitmap
     */
    public void shareToWeixin(Bitmap bitmap) {
        // Same flow as shareToWeixinCircle, differing only in the WEIXIN target, which the menu
        // labels as personal or group chat.
        UMImage umImage = new UMImage(activity, bitmap);
        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(umImage)
                .setCallback(shareListener)
                .share();
    }


    // ----------------------- bitmap操作工具 ---------------------------

    /**
     * 保存资源文件图片
     *
     * @param resId:      资源图片
     * @param destPath:   存储路径
     * @param imageFormat 图片格式
     */
    public void saveResourceImage(int resId, String destPath, Bitmap.CompressFormat imageFormat) {
        // Chains three steps: resource id to Drawable, Drawable to Bitmap, then Bitmap to file.
        // saveBitmap resolves destPath against the external storage root.
        Drawable drawable = getDrawableById(resId);
        Bitmap bitmap = drawableToBitmap(drawable);
        saveBitmap(bitmap, destPath, imageFormat);
    }


    /**
     * 根据 drawable id 获取 drawable
     *
     * @param drawableId:资源 id
     * @return: Drawable
     */
    public Drawable getDrawableById(int drawableId) {
        return getResources().getDrawable(drawableId);
    }


    /**
     * 将一个 drawable 转为 bitmap
     *
     * @param drawable
     * @return
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) return null;
        // Precondition: a non-null drawable must be a BitmapDrawable, because any other Drawable
        // type makes this cast throw ClassCastException. A null input is passed through as null.
        return ((BitmapDrawable) drawable).getBitmap();
    }


    /**
     * 保存图片到指定路径
     *
     * @param destPath:   目标路径
     * @param bitmap:     图片
     * @param imageFormat 图片格式
     */

    public void saveBitmap(Bitmap bitmap, String destPath, Bitmap.CompressFormat imageFormat) {
        // destPath is treated as a child of the external storage root. A leading slash, as in
        // "/DCIM/x.jpg", still yields a path under that root.
        File file = new File(Environment.getExternalStorageDirectory(), destPath);
        File parent = file.getParentFile();
        // Missing parent folders are created first so FileOutputStream can open the file. If they
        // cannot be made, the open fails with a FileNotFoundException, and the catch below handles
        // it as an IOException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Quality 100 is the highest JPEG setting; PNG ignores it. An IOException is printed and
        // the user is told by a short toast that the save failed.
        try {
            //文件输出流
            FileOutputStream out = new FileOutputStream(file);
            //保存图片到输出流
            bitmap.compress(imageFormat, 100, out);
            // A successful save ends here without any message to the user. An exception from
            // close() goes to the same catch.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Each share item rebuilds the Bitmap from the same resource at click time. The save item only
     * requests permission; the file is written later in the PermissionGen callback.
     */
    private class SharePickerClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            AlertDialogMenu alertDialogMenu = new AlertDialogMenu(activity).builder();
            alertDialogMenu.setCancelable(true);

            alertDialogMenu.addSheetItem("分享图片到微信个人/群", AlertDialogMenu.SheetItemColor.Black, new AlertDialogMenu.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Drawable drawable = getDrawableById(R.drawable.u_task_invite_img);
                    Bitmap bitmap = drawableToBitmap(drawable);
                    shareToWeixin(bitmap);

                }
            });

            alertDialogMenu.addSheetItem("分享图片到朋友圈", AlertDialogMenu.SheetItemColor.Black, new AlertDialogMenu.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    Drawable drawable = getDrawableById(R.drawable.u_task_invite_img);
                    Bitmap bitmap = drawableToBitmap(drawable);
                    shareToWeixinCircle(bitmap);
                }
            });

            alertDialogMenu.addSheetItem("保存图片到手机", AlertDialogMenu.SheetItemColor.Black, new AlertDialogMenu.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {

                    requestStoragePermission();
                }
            });
            alertDialogMenu.show();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {

    }

}

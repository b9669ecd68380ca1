/*
 * Offers a bundled invite image through a menu: share it to WeChat friends, share it to WeChat
 * Moments, or save it to external storage. Sharing and saving both turn the drawable resource into
 * a Bitmap through getDrawableById and toBitmap. Saving does not run from the menu directly: the
 * menu only asks PermissionGen for storage permissions under request code 1003, and the library
 * calls the annotated saveInviteImage once they are granted, which writes a JPEG under a saveImg
 * folder. Share outcomes go to one listener that only logs them.
 */
package com.brarenex.yx.ui.fragment.task;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;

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
 *   描述：邀请码 - 邀请图
 */
public class TaskInviteImgFragment extends BaseFragment{


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_invite_img;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        initExtra();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    @Override
    protected void initListener() {

        View inviteBt = findView(R.id.btn_invite);

        // The share menu is built anew each time this button is clicked.
        inviteBt.setOnClickListener(new ShareMenuClickListener());          // 邀请
    }

    /**============================ 分享 =============================*/

    /**
     * 权限请求
     */
    private void requestStoragePermission() {
        // Request code 1003 ties this request to the @PermissionSuccess on saveInviteImage;
        // changing one without the other stops the save from ever running.
        PermissionGen.with(this)
                .addRequestCode(1003)                          // requestCode
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)  // 请求权限 请求多个
                .request();                                   //  开始请求
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to PermissionGen, which dispatches to the method annotated with the
        // matching request code; without this forwarding saveInviteImage would never be called.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 保存邀请函图片
     * */
    @PermissionSuccess(requestCode = 1003)
    private void saveInviteImage() {
        // A random UUID name means each save writes a new file and never overwrites an old one.
        // The saveImg folder is not created here; saveBitmap creates it if it is missing.
        saveResourceImage(R.drawable.u_task_invite_img, "/saveImg/" + UUID.randomUUID() + ".jpg", Bitmap.CompressFormat.JPEG);
    }



    /**
     * One listener is shared by both share methods; it only logs each stage under the tag TAG and
     * shows nothing to the user.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogManager.w("TAG","开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            LogManager.w("TAG","分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogManager.w("TAG","分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogManager.w("TAG","分享取消");
        }
    };


    /**
     * 分享到微信朋友圈
     *
     * @param bm
     */
    public void shareToWeixinCircle(Bitmap bm) {

        // The hosting activity is the context for both the image and the share action.
        UMImage image = new UMImage(activity, bm);//bitmap文件

        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(image)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 分享到微信好友
     *
     * @param bm
     */
    public void shareToWeixin(Bitmap bm) {

        UMImage image = new UMImage(activity, bm);//bitmap文件

        new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(image)
                .setCallback(shareListener)
                .share();
    }


    /**
     * 把资源文件的图片保存在SD目录
     *
     * @param resId         图片资源ID
     * @param dirname       保存的文件路径
     * @param format        保存的文件格式
     */
    public void saveResourceImage(int resId, String dirname, Bitmap.CompressFormat format) {
        // Goes from resource to Drawable to Bitmap to file; any IOException while writing is
        // caught inside saveBitmap.
        Drawable drawable = getDrawableById(resId);
        Bitmap bitmap = toBitmap(drawable);
        saveBitmap(bitmap, dirname, format);
    }

    /**
     * 根据资源ID获取图片
     * @param resId 图片资源ID
     * @return
     */
    public Drawable getDrawableById(int resId) {
        return getResources().getDrawable(resId);
    }

    /**
     *  图片转换
     * @param drawable 图片资源
     * @return
     */
    public Bitmap toBitmap(Drawable drawable) {
        // A null drawable yields a null bitmap; any other drawable must be a BitmapDrawable for
        // the cast below to succeed.
        if(drawable == null) {
            return null;
        }
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }

    /**
     * 保存图片
     * @param bitmap 图片资源
     * @param dirname 保存文件路径
     * @param format 保存文件格式
     */
    public void saveBitmap(Bitmap bitmap, String dirname, Bitmap.CompressFormat format) {
        // dirname is a path relative to the external storage root; for example, /saveImg/name.jpg
        // becomes that file inside a saveImg folder at the root.
        File file = new File(Environment.getExternalStorageDirectory(), dirname);
        // Creates any missing parent folders; the result is ignored, so an existing folder is
        // fine.
        file.getParentFile().mkdirs();

        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; lossless formats such as PNG ignore this
            // value.
            bitmap.compress(format, 100, fos);
            fos.close();
        } catch (IOException e) {
            // Write errors are only printed, and the caller gets no signal that the save failed.
            e.printStackTrace();
        }
    }



    /**================================ 邀请码 ===============================*/

    /** 初始化数据*/
    private void initExtra(){

    }


    /** 分享菜单*/
    private class ShareMenuClickListener extends OnMultiClickListener{
        @Override
        public void onMultiClick(View view) {

            // Each menu holds three items, built in the order they appear.
            AlertDialogMenu builder = new AlertDialogMenu(activity) .builder();

            builder.setCancelable(true);

            builder.addSheetItem("分享图片到微信个人/群", AlertDialogMenu.SheetItemColor.Black,
                    new AlertDialogMenu.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // The bitmap is fetched from the resource again on each share rather
                            // than kept in a field.
                            Drawable drawable = getDrawableById(R.drawable.u_task_invite_img);
                            Bitmap bitmap = toBitmap(drawable);
                            shareToWeixin(bitmap);
                        }
                    });

            builder.addSheetItem("分享图片到朋友圈", AlertDialogMenu.SheetItemColor.Black,
                    new AlertDialogMenu.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            Drawable drawable = getDrawableById(R.drawable.u_task_invite_img);
                            Bitmap bitmap = toBitmap(drawable);
                            shareToWeixinCircle(bitmap);
                        }
                    });

            builder.addSheetItem("保存图片到手机", AlertDialogMenu.SheetItemColor.Black,
                    new AlertDialogMenu.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Only the permission is requested here; the save itself runs in
                            // saveInviteImage after PermissionGen reports success.
                            requestStoragePermission();
                        }
                    });

            builder.show();
        }
    }

}

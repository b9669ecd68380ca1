/*
 * Saves a remote or local image into a "saveImg" folder under the app's SD path and reports the
 * result with toasts. The two entry points differ only in how they fetch the bytes: onSaveAction
 * downloads through BGAImage, while onSaveParameterAction POSTs with OkGo and decodes the stored
 * file. Both hand the bitmap to a BGASavePhotoTask that writes the PNG. The task's completion
 * callbacks here clear mSavePhotoTask, and that is what lets the next save start.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAImageLoader;
import cn.bingoogolapple.photopicker.util.BGAAsyncTask;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;
import cn.bingoogolapple.photopicker.util.BGASavePhotoTask;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Contact;

import java.io.File;

/**
 * 保存图片工具类
 */
public class BaseSaveImgUtil implements BGAAsyncTask.Callback<Void> {
    private Context mContext;
    /**
     * 保存全部图片的目录地址
     */
    private File mSavePhotoDir;

    private String mImgUrl = "";


    /**
     * Non-null while a fetch or write is in flight. It acts as a busy flag, so later save requests
     * return silently instead of queueing.
     */
    private BGASavePhotoTask mSavePhotoTask;

    public BaseSaveImgUtil(Context context) {
        mContext = context;
        mSavePhotoDir = new File(Contact.SAVE_SD_PATH, "saveImg");

        if (mSavePhotoDir != null) {
            if (!mSavePhotoDir.exists()) {
                mSavePhotoDir.mkdirs();
            }
        }
    }

    /**
     * 开始保存图片
     */
    public void onSaveAction(String path) {
        mImgUrl = path;
        savePic();
    }

    /**
     * 保存图片
     */
    private synchronized void savePic() {
        if (mSavePhotoTask != null) {
            return;
        }
        // 本地图片直接返回
        if (mImgUrl.startsWith("file")) {
            File file = new File(mImgUrl.replace("file://", ""));
            if (file.exists()) {
                BGAPhotoPickerUtil.showSafe(mContext.getString(R.string.bga_pp_save_img_success_folder, file.getParentFile().getAbsolutePath()));
                return;
            }
        }

        // The name is the MD5 of the full URL plus ".png", so a given URL always maps to one file,
        // and a repeat save only reports the folder.
        final File file = new File(mSavePhotoDir, BGAPhotoPickerUtil.md5(mImgUrl) + ".png");
        if (file.exists()) {
            BGAPhotoPickerUtil.showSafe(mContext.getString(R.string.bga_pp_save_img_success_folder, mSavePhotoDir.getAbsolutePath()));
            return;
        }

        mSavePhotoTask = new BGASavePhotoTask(this, mContext, file);
        BGAImage.download(mImgUrl, new BGAImageLoader.DownloadDelegate() {
            @Override
            public void onSuccess(String imageUrl, Bitmap bitmap) {
                // The task may already be cleared by cancellation when the download returns, and
                // then the bitmap is dropped.
                if (mSavePhotoTask != null) {
                    mSavePhotoTask.setBitmapAndPerform(bitmap);
                }
            }

            @Override
            public void onFailed(String imageUrl) {
                // Clearing the busy flag on failure lets the user retry.
                mSavePhotoTask = null;
                BGAPhotoPickerUtil.show(R.string.bga_pp_save_img_failure);
            }
        });
    }


    /**
     * 开始保存参数图片
     */
    public void onSaveParameterAction(String path) {
        mImgUrl = path;
        saveParameterPic();
    }

    /**
     * 保存参数图片
     */
    private synchronized void saveParameterPic() {
        if (mSavePhotoTask != null) {
            return;
        }

        // 本地图片直接返回
        if (mImgUrl.startsWith("file")) {
            File file = new File(mImgUrl.replace("file://", ""));
            if (file.exists()) {
                BGAPhotoPickerUtil.showSafe(mContext.getString(R.string.bga_pp_save_img_success_folder, file.getParentFile().getAbsolutePath()));
                return;
            }
        }

        final File file = new File(mSavePhotoDir, BGAPhotoPickerUtil.md5(mImgUrl) + ".png");
        if (file.exists()) {
            BGAPhotoPickerUtil.showSafe(mContext.getString(R.string.bga_pp_save_img_success_folder, mSavePhotoDir.getAbsolutePath()));
            return;
        }

        mSavePhotoTask = new BGASavePhotoTask(this, mContext, file);

        final String fileName = BGAPhotoPickerUtil.md5(mImgUrl) + ".png";
        // The response body goes to CLT_IMG_PATH under the same MD5 name and is decoded from
        // there. The PNG that the task writes still lands in mSavePhotoDir.
        OkGo.<File>post(mImgUrl).tag(this).execute(new FileCallback(Contact.CLT_IMG_PATH, fileName) {
            @Override
            public void onSuccess(Response<File> response) {
                Bitmap bitmap = BitmapFactory.decodeFile(new File(Contact.CLT_IMG_PATH, fileName).getAbsolutePath());
                if (mSavePhotoTask != null) {
                    mSavePhotoTask.setBitmapAndPerform(bitmap);
                }
            }

            @Override
            public void onError(Response<File> response) {
                mSavePhotoTask = null;
                BGAPhotoPickerUtil.show(R.string.bga_pp_save_img_failure);
            }
        });
    }

    @Override
    public void onPostExecute(Void aVoid) {
        // The task calls this when writing ends, which clears the way for the next save.
        mSavePhotoTask = null;
    }

    @Override
    public void onTaskCancelled() {
        mSavePhotoTask = null;
    }

}

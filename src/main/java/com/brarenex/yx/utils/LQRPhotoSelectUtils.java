package com.brarenex.yx.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照/相册选图（可选裁剪）：takePhoto、selectPhoto 打开相机或相册，
 * 在 onActivityResult 中调用 attachToActivityForResult，完成后回调 PhotoSelectListener.onFinish(文件, uri)
 */
public class LQRPhotoSelectUtils {

    public static final int REQ_TAKE_PHOTO = 10001;
    public static final int REQ_SELECT_PHOTO = 10002;
    public static final int REQ_ZOOM_PHOTO = 10003;

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    protected final Activity activity;
    private final PhotoSelectListener listener;
    private final boolean shouldCrop;
    private Uri outputUri;

    public LQRPhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
        this.activity = activity;
        this.listener = listener;
        this.shouldCrop = shouldCrop;
    }

    /** 拍照 */
    public void takePhoto() {
        activity.startActivityForResult(takePhotoIntent(), REQ_TAKE_PHOTO);
    }

    /** 从相册选择 */
    public void selectPhoto() {
        activity.startActivityForResult(selectPhotoIntent(), REQ_SELECT_PHOTO);
    }

    protected Intent takePhotoIntent() {
        outputUri = newImageUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    protected Intent selectPhotoIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /** 处理拍照、选图、裁剪的结果 */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQ_TAKE_PHOTO:
                if (outputUri == null) return;
                if (shouldCrop && zoomPhoto(outputUri)) return;
                finish(outputUri);
                break;
            case REQ_SELECT_PHOTO:
                if (data == null || data.getData() == null) return;
                Uri selected = data.getData();
                if (shouldCrop && zoomPhoto(selected)) return;
                finish(selected);
                break;
            case REQ_ZOOM_PHOTO:
                if (outputUri != null) finish(outputUri);
                break;
            default:
                break;
        }
    }

    /** 打开系统裁剪，没有裁剪程序时返回 false */
    private boolean zoomPhoto(Uri input) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            return false;
        }
        outputUri = newImageUri();
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQ_ZOOM_PHOTO);
        return true;
    }

    private void finish(Uri uri) {
        String path = UriPathUtils.getRealFilePath(activity, uri);
        if (path == null || listener == null) {
            LogManager.w("TAG", "图片路径获取失败>>>>>>" + uri);
            return;
        }
        listener.onFinish(new File(path), uri);
    }

    /** 在媒体库中新建一张图片，返回它的 uri（相机/裁剪写入这里） */
    private Uri newImageUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}

package com.brarenex.yx.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 同 LQRPhotoSelectUtils，但拍照/选图的 Intent 交给调用方启动（Fragment 用自己的 startActivityForResult），
 * 请求码须用 REQ_TAKE_PHOTO(10001)、REQ_SELECT_PHOTO(10002)
 */
public class LQRPhotoSelectUtilsNew extends LQRPhotoSelectUtils {

    public interface TakePhotoListener {
        void onIntentAction(Intent intent);
    }

    public interface SelectPhotoListener {
        void onIntentAction(Intent intent);
    }

    public LQRPhotoSelectUtilsNew(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
        super(activity, listener, shouldCrop);
    }

    public void takePhoto(TakePhotoListener listener) {
        listener.onIntentAction(takePhotoIntent());
    }

    public void selectPhoto(SelectPhotoListener listener) {
        listener.onIntentAction(selectPhotoIntent());
    }
}

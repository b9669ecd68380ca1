package com.brarenex.yx.utils;

import android.graphics.Bitmap;

import com.brarenex.yx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片加载参数
 */
public class ImageLoaderOptions {

    private static DisplayImageOptions options;

    /** 加载中/失败/空地址都显示 loading_img，内存和磁盘缓存 */
    public static DisplayImageOptions getDisplayImageOptionsoptions() {
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading_img)
                    .showImageForEmptyUri(R.drawable.loading_img)
                    .showImageOnFail(R.drawable.loading_img)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return options;
    }
}

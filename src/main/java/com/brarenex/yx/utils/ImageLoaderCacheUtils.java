package com.brarenex.yx.utils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 从图片加载器的磁盘缓存中取已下载的图片文件
 */
public class ImageLoaderCacheUtils {

    /** 缓存中的文件，没有缓存时返回 null */
    public static File getDiscCacheImage(String url) {
        if (url == null || url.isEmpty() || !ImageLoader.getInstance().isInited()) {
            return null;
        }
        File file = ImageLoader.getInstance().getDiskCache().get(url);
        return file != null && file.exists() ? file : null;
    }

    /** 每个地址对应的缓存文件，只返回已缓存的 */
    public static List<File> getDiscCacheImages(List<String> urls) {
        List<File> files = new ArrayList<>();
        if (urls == null) return files;
        for (String url : urls) {
            File file = getDiscCacheImage(url);
            if (file != null) {
                files.add(file);
            }
        }
        return files;
    }
}

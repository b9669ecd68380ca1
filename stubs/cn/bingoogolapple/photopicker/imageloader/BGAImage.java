package cn.bingoogolapple.photopicker.imageloader;

import android.widget.ImageView;

/** Stand-in for the BGA photo picker's image loading entry (library not served): delegates to the set loader. */
public class BGAImage {
    private static BGAImageLoader sImageLoader;

    private BGAImage() {
    }

    public static void setImageLoader(BGAImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    private static BGAImageLoader getImageLoader() {
        if (sImageLoader == null)
            sImageLoader = new BGAUILImageLoader();
        return sImageLoader;
    }

    public static void display(ImageView imageView, int loadingResId, String path, int width, int height) {
        getImageLoader().display(imageView, path, loadingResId, loadingResId, width, height);
    }

    public static void download(String path, BGAImageLoader.DownloadDelegate delegate) {
        getImageLoader().download(path, delegate);
    }
}

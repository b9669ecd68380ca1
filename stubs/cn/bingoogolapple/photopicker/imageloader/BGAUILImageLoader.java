package cn.bingoogolapple.photopicker.imageloader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/** Stand-in for the BGA photo picker's Universal Image Loader adapter (library not served): hands on to UIL. */
public class BGAUILImageLoader extends BGAImageLoader {

    private void initIfNeeded(View view) {
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
    }

    @Override
    public void display(ImageView imageView, String path, int loadingResId, int failResId, int width, int height) {
        initIfNeeded(imageView);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingResId)
                .showImageOnFail(failResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
        ImageLoader.getInstance().displayImage(getPath(path), new ImageViewAware(imageView), options, size, null, null);
    }

    @Override
    public void download(final String path, final DownloadDelegate delegate) {
        if (!ImageLoader.getInstance().isInited()) {
            if (delegate != null)
                delegate.onFailed(path);
            return;
        }
        ImageLoader.getInstance().loadImage(getPath(path), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (delegate != null)
                    delegate.onSuccess(path, loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (delegate != null)
                    delegate.onFailed(path);
            }
        });
    }
}

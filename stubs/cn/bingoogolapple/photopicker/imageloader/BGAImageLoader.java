package cn.bingoogolapple.photopicker.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Stand-in for the BGA photo picker's image loader base (library not served). */
public abstract class BGAImageLoader {

    public interface DownloadDelegate {
        void onSuccess(String path, Bitmap bitmap);

        void onFailed(String path);
    }

    /** 显示图片，loadingResId/failResId 为 0 时不设置 */
    public abstract void display(ImageView imageView, String path, int loadingResId, int failResId, int width, int height);

    public abstract void download(String path, DownloadDelegate delegate);

    /** 本地路径补上 file:// */
    protected String getPath(String path) {
        if (path == null)
            return "";
        if (path.startsWith("/"))
            return "file://" + path;
        return path;
    }
}

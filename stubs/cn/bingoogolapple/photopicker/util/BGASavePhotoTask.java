package cn.bingoogolapple.photopicker.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/** Stand-in for the BGA photo picker's save-photo task (library not served): writes the bitmap as PNG to the file. */
public class BGASavePhotoTask extends BGAAsyncTask<Void, Void> {
    private Context mContext;
    private File mNewFile;
    private Bitmap mBitmap;

    public BGASavePhotoTask(Callback<Void> callback, Context context, File newFile) {
        super(callback);
        mContext = context.getApplicationContext();
        mNewFile = newFile;
    }

    public void setBitmapAndPerform(Bitmap bitmap) {
        mBitmap = bitmap;
        execute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FileOutputStream fos = null;
        try {
            if (mBitmap == null)
                throw new IllegalStateException("no bitmap");
            File dir = mNewFile.getParentFile();
            if (dir != null && !dir.exists())
                dir.mkdirs();
            fos = new FileOutputStream(mNewFile);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            BGAPhotoPickerUtil.showSafe("图片已保存到：" + dir.getAbsolutePath());
        } catch (Exception e) {
            BGAPhotoPickerUtil.showSafe("保存图片失败");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mBitmap = null;
    }
}

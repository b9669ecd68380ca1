package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;

import cn.bingoogolapple.photopicker.adapter.BGAPhotoPageAdapter;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAImageLoader;
import cn.bingoogolapple.photopicker.util.BGAAsyncTask;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;
import cn.bingoogolapple.photopicker.util.BGASavePhotoTask;
import cn.bingoogolapple.photopicker.widget.BGAHackyViewPager;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Stand-in for the BGA photo preview screen (library not served): pages through the photos and,
 * when a save folder is given, saves the current one there.
 */
public class BGAPhotoPreviewActivity extends Activity implements PhotoViewAttacher.OnViewTapListener, BGAAsyncTask.Callback<Void> {
    private static final String EXTRA_SAVE_IMG_DIR = "EXTRA_SAVE_IMG_DIR";
    private static final String EXTRA_PREVIEW_PHOTOS = "EXTRA_PREVIEW_PHOTOS";
    private static final String EXTRA_CURRENT_POSITION = "EXTRA_CURRENT_POSITION";

    private ArrayList<String> mPreviewPhotos;
    private File mSaveImgDir;
    private PickerUi mUi;
    private BGAHackyViewPager mPager;
    private BGASavePhotoTask mSavePhotoTask;

    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPreviewActivity.class);
        }

        /** 保存图片的目录，为 null 时不显示保存 */
        public IntentBuilder saveImgDir(File saveImgDir) {
            mIntent.putExtra(EXTRA_SAVE_IMG_DIR, saveImgDir);
            return this;
        }

        public IntentBuilder previewPhoto(String photoPath) {
            ArrayList<String> photos = new ArrayList<>();
            photos.add(photoPath);
            return previewPhotos(photos);
        }

        public IntentBuilder previewPhotos(ArrayList<String> previewPhotos) {
            mIntent.putStringArrayListExtra(EXTRA_PREVIEW_PHOTOS, previewPhotos);
            return this;
        }

        public IntentBuilder currentPosition(int currentPosition) {
            mIntent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mPreviewPhotos = getIntent().getStringArrayListExtra(EXTRA_PREVIEW_PHOTOS);
        if (mPreviewPhotos == null)
            mPreviewPhotos = new ArrayList<>();
        mSaveImgDir = (File) getIntent().getSerializableExtra(EXTRA_SAVE_IMG_DIR);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mPager = new BGAHackyViewPager(this);
        mPager.setId(View.generateViewId());
        root.addView(mPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mUi = new PickerUi(this, "", mSaveImgDir == null ? null : "保存");
        root.addView(mUi.titleBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        mPager.setAdapter(new BGAPhotoPageAdapter(this, mPreviewPhotos));
        mPager.setCurrentItem(Math.min(getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0), Math.max(0, mPreviewPhotos.size() - 1)));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                renderTitle();
            }
        });
        mUi.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mUi.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePic();
            }
        });
        renderTitle();
    }

    private void renderTitle() {
        int count = mPreviewPhotos.size();
        mUi.title.setText(count <= 1 ? "图片预览" : (mPager.getCurrentItem() + 1) + "/" + count);
    }

    private synchronized void savePic() {
        if (mSavePhotoTask != null || mPreviewPhotos.isEmpty())
            return;
        String url = mPreviewPhotos.get(mPager.getCurrentItem());
        // 本地图片不用再保存
        if (url.startsWith("/") || url.startsWith("file")) {
            File local = new File(url.replace("file://", ""));
            if (local.exists()) {
                BGAPhotoPickerUtil.showSafe("图片已保存到：" + local.getParentFile().getAbsolutePath());
                return;
            }
        }
        File file = new File(mSaveImgDir, BGAPhotoPickerUtil.md5(url) + ".png");
        if (file.exists()) {
            BGAPhotoPickerUtil.showSafe("图片已保存到：" + mSaveImgDir.getAbsolutePath());
            return;
        }
        mSavePhotoTask = new BGASavePhotoTask(this, this, file);
        BGAImage.download(url, new BGAImageLoader.DownloadDelegate() {
            @Override
            public void onSuccess(String path, Bitmap bitmap) {
                if (mSavePhotoTask != null)
                    mSavePhotoTask.setBitmapAndPerform(bitmap);
            }

            @Override
            public void onFailed(String path) {
                mSavePhotoTask = null;
                BGAPhotoPickerUtil.show("保存图片失败");
            }
        });
    }

    @Override
    public void onPostExecute(Void aVoid) {
        mSavePhotoTask = null;
    }

    @Override
    public void onTaskCancelled() {
        mSavePhotoTask = null;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        mUi.titleBar.setVisibility(mUi.titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (mSavePhotoTask != null)
            mSavePhotoTask.cancelTask();
        super.onDestroy();
    }
}

/*
 * Full-screen preview of one image whose location comes from the "path" extra, loaded into a
 * zoomable PhotoView by Universal Image Loader. On API 19 and up the status bar is made
 * translucent before the layout is set, and a single tap on the image closes the screen.
 */
package com.brarenex.yx.ui.activity.g;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览
 */
public class GPreviewImageActivity extends BaseActivity {
    private PhotoView photoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        appContext=this;
        setContentView(R.layout.activity_g_preview_image_save);
        ActivityManager.addActivity(this,"GPreviewImageActivity");
    }
    /**
     * 设置透明状态栏
     */
    private void initStatusBar() {
        // FLAG_TRANSLUCENT_STATUS exists from KitKat (API 19), so older versions skip this step.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentFlag(true);
        }
    }
    @TargetApi(19)
    private void setTranslucentFlag(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // true sets the translucent bit and false clears it, leaving every other window flag as it
        // was; setAttributes then applies the change.
        if(on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GPreviewImageActivity");
    }

    @Override
    protected void initView() {
        photoView = findView(R.id.pv_image);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener () {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }
    public void showLoading(String msg) {
        LoadDialog.show(this,msg,true,true);
    }
    public void applyStatusBarTint() {
        LoadDialog.dismiss(this);
    }
    private String getImagePath() {
        return getIntent().getExtras().getString("path");
    }
    private String getPId() {
        return getIntent().getExtras().getString("PId");
    }

    @Override
    protected void initData() {
        // Universal Image Loader loads asynchronously, so the view fills in once the image is
        // ready.
        ImageLoader.getInstance().displayImage(getImagePath(),photoView);
    }

    @Override
    protected void initListener() {
    }
}

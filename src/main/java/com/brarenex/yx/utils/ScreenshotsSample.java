/*
 * Shows a sample image in a dialog set up through chained calls. The constructor captures the
 * default display, builder inflates the layout and creates the Dialog, the setters configure it,
 * and show loads the image and displays it. builder must run before any setter or show, because
 * they use the dialog and image view it creates.
 */
package com.brarenex.yx.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;

public class ScreenshotsSample {

    private Context context;
    private Dialog dialog;
    private RelativeLayout rLayout_bg;
    private ImageView ivSample;

    private Display display;
    private String sampleUrl = "";

    public ScreenshotsSample(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ScreenshotsSample builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_screenshots_sample, null);
        // 获取自定义Dialog布局中的控件
        rLayout_bg = (RelativeLayout) view.findViewById(R.id.rLayout_bg);
        ivSample = (ImageView) view.findViewById(R.id.iv_sample);
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 调整dialog背景大小
        rLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public ScreenshotsSample setCancelable(boolean cancel) {
        // Needs builder to have run, since the dialog is null until then.
        dialog.setCancelable(cancel);
        return this;
    }

    public ScreenshotsSample setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ScreenshotsSample setSampleUrl(String url) {
        this.sampleUrl = url;
        return this;
    }

    public void show() {
        // An empty URL shows a bundled placeholder instead of loading; otherwise the image loader
        // fetches the image into the view asynchronously.
        if (sampleUrl.isEmpty()) {
            ivSample.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(sampleUrl, ivSample, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        dialog.show();
    }

    public void show(boolean isCancelable, boolean isCancelableOutside) {
        if (sampleUrl.isEmpty()) {
            ivSample.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(sampleUrl, ivSample, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        dialog.show();
        // These flags are applied after showing and override any earlier setCancelable or
        // setCanceledOnTouchOutside calls.
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelableOutside);
    }
}

/*
 * Shows a guide dialog with one button: the constructor captures the default display, builder()
 * inflates the layout and stretches its background to the display's full width and height, and
 * setPositiveButton wires the button. builder() must run before the setters or show, which all use
 * the dialog it creates.
 */
package com.brarenex.yx.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brarenex.yx.R;

/**
 * 描述：B类引导弹窗
 */
public class AlertDialogGuideBHome {

    private Context context;
    private Dialog dialog;
    private RelativeLayout lLayout_bg;
    private Button btn_know;
    /**
     * Captured at construction; its width and height are read when builder() runs to size the
     * background.
     */
    private Display display;

    public AlertDialogGuideBHome(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogGuideBHome builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog_guide_b_home, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
        btn_know = (Button) view.findViewById(R.id.btn_know);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
                display.getWidth(), display.getHeight()));

        return this;
    }

    public AlertDialogGuideBHome setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogGuideBHome setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 我知道了按钮点击事件
     */
    public AlertDialogGuideBHome setPositiveButton(final View.OnClickListener listener) {
        // The caller's listener runs first and the dialog then closes, so the listener cannot keep
        // it open; a null listener fails only when the button is pressed.
        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    //显示并设置是否可取消
    public void show(boolean cancel, boolean touchaway) {
        // These cancel flags are applied right after showing and replace any set earlier through
        // setCancelable or setCanceledOnTouchOutside.
        dialog.show();
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(touchaway);
    }


}

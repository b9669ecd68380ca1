/*
 * Builds a full-screen guide overlay with one acknowledge button, rooted in a RelativeLayout.
 * builder() inflates the layout, creates the Dialog and sizes the root to the Display width and
 * height taken in the constructor. setPositiveButton wires the caller's action to the button, and
 * show(cancel, outside) applies the dismissal flags after showing.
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

public class AlertDialogGuideUFocus {
    private Context context;
    private Dialog dialog;
    private RelativeLayout lLayout_bg;
    private Display display;
    private Button btn_know;

    /**
     * Keeps the default Display, whose size builder() later reads.
     */
    public AlertDialogGuideUFocus(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogGuideUFocus builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog_guide_u_focus, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (RelativeLayout) view.findViewById(R.id.lLayout_bg);
        btn_know = (Button) view.findViewById(R.id.btn_know);


        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // The root gets the full display width and height, so the guide covers the screen.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(display.getWidth(), display.getHeight());
        lLayout_bg.setLayoutParams(param);

        return this;
    }

    public AlertDialogGuideUFocus setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogGuideUFocus setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Runs the caller's listener and then dismisses the dialog, so the listener acts while the
     * dialog is still showing. The button has no handler from this class until this method is
     * called.
     */
    public AlertDialogGuideUFocus setPositiveButton(final View.OnClickListener listener) {

        btn_know.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });

        return this;
    }

    public void show() {
        dialog.show();
    }


    /**
     * Both flags are applied after the dialog is shown and replace any values set earlier through
     * the chained setters.
     */
    public void show(boolean cancel, boolean outside) {
        dialog.show();
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(outside);
    }
}

package com.brarenex.yx.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载对话框：转圈加文字，同一时间只显示一个
 */
public class LoadDialog extends Dialog {

    private static LoadDialog loadDialog;

    private LoadDialog(Context context, String message, boolean isCancel, boolean isShowMessage) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(pad * 2, pad, pad * 2, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(dp(context, 8));
        content.setBackground(bg);

        content.addView(new ProgressBar(context));
        TextView messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(14);
        messageView.setPadding(0, pad / 2, 0, 0);
        messageView.setText(message);
        // isShowMessage 为 false 时只显示转圈
        if (isShowMessage && message != null && message.length() > 0) {
            content.addView(messageView);
        }
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // isCancel：能否用返回键/点外部关闭
        setCancelable(isCancel);
        setCanceledOnTouchOutside(false);
    }

    /** 显示加载框（不可取消，显示文字） */
    public static void show(Context context, String message) {
        show(context, message, false, true);
    }

    /**
     * 显示加载框
     *
     * @param isCancel      返回键能否关闭
     * @param isShowMessage 是否显示文字
     */
    public static void show(Context context, String message, boolean isCancel, boolean isShowMessage) {
        if (context == null) return;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        dismiss(null);
        loadDialog = new LoadDialog(context, message, isCancel, isShowMessage);
        loadDialog.show();
    }

    public static void dismiss(Context context) {
        try {
            if (loadDialog != null && loadDialog.isShowing()) {
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    loadDialog = null;
                    return;
                }
                loadDialog.dismiss();
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            // 所在窗口已销毁
        }
        loadDialog = null;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

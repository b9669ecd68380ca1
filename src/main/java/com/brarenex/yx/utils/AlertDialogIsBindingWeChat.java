/*
 * Builds a centred alert with a message and up to three buttons: negative, call and positive.
 * builder() hides all of them. Each setter records a show flag and sets text and a click handler.
 * setLayout, run by both show methods, turns the recorded flags into visibility and background
 * choices. builder() must be called first, since every setter touches views it looks up.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarenex.yx.R;

public class AlertDialogIsBindingWeChat {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private TextView txt_msg;
    private Button btn_neg, btn_call, btn_pos;
    private Display display;
    /**
     * These flags become true only through the setters and are never reset, so calling a setter
     * twice changes only its text and handler.
     */
    private boolean showTitle = false;
    private boolean showMsg = false;
    private boolean showPosBtn = false;
    private boolean showCallBtn = false;
    private boolean showNegBtn = false;

    public AlertDialogIsBindingWeChat(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * The message and all buttons start GONE, so only the parts configured later appear. The width
     * is 75% of the display width: a 1080 px display gives 810 px, truncated to an int. The height
     * wraps the content.
     */
    public AlertDialogIsBindingWeChat builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog_is_binding_wechat, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        txt_msg.setVisibility(View.GONE);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_neg.setVisibility(View.GONE);
        btn_call = (Button) view.findViewById(R.id.btn_call);
        btn_call.setVisibility(View.GONE);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        btn_pos.setVisibility(View.GONE);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * An empty string is replaced by placeholder text. The message becomes visible only when
     * setLayout runs during show().
     */
    public AlertDialogIsBindingWeChat setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            txt_msg.setText("内容");
        } else {
            txt_msg.setText(msg);
        }
        return this;
    }

    public AlertDialogIsBindingWeChat setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogIsBindingWeChat setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Empty text falls back to the default label. The listener runs before the dismiss call, the
     * reverse of the call and negative buttons.
     */
    public AlertDialogIsBindingWeChat setPositiveButton(String text,
                                                        final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btn_pos.setText("确定");
        } else {
            btn_pos.setText(text);
        }
        btn_pos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * The dialog is dismissed first, and the listener runs afterwards only if it is non-null, so a
     * null listener makes the button just close the dialog.
     */
    public AlertDialogIsBindingWeChat setOnCallButton(String text,
                                                      final View.OnClickListener listener) {
        showCallBtn = true;
        if ("".equals(text)) {
            btn_call.setText("联系客服");
        } else {
            btn_call.setText(text);
        }
        btn_call.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (listener == null) return;
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * Like the call button, this dismisses first, and a null listener is allowed.
     */
    public AlertDialogIsBindingWeChat setNegativeButton(String text,
                                                        final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btn_neg.setText("取消");
        } else {
            btn_neg.setText(text);
        }
        btn_neg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (listener == null) return;
                listener.onClick(v);
            }
        });
        return this;
    }

    /**
     * The blocks run in order, and each sets only the buttons it covers. Traced cases: nothing set
     * shows a lone positive button with the default label and a plain dismiss handler. Positive
     * and call without negative shows call plus a single-style positive. Negative and call without
     * positive shows call plus a single-style negative. All three set gives left, single and right
     * backgrounds.
     */
    private void setLayout() {
        if (showMsg) {
            txt_msg.setVisibility(View.VISIBLE);
        }

        // Fallback so that a dialog with no configured button can still be closed.
        if (!showPosBtn && !showNegBtn && !showCallBtn) {
            btn_pos.setText("确定");
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_pos.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        // With all three buttons, negative gets the left background, call the single background
        // and positive the right one. The later single-button blocks do not match this case.
        if (showPosBtn && showNegBtn && showCallBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_call.setVisibility(View.VISIBLE);
            btn_call.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
        }

        // Positive and negative without call: negative on the left, positive on the right.
        if (showPosBtn && showNegBtn && !showCallBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
        }

        // The call button shows whenever it was set.
        if (showCallBtn) {
            btn_call.setVisibility(View.VISIBLE);
        }

        // Positive without negative shows with the single-button background.
        if (showPosBtn && !showNegBtn) {
            btn_pos.setVisibility(View.VISIBLE);
            btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        // Negative alone, or negative with call, uses the single-button background.
        if (!showPosBtn && showNegBtn) {
            btn_neg.setVisibility(View.VISIBLE);
            btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }


    /**
     * The layout is applied before showing, so the visibility is already set when the dialog
     * appears.
     */
    public void show() {
        setLayout();
        dialog.show();
    }

    /**
     * setLayout runs first. The two flags are then set after show() and override earlier
     * setCancelable or setCanceledOnTouchOutside calls.
     */
    public void show(boolean cancel, boolean outside) {
        setLayout();
        dialog.show();
        dialog.setCancelable(cancel);
        dialog.setCanceledOnTouchOutside(outside);
    }
}

/*
 * Builds a full-screen dialog that shows one block of message text and closes with a back control.
 * builder() must run first, since it creates the Dialog and looks up tvDetails, and setMsg,
 * setCancelable and show use those fields. The root view is resized to the display width and
 * height reported by ScreenUtil.
 */
package com.brarenex.yx.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;

public class AlertDialogGroupMsgDetails {
    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private Display display;
    private TextView tvDetails;



    public AlertDialogGroupMsgDetails(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogGroupMsgDetails builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog_group_msg_details, null);

        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        tvDetails = (TextView) view.findViewById(R.id.tvDetails);

        view.findViewById(R.id.ll_back)
                .setOnClickListener(new onBackClickListener());

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // The root gets FrameLayout params set to the full display size, so the dialog fills the
        // screen.
        int width = ScreenUtil.getDisplayWidth();
        int height = ScreenUtil.getDisplayHeight();
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, height);
        lLayout_bg.setLayoutParams(param);

        return this;
    }

    /**
     * An empty string leaves whatever text the layout already holds, and any other text replaces
     * it. The method returns this for chaining.
     */
    public AlertDialogGroupMsgDetails setMsg(String msg) {

        if (!msg.isEmpty()) {
            tvDetails.setText(msg);
        }

        return this;
    }

    public AlertDialogGroupMsgDetails setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }



    public void show() {
        dialog.show();
    }


    /**
     * Dismisses the dialog without notifying any caller.
     */
    public class onBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }


}

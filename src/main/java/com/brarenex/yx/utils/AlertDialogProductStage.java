package com.brarenex.yx.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * 团期列表对话框：标题 + 可滚动的团期日期列表 + 关闭按钮，控件在代码中创建
 */
public class AlertDialogProductStage {

    private final Context context;
    private Dialog dialog;
    private TextView titleView;
    private LinearLayout msgLayout;

    public AlertDialogProductStage(Context context) {
        this.context = context;
    }

    public AlertDialogProductStage builder() {
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        root.setBackground(bg);
        root.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8));

        titleView = new TextView(context);
        titleView.setTextSize(17);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, pad / 2);
        root.addView(titleView);

        ScrollView scrollView = new ScrollView(context);
        msgLayout = new LinearLayout(context);
        msgLayout.setOrientation(LinearLayout.VERTICAL);
        msgLayout.setPadding(pad, 0, pad, pad / 2);
        scrollView.addView(msgLayout);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.4)));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        TextView closeButton = new TextView(context);
        closeButton.setText("关闭");
        closeButton.setTextSize(16);
        closeButton.setTextColor(Color.parseColor("#FF6600"));
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(closeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(46)));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        return this;
    }

    public AlertDialogProductStage setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public AlertDialogProductStage setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /** 团期列表，每项一行 */
    public AlertDialogProductStage setMsgData(List<String> stages) {
        msgLayout.removeAllViews();
        if (stages == null) return this;
        for (String stage : stages) {
            TextView item = new TextView(context);
            item.setText(stage);
            item.setTextSize(15);
            item.setTextColor(Color.parseColor("#666666"));
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, dp(8), 0, dp(8));
            msgLayout.addView(item);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

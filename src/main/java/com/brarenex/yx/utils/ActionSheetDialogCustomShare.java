package com.brarenex.yx.utils;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.bean.BaseJson;
import com.brarenex.yx.net.RestUrlBuilder;

/**
 * 产品分享面板：转发给好友、微信好友（链接/图片）、朋友圈（链接/图片）、QQ、QQ空间；
 * 有红包任务时多一行“查看领取任务的用户”。分享成功后 onRecordShare 记录分享
 */
public class ActionSheetDialogCustomShare {

    /** 分享项：type 为 CLT、WEIXIN、WEIXIN_IMG、WEIXIN_CIRCLE_WEB、WEIXIN_CIRCLE_IMG、QQ、QZONE */
    public static class ShareItem {
        public String name;
        public String type;

        public ShareItem(String name, String type) {
            this.name = name;
            this.type = type;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(ShareItem item);
    }

    public interface OnQueryTaskClickListener {
        void onClick(View v);
    }

    private static final ShareItem[] SHARE_ITEMS = {
            new ShareItem("转发给好友", "CLT"),
            new ShareItem("微信好友", "WEIXIN"),
            new ShareItem("微信好友(图片)", "WEIXIN_IMG"),
            new ShareItem("朋友圈", "WEIXIN_CIRCLE_WEB"),
            new ShareItem("朋友圈(图片)", "WEIXIN_CIRCLE_IMG"),
            new ShareItem("QQ", "QQ"),
            new ShareItem("QQ空间", "QZONE")
    };

    private final Context context;
    private final ShareItem[] items;
    private Dialog dialog;
    private TextView redpackageView;
    private OnSheetItemClickListener listener;
    private OnQueryTaskClickListener queryTaskListener;

    public ActionSheetDialogCustomShare(Context context) {
        this(context, SHARE_ITEMS);
    }

    /** 只列出给定分享项的面板 */
    protected ActionSheetDialogCustomShare(Context context, ShareItem[] items) {
        this.context = context;
        this.items = items;
    }

    public ActionSheetDialogCustomShare builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

        TextView titleView = text("分享到", 14, "#999999");
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

        redpackageView = text("查看领取任务的用户", 15, "#FD4A2E");
        redpackageView.setVisibility(View.GONE);
        redpackageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (queryTaskListener != null) {
                    queryTaskListener.onClick(v);
                }
            }
        });
        root.addView(redpackageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        for (final ShareItem item : items) {
            TextView itemView = text(item.name, 16, "#333333");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
            root.addView(itemView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));
        }

        TextView cancelView = text("取消", 16, "#666666");
        cancelView.setBackgroundColor(Color.parseColor("#F2F2F2"));
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialogCustomShare setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialogCustomShare setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialogCustomShare setOnSelectShareItemListener(OnSheetItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** 显示“查看领取任务的用户” */
    public void showRedpackage() {
        redpackageView.setVisibility(View.VISIBLE);
    }

    public void setQueryTaskListener(OnQueryTaskClickListener listener) {
        this.queryTaskListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 记录产品分享（不需要先 builder；productId 可为逗号分隔的多个 id），回复只做登录失效检查
     */
    public void onRecordShare(String productId) {
        ContentValues values = new ContentValues();
        values.put("productId", productId);
        OkGo.<String>get(new RestUrlBuilder().buildUrlWithParams(ApiUrls.doShareUrl, values))
                .tag(this)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseJson baseJson = new BaseJson(response.body());
                        baseJson.onCheckToken(context);
                    }
                });
    }

    private TextView text(String text, int size, String color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(size);
        view.setTextColor(Color.parseColor(color));
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private int dp(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Shows a full-screen form for entering a link title and URL, and hands both trimmed values to a
 * registered callback once they pass validation. builder() inflates the layout and wires two
 * buttons: a back button that only closes the dialog and a confirm button that validates the
 * input. builder() must be called before setMsg, setCancelable or show, since those use the fields
 * it assigns. On confirm, an empty title, an empty URL or a URL rejected by IsUrl.isUrl shakes the
 * offending field, shows a toast and keeps the dialog open. Otherwise the callback receives the
 * values and the dialog closes.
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

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.brarenex.yx.widget.CustomEditText;

public class AlertDialogSettingLinkCustom {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    private Display display;
    private CustomEditText etTitle;
    private CustomEditText etUrl;
    private callBackListener mListener;

    public AlertDialogSettingLinkCustom(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AlertDialogSettingLinkCustom builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog_setting_link_custom, null);
        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        etTitle = (CustomEditText) view.findViewById(R.id.etTitle);
        etUrl = (CustomEditText) view.findViewById(R.id.etUrl);
        view.findViewById(R.id.ll_back).setOnClickListener(new onBackClickListener());
        view.findViewById(R.id.tvConfirm).setOnClickListener(new onConfirmClickListener());
        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        int width = ScreenUtil.getDisplayWidth();
        int height = ScreenUtil.getDisplayHeight();
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width,height));

        return this;
    }

    /**
     * Prefills the fields. An empty string leaves that field's current text unchanged, and a null
     * argument throws NullPointerException from isEmpty().
     */
    public AlertDialogSettingLinkCustom setMsg(String title, String url) {
        if(!title.isEmpty()){
            etTitle.setText(title);
        }
        if(!url.isEmpty()){
            etUrl.setText(url);
        }

        return this;
    }

    public AlertDialogSettingLinkCustom setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public AlertDialogSettingLinkCustom setCallBackListener(callBackListener listener){
        this.mListener = listener;
        return this;
    }

    /**
     * Trimmed so that input made only of whitespace counts as empty in the confirm checks.
     */
    private String getEditTitle() {
        return etTitle.getText().toString().trim();

    }

    private String getEditUrl() {
        return etUrl.getText().toString().trim();
    }

    public class onConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Checks run in a fixed order: title present, URL present, URL valid. The first
            // failure returns, so each tap shows at most one toast and shakes one field.
            String title = getEditTitle();
            if(title.isEmpty()){
                etTitle.setShakeAnimation();
                ToastManager.showShortText( context,"请输入链接标题！");
                return;
            }

            String url = getEditUrl();
            if(url.isEmpty()){
                etUrl.setShakeAnimation();
                ToastManager.showShortText( context,"请输入或粘贴链接！");
                return;
            }

            if(!IsUrl.isUrl(url)){
                etUrl.setShakeAnimation();
                ToastManager.showShortText( context,"请输入或粘贴合法的链接！");
                return;
            }

            // The dialog is dismissed only after every check passes. A missing listener still
            // closes it, and the entered values are then discarded.
            if(mListener != null){
                mListener.onClick(title,url);
            }
            dialog.dismiss();
        }
    }

    public class onBackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    }

    public interface callBackListener {
        void onClick(String title, String url);
    }

}

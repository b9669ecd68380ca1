/*
 * Builds a link-type chooser dialog with four option rows, sized to three quarters of the screen
 * width. Each tapped option is passed to one optional callback, and then the dialog closes.
 * builder() must run first, because it inflates the views and creates the dialog that every setter
 * and show() use. The two setGone methods hide one row together with its divider.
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

import com.brarenex.yx.R;

public class AlertDialogSettingLink {

    private Context context;
    private Dialog dialog;
    private LinearLayout lLayout_bg;
    /**
     * Default display captured in the constructor; builder() reads its width to size the dialog
     * background.
     */
    private Display display;
    private TextView tvPhoto;
    private View vLineThree;
    private TextView tvCustom;
    private View vLineFour;

    private callBackListener mListener;

    public AlertDialogSettingLink(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Must be called before any other method, since the setters and show() dereference the dialog
     * and views assigned here. A second call inflates a fresh view and replaces the dialog.
     */
    public AlertDialogSettingLink builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog_setting_link, null);
        // 获取自定义Dialog布局中的控件
        lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        // Every row gets its own listener instance, but all of them hand the clicked view to the
        // same callback, so the callback can tell the options apart by the view's id.
        view.findViewById(R.id.tvHomepage).setOnClickListener(new onClickListener());
        view.findViewById(R.id.tvProduct).setOnClickListener(new onClickListener());
        tvPhoto = (TextView) view.findViewById(R.id.tvPhoto);
        tvPhoto.setOnClickListener(new onClickListener());
        vLineThree = view
                .findViewById(R.id.vLineThree);
        tvCustom = (TextView) view
                .findViewById(R.id.tvCustom);
        tvCustom.setOnClickListener(new onClickListener());
        vLineFour = view.findViewById(R.id.vLineFour);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 0.75), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    public AlertDialogSettingLink setMsg(String msg) {
        return this;
    }

    /**
     * The row and its divider line are hidden together so that no separator is left without its
     * row.
     */
    public AlertDialogSettingLink setGonePhoto(){
        tvPhoto.setVisibility(View.GONE);
        vLineThree.setVisibility(View.GONE);
        return this;
    }

    public AlertDialogSettingLink setGoneCustom(){
        tvCustom.setVisibility(View.GONE);
        vLineFour.setVisibility(View.GONE);
        return this;
    }

    public AlertDialogSettingLink setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public AlertDialogSettingLink setCallBackListener(callBackListener listener){
        this.mListener = listener;
        return this;
    }

    public class onClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The callback is optional; the dialog is dismissed after any option tap whether or
            // not a listener is set.
            if(mListener != null){
                mListener.onClick(v);
            }
            dialog.dismiss();
        }
    }

    public interface callBackListener {
        void onClick(View v);
    }

}

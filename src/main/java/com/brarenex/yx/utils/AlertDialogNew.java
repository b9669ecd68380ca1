package com.brarenex.yx.utils;

import android.content.Context;

/**
 * 提示对话框：builder().setTitle().setMsg().setPositiveButton().setNegativeButton().show()
 */
public class AlertDialogNew extends BaseAlertDialog<AlertDialogNew> {

    public AlertDialogNew(Context context) {
        super(context);
    }

    public AlertDialogNew setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** 显示，同时设置能否用返回键/点外部关闭 */
    public void show(boolean cancelable, boolean canceledOnTouchOutside) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        show();
    }
}

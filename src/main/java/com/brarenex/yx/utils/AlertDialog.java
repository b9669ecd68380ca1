package com.brarenex.yx.utils;

import android.content.Context;

/**
 * 提示对话框：builder().setTitle().setMsg().setPositiveButton().setNegativeButton().show()
 */
public class AlertDialog extends BaseAlertDialog<AlertDialog> {

    public AlertDialog(Context context) {
        super(context);
    }
}

/*
 * Shows contacts as an action sheet, with one row per account labelled by nickname and phone;
 * tapping a row dials that account's number directly.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

import com.brarenex.yx.bean.Account;

import java.util.ArrayList;
import java.util.List;

public class ActionDialogOnCall {

    private List<Account> mNumberList;
    private Context mContext;

    public ActionDialogOnCall(Context context) {
        mContext = context;
        mNumberList = new ArrayList<>();
    }

    /**
     * Replaces the list, which starts empty; with an empty list the sheet opens with no rows.
     */
    public void setNumberList(List<Account> mNumberList) {
        this.mNumberList = mNumberList;
    }

    public void showCallDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(mContext)
                .builder();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        for (final Account account : mNumberList) {
            dialog.addSheetItem(account.nickName + ":" + account.phone, ActionSheetDialog.SheetItemColor.Grey,
                    new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Each row's listener captures its own final account, so a tap dials
                            // the number of the row that was tapped.
                            String phoneNumber = account.phone;
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                            // If the CALL_PHONE permission is not granted, the tap returns without
                            // starting the call.
                            if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            mContext.startActivity(intent);
                        }
                    });
        }
        dialog.show();
    }
}

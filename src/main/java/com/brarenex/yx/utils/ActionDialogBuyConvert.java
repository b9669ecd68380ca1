/*
 * Shows a bottom-anchored quantity picker: the minus and plus buttons step a count that never
 * drops below 1, and each change redraws the count and its product with a per-unit value. The buy
 * button hands the displayed count to a registered callback and then closes the dialog. builder()
 * must run first, because it inflates the layout and creates the dialog that setUnitText,
 * setPadding, setCancelable and show all use.
 */
package com.brarenex.yx.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;

//购买次数
public class ActionDialogBuyConvert {
    private Context context;
    private Dialog dialog;
    private View mView;

    private TextView tvNum;
    private TextView tvUnit;

    /**
     * Current count; it starts at 1 and the minus button never lets it fall below 1.
     */
    private int mNum = 1;
    /**
     * Per-unit multiplier shown next to the count; it stays 0 until setUnitText is called, so the
     * second label reads 0 until then.
     */
    private int unit;

    private OnSheetItemClickListener mListener = null;

    public interface OnSheetItemClickListener {
        void onClick(int num);
    }

    public ActionDialogBuyConvert(Context context) {
        this.context = context;
    }

    public ActionDialogBuyConvert builder() {
        // The views are inflated and wired before the Dialog exists; the dialog only receives the
        // finished view as its content.
        mView = LayoutInflater.from(context).inflate(R.layout.view_shop_buy_convert, null);
        initViews();
        initListener();

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(mView);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        // Stretches the window to the full display width so the sheet spans the bottom edge.
        lp.width = ScreenUtil.getDisplayWidth();// 设置宽度
        dialogWindow.setAttributes(lp);
        return this;
    }

    private void initViews() {
        tvNum = (TextView) ViewFindUtils.find(mView, R.id.tvNum);
        tvUnit = (TextView) ViewFindUtils.find(mView, R.id.tvUnit);
        setNumText(mNum);
    }

    private void initListener() {
        mView.findViewById(R.id.tvReduction).setOnClickListener(new onReductionListener());
        mView.findViewById(R.id.tvAdd).setOnClickListener(new onAddListener());
        mView.findViewById(R.id.tvBuyNow).setOnClickListener(new onConfirmListener());
    }

    public void setUnitText(int unit) {
        this.unit = unit;
        // Redraws both labels so the product reflects the new unit at once, e.g. count 3 with unit
        // 10 shows 3 and 30.
        setNumText(mNum);
    }


    private void setNumText(long num) {
        tvNum.setText(num + "");
        // num is a long, so the product is computed in long arithmetic.
        tvUnit.setText((num * unit) + "");
    }

    private int getNumText() {
        String number = tvNum.getText().toString().trim();
        if (!number.isEmpty()) {
            // The count is read back from the label rather than from mNum; a blank label yields 0.
            return Integer.valueOf(number);
        } else {
            return 0;
        }
    }

    public ActionDialogBuyConvert setTitle(String title) {
        return this;
    }

    public ActionDialogBuyConvert setPadding(int left, int top, int right, int bottom) {
        mView.setPadding(left, top, right, bottom);
        return this;
    }

    public ActionDialogBuyConvert setCancelable(boolean Cancelable) {
        dialog.setCancelable(Cancelable);
        return this;
    }

    public ActionDialogBuyConvert setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setOnResultCallback(OnSheetItemClickListener listener) {
        this.mListener = listener;
    }

    private class onReductionListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            mNum--;
            if (mNum <= 0) {
                // Clamp: pressing minus at 1 gives 0, which is reset to 1.
                mNum = 1;
            }
            setNumText(mNum);
        }
    }

    private class onAddListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            mNum++;
            setNumText(mNum);
        }
    }

    private class onConfirmListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onClick(getNumText());
            }
            // Closes whether or not a callback was registered.
            dialog.dismiss();
        }
    }
}

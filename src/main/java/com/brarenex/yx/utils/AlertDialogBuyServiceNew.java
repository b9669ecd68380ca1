/*
 * Builds a bottom-anchored purchase sheet: builder() inflates the layout, wires the close, buy and
 * quantity controls, and sizes the content to full screen width and three fifths of screen height.
 * Callers then fill it with setServiceMsg and addSheetItem, register an OnSheetItemClickListener
 * and call show(). The quantity lives in the number field, is clamped to at least 1 by
 * updateBtnType, and is mirrored into tv_number, whose text is what the buy button reports. Every
 * later method uses views or the dialog created in builder(), so builder() has to run first.
 */
package com.brarenex.yx.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.BuyService;
import com.brarenex.yx.bean.PurchasingServiceItem;

import java.util.List;

/**
 * 描述：购买服务弹窗
 */
public class AlertDialogBuyServiceNew {

    private Context context;
    private Dialog dialog;

    private View mView;
    private TextView tv_title, tv_price, tv_number;
    private ImageView iv_jian, iv_jia;

    /**
     * Quantity mirrored into tv_number; it starts at 1 and updateBtnType never leaves it below 1.
     */
    private int number = 1;
    private RelativeLayout rl_parent;
    private LinearLayout mItemLayout;
    //初始化监听器
    private OnSheetItemClickListener mListener = null;

    public AlertDialogBuyServiceNew(Context context) {
        this.context = context;
    }

    /**
     * Must run before every other method except the constructor, since it creates mView, the
     * dialog and every view field they use; calling it again replaces them all.
     */
    public AlertDialogBuyServiceNew builder() {
        // 获取Dialog布局
        mView = LayoutInflater.from(context).inflate(
                R.layout.view_alertdialog_buy_service_new, null);
        tv_title = (TextView) ViewFindUtils.find(mView, R.id.tv_title);
        tv_price = (TextView) ViewFindUtils.find(mView, R.id.tv_price);
        iv_jian = (ImageView) ViewFindUtils.find(mView, R.id.iv_jian);
        iv_jian.setOnClickListener(new onJianClickListener());
        tv_number = (TextView) ViewFindUtils.find(mView, R.id.tv_number);
        iv_jia = (ImageView) ViewFindUtils.find(mView, R.id.iv_jia);
        iv_jia.setOnClickListener(new onAddClickListener());

        // The close icon only dismisses; no listener method is called.
        ViewFindUtils.find(mView, R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ViewFindUtils.find(mView, R.id.btn_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the displayed quantity as text; with no listener set nothing happens,
                // and in either case the dialog stays open.
                if (mListener != null) {
                    mListener.onConfirmOrder(getNum());
                }
            }
        });

        rl_parent = (RelativeLayout) ViewFindUtils.find(mView, R.id.rl_parent);
        mItemLayout = (LinearLayout) ViewFindUtils.find(mView, R.id.ll_item);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(mView);
        Window dialogWindow = dialog.getWindow();
        // Anchors the window at bottom centre with zero x and y offsets, so the sheet sits against
        // the screen's bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        ViewGroup.LayoutParams layoutParams = rl_parent.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(context);
        // Integer division runs before the multiply: a 1920 px screen gives 1920 / 5 = 384, times
        // 3 = 1152, and a 1921 px screen also gives 1152.
        layoutParams.height = ScreenUtils.getScreenHeight(context) / 5 * 3;
        rl_parent.setLayoutParams(layoutParams);

        // Writes the starting quantity 1 into tv_number before the sheet is shown.
        updateBtnType();
        return this;
    }

    public AlertDialogBuyServiceNew setPadding(int left, int top, int right, int bottom) {
        mView.setPadding(left, top, right, bottom);
        return this;
    }

    public AlertDialogBuyServiceNew setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialogBuyServiceNew setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 设置点击回调
     */
    public void setOnEditorStartTimeClickListener(OnSheetItemClickListener listener) {
        // This one listener receives both the buy callback and each row's start-date callback.
        this.mListener = listener;
    }

    /**
     * 购买项目信息
     */
    public void setServiceMsg(BuyService msg) {
        tv_title.setText(msg.spName);
        tv_price.setText(msg.unitPrice);
    }

    /**
     * 添加服务项列表
     */
    public AlertDialogBuyServiceNew addSheetItem(List<PurchasingServiceItem> items) {
        // Clears earlier rows so a repeated call replaces the list instead of adding to it.
        mItemLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            // Copied into a final local so the click listener reports the row's index in the given
            // list.
            final int finalI = i;
            final PurchasingServiceItem item = items.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog_buy_service_item_new, null);
            TextView tv_item_title = (TextView) ViewFindUtils.hold(view, R.id.tv_item_title);
            TextView tv_item_time = (TextView) ViewFindUtils.hold(view, R.id.tv_item_time);
            TextView tv_item_editor = (TextView) ViewFindUtils.hold(view, R.id.tv_item_editor);
            tv_item_title.setText(item.name);
            tv_item_time.setText(item.startTime);

            mItemLayout.addView(view);

            tv_item_editor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only types of at least 10, other than 30, may change their start time: type
                    // 20 calls onCheckBeginDate with its index, while type 5 or 30 shows a toast
                    // instead.
                    if (item.type != 30 && item.type >= 10) {
                        if (mListener != null) {
                            mListener.onCheckBeginDate(finalI);
                        }
                    } else {
                        ToastManager.showShortText(context, "该服务项不能修改生效时间！");
                    }
                }
            });
        }
        return this;
    }

    /**
     * 显示dialog
     */
    public void show() {
        dialog.show();
    }

    /*
     * 隐藏dialog
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Reads the quantity back from the label, so the buy callback gets a string such as "3" rather
     * than the int field.
     */
    private String getNum() {
        return tv_number.getText().toString();
    }


    /**
     * Each tap raises the quantity by one with no upper bound, then refreshes the label.
     */
    public class onAddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            number++;
            updateBtnType();
        }
    }

    /**
     * Lowers the quantity by one; updateBtnType pulls 0 back to 1, so a tap at 1 leaves the label
     * at "1".
     */
    public class onJianClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            number--;
            updateBtnType();
        }
    }


    /**
     * Clamps number to a minimum of 1, sets iv_jian's image, and copies the value into tv_number
     * as text.
     */
    private void updateBtnType() {
        if (number <= 1) {
            number = 1;
            iv_jian.setImageResource(R.drawable.buy_service_dialog_jian_normal_new);
        } else {
            iv_jian.setImageResource(R.drawable.buy_service_dialog_jian_normal_new);
        }
        tv_number.setText(number + "");
    }


    //item 点击的接口
    public interface OnSheetItemClickListener {
        /**
         * 立即购买
         *
         * @param num 商品数量
         */
        void onConfirmOrder(String num);

        /**
         * 修改服务项生效时间
         *
         * @param position 下标顺序
         */
        void onCheckBeginDate(int position);
    }


}

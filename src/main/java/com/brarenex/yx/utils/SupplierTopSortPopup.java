/*
 * Shows a small sort menu below an anchor view and reports the chosen sort key to a listener. The
 * EasyPopup and its views are built on the first show and reused afterwards, so selection marks
 * persist between openings. The day row reports "visit" and the week row reports "collect"; each
 * tap hides both check marks before showing its own. setSelectedItem sets the marks from outside,
 * but does nothing before the first show, because the image views are still null then.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.zyyoona7.popup.EasyPopup;

public class SupplierTopSortPopup {

    private Context mContext;
    private IFunctionBtnListener mFunctionListener;
    private TextView tvOne, tvTwo;
    private EasyPopup mEasyPopup;
    private ImageView ivDay, ivWeek;

    public interface IFunctionBtnListener {
        void onConfirm(String type);
        void onDismiss();
    }

    public SupplierTopSortPopup(Context context) {
        mContext = context;
    }

    /**
     * The first call builds and shows the popup; later calls only re-show the same instance.
     */
    public void show(View view) {
        if (mEasyPopup == null) {
            showViewDown(view);
        } else {
            mEasyPopup.showAsDropDown(view);
        }
    }

    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        mFunctionListener = listener;
    }

    private void showViewDown(View view) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_supplier_top_sort);
        // Fixed size of 146×121 dp, converted to pixels.
        mEasyPopup.setWidth(ScreenUtil.dip2px(146));
        mEasyPopup.setHeight(ScreenUtil.dip2px(121));
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        // Outside touches dismiss the popup, which also reaches the dismiss listener below.
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(false);
        mEasyPopup.apply();
        mEasyPopup.showAsDropDown(view);
        // Views are looked up only after apply(), once the content view has been inflated.
        initViews(mEasyPopup.getContentView());
        mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFunctionListener != null) {
                    mFunctionListener.onDismiss();
                }
            }
        });
    }

    private void initViews(View contentView) {
        ivDay = (ImageView) ViewFindUtils.find(contentView, R.id.iv_day);
        ivWeek = (ImageView) ViewFindUtils.find(contentView, R.id.iv_week);
        tvOne = (TextView) ViewFindUtils.find(contentView, R.id.tv_one);
        tvOne.setText("访问数");
        tvTwo = (TextView) ViewFindUtils.find(contentView, R.id.tv_two);
        tvTwo.setText("关注度");

        ViewFindUtils.find(contentView, R.id.rl_day).setOnClickListener(new onDayListener());
        ViewFindUtils.find(contentView, R.id.rl_week).setOnClickListener(new onWeekListener());
    }

    public class onDayListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            replaceSelectedItem();
            ivDay.setVisibility(View.VISIBLE);
            // Dismissal sits inside the null check, so without a listener the mark changes but the
            // popup stays open.
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm("visit");
                mEasyPopup.dismiss();
            }
        }
    }
    public class onWeekListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            replaceSelectedItem();
            ivWeek.setVisibility(View.VISIBLE);
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm("collect");
                mEasyPopup.dismiss();
            }
        }
    }

    private void replaceSelectedItem(){
        if (ivDay != null) {
            ivDay.setVisibility(View.GONE);
        }
        if (ivWeek != null) {
            ivWeek.setVisibility(View.GONE);
        }
    }

    /**
     * Clears both marks first, so an unknown pageType leaves nothing marked.
     */
    public void setSelectedItem(String pageType){
        replaceSelectedItem();
        if ("visit".equals(pageType) && ivDay != null) {
            ivDay.setVisibility(View.VISIBLE);
        } else if ("collect".equals(pageType) && ivWeek != null){
            ivWeek.setVisibility(View.VISIBLE);
        }
    }
}

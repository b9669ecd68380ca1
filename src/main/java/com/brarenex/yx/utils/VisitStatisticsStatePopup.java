/*
 * Shows a drop-down popup for picking day, week or month, and marks the picked row by showing its
 * image. The popup is built and inflated on the first show and reused after that; the three images
 * are looked up only then, so setSelectedItem has no effect before the first show. A row click
 * hides all three images and shows its own, then, if a listener is set, reports the choice and
 * closes the popup. Any close of the popup calls onDismiss on the listener.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.zyyoona7.popup.EasyPopup;

public class VisitStatisticsStatePopup {
    private Context mContext;
    private EasyPopup mEasyPopup;
    private IFunctionBtnListener mFunctionListener;
    /**
     * Null until the first show inflates the content view.
     */
    private ImageView ivDay, ivWeek, ivMonth;

    public VisitStatisticsStatePopup(Context mContext) {
        this.mContext = mContext;

    }

    public void show(View view) {
        if (null == mEasyPopup) {
            // The first call builds and shows the popup; later calls show the same instance again.
            showViewDown(view);
        } else
            mEasyPopup.showAsDropDown(view);
    }

    /**
     * 监听方法
     */
    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        this.mFunctionListener = listener;
    }

    /**
     * 状态选择
     */
    private void showViewDown(View anchorView) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_visit_statistics_state);
        // Size is 146 by 171 dp, converted to pixels for the current screen.
        mEasyPopup.setWidth(ScreenUtil.dip2px(146));
        mEasyPopup.setHeight(ScreenUtil.dip2px(171));
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(false);
        mEasyPopup.apply();
        mEasyPopup.showAsDropDown(anchorView);
        // Views are looked up and click listeners attached once, right after the first showing.
        initViews(mEasyPopup.getContentView());

        // Fires on every close, including the one a row click triggers.
        mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != mFunctionListener) mFunctionListener.onDismiss();
            }
        });
    }

    private void initViews(View contentView) {

        ivDay = ViewFindUtils.find(contentView, R.id.iv_day);
        ivWeek = ViewFindUtils.find(contentView, R.id.iv_week);
        ivMonth = ViewFindUtils.find(contentView, R.id.iv_month);
        ViewFindUtils.find(contentView, R.id.rl_day).setOnClickListener(new onDayListener());
        ViewFindUtils.find(contentView, R.id.rl_week).setOnClickListener(new onWeekListener());
        ViewFindUtils.find(contentView, R.id.rl_month).setOnClickListener(new onMonthListener());
    }

    /**
     * 重置控件选择
     */
    private void replaceSelectedItem() {
        // Does nothing until initViews has run, as setSelectedItem also allows.
        if (ivDay == null) return;
        ivDay.setVisibility(View.GONE);
        ivWeek.setVisibility(View.GONE);
        ivMonth.setVisibility(View.GONE);
    }

    /**
     * Matches "day", "week" or "month" exactly; any other value, including null, just hides all
     * three images.
     */
    public void setSelectedItem(String string) {
        replaceSelectedItem();
        if ("day".equals(string)) {
            if (ivDay != null) ivDay.setVisibility(View.VISIBLE);
        } else if ("week".equals(string)) {
            if (ivWeek != null) ivWeek.setVisibility(View.VISIBLE);

        } else if ("month".equals(string)) {
            if (ivMonth != null) ivMonth.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onConfirm receives "day", "week" or "month".
     */
    public interface IFunctionBtnListener {
        void onConfirm(String string);

        void onDismiss();
    }

    /**
     * With a listener set, it reports "day" and then calls r(). The OnDismissListener from
     * showViewDown calls onDismiss. Without a listener the popup is
     * not closed here.
     */
    public class onDayListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            replaceSelectedItem();
            // ivDay is set by this point, because this listener is only attached in initViews.
            ivDay.setVisibility(View.VISIBLE);
            if (null != mFunctionListener) {
                mFunctionListener.onConfirm("day");
                mEasyPopup.dismiss();
            }
        }
    }

    /**
     * Same steps as onDayListener, reporting "week".
     */
    public class onWeekListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            replaceSelectedItem();
            ivWeek.setVisibility(View.VISIBLE);
            if (null != mFunctionListener) {
                mFunctionListener.onConfirm("week");
                mEasyPopup.dismiss();
            }
        }
    }

    /**
     * Same steps as onDayListener, reporting "month".
     */
    public class onMonthListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            replaceSelectedItem();
            ivMonth.setVisibility(View.VISIBLE);
            if (null != mFunctionListener) {
                mFunctionListener.onConfirm("month");
                mEasyPopup.dismiss();
            }
        }
    }

}

package com.brarenex.yx.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.zyyoona7.popup.EasyPopup;

public class ProductTopTypePopup {

    private EasyPopup mEasyPopup;
    private Context mContext;
    private ImageView ivDay;
    private ImageView ivWeek;
    private ImageView ivMonth;


    public ProductTopTypePopup(Context context) {
        super();
        this.mContext = context;
    }

    public void show(View view) {
        if (mEasyPopup == null) {
            showViewDown(view);
        }else{
            mEasyPopup.showAsDropDown(view);
        }
    }

    private IFunctionBtnListener mFunctionListener;
    /**
     * 设置回调
     */
    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        this.mFunctionListener = listener;
    }

    private void showViewDown(View view) {
        mEasyPopup = new EasyPopup(mContext);
        //设置contentView
        mEasyPopup.setContentView(R.layout.popupwindow_product_top_type)
                //设置宽高
                .setWidth(ScreenUtil.dip2px(146))
                .setHeight(ScreenUtil.dip2px(171))
                //设置动画
                .setAnimationStyle(R.style.easy_popup_anim)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false);
        mEasyPopup.apply();
        mEasyPopup.showAsDropDown(view);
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

    private void initViews(View root) {
        ivDay = ViewFindUtils.find(root, R.id.iv_day);
        ivWeek = ViewFindUtils.find(root, R.id.iv_week);
        ivMonth = ViewFindUtils.find(root, R.id.iv_month);

        ViewFindUtils.find(root, R.id.rl_day).setOnClickListener(new onDayListener());
        ViewFindUtils.find(root, R.id.rl_week).setOnClickListener(new onWeekListener());
        ViewFindUtils.find(root, R.id.rl_month).setOnClickListener(new onMonthListener());
    }

    public class onDayListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            replaceSelectedItem();
            ivDay.setVisibility(View.VISIBLE);
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm("day");
                mEasyPopup.dismiss();
            }
        }
    }

    public class onWeekListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            replaceSelectedItem();
            ivWeek.setVisibility(View.VISIBLE);
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm("week");
                mEasyPopup.dismiss();
            }
        }
    }

    public class onMonthListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            replaceSelectedItem();
            ivMonth.setVisibility(View.VISIBLE);
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm("month");
                mEasyPopup.dismiss();
            }
        }
    }

    private void replaceSelectedItem() {
        ivDay.setVisibility(View.GONE);
        ivWeek.setVisibility(View.GONE);
        ivMonth.setVisibility(View.GONE);
    }

    public void setSelectedItem(String type) {
        // 弹窗尚未创建时还没有视图
        if (ivDay == null) {
            return;
        }
        replaceSelectedItem();
        if ("day".equals(type) && ivDay!=null) {
            ivDay.setVisibility(View.VISIBLE);
        }else if("week".equals(type) && ivWeek!=null) {
            ivWeek.setVisibility(View.VISIBLE);
        }else if("month".equals(type) && ivMonth!=null) {
            ivMonth.setVisibility(View.VISIBLE);
        }
    }

    public interface IFunctionBtnListener {
        /**
         * 确认
         */
        void onConfirm(String type);
        /**
         * 取消
         */
        void onDismiss();
    }
}

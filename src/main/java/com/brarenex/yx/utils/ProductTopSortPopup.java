package com.brarenex.yx.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.zyyoona7.popup.EasyPopup;

public class ProductTopSortPopup {

    private EasyPopup mEasyPopup;
    private Context mContext;
    private ImageView ivDay;
    private ImageView ivWeek;
    private ImageView ivMonth;
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;


    public ProductTopSortPopup(Context context) {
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

        tvOne = ViewFindUtils.find(root, R.id.tv_one);
        tvOne.setText("访问数");
        tvTwo = ViewFindUtils.find(root, R.id.tv_two);
        tvTwo.setText("分享数");
        tvThree = ViewFindUtils.find(root, R.id.tv_three);
        tvThree.setText("关注度");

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
                mFunctionListener.onConfirm("read");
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
                mFunctionListener.onConfirm("share");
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
                mFunctionListener.onConfirm("collect");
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
        if ("read".equals(type) && ivDay!=null) {
            ivDay.setVisibility(View.VISIBLE);
        }else if("share".equals(type) && ivWeek!=null) {
            ivWeek.setVisibility(View.VISIBLE);
        }else if("collect".equals(type) && ivMonth!=null) {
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

/*
 * Shows a small dropdown with two sort options and reports the choice as a key: "albumUpdateTime"
 * for update time and an empty string for name. The popup and its views are created on the first
 * show and reused; until then the view fields are null. A tap shows the check icon of the chosen
 * option and hides the other. With a listener set, the key goes to onConfirm and the popup closes.
 * Dismissals are forwarded to onDismiss.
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

/**
 * 相册群排序popupwindow
 */

public class PhotoRankingPopup {

    private Context mContext;
    private EasyPopup mEasyPopup;

    private ImageView ivUpdateTime;
    private ImageView ivSurname;
    private TextView tvUpdatetimeText;
    private TextView tvSurnameText;

    private IFunctionBtnListener mFunctionListener;

    public PhotoRankingPopup(Context context) {
        this.mContext = context;
    }

    /**
     * The first call creates the popup and looks up its views; later calls reshow it with its
     * current check marks.
     */
    public void show(View view) {
        if (null == mEasyPopup) {
            showViewDown(view);
        } else {
            mEasyPopup.showAsDropDown(view);
        }
    }

    /**
     * Set functional button listener
     *
     * @param listener listener
     */
    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        this.mFunctionListener = listener;
    }


    private void showViewDown(View view) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_photo_ranking)
                .setWidth(ScreenUtil.dip2px(134))
                .setHeight(ScreenUtil.dip2px(111))
                .setAnimationStyle(R.style.easy_popup_anim)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false);
        mEasyPopup.apply();
        mEasyPopup.showAsDropDown(view);
        // The content views are looked up only after the popup has been built and shown.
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

    private void initViews(View view) {
        ivUpdateTime =  ViewFindUtils.find(view, R.id.iv_updatetime);
        ivSurname =  ViewFindUtils.find(view, R.id.iv_surname);
        tvUpdatetimeText =  ViewFindUtils.find(view, R.id.tv_updatetime);
        tvSurnameText =  ViewFindUtils.find(view, R.id.tv_surname);
        View rl_updatetime =  ViewFindUtils.find(view, R.id.rl_updatetime);
        rl_updatetime.setOnClickListener(new onUpdateTimeListener());

        View rl_surname =  ViewFindUtils.find(view, R.id.rl_surname);
        rl_surname.setOnClickListener(new onSurNameListener());
    }


    /**
     * Hides both check icons so that at most one is visible after the caller shows the chosen one.
     */
    private void replaceSelectedItem() {
        // 弹窗未显示前视图尚未创建
        if (ivUpdateTime != null) {
            ivUpdateTime.setVisibility(View.GONE);
        }
        if (ivSurname != null) {
            ivSurname.setVisibility(View.GONE);
        }
    }

    /**
     * "albumUpdateTime" shows the time check, "" the name check, and any other key leaves both
     * hidden. Before the first show the icons are null, so the call changes nothing visible.
     */
    public void setSelectedItem(String sortkey) {
        replaceSelectedItem();
        if ("albumUpdateTime".equals(sortkey)) {
            if(ivUpdateTime != null){
                ivUpdateTime.setVisibility(View.VISIBLE);
            }
        } else if ("".equals(sortkey)) {
            if(ivSurname != null){
                ivSurname.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * No null check, so this and setSurnameText need the popup to have been shown once.
     */
    public void setUpdatetimeText(String text){
        tvUpdatetimeText.setText(text);
    }

    public void setSurnameText(String text){
        tvSurnameText.setText(text);
    }

    /**
     * 按姓名
     */
    public class onSurNameListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            replaceSelectedItem();
            // The check icon switches even without a listener, but then the popup stays open.
            ivSurname.setVisibility(View.VISIBLE);
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm("");
                mEasyPopup.dismiss();
            }
        }
    }

    /**
     * 按时间
     */
    public class onUpdateTimeListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            replaceSelectedItem();
            ivUpdateTime.setVisibility(View.VISIBLE);
            if (mFunctionListener != null) {
                mFunctionListener.onConfirm("albumUpdateTime");
                mEasyPopup.dismiss();
            }
        }
    }


    /**
     * The interface Sort pop-up callback
     */
    public interface IFunctionBtnListener {
        /**
         * On confirm.
         */
        void onConfirm(String sortkey);

        /**
         * call back when popup dismiss
         */
        void onDismiss();
    }
}

/*
 * Shows a small dropdown with two actions, releasing a photo and releasing a tweet, built on the
 * first show and reused afterwards. A tap on either row calls the matching callback and then
 * closes the popup. With no listener set, a tap does nothing and the popup stays open.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.zyyoona7.popup.EasyPopup;

/**
 * 相册 相片、说说
 */

public class PhotoReleasePopup {

    private Context mContext;
    private EasyPopup mEasyPopup;

    private IFunctionBtnListener mFunctionListener;

    public PhotoReleasePopup(Context context) {
        this.mContext = context;
    }

    /**
     * The first call builds and shows the popup; later calls reshow the same instance.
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
        // Size is given as 146 by 121 dp and converted to pixels with dip2px, so the popup keeps
        // its physical size across screen densities.
        mEasyPopup.setContentView(R.layout.popupwindow_photo_release)
                .setWidth(ScreenUtil.dip2px(146))
                .setHeight(ScreenUtil.dip2px(121))
                .setAnimationStyle(R.style.easy_popup_anim)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(false);
        mEasyPopup.apply();
        mEasyPopup.showAsDropDown(view);
        initViews(mEasyPopup.getContentView());

        mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }


    /**
     * Wires the photo row and the tweets row to their listeners; both ids must exist in
     * popupwindow_photo_release or setOnClickListener fails on null.
     */
    private void initViews(View view) {

        View rl_photo =  ViewFindUtils.find(view, R.id.rl_photo);
        rl_photo.setOnClickListener(new releasePhotoListener());

        View rl_tweets =  ViewFindUtils.find(view, R.id.rl_tweets);
        rl_tweets.setOnClickListener(new releaseTweetsListener());
    }



    /**
     * 发布相片
     */
    public class releasePhotoListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (mFunctionListener != null) {
                mFunctionListener.releasePhoto();
                mEasyPopup.dismiss();
            }
        }
    }

    /**
     * 发布说说
     */
    public class releaseTweetsListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if (mFunctionListener != null) {
                mFunctionListener.releaseTweets();
                mEasyPopup.dismiss();
            }
        }
    }



    /**
     * The interface Photo publishing pop-up callback
     */
    public interface IFunctionBtnListener {
        /**
         * 发布相片
         */
        void releasePhoto();

        /**
         * 发布说说
         */
        void releaseTweets();
    }
}

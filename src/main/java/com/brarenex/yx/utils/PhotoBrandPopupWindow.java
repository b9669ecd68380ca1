/*
 * Shows a dropdown list of PhotoAccount rows, one per entry in mList; the entry marked isOnline is
 * drawn blue with a status icon. The EasyPopup and its views are built on the first show and
 * reused afterwards. setChildData and selectAccountItem replace mList and, once the content layout
 * exists, redraw the rows. Tapping a row marks it as the only selected entry and redraws; 300 ms
 * later the row goes to onConfirm and the popup closes. Every dismissal is reported through
 * onDismiss.
 */
package com.brarenex.yx.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.PhotoAccount;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册品牌popupwindow
 */

public class PhotoBrandPopupWindow {

    private Context mContext;
    private EasyPopup mEasyPopup;
    private View mView = null;
    private LinearLayout mContentLayout;
    /**
     * Rows shown in the popup; a selection change swaps every entry for a fresh copy, so isOnline
     * is never set on beans the caller passed in.
     */
    private List<PhotoAccount> mList;

    private IFunctionBtnListener mFunctionListener;

    public PhotoBrandPopupWindow(Context context) {
        this.mContext = context;
        mList = new ArrayList<>();
    }

    public void show(View view, ViewGroup mParent) {
        // The first call builds the popup; later calls reshow the existing one, whose rows already
        // reflect any data set in between.
        if (null == mView || null == mEasyPopup) {
            showViewDown(view, mParent);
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


    private void showViewDown(View view, ViewGroup mParent) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_screening_photo)
                .setWidth(ScreenUtil.getDisplayWidth())
                .setHeight(ScreenUtil.getDisplayHeight() / 3)
                .setAnimationStyle(R.style.easy_popup_anim)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimColor(Color.parseColor("#000000"))
                .setDimValue(0.5f)
                .setDimView(mParent);
        mEasyPopup.apply();
        mEasyPopup.showAsDropDown(view);
        mView = mEasyPopup.getContentView();
        mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFunctionListener != null) {
                    mFunctionListener.onDismiss();
                }
            }
        });
        // Tapping the rl_parent view closes the popup.
        View rl_parent = ViewFindUtils.find(mView, R.id.rl_parent);
        rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEasyPopup.dismiss();
            }
        });
        ScrollView sv_heigth = ViewFindUtils.find(mView, R.id.sv_height);
        // The scroll area is sized to the full screen width and half the screen height, separately
        // from the popup's own height of a third of the display.
        ViewGroup.LayoutParams params = sv_heigth.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(mContext);
        params.height = (ScreenUtils.getScreenHeight(mContext) / 2);
        sv_heigth.setLayoutParams(params);

        mContentLayout =  ViewFindUtils.find(mView, R.id.ll_screening_content);
        onAddItem();
    }

    /**
     * Before the first show mContentLayout is null, so the data is only stored here; showViewDown
     * draws the rows later by calling onAddItem.
     */
    public void setChildData(List<PhotoAccount> list) {
        mList.clear();
        mList.addAll(list);
        if (mContentLayout != null) {
            onAddItem();
        }
    }

    /**
     * Clears and reinflates every row from mList, so it may only run after showViewDown has set
     * mContentLayout.
     */
    private void onAddItem() {
        mContentLayout.removeAllViews();
		for (int i = 0; i < mList.size(); i++) {
            final  PhotoAccount bean = mList.get(i);
            View contentView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_screening_photo_item, null);
            TextView item_title =  ViewFindUtils.find(contentView, R.id.item_title);
            ImageView item_status =  ViewFindUtils.find(contentView, R.id.item_status);
            item_title.setText(bean.nickName);
            item_title.setTextColor(Color.parseColor("#333333"));
            item_status.setVisibility(View.INVISIBLE);
            if (bean.isOnline) {
                item_title.setTextColor(Color.parseColor("#0075FF"));
                item_status.setVisibility(View.VISIBLE);
            }

            // Copied into a final local so the click listener keeps this row's index.
            final int selectposition = i;
            View item_layout =  ViewFindUtils.find(contentView, R.id.item_layout);
            item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replaceAccountItem(selectposition);
                    // Redraws at once so the new highlight is visible before the popup closes.
                    onAddItem();
                    // Created inside the click callback, so it runs on the main thread; the 300 ms
                    // delay keeps the highlight on screen before confirming. With no listener set,
                    // the popup stays open.
                    Handler mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (mFunctionListener != null) {
                                // Reads mList after replaceAccountItem, so the bean passed on has
                                // isOnline true.
                                mFunctionListener.onConfirm(mList.get(selectposition));
                                mEasyPopup.dismiss();
                            }
                        }
                    };
                    mHandler.sendEmptyMessageDelayed(0,300);
                }
            });
            mContentLayout.addView(contentView);
        }

    }

    /**
     * Rebuilds mList from copies of nickName and accountId, with isOnline true only at position;
     * three rows and position 1 give false, true, false.
     */
    private void replaceAccountItem(int position) {
        List<PhotoAccount> tmpList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            PhotoAccount bean =  mList.get(i);
            PhotoAccount tmpBean = new PhotoAccount();
            tmpBean.nickName = bean.nickName;
            tmpBean.accountId = bean.accountId;
            tmpBean.isOnline = false;

            if(position == i){
                tmpBean.isOnline = true;
            }
            tmpList.add(tmpBean);
        }
        mList.clear();
        mList.addAll(tmpList);
    }

    /**
     * Marks every entry whose accountId equals the given one: if none match, no row is selected;
     * duplicates are all marked. A null accountId throws on longValue.
     */
    public void selectAccountItem(Long accountId) {
        List<PhotoAccount> tmpList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            PhotoAccount bean =  mList.get(i);
            PhotoAccount tmpBean = new PhotoAccount();
            tmpBean.nickName = bean.nickName;
            tmpBean.accountId = bean.accountId;
            tmpBean.isOnline = false;

            if(accountId.longValue() == bean.accountId){
                tmpBean.isOnline = true;
            }
            tmpList.add(tmpBean);
        }
        mList.clear();
        mList.addAll(tmpList);
        if (mContentLayout != null) {
            onAddItem();
        }
    }



    /**
     * The interface Account selection pop-up callback
     */
    public interface IFunctionBtnListener {
        /**
         * On confirm.
         */
        void onConfirm(PhotoAccount bean);

        /**
         * call back when popup dismiss
         */
        void onDismiss();
    }
}

/*
 * Shows a dropdown popup half the screen tall that lists Account entries as rows, with the online
 * one highlighted, and reports the chosen account. setChildData replaces the list, but rows are
 * built only when the popup is first created or when a row is tapped, so data should be set before
 * the first show. Tapping a row rebuilds the list with only that account marked online and redraws
 * the rows. After 300 ms it hands that account to IFunctionBtnListener and dismisses. Every
 * dismissal also calls the listener's onDismiss.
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

import com.brarenex.yx.R;
import com.brarenex.yx.bean.Account;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换子账号
 */

public class ScreeningChildAccountPopupWindowNew {

    public ScreeningChildAccountPopupWindowNew(Context context) {
        mContext = context;
        // The list starts empty, so a popup shown before setChildData has no rows.
        mAccountList = new ArrayList<Account>();
    }

    private Context mContext;
    private View mView = null;
    private EasyPopup mEasyPopup;
    private LinearLayout mContentLayout;
    private List<Account> mAccountList;
    private IFunctionBtnListener mFunctionListener;

    public void show(View anchorView, ViewGroup parent) {
        // On later calls the existing popup is only reshown; its rows are not rebuilt here.
        if (mView == null || mEasyPopup == null) {
            showViewDown(anchorView, parent);
        } else {
            mEasyPopup.showAsDropDown(anchorView);
        }
    }

    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        mFunctionListener = listener;
    }

    private void showViewDown(View anchorView, ViewGroup parent) {
        mEasyPopup = new EasyPopup(mContext);
        mEasyPopup.setContentView(R.layout.popupwindow_screening_child_account);
        mEasyPopup.setWidth(ScreenUtils.getScreenWidth(mContext));
        // Half the screen height; the scroll view is sized to the same height further down.
        mEasyPopup.setHeight(ScreenUtils.getScreenHeight(mContext) / 2);
        mEasyPopup.setAnimationStyle(R.style.easy_popup_anim);
        mEasyPopup.setFocusAndOutsideEnable(true);
        mEasyPopup.setBackgroundDimEnable(true);
        mEasyPopup.setDimColor(Color.parseColor("#000000"));
        mEasyPopup.setDimValue(0.5f);
        mEasyPopup.setDimView(parent);
        mEasyPopup.apply();
        mEasyPopup.showAsDropDown(anchorView);
        mView = mEasyPopup.getContentView();

        // Fires on every dismissal, including the one that follows a row tap.
        mEasyPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFunctionListener != null) {
                    mFunctionListener.onDismiss();
                }
            }
        });

        // Tapping the rl_parent view closes the popup.
        ViewFindUtils.find(mView, R.id.rl_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEasyPopup.dismiss();
            }
        });

        ScrollView scrollView = ViewFindUtils.find(mView, R.id.sv_height);
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(mContext);
        layoutParams.height = ScreenUtils.getScreenHeight(mContext) / 2;
        scrollView.setLayoutParams(layoutParams);

        mContentLayout = ViewFindUtils.find(mView, R.id.ll_screening_content);

        onAddItem();
    }

    public void setChildData(List<Account> datasBeanX) {
        // Copies the entries into this object's own list, so later changes to the caller's list
        // object do not affect it.
        mAccountList.clear();
        mAccountList.addAll(datasBeanX);
    }

    private void onAddItem() {
        // Clearing first keeps rows from being duplicated when the list is rebuilt after a tap.
        mContentLayout.removeAllViews();
        for (int i = 0; i < mAccountList.size(); i++) {
            final Account account = mAccountList.get(i);
            View childView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_screening_child_account_item, null);
            TextView item_title = ViewFindUtils.find(childView, R.id.item_title);
            ImageView item_status = ViewFindUtils.find(childView, R.id.item_status);
            item_title.setText(account.nickName);

            item_title.setTextColor(Color.parseColor("#333333"));
            item_status.setVisibility(View.INVISIBLE);
            // Only an isOnline value of exactly "1" gets the blue text and visible status icon;
            // any other value, including null, stays grey with the icon hidden.
            if ("1".equals(account.isOnline)) {
                item_title.setTextColor(Color.parseColor("#0075FF"));
                item_status.setVisibility(View.VISIBLE);
            }

            final int selectposition = i;
            ViewFindUtils.find(childView, R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the tapped account and redraws immediately, so the highlight moves
                    // before the delayed callback runs.
                    replaceAccountItem(selectposition);
                    onAddItem();

                    // A Handler built without arguments is bound to the looper of the current
                    // thread, which here is the one delivering the click.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (mFunctionListener != null) {
                                // When no listener is set, nothing is reported and the tap does
                                // not dismiss the popup.
                                mFunctionListener.onConfirm(mAccountList.get(selectposition));
                                mEasyPopup.dismiss();
                            }
                        }
                    };
                    // The 300 ms delay lets the redrawn highlight show before the popup closes.
                    handler.sendEmptyMessageDelayed(0, 300);
                }
            });
            mContentLayout.addView(childView);
        }
    }

    /**
     * Builds fresh Account copies of the listed fields, setting isOnline to "1" only at the given
     * position. With three accounts and position 1, the values become "0", "1", "0". The Account
     * objects passed to setChildData are left unchanged.
     */
    private void replaceAccountItem(int position) {
        List<Account> list = new ArrayList<Account>();
        for (int i = 0; i < mAccountList.size(); i++) {
            Account bean = mAccountList.get(i);
            Account item = new Account();
            item.phone = bean.phone;
            item.nickName = bean.nickName;
            item.loginName = bean.loginName;
            item.id = bean.id;
            item.status = bean.status;
            item.siteId = bean.siteId;
            item.siteName = bean.siteName;
            item.avatar = bean.avatar;
            item.type = bean.type;
            item.uuid = bean.uuid;
            item.limitType = bean.limitType;
            item.isOnline = "0";
            if (position == i) {
                item.isOnline = "1";
            }
            list.add(item);
        }

        mAccountList.clear();
        mAccountList.addAll(list);
    }

    public interface IFunctionBtnListener {
        void onConfirm(Account bean);

        void onDismiss();
    }
}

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

public class PhotoScreeningPopupWindow {

    private View mView = null;
    private EasyPopup mEasyPopup;
    private Context mContext;
    private LinearLayout mContentLayout;
    private List<PhotoAccount> mList;

    public PhotoScreeningPopupWindow(Context context) {
        super();
        this.mContext = context;
        this.mList = new ArrayList<>();
    }

    public void show(View view, ViewGroup parent) {
        if (mView != null && mEasyPopup != null) {
            mEasyPopup.showAsDropDown(view);
        }else{
            showViewDown(view, parent);
        }
    }

    private IFunctionBtnListener mFunctionListener;
    /**
     * 设置回调
     */
    public void setOnFunctionBtnListener(IFunctionBtnListener listener) {
        this.mFunctionListener = listener;
    }

    private void showViewDown(View view, ViewGroup parent) {
        mEasyPopup = new EasyPopup(mContext);
        //设置contentView
        mEasyPopup.setContentView(R.layout.popupwindow_screening_photo)
                //设置宽高
                .setWidth(ScreenUtil.getDisplayWidth())
                .setHeight(ScreenUtil.getDisplayHeight()/3)
                //设置动画
                .setAnimationStyle(R.style.easy_popup_anim)
                .setFocusAndOutsideEnable(true)
                .setBackgroundDimEnable(true)
                .setDimColor(Color.parseColor("#000000"))
                .setDimValue(0.5f)
                .setDimView(parent);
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

        View parentView = ViewFindUtils.find(mView, R.id.rl_parent);
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEasyPopup.dismiss();
            }
        });

        ScrollView scrollView = ViewFindUtils.find(mView, R.id.sv_height);
        ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth(mContext);
        layoutParams.height = ScreenUtils.getScreenHeight(mContext)/2;
        scrollView.setLayoutParams(layoutParams);

        mContentLayout = ViewFindUtils.find(mView, R.id.ll_screening_content);

        onAddItem();
    }

    public void setChildData(List<PhotoAccount> list){
        mList.clear();
        mList.addAll(list);

        if (mContentLayout != null) {
            onAddItem();
        }
    }

    private void onAddItem() {
        mContentLayout.removeAllViews();
        for (int i=0; i<mList.size(); i++) {
            PhotoAccount photoAccount = mList.get(i);

            View itemView = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_screening_photo_item, null);

            TextView itemTitle = ViewFindUtils.find(itemView, R.id.item_title);
            ImageView itemStatus = ViewFindUtils.find(itemView, R.id.item_status);

            itemTitle.setText(photoAccount.nickName);
            itemTitle.setTextColor(Color.parseColor("#333333"));
            itemStatus.setVisibility(View.INVISIBLE);
            if (photoAccount.isOnline) {
                itemTitle.setTextColor(Color.parseColor("#0075FF"));
                itemStatus.setVisibility(View.VISIBLE);
            }

            final int selectposition = i;
            ViewFindUtils.find(itemView, R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    replaceAccountItem(selectposition);
                    onAddItem();
                    // 延迟回调并关闭，让选中状态先显示出来
                    new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            if (mFunctionListener != null) {
                                mFunctionListener.onConfirm(mList.get(selectposition));
                                mEasyPopup.dismiss();
                            }
                        }
                    }.sendEmptyMessageDelayed(0, 300);
                }
            });

            mContentLayout.addView(itemView);
        }
    }

    private void replaceAccountItem(int position) {
        List<PhotoAccount> accountList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            PhotoAccount photoAccount = mList.get(i);

            PhotoAccount account = new PhotoAccount();
            account.nickName = photoAccount.nickName;
            account.accountId = photoAccount.accountId;
            account.isOnline = false;

            if (position==i) {
                account.isOnline = true;
            }
            accountList.add(account);
        }
        mList.clear();
        mList.addAll(accountList);
    }

    public void selectAccountItem(Long accountId) {
        List<PhotoAccount> accountList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            PhotoAccount photoAccount = mList.get(i);

            PhotoAccount account = new PhotoAccount();
            account.nickName = photoAccount.nickName;
            account.accountId = photoAccount.accountId;
            account.isOnline = false;

            if (accountId == photoAccount.accountId) {
                account.isOnline = true;
            }
            accountList.add(account);
        }
        mList.clear();
        mList.addAll(accountList);
        if (mContentLayout != null) {
            onAddItem();
        }
    }

    public interface IFunctionBtnListener {
        /**
         * 确认
         */
        void onConfirm(PhotoAccount photoAccount);
        /**
         * 取消
         */
        void onDismiss();
    }
}

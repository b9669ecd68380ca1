package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Stand-in for the zyyoona7 EasyPopup builder (library not served): a PopupWindow built from a
 * layout with size, animation, outside-touch and background dim settings.
 */
public class EasyPopup {
    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    private int mLayoutId;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mAnimationStyle;
    private boolean mFocusAndOutsideEnable = true;
    private boolean mBackgroundDimEnable;
    private int mDimColor = Color.BLACK;
    private float mDimValue = 0.7f;
    private ViewGroup mDimView;
    private ColorDrawable mDimDrawable;
    private PopupWindow.OnDismissListener mOnDismissListener;

    public EasyPopup(Context context) {
        mContext = context;
    }

    /** 设置布局 */
    public EasyPopup setContentView(int layoutId) {
        mLayoutId = layoutId;
        mContentView = null;
        return this;
    }

    /** 宽度 */
    public EasyPopup setWidth(int width) {
        mWidth = width;
        return this;
    }

    /** 高度 */
    public EasyPopup setHeight(int height) {
        mHeight = height;
        return this;
    }

    /** 动画 */
    public EasyPopup setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return this;
    }

    /** 获取焦点并点击外部消失 */
    public EasyPopup setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        mFocusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    /** 背景变暗 */
    public EasyPopup setBackgroundDimEnable(boolean backgroundDimEnable) {
        mBackgroundDimEnable = backgroundDimEnable;
        return this;
    }

    public EasyPopup setDimColor(int dimColor) {
        mDimColor = dimColor;
        return this;
    }

    public EasyPopup setDimValue(float dimValue) {
        mDimValue = dimValue;
        return this;
    }

    /** 变暗的区域 */
    public EasyPopup setDimView(ViewGroup dimView) {
        mDimView = dimView;
        return this;
    }

    public EasyPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    /** 创建 PopupWindow */
    public EasyPopup apply() {
        mPopupWindow = new PopupWindow(getContentView(), mWidth, mHeight);
        if (mAnimationStyle != 0)
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        mPopupWindow.setFocusable(mFocusAndOutsideEnable);
        mPopupWindow.setOutsideTouchable(mFocusAndOutsideEnable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearDim();
                if (mOnDismissListener != null)
                    mOnDismissListener.onDismiss();
            }
        });
        return this;
    }

    /** 显示在 anchor 下方 */
    public void showAsDropDown(View anchor) {
        if (mPopupWindow == null)
            apply();
        if (mPopupWindow.isShowing())
            return;
        applyDim();
        mPopupWindow.showAsDropDown(anchor);
    }

    /** 内容布局 */
    public View getContentView() {
        if (mContentView == null && mLayoutId != 0)
            mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        return mContentView;
    }

    public void dismiss() {
        if (mPopupWindow != null)
            mPopupWindow.dismiss();
    }

    private void applyDim() {
        if (!mBackgroundDimEnable)
            return;
        ViewGroup parent = mDimView;
        if (parent == null && mContext instanceof Activity)
            parent = (ViewGroup) ((Activity) mContext).getWindow().getDecorView().getRootView();
        if (parent == null)
            return;
        clearDim();
        mDimView = parent;
        mDimDrawable = new ColorDrawable(mDimColor);
        mDimDrawable.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        mDimDrawable.setAlpha((int) (255 * mDimValue));
        parent.getOverlay().add(mDimDrawable);
    }

    private void clearDim() {
        if (mDimDrawable != null && mDimView != null)
            mDimView.getOverlay().remove(mDimDrawable);
        mDimDrawable = null;
    }
}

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
 * Stand-in for the zyyoona7 EasyPopup builder (library not served, renamed `c`): a PopupWindow
 * built from a layout with size, animation, outside-touch and background dim settings.
 * a(int) content layout, b(int) width, c(int) height, h(int) animation style, c(boolean) focus and
 * outside touch, d(boolean) dim, i(int) dim colour, a(float) dim amount, a(ViewGroup) dimmed view,
 * a(OnDismissListener), s() create, d(View) show below the anchor, h() content view, r() dismiss.
 */
public class c {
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

    public c(Context context) {
        mContext = context;
    }

    /** 设置布局 */
    public c a(int layoutId) {
        mLayoutId = layoutId;
        mContentView = null;
        return this;
    }

    /** 宽度 */
    public c b(int width) {
        mWidth = width;
        return this;
    }

    /** 高度 */
    public c c(int height) {
        mHeight = height;
        return this;
    }

    /** 动画 */
    public c h(int animationStyle) {
        mAnimationStyle = animationStyle;
        return this;
    }

    /** 获取焦点并点击外部消失 */
    public c c(boolean focusAndOutsideEnable) {
        mFocusAndOutsideEnable = focusAndOutsideEnable;
        return this;
    }

    /** 背景变暗 */
    public c d(boolean backgroundDimEnable) {
        mBackgroundDimEnable = backgroundDimEnable;
        return this;
    }

    public c i(int dimColor) {
        mDimColor = dimColor;
        return this;
    }

    public c a(float dimValue) {
        mDimValue = dimValue;
        return this;
    }

    /** 变暗的区域 */
    public c a(ViewGroup dimView) {
        mDimView = dimView;
        return this;
    }

    public c a(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    /** 创建 PopupWindow */
    public c s() {
        mPopupWindow = new PopupWindow(h(), mWidth, mHeight);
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
    public void d(View anchor) {
        if (mPopupWindow == null)
            s();
        if (mPopupWindow.isShowing())
            return;
        applyDim();
        mPopupWindow.showAsDropDown(anchor);
    }

    /** 内容布局 */
    public View h() {
        if (mContentView == null && mLayoutId != 0)
            mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        return mContentView;
    }

    public void r() {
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

package cn.bingoogolapple.swipeitemlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Stand-in for the BGA swipe item layout (library not served): the first child is the menu at the
 * right, the second the item on top; swiping the item left opens the menu.
 */
public class BGASwipeItemLayout extends RelativeLayout {
    private final ViewDragHelper mDragHelper;
    private View mBottomView;
    private View mTopView;
    private int mTopLeft;
    private boolean mOpen;
    private BGASwipeItemLayoutDelegate mDelegate;

    public BGASwipeItemLayout(Context context) {
        this(context, null);
    }

    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGASwipeItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() >= 2) {
            mBottomView = getChildAt(0);
            mTopView = getChildAt(1);
        }
    }

    private int getMenuWidth() {
        return mBottomView == null ? 0 : mBottomView.getWidth();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mBottomView == null || mTopView == null)
            return;
        // 菜单靠右，内容按当前偏移
        int menuWidth = mBottomView.getMeasuredWidth();
        mBottomView.layout(getWidth() - getPaddingRight() - menuWidth, mBottomView.getTop(),
                getWidth() - getPaddingRight(), mBottomView.getTop() + mBottomView.getMeasuredHeight());
        mTopView.offsetLeftAndRight(mTopLeft - mTopView.getLeft() + getPaddingLeft());
    }

    public void closeWithAnim() {
        slideTo(0);
    }

    private void slideTo(int offset) {
        if (mTopView == null)
            return;
        if (mDragHelper.smoothSlideViewTo(mTopView, getPaddingLeft() + offset, mTopView.getTop()))
            ViewCompat.postInvalidateOnAnimation(this);
        else
            settled(offset);
    }

    private void settled(int offset) {
        boolean open = offset != 0;
        if (open == mOpen)
            return;
        mOpen = open;
        if (mDelegate == null)
            return;
        if (open)
            mDelegate.onBGASwipeItemLayoutOpened(this);
        else
            mDelegate.onBGASwipeItemLayoutClosed(this);
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true))
            ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTopView == null)
            return super.onInterceptTouchEvent(ev);
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTopView == null)
            return super.onTouchEvent(event);
        mDragHelper.processTouchEvent(event);
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mTopView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getMenuWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(getPaddingLeft() - getMenuWidth(), Math.min(left, getPaddingLeft()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            if (!mOpen && mDelegate != null)
                mDelegate.onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout.this);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mTopLeft = left - getPaddingLeft();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // 过半或向左甩动就打开
            boolean open = xvel < 0 || (xvel == 0 && -mTopLeft > getMenuWidth() / 2);
            slideTo(open ? -getMenuWidth() : 0);
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state == ViewDragHelper.STATE_IDLE)
                settled(mTopLeft);
        }
    }

    public interface BGASwipeItemLayoutDelegate {
        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }
}

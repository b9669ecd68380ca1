package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout (library not served): a FrameLayout around one content view that
 * keeps the refresh / load-more state and calls the listeners. There is no drag gesture and no
 * header or footer animation: autoRefresh() and autoLoadMore() start the two actions, the finish
 * methods end them, and the gesture/animation options are accepted without effect.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing;
    private boolean mRefreshPending; // autoRefresh 已开始、监听器尚未调用：此时的 finishRefresh 不取消它
    private boolean mLoading;
    private boolean mNoMoreData;

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        return this;
    }

    /** 开始刷新，刷新监听器随后在主线程被调用 */
    @Override
    public boolean autoRefresh() {
        if (mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        mRefreshPending = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mRefreshPending = false;
                if (mRefreshing && mRefreshListener != null) {
                    mRefreshListener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    /** 开始加载更多（上拉到底时的动作），没有更多数据时不加载 */
    @Override
    public boolean autoLoadMore() {
        if (mRefreshing || mLoading || mNoMoreData) {
            return false;
        }
        mLoading = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mLoading && mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMore(SmartRefreshLayout.this);
                }
            }
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (!mRefreshPending) {
            mRefreshing = false;
        }
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        return finishRefresh();
    }

    @Override
    public RefreshLayout finishLoadMore() {
        mLoading = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mLoading = false;
        mNoMoreData = true;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    @Override
    public RefreshLayout resetNoMoreData() {
        return setNoMoreData(false);
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public RefreshLayout G(boolean success) {
        return finishRefresh(success);
    }

    @Override
    public RefreshLayout F(boolean success) {
        return finishLoadMore(success);
    }

    // 手势和动画选项：替身没有拖动手势和动画，接受后不起作用

    @Override
    public RefreshLayout A(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout B(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout C(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout E(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout K(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout L(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout M(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout N(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout d(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout f(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout q(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout r(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout y(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout z(boolean enable) {
        return this;
    }
}

package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout interface (library not served). The release build
 * also calls some members under short renamed names whose real names are not clear from their use:
 * G(..) and F(..), taken as finishRefresh(..) and finishLoadMore(..), and the one-flag methods,
 * options of the drag gesture and animations.
 */
public interface RefreshLayout {

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    boolean autoRefresh();

    boolean autoLoadMore();

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(boolean success);

    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout resetNoMoreData();

    boolean isRefreshing();

    boolean isLoading();

    void setVisibility(int visibility);

    // 当作 finishRefresh(success) 与 finishLoadMore(success)
    RefreshLayout G(boolean success);

    RefreshLayout F(boolean success);

    // 手势和动画选项
    RefreshLayout A(boolean enable);

    RefreshLayout B(boolean enable);

    RefreshLayout C(boolean enable);

    RefreshLayout E(boolean enable);

    RefreshLayout K(boolean enable);

    RefreshLayout L(boolean enable);

    RefreshLayout M(boolean enable);

    RefreshLayout N(boolean enable);

    RefreshLayout d(boolean enable);

    RefreshLayout f(boolean enable);

    RefreshLayout q(boolean enable);

    RefreshLayout r(boolean enable);

    RefreshLayout y(boolean enable);

    RefreshLayout z(boolean enable);
}

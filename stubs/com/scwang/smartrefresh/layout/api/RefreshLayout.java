package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout interface (library not served). The release build
 * calls it in three renamed versions, so every short name is here beside the real names:
 * listeners a(..)/b(..); autoRefresh u()/k(); finishRefresh G()/o()/g(); finishLoadMore F()/n()/h();
 * no more data E()/m()/i(); setNoMoreData v(..)/s(..), D() resets it. The remaining one-flag methods
 * are options of the drag gesture and animations.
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

    boolean isRefreshing();

    boolean isLoading();

    void setVisibility(int visibility);

    // 监听器
    RefreshLayout a(OnRefreshListener listener);

    RefreshLayout a(OnLoadMoreListener listener);

    RefreshLayout b(OnRefreshListener listener);

    RefreshLayout b(OnLoadMoreListener listener);

    // 刷新、加载的开始与结束
    boolean u();

    boolean k();

    RefreshLayout G();

    RefreshLayout G(boolean success);

    RefreshLayout o();

    RefreshLayout g();

    RefreshLayout F();

    RefreshLayout F(boolean success);

    RefreshLayout n();

    RefreshLayout h();

    RefreshLayout E();

    RefreshLayout m();

    RefreshLayout i();

    RefreshLayout D();

    RefreshLayout v(boolean noMoreData);

    RefreshLayout s(boolean noMoreData);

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

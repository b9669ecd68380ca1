package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout's load-more listener under a renamed name (library not served);
 * stands on {@link OnLoadMoreListener}. Callers override a(..) with one of the three layout types of
 * the renamed versions; each default hands on to the next, so the overridden one is reached.
 */
public interface b extends OnLoadMoreListener {

    default void a(j refreshLayout) {
        a((com.scwang.smartrefresh.layout.a.RefreshLayout) refreshLayout);
    }

    default void a(com.scwang.smartrefresh.layout.a.RefreshLayout refreshLayout) {
        a((RefreshLayout) refreshLayout);
    }

    default void a(RefreshLayout refreshLayout) {
    }

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        a((j) refreshLayout);
    }
}

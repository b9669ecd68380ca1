package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Stand-in for SmartRefreshLayout's load-more listener under a renamed name (library not served);
 * stands on {@link OnLoadMoreListener}. Callers override a(h) or a(RefreshLayout); a(h) hands on to
 * a(RefreshLayout).
 */
public interface b_2 extends OnLoadMoreListener {

    default void a(h refreshLayout) {
        a((RefreshLayout) refreshLayout);
    }

    default void a(RefreshLayout refreshLayout) {
    }

    @Override
    default void onLoadMore(RefreshLayout refreshLayout) {
        a((h) refreshLayout);
    }
}

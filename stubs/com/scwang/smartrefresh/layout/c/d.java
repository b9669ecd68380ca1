package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout's refresh listener under a renamed name (library not served);
 * stands on {@link com.scwang.smartrefresh.layout.listener.OnRefreshListener}.
 */
public interface d extends OnRefreshListener {

    void onRefresh(j refreshLayout);

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        onRefresh((j) refreshLayout);
    }
}

package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Stand-in for SmartRefreshLayout's refresh listener under a renamed name (library not served);
 * stands on {@link OnRefreshListener}.
 */
public interface d extends OnRefreshListener {

    void onRefresh(h refreshLayout);

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        onRefresh((h) refreshLayout);
    }
}

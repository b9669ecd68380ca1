package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout's refresh listener in the package of a renamed version (library not
 * served); stands on {@link com.scwang.smartrefresh.layout.listener.OnRefreshListener}.
 */
public interface OnRefreshListener extends com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    void onRefresh(com.scwang.smartrefresh.layout.a.RefreshLayout refreshLayout);

    @Override
    default void onRefresh(RefreshLayout refreshLayout) {
        onRefresh((com.scwang.smartrefresh.layout.a.RefreshLayout) refreshLayout);
    }
}

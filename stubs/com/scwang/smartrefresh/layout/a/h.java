package com.scwang.smartrefresh.layout.a;

/**
 * Stand-in for SmartRefreshLayout's RefreshLayout interface under a renamed name of the release build
 * (library not served); the members are those of com.scwang.smartrefresh.layout.api.RefreshLayout.
 */
public interface h extends com.scwang.smartrefresh.layout.api.RefreshLayout {
}

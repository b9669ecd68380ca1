package com.scwang.smartrefresh.layout.c;

/**
 * Stand-in for SmartRefreshLayout's load-more listener under a renamed name (library not served);
 * the same as {@link b}.
 */
public interface b_2 extends b {
}

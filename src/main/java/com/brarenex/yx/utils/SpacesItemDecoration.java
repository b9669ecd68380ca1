package com.brarenex.yx.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 列表项间距（像素）
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    /** 第一项是否也留间距 */
    private final boolean includeFirst;

    /** 每项左、右、下留 space，第一项上方也留 space */
    public SpacesItemDecoration(int space) {
        this(space, space, space, space, false);
    }

    /** 每项四边的间距；includeFirst 为 false 时第一项只在上方留 top */
    public SpacesItemDecoration(int left, int top, int right, int bottom, boolean includeFirst) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.includeFirst = includeFirst;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        boolean first = parent.getChildAdapterPosition(view) == 0;
        if (includeFirst) {
            outRect.set(left, top, right, bottom);
        } else {
            outRect.set(left, first ? top : 0, right, bottom);
        }
    }
}

/*
 * Gives the item at one chosen adapter position its own left, right, top and bottom offsets,
 * leaving every other item at the zero offsets RecyclerView starts with.
 */
package com.brarenex.yx.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacesItemCustormDecoration extends RecyclerView.ItemDecoration {
    private int leftSpace = 0 ;
    private int rightSpace = 0 ;
    private int topSpace = 0 ;
    private int buttomDpace = 0 ;
    private int position = -1 ;

    public SpacesItemCustormDecoration(int leftSpace, int rightSpace, int topSpace, int buttomSpace, int position){
        this.leftSpace = leftSpace ;
        this.rightSpace = rightSpace ;
        this.topSpace = topSpace ;
        this.buttomDpace = buttomSpace ;
        this.position = position ;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns NO_POSITION (-1) for a view being removed; such a view
        // only matches when position is -1.
        int pos = parent.getChildAdapterPosition(view);
        if(pos == position){
            outRect.left = leftSpace;
            outRect.right = rightSpace ;
            outRect.bottom = buttomDpace ;
            outRect.top = topSpace;
        }
    }
}

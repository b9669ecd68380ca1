package com.brarenex.yx.adapter.recycler;

import android.support.v7.widget.RecyclerView;

import com.brarenex.yx.adapter2.RankProductAdapter;

/**
 * 产品排行: the ranked product rows, under the name the product ranking page uses.
 */
public class ProductTopAdapter extends RankProductAdapter {

    public ProductTopAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * The sort the counts are shown by, e.g. "访问数".
     */
    public void setTopSort(String topSort) {
        setSortType(topSort);
    }
}

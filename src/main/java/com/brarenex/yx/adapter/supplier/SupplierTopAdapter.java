package com.brarenex.yx.adapter.supplier;

import android.support.v7.widget.RecyclerView;

import com.brarenex.yx.adapter2.RankSupplierAdapter;

/**
 * 供应商排行: the ranked supplier rows, under the name the supplier ranking page uses.
 */
public class SupplierTopAdapter extends RankSupplierAdapter {

    public SupplierTopAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }
}

/*
 * Lists product stages in a RecyclerView, one text row per stage showing its start date. No child
 * views are registered for clicks.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.ProductStage;

public class ProductStageAdapter extends BGARecyclerViewAdapter {


    public ProductStageAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_product_setout_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {

    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // The cast requires every item in the data list to be a ProductStage. Any other type
        // throws ClassCastException while the row is bound.
        bindStage(helper, position, (ProductStage) model);
    }
    protected void bindStage(BGAViewHolderHelper helper, int position, ProductStage stage) {
        helper.setText(R.id.text, stage.getStartDate());
    }
}

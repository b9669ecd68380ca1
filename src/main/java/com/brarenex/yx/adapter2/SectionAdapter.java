/*
 * Lists child sections by name in a RecyclerView. fillData casts each item to UChild and sets its
 * name, and a tap on the row container is reported through the item-child click listener.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.UChild;

public class SectionAdapter extends BGARecyclerViewAdapter {

    public SectionAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_g_p_c_section_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // Every item in the data list must be a UChild, or the cast throws while the row is bound.
        bindChild(helper, position, (UChild) model);
    }

    protected void bindChild(BGAViewHolderHelper helper, int position, UChild child) {
        helper.setText(R.id.tv_title, child.getChildName());
    }
}

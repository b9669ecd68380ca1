package com.brarenex.yx.adapter.business;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.Fans;

/**
 * 粉丝门店: one row per store following the supplier. A tap opens the store, a long press offers
 * chat or call; both report as item child clicks of the row.
 */
public class StoreListAdapter extends BGARecyclerViewAdapter<Fans> {

    public StoreListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_b_store_list_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
        helper.setItemChildLongClickListener(R.id.ll_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Fans fans) {
        // A fan record carries the store's contact data only.
        helper.setText(R.id.tv_store_name, fans.phone);
        helper.getView(R.id.tv_store_address).setVisibility(View.GONE);
        helper.getView(R.id.tv_store_phone).setVisibility(View.GONE);
        helper.getImageView(R.id.iv_store_logo).setImageResource(R.drawable.base_user_icon);
    }
}

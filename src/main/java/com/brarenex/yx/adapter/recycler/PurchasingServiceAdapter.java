package com.brarenex.yx.adapter.recycler;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.BuyService;

/**
 * 采购服务: name, price and description of each service; a row tap reports as item child click.
 */
public class PurchasingServiceAdapter extends BGARecyclerViewAdapter<BuyService> {

    public PurchasingServiceAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_purchasing_service_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_parent);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, BuyService service) {
        helper.setText(R.id.tv_service_name, service.spName);
        helper.setText(R.id.tv_service_price, "￥" + service.unitPrice);
        helper.setText(R.id.tv_service_detail, service.detail);
    }
}

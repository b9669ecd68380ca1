package com.brarenex.yx.adapter.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.Order;

import java.util.List;

/**
 * 订单列表: order number, state, service, quantity, amount and time; unpaid orders (status 0)
 * show the pay button, which reports as an item child click.
 */
public class OrderAdapter extends BGARecyclerViewAdapter<Order> {

    /**
     * data may be null; the rows then come later through setData.
     */
    public OrderAdapter(RecyclerView recyclerView, List<Order> data) {
        super(recyclerView, R.layout.fragment_all_order_item);
        if (data != null) {
            setData(data);
        }
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.tv_pay);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Order order) {
        helper.setText(R.id.tv_order_code, "订单号：" + order.getCode());
        helper.setText(R.id.tv_order_status, order.getStatus());
        helper.setText(R.id.tv_order_name, order.spName);
        helper.setText(R.id.tv_order_num, "x" + order.spNum);
        helper.setText(R.id.tv_order_money, "￥" + order.totalMoney);
        helper.setText(R.id.tv_order_time, order.createTime);
        helper.getView(R.id.tv_pay).setVisibility(order.status == 0 ? View.VISIBLE : View.GONE);
    }
}

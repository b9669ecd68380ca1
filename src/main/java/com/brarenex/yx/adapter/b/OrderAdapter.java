package com.brarenex.yx.adapter.b;

import android.support.v7.widget.RecyclerView;

import com.brarenex.yx.bean.Order;

import java.util.List;

/**
 * The order rows, under the name the all/paid/completed order pages use.
 */
public class OrderAdapter extends com.brarenex.yx.adapter.list.OrderAdapter {

    public OrderAdapter(RecyclerView recyclerView, List<Order> data) {
        super(recyclerView, data);
    }
}

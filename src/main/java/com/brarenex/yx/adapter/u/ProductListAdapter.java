package com.brarenex.yx.adapter.u;

import android.content.Context;
import android.view.View;

import com.brarenex.yx.adapter.list.ProductAdapter;
import com.brarenex.yx.bean.UHomeProductWeiDan;

/**
 * Followed products: the product rows, where the mark removes or adds the follow.
 */
public class ProductListAdapter extends ProductAdapter {

    public ProductListAdapter(Context context) {
        super(context);
    }

    public void setStateItem(int stateItem) {
        setItemStyle(stateItem);
    }

    public void setOnItemActionListener(final OnItemActionListener listener) {
        setOnProductItemListener(new OnProductItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onItemClick(view, position);
            }

            @Override
            public void onFocusClick(UHomeProductWeiDan product) {
                listener.onCollectClick(product);
            }
        });
    }

    public interface OnItemActionListener {
        void onItemClick(View view, int position);

        void onCollectClick(UHomeProductWeiDan product);
    }
}

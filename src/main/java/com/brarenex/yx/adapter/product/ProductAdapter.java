package com.brarenex.yx.adapter.product;

import android.content.Context;
import android.view.View;

import com.brarenex.yx.bean.UHomeProductWeiDan;

/**
 * Product rows that only open the product; the follow mark does nothing here.
 */
public class ProductAdapter extends com.brarenex.yx.adapter.list.ProductAdapter {

    public ProductAdapter() {
        super(null);
    }

    public ProductAdapter(Context context) {
        super(context);
    }

    public void setOnItemClickListener(final ProductItemListener listener) {
        setOnProductItemListener(new OnProductItemListener() {
            @Override
            public void onItemClick(View view, int position) {
                listener.onItemClick(view, position);
            }

            @Override
            public void onFocusClick(UHomeProductWeiDan product) {
            }
        });
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public interface ProductItemListener {
        void onItemClick(View view, int position);
    }
}

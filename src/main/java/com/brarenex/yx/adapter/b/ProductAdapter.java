package com.brarenex.yx.adapter.b;

import android.content.Context;

/**
 * Supplier page product rows: the board product rows under the supplier page's names.
 */
public class ProductAdapter extends com.brarenex.yx.adapter.list.ProductAdapter {

    public ProductAdapter(Context context) {
        super(context);
    }

    public void setItemType(int itemType) {
        setItemStyle(itemType);
    }

    public void refreshItems() {
        notifyData();
    }
}

/*
 * Product ranking contract: site id, ranking type and sort come from the view as strings, and it
 * receives the ranked list, a size text and the chosen sort.
 */
package com.brarenex.yx.viewinterface.g;

import com.brarenex.yx.base.LoadCallback;
import com.brarenex.yx.bean.ProductTop;

import java.util.List;

public interface IGRankProductViewInfo extends LoadCallback{
    String getSiteID();

    String getTopType();

    String getTopSort();

    void setListSize(String size);

    void setProductTopList(List<ProductTop> list);

    void onCheckTopSort(String sort);
}

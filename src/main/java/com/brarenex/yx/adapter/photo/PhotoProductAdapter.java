package com.brarenex.yx.adapter.photo;

import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.photo.adapter.ProductFocusAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选择产品: product rows whose check mark follows the PhotoScreeningProduct selection.
 */
public class PhotoProductAdapter extends ProductFocusAdapter {

    public void setData(List<UHomeProductWeiDan> data) {
        setProducts(data == null ? null : new ArrayList<BaseProduct>(data));
    }

    public void setOnSelectListener(final PhotoProductSelectListener listener) {
        setListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                listener.onClick(position);
            }
        });
    }

    /**
     * 刷新倒计时
     */
    public void notifyDataChanged() {
        refreshEndTimes();
    }

    /**
     * Redraws the check marks after the selection changed.
     */
    public void notifySelectorChanged() {
        notifyDataSetChanged();
    }

    public interface PhotoProductSelectListener {
        void onClick(int position);
    }
}

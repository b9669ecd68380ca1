package com.brarenex.yx.adapter.business;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.photo.adapter.ProductFocusAdapter;
import com.brarenex.yx.utils.ScreeningShareProductImgs;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品分享图: product rows whose check mark follows the ScreeningShareProductImgs selection.
 */
public class ProductShareAdapter extends ProductFocusAdapter {

    private List<UHomeProductWeiDan> data = new ArrayList<>();

    public void setData(List<UHomeProductWeiDan> list) {
        this.data = list == null ? new ArrayList<UHomeProductWeiDan>() : list;
        setProducts(new ArrayList<BaseProduct>(this.data));
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setListener(listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ProductViewHolder viewHolder = (ProductViewHolder) holder;
        if (ScreeningShareProductImgs.getInstance().isSelected(data.get(position).id)) {
            viewHolder.shareCheck.setImageResource(R.drawable.u_focus_go_share_selected);
        } else {
            viewHolder.shareCheck.setImageResource(R.drawable.u_focus_go_share_normal);
        }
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
}

/*
 * Shows a flat list of Destination rows whose text colour and check icon follow each model's
 * isSelected flag. It keeps no state of its own, and selection is changed by the listener that
 * ChildAdapter attaches.
 */
package com.brarenex.yx.adapter2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.Destination;

public class DestinationAdapter extends BGARecyclerViewAdapter {

    public DestinationAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_select_plate_destination_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Taps on itemLayout go to the listener that ChildAdapter sets, which toggles the
        // destination.
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindDestination(helper,position,(Destination) model);
    }

    protected void bindDestination(BGAViewHolderHelper helper, int position, Destination m){
        TextView tvTitle = helper.getTextView(R.id.tvTitle);

        ImageView ivLable = helper.getImageView(R.id.ivLable);

        tvTitle.setText(m.getName());
        // Both branches set colour and icon, so a recycled row never keeps the look of the
        // previous destination.
        if (m.isSelected()){
            tvTitle.setTextColor(Color.parseColor("#0075FF"));
            ivLable.setImageResource(R.drawable.screening_plate_item_selected_new);
        }else{
            tvTitle.setTextColor(Color.parseColor("#333333"));
            ivLable.setImageResource(R.drawable.screening_plate_item_normal);
        }

    }
}

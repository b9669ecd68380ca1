/*
 * Binds SubordinateStore application records into RecyclerView rows through the BGA base adapter,
 * which inflates the given layout and calls fillData for each position. Each row shows status
 * text, address and telephone. Only records with applyStatus 2 get the #0075FF status colour and a
 * visible button row, whose agree and refuse views report clicks through the adapter's item-child
 * click callback, as the whole row does.
 */
package com.brarenex.yx.parameter.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.parameter.SubordinateStore;

public class SubordinateApplyAdapter extends BGARecyclerViewAdapter {
    /**
     * The library passes each row's model as Object, so an item that is not a SubordinateStore
     * fails here with ClassCastException.
     */
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindSubordinateApply(helper, position, (SubordinateStore) model);
    }

    public SubordinateApplyAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_parameter_subordinate_become_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.tvAgree);
        helper.setItemChildClickListener(R.id.tvRefused);

    }

    protected void bindSubordinateApply(BGAViewHolderHelper helper, int position, SubordinateStore store) {
        TextView textView = helper.getTextView(R.id.tvStatus);
        textView.setText(store.getApplyStatusStr());

        helper.setText(R.id.tvAddress, store.getSalesroomAddress());
        helper.setText(R.id.tvTel, store.getSalesroomTel());

        LinearLayout linearLayout = helper.getView(R.id.btnLayout);

        // Both branches set colour and visibility because rows are recycled; setting only one case
        // would let a reused row keep the buttons of an earlier record.
        if (store.applyStatus == 2) {
            textView.setTextColor(Color.parseColor("#0075FF"));
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(Color.parseColor("#666666"));
            linearLayout.setVisibility(View.GONE);
        }


    }


}

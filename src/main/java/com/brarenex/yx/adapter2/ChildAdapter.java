/*
 * Shows the UChild rows of one brand, each with a nested DestinationAdapter list whose visibility
 * follows this adapter's own per-position expansion map. toggleSelection opens or closes one row
 * without touching the others, and BrandAdapter calls it after updating the model. A tap on a
 * destination flips its selected flag, replaces the destination list and notifies the shared
 * delegate. It inflates the same row layout as BrandAdapter and reads the same view ids.
 */
package com.brarenex.yx.adapter2;

import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.Destination;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.viewinterface.g.IGSelectPlateDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildAdapter extends BGARecyclerViewAdapter {
    /**
     * Maps position to whether that child row is expanded; each position is seeded as false on its
     * first bind.
     */
    private Map<Integer, Boolean> selectedStates = new HashMap<Integer, Boolean>(); // 记录每个group是否被选中
    public IGSelectPlateDelegate delegate = null;

    public ChildAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_select_plate_brand_item);
    }

    public void setDelegate(IGSelectPlateDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Unlike BrandAdapter.toggleExclusive, this leaves the other rows alone, so several children
     * can be open at once. The position must have been bound already, so that its entry exists to
     * unbox.
     */
    public void toggleSelection(int position) {
        boolean old = selectedStates.get(position);
        selectedStates.put(position, !old);

        notifyDataSetChanged();
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindChild(helper, position, (UChild) model);
    }

    protected void bindChild(BGAViewHolderHelper helper, int position, final UChild m) {

        final TextView tvBrand = helper.getTextView(R.id.tvBrand);
        tvBrand.setText(m.getChildName());

        //展开数据map
        if (!selectedStates.containsKey(position)) {
            // There is no size check here, so every newly bound position starts collapsed.
            selectedStates.put(position, false);
        }
        final ImageView ivLable = helper.getImageView(R.id.ivLable);

        RecyclerView rvBrandItem = (RecyclerView) helper.getView(R.id.rvBrandItem);
        rvBrandItem.setItemAnimator(new DefaultItemAnimator());
        rvBrandItem.setLayoutManager(new LinearLayoutManager(mContext));
        // A new DestinationAdapter is built on each bind. Destination rows read their selection
        // from the models, so it is kept across rebinds, unlike expansion.
        final DestinationAdapter destinationAdapter = new DestinationAdapter(rvBrandItem);
        rvBrandItem.setAdapter(destinationAdapter);
        destinationAdapter.setData(m.getChildren());

        // Same styling rule as the brand rows: blue and up arrow with the list shown when
        // expanded, grey and down arrow with the list gone otherwise.
        if (selectedStates.get(position)) {
            tvBrand.setTextColor(Color.parseColor("#0075FF"));
            ivLable.setImageResource(R.drawable.b_release_plate_group_up);
            rvBrandItem.setVisibility(View.VISIBLE);
        } else {
            tvBrand.setTextColor(Color.parseColor("#333333"));
            ivLable.setImageResource(R.drawable.b_release_plate_group_down);
            rvBrandItem.setVisibility(View.GONE);
        }

        destinationAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup viewGroup, View view, int i) {
                // i indexes the destination list of this child row.
                List<Destination> list = destinationAdapter.getData();
                Destination child = list.get(i);
                switch (view.getId()) {
                    case R.id.itemLayout:

                        list = toggleDestinationSelection(list, child);

                        //设置数据源
                        destinationAdapter.setData(list);

                        break;
                }


                // Called after setData, so the delegate sees the toggled destination.
                if (delegate != null) {
                    delegate.checkSelectPlateStatus();
                }
            }
        });
    }

    /**
     * Returns a new list that holds the same Destination objects. The one whose id equals the
     * tapped id, compared with equals, gets the opposite of the tapped item's flag. Example:
     * tapping a selected destination sets it to false and leaves the others unchanged.
     */
    private List<Destination> toggleDestinationSelection(List<Destination> list, Destination child) {
        List<Destination> newList = new ArrayList<>();
        for (Destination ch : list) {
            if (ch.getId().equals(child.getId())) {
                ch.setSelected(!child.isSelected());
            }
            newList.add(ch);
        }
        return newList;
    }
}

/*
 * Shows a list of UBrand rows, each of which can expand into a nested RecyclerView of UChild rows
 * run by a ChildAdapter. Expansion state is kept in selectedStates, keyed by adapter position, and
 * toggleExclusive keeps at most one brand open. A tap on a child row flips that child's selection
 * in the model and toggles its expansion, then asks the shared IGSelectPlateDelegate to re-check
 * the overall selection. setDelegate must run before rows are bound, because each bind copies the
 * delegate into a newly built ChildAdapter.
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
import com.brarenex.yx.bean.UBrand;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.viewinterface.g.IGSelectPlateDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandAdapter extends BGARecyclerViewAdapter {
    /**
     * Maps adapter position to whether that brand row is expanded; an entry is added only when its
     * position is first bound.
     */
    private Map<Integer, Boolean> selectedStates = new HashMap<Integer, Boolean>(); // 记录每个group是否被选中
    /**
     * Copied into every ChildAdapter that bindBrand builds; while it is null, child taps are not
     * reported.
     */
    public IGSelectPlateDelegate delegate = null;

    public BrandAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_select_plate_brand_item);
    }

    public void setDelegate(IGSelectPlateDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Collapses keys 0 through size-1 and then flips the tapped row, so tapping the open row
     * closes it and tapping a closed row opens it alone. The position needs an entry already,
     * since old is unboxed from the map. Example: {0:true, 1:false, 2:false} with
     * toggleExclusive(2) gives {0:false, 1:false, 2:true}.
     */
    public void toggleExclusive(int position) {
        boolean old = selectedStates.get(position);
        int count = selectedStates.size();
        for (int i = 0; i < count; i++) {
            selectedStates.put(i, false);
        }
        // Written after the reset loop so the tapped row's new state is not cleared again.
        selectedStates.put(position, !old);

        // Rebinds the visible rows so colour, arrow and child-list visibility follow the new map.
        notifyDataSetChanged();
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Lets taps on itemLayout reach the BGAOnItemChildClickListener set on this adapter.
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindBrand(helper, position, (UBrand) model);
    }

    /**
     * Binds one brand row: its name, its arrow, and a new ChildAdapter over the brand's children.
     * The row's entry in selectedStates then picks the styling and whether the nested list is
     * shown.
     */
    protected void bindBrand(BGAViewHolderHelper helper, int position, final UBrand m) {

        final TextView tvBrand = helper.getTextView(R.id.tvBrand);
        tvBrand.setText(m.getBrandName());

        //展开数据map
        if (selectedStates.size() < mData.size() && !selectedStates.containsKey(position)) {
            // Seeds a newly seen position as collapsed; the size check keeps the map from growing
            // past the number of items.
            selectedStates.put(position, false);
        }
        final ImageView ivLable = helper.getImageView(R.id.ivLable);

        // Brand id 1 hides the arrow with INVISIBLE rather than GONE, so the arrow's space is kept
        // and the name stays aligned.
        if (m.getBrandId()==1){
            ivLable.setVisibility(View.INVISIBLE);
        }else{
            ivLable.setVisibility(View.VISIBLE);
        }

        RecyclerView rvBrandItem = (RecyclerView) helper.getView(R.id.rvBrandItem);
        rvBrandItem.setLayoutManager(new LinearLayoutManager(mContext));
        // A new ChildAdapter is built on each bind, so its expansion map starts empty again
        // whenever this row is rebound, for example after toggleExclusive.
        final ChildAdapter childAdapter = new ChildAdapter(rvBrandItem);
        // Copies the delegate as it is at bind time, so a delegate set later only reaches rows
        // bound after that.
        childAdapter.setDelegate(this.delegate);
        rvBrandItem.setAdapter(childAdapter);
        rvBrandItem.setItemAnimator(new DefaultItemAnimator());
        childAdapter.setData(m.getChildList());

        // An expanded row gets the blue name and the up arrow and shows its children; a collapsed
        // row is grey with the down arrow, and its child list is removed from the layout.
        if (selectedStates.get(position)) {
            tvBrand.setTextColor(Color.parseColor("#0075FF"));
            ivLable.setImageResource(R.drawable.b_release_plate_group_up);
            rvBrandItem.setVisibility(View.VISIBLE);
        } else {
            tvBrand.setTextColor(Color.parseColor("#333333"));
            ivLable.setImageResource(R.drawable.b_release_plate_group_down);
            rvBrandItem.setVisibility(View.GONE);
        }

        childAdapter.setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup viewGroup, View view, int i) {
                // i comes from the ChildAdapter, so it indexes this brand's child list.
                List<UChild> list = childAdapter.getData();
                UChild child = list.get(i);
                switch (view.getId()) {
                    case R.id.itemLayout:
                        // Flips the tapped child's model flag, then re-marks any unselected child
                        // that still has a selected destination.
                        list = toggleChildSelection(list, child);
                        //数据适配器去实现子项目的选中和取消
                        childAdapter.toggleSelection(i);
                        //设置数据源
                        childAdapter.setData(list);

                        break;
                }

                // Runs after the list has been replaced, so the delegate reads the updated flags.
                if (delegate != null) {
                    delegate.checkSelectPlateStatus();
                }
            }
        });
    }

    /**
     * Returns a new list that holds the same UChild objects, changed in place. The child whose
     * childId matches is set to the opposite of the tapped child's flag. Any child left unselected
     * but holding at least one selected Destination is then set back to selected. Example: tapping
     * a selected child that has one selected destination first sets it to false, then the check
     * sets it to true again.
     */
    private List<UChild> toggleChildSelection(List<UChild> list, UChild child) {
        List<UChild> newList = new ArrayList<>();
        for (UChild ch : list) {
            if (ch.getChildId() == child.getChildId()) {
                ch.setSelected(!child.isSelected());
            }
            //当子类目没有选中。判断所有目的地选中状态，如果有选中，设置子项选中。如果没有选中，不设置。
            if (ch.isSelected() != true) {
                List<Destination> list1 = ch.getChildren();
                boolean flag = false;
                for (Destination item : list1) {
                    if (item.isSelected()) {
                        flag = true;
                        break;
                    }
                }
                // This check only ever sets true, so it never clears a child.
                if (flag) {
                    ch.setSelected(flag);
                }

            }
            newList.add(ch);
        }
        return newList;
    }
}

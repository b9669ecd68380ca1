/*
 * Shows child section titles with at most one highlighted as selected. The selected position is
 * kept in the adapter. setSelectedIndex stores it and rebinds all rows, and bindChild compares
 * each row's position with it to pick the text color and background.
 */
package com.brarenex.yx.adapter2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.UChild;

public class SelectableTitleAdapter extends BGARecyclerViewAdapter {

    /**
     * -1 matches no position, so nothing is highlighted until setSelectedIndex is called. Any
     * out-of-range value behaves the same.
     */
    private int selectedIndex = -1;

    public SelectableTitleAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_p_c_more_plate_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindChild(helper, position, (UChild) model);
    }

    protected void bindChild(BGAViewHolderHelper helper, int position, UChild child) {
        TextView textView = helper.getTextView(R.id.tv_title);
        textView.setText(child.getChildName());

        // Both branches set color and background, because a recycled view keeps the styling of the
        // row it last showed.
        if (position == selectedIndex) {
            textView.setTextColor(Color.parseColor("#FFFFFF"));
            textView.setBackgroundResource(R.drawable.u_p_c_section_bg_selected);
        }else{
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setBackgroundResource(R.drawable.u_p_c_section_bg_normal);
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // A full refresh is needed so the row that was highlighted before is also rebound and
        // loses its highlight.
        notifyDataSetChanged();
    }
}

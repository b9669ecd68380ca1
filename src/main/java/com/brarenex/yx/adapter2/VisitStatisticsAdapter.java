/*
 * Binds visit-statistics rows with start day and home and product totals. It can also show an end
 * day and a separator line, controlled by one flag shared by all rows.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.VisitStatistics;

public class VisitStatisticsAdapter extends BGARecyclerViewAdapter<VisitStatistics> {

    /**
     * True by default, so the end day and separator are hidden until setEndTimeHidden(false) is
     * called.
     */
    private boolean endTimeHidden=true;
    public VisitStatisticsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_visit_statistics_item);
    }

    /**
     * Applies only to rows bound afterwards; nothing here refreshes the list.
     */
    public void setEndTimeHidden(boolean isHidden){
        endTimeHidden=isHidden;
    }
    /**
     * No setItemChildListener override is declared here, so this adapter registers no child click
     * targets of its own.
     */
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, VisitStatistics model) {
        bindStatistics(helper, position,model);
    }

    protected void bindStatistics(BGAViewHolderHelper helper, int position,
                                  VisitStatistics statistics){
        helper.setText(R.id.tv_start_time,statistics.dayStart);
        helper.setText(R.id.tv_visit_homepage,statistics.totalHome);
        helper.setText(R.id.tv_visit_product,statistics.totalProduct);
        TextView tv_end_time=helper.getTextView(R.id.tv_end_time);
        View vLine=helper.getView(R.id.v_line);
        // The end day and the separator line are always hidden or shown together.
        if(endTimeHidden){
            tv_end_time.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }else{
            tv_end_time.setText(statistics.dayEnd);
            tv_end_time.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
        }
    }
}

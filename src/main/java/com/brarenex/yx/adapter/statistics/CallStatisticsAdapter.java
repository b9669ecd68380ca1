package com.brarenex.yx.adapter.statistics;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.CallStatistics;

/**
 * 来电统计: one period per row with its call count. The presenter passes true for day rows
 * ("按天") and false for week or month rows.
 */
public class CallStatisticsAdapter extends BGARecyclerViewAdapter<CallStatistics> {

    private boolean isWeek = true;

    public CallStatisticsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_b_call_statistics_item);
    }

    public void setAdapterType(boolean isWeek) {
        this.isWeek = isWeek;
        notifyDataSetChanged();
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, CallStatistics model) {
        helper.setText(R.id.tv_call_date, (isWeek ? "日期：" : "时段：") + model.date);
        helper.setText(R.id.tv_call_count, model.count + "次");
    }
}

/*
 * Binds monthly points tasks with a circular progress indicator. fillData casts each item to
 * PointsTask, and bindMonthTask sets the name, detail and progress.
 */
package com.brarenex.yx.adapter4;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.integral.PointsTask;
import com.brarenex.yx.widget.RoundProgressBar;

/**
 * 积分任务
 */
public class PointsTaskMonthAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, Object o) {
        bindMonthTask(bgaViewHolderHelper, i, (PointsTask) o);
    }

    public PointsTaskMonthAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_integral_task_month_list_item);
    }

    /**
     * Left empty, so no view in these rows reports to the item-child click listener.
     */
    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
    }

    protected void bindMonthTask(BGAViewHolderHelper helper, int position, PointsTask pointsTask) {
        helper.setText(R.id.tvTitle, pointsTask.getName());
        helper.setText(R.id.tvDetails, pointsTask.getDetail());

        RoundProgressBar roundProgressBar = helper.getView(R.id.circleProgress);
        // The bar gets isEndCount as its progress out of a maximum of accumulateCount. For
        // example, a task with accumulateCount 10 and isEndCount 4 is given 4 of 10.
        roundProgressBar.setMax(pointsTask.accumulateCount);
        roundProgressBar.setProgress(pointsTask.isEndCount);
    }
}

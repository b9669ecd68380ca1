/*
 * Binds daily points tasks. fillData casts each item to PointsTask, and bindTask fills the name
 * and detail, then lets the task set up the action text view itself. Only tvFun is registered, so
 * only taps on it reach the base adapter's item-child click listener.
 */
package com.brarenex.yx.adapter4;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.integral.PointsTask;

/**
 * 每日任务
 */

public class PointsTaskDailyAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, Object o) {
        bindTask(bgaViewHolderHelper, i, (PointsTask) o);
    }

    public PointsTaskDailyAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_integral_task_daily_list_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.tvFun);
    }

    protected void bindTask(BGAViewHolderHelper helper, int position, PointsTask pointsTask) {
        helper.setText(R.id.tvTitle, pointsTask.getName());
        helper.setText(R.id.tvDetails, pointsTask.getDetail());
        // The PointsTask writes into tvFun, so that class decides the view's label and state.
        pointsTask.setFuncationById(helper.getTextView(R.id.tvFun));
    }
}

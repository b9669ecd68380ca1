package com.brarenex.yx.adapter.u;

import android.support.v7.widget.RecyclerView;

import com.brarenex.yx.adapter5.TaskCompletedAdapter;
import com.brarenex.yx.bean.UTask;

/**
 * 已完成任务: the completed task rows; a tap on a failed payout is reported as a fail click.
 */
public class TaskRecordAdapter extends TaskCompletedAdapter {

    public TaskRecordAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setOnFailClickListener(final OnFailClickListener listener) {
        setListener(new OnTaskClickListener() {
            @Override
            public void onTaskClick(UTask task) {
                listener.onFailClick(task);
            }
        });
    }

    public interface OnFailClickListener {
        void onFailClick(UTask item);
    }
}

package com.brarenex.yx.adapter.task;

import android.support.v7.widget.RecyclerView;

import com.brarenex.yx.adapter5.UTaskByProductAdapter;

/**
 * 产品相关任务: the task rows of one product, under the name the U task pages use.
 */
public class TaskListAdapter extends UTaskByProductAdapter {

    public TaskListAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }
}

package com.brarenex.yx.adapter.u;

import android.support.v7.widget.RecyclerView;

import com.brarenex.yx.adapter5.TaskGetAdapter;

/**
 * 领取任务: the receivable task rows, under the name the U task pages use.
 */
public class TaskReceiveAdapter extends TaskGetAdapter {

    public TaskReceiveAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }
}

package com.brarenex.yx.adapter.task;

import android.support.v7.widget.RecyclerView;

import com.brarenex.yx.adapter5.UTaskOnGoingAdapter;

/**
 * 进行中任务: the ongoing task rows, under the name the U task pages use.
 */
public class UTaskListAdapter extends UTaskOnGoingAdapter {

    public UTaskListAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }
}

package com.brarenex.yx.adapter.task;

import android.support.v7.widget.RecyclerView;

/**
 * 邀请记录: the invite rows of the task screens, under the name the U task pages use.
 */
public class InviteListAdapter extends com.brarenex.yx.adapter5.InviteListAdapter {

    public InviteListAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }
}

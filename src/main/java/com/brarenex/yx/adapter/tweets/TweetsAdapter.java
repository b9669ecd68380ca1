package com.brarenex.yx.adapter.tweets;

import android.support.v7.widget.RecyclerView;

/**
 * 供应商推文: the tweet rows, under the name the supplier page uses.
 */
public class TweetsAdapter extends com.brarenex.yx.adapter.photo.TweetsAdapter {

    public TweetsAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }
}

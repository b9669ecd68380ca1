package cn.bingoogolapple.baseadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Stand-in for the BGA base adapter's view holder (library not served): carries the item's helper. */
public class BGARecyclerViewHolder extends RecyclerView.ViewHolder {
    protected final BGAViewHolderHelper mViewHolderHelper;

    public BGARecyclerViewHolder(BGAViewHolderHelper helper, View itemView) {
        super(itemView);
        mViewHolderHelper = helper;
    }

    public BGAViewHolderHelper getViewHolderHelper() {
        return mViewHolderHelper;
    }
}

/*
 * Binds points-history rows. fillData casts each item to MyPoints, and bindPoints fills the title
 * and creation time and leaves the total's text to the MyPoints object. Taps on ll_item reach the
 * base adapter's item-child click listener.
 */
package com.brarenex.yx.adapter4;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.integral.MyPoints;

/**
 * 我的积分
 */
public class MyPointsAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, Object o) {
        bindPoints(bgaViewHolderHelper, i, (MyPoints)o);
    }

    public MyPointsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_integral_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
    }

    protected void bindPoints(BGAViewHolderHelper helper, int position, MyPoints mPoints) {
        helper.setText(R.id.tvTitle,mPoints.getTitle());
        helper.setText(R.id.tvCreateTime,mPoints.getCreateTime());
        // The item writes into tvTotal directly, so MyPoints decides how the total is formatted,
        // not this adapter.
        mPoints.setTextByPoints(helper.getTextView(R.id.tvTotal));
    }
}

/*
 * Binds a list of plain strings into a RecyclerView, one row of the
 * activity_task_applyed_list_item layout per string, and writes each string into tvName. Taps on a
 * row's ll_item are passed on through the base adapter's item-child click mechanism.
 */
package com.brarenex.yx.adapter5;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;

public class TaskAppliedAdapter extends BGARecyclerViewAdapter<String>  {
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, String model) {
        bindItem(helper, position, model);
    }

    public TaskAppliedAdapter(RecyclerView recyclerView) {
        // Every row, whatever its view type, uses this one layout.
        super(recyclerView, R.layout.activity_task_applyed_list_item);
    }

    /**
     * 设置 item 子控件点击事件
     *
     * @param viewHolderHelper ViewHolder 帮助类
     * @param viewType         当前的条目类型，也就是 getItemViewType(int position) 方法的返回值
     */
    @Override
    protected void setItemChildListener(BGAViewHolderHelper viewHolderHelper, int viewType) {
        viewHolderHelper.setItemChildClickListener(R.id.ll_item);
    }

    protected void bindItem(BGAViewHolderHelper helper, int position, String name) {
        helper.setText(R.id.tvName ,name);
    }
}

/*
 * Binds GroupApply records into a flat, read-only list of application records: fillData hands each
 * item to bindApplyRecord, which writes apply time, trade name, order code, head count and
 * applyMsg into the row.
 */
package com.brarenex.yx.adapter3;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.GroupApply;

public class GroupApplyRecordAdapter extends BGARecyclerViewAdapter<GroupApply> {

    public GroupApplyRecordAdapter(RecyclerView recyclerView){
        super(recyclerView, R.layout.activity_group_me_details_record_item);
    }

    /**
     * No child views are registered, so taps on parts of a row are not reported separately.
     */
    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, GroupApply model) {
        bindApplyRecord(helper,position,model);
    }

    protected void bindApplyRecord(BGAViewHolderHelper helper, int position, GroupApply model){
        helper.setText(R.id.tvCreatTime,model.applyTime);
        helper.setText(R.id.tvSystem, model.tradeName);
        helper.setText(R.id.tvOrderCode, model.tradeOrderCode);
        // The count gets a "人" (people) suffix, so orderNum 3 shows as "3人".
        helper.setText(R.id.tvAmount, model.orderNum+"人");
        helper.setText(R.id.tvMsg, model.applyMsg);


    }


}

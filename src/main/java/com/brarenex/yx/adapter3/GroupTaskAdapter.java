/*
 * Binds GroupTask items into selectable rows: bindTask writes the start and end times, the price,
 * the team size, the group and non-group rewards, the applicant count and a progress bar, then
 * paints the background from isSelect(). Only taps on itemLayout are reported as item-child
 * clicks, and the adapter just reads the selection, so changing it takes updating the model and
 * rebinding.
 */
package com.brarenex.yx.adapter3;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.GroupTask;

public class GroupTaskAdapter extends BGARecyclerViewAdapter<GroupTask> {

    public GroupTaskAdapter(RecyclerView recyclerView){
        super(recyclerView, R.layout.activity_group_details_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, GroupTask model) {
        bindTask(helper,position,model);
    }



    protected void bindTask(BGAViewHolderHelper helper, int position, GroupTask model){
        helper.setText(R.id.tvStartTime,model.startTime);
        helper.setText(R.id.tvEndTime,model.endTime);
        helper.setText(R.id.tvPrice,"￥"+model.doubleToString(model.productPrice));
        helper.setText(R.id.tvAmount,model.teamNum+"人");
        // teamMoney and noTeamMoney are concatenated directly, unlike productPrice, which goes
        // through doubleToString, so they keep Java's default text form.
        helper.setText(R.id.tvTruePrice,"￥ "+model.teamMoney+"/人");
        helper.setText(R.id.tvFalsePrice,"￥ "+model.noTeamMoney+"/人");
        helper.setText(R.id.tvReceiveTotal,model.applyNum+"人");
        helper.setText(R.id.tvProgress,model.sendNum+"/"+model.teamNum);

        // The max is set before the progress so the value is not clamped to a stale max; teamNum
        // 10 with sendNum 4 fills the bar to 40%.
        ProgressBar pbProgress=helper.getView(R.id.progressbar);
        pbProgress.setMax(model.teamNum);
        pbProgress.setProgress(model.sendNum);

        LinearLayout itemBg=helper.getView(R.id.itemBg);

        // A selected row gets the darker #E7E7E7 and others #F7F7F7; both branches set a colour so
        // a recycled row never keeps a stale highlight.
        if(model.isSelect()){
            itemBg.setBackgroundColor(Color.parseColor("#E7E7E7"));
        }else{
            itemBg.setBackgroundColor(Color.parseColor("#F7F7F7"));
        }

    }


}

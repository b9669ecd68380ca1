/*
 * Binds GroupApply records into reward-payout rows with an expandable details block and two payout
 * status labels, one for the non-group reward and one for the group reward. Each label is derived
 * from a redpack status plus an isCanSend flag, and the failure states are painted blue. Taps on
 * the toggle and on both labels are reported as item-child clicks, so the listener can act on the
 * "send again" labels. Like the other adapters, it only reads isOpen, so expanding takes changing
 * the flag and rebinding.
 */
package com.brarenex.yx.adapter3;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.GroupApply;

public class GroupObtainAdapter extends BGARecyclerViewAdapter<GroupApply> {

    public GroupObtainAdapter(RecyclerView recyclerView){
        super(recyclerView, R.layout.fragment_group_obtain_list_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.llIsOpen);
        helper.setItemChildClickListener(R.id.tvNoTeamStatus);
        helper.setItemChildClickListener(R.id.tvTeamStatus);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, GroupApply model) {
        bindObtain(helper,position,model);
    }

    protected void bindObtain(BGAViewHolderHelper helper, int position, GroupApply model){
        helper.setText(R.id.tvTime,"奖励发放时间："+model.confirmTime);
        helper.setText(R.id.tv_title,model.productTitle);
        helper.setText(R.id.tvStage,"团期："+model.getShowProductDate());
        // The head count here is confirmNum, not the orderNum used by the application list.
        helper.setText(R.id.tvAmount, "交客人数："+model.confirmNum);

        TextView tvIsOpen = helper.getTextView(R.id.tvIsOpen);
        ImageView ivIsOpen =  helper.getImageView(R.id.ivIsOpen);
        LinearLayout detailsLayout = helper.getView(R.id.detailsLayout);
        // Same toggle as the application list: visible with "收起" and an up arrow when isOpen, gone
        // with "展开" and a down arrow otherwise.
        if (model.isOpen) {
            detailsLayout.setVisibility(View.VISIBLE);
            tvIsOpen.setText("收起");
            ivIsOpen.setImageResource(R.drawable.user_up);
        }else {
            detailsLayout.setVisibility(View.GONE);
            tvIsOpen.setText("展开");
            ivIsOpen.setImageResource(R.drawable.user_down);
        }

        helper.setText(R.id.tvSystem,model.tradeName);
        // Prefixing an empty string turns tradeOrderCode into text; a null reference would show as
        // "null".
        helper.setText(R.id.tvCode,""+model.tradeOrderCode);
        // All money fields go through doubleToString before the "¥" sign is prepended.
        helper.setText(R.id.tvTotal,"¥"+model.doubleToString(model.totalSendMoney));
        helper.setText(R.id.tvGroupFalse,"未成团：¥"+model.doubleToString(model.totalNoTeamMoney));
        helper.setText(R.id.tvGroupTrue,"成团：¥"+model.doubleToString(model.totalTeamMoney));

        //未成团的状态判断
        TextView tvNoTeamStatus=helper.getTextView(R.id.tvNoTeamStatus);
        // The colour is reset to grey before the branches, because only the failure branches set
        // blue and a recycled view could otherwise keep the blue of an earlier row.
        tvNoTeamStatus.setTextColor(Color.parseColor("#cccccc"));
        // Mapping: status 0 with isCanSend 0 gives "待成团" (waiting for the group), 1 gives "待发放"
        // (waiting for payout), and any other flag gives "成团失败" (group failed). Status 1 gives
        // "发放成功" (paid). Status 2 and every other value give "发放失败 再次发送" (payout failed, send
        // again) in blue.
        if(model.noTeamRedpackStatus==0){
            if(model.noTeamRedpackIsCanSend==0){
                tvNoTeamStatus.setText("待成团");
            }else if(model.noTeamRedpackIsCanSend==1){
                tvNoTeamStatus.setText("待发放");
            }else{
                tvNoTeamStatus.setText("成团失败");
            }
        }else if(model.noTeamRedpackStatus==1){
            tvNoTeamStatus.setText("发放成功");
        }else if(model.noTeamRedpackStatus==2){
            tvNoTeamStatus.setText("发放失败 再次发送");
            tvNoTeamStatus.setTextColor(Color.parseColor("#0075FF"));
        }else{
            tvNoTeamStatus.setText("发放失败 再次发送");
            tvNoTeamStatus.setTextColor(Color.parseColor("#0075FF"));
        }

        //成团
        TextView tvTeamStatus=helper.getTextView(R.id.tvTeamStatus);
        // The group-reward label follows the same mapping and grey reset, using the teamRedpack
        // fields.
        tvTeamStatus.setTextColor(Color.parseColor("#cccccc"));
        if(model.teamRedpackStatus==0){
            if(model.teamRedpackIsCanSend==0){
                tvTeamStatus.setText("待成团");
            }else if(model.teamRedpackIsCanSend==1){
                tvTeamStatus.setText("待发放");
            }else{
                tvTeamStatus.setText("成团失败");
            }
        }else if(model.teamRedpackStatus==1){
            tvTeamStatus.setText("发放成功");
        }else if(model.teamRedpackStatus==2){
            tvTeamStatus.setText("发放失败 再次发送");
            tvTeamStatus.setTextColor(Color.parseColor("#0075FF"));
        }else{
            tvTeamStatus.setText("发放失败 再次发送");
            tvTeamStatus.setTextColor(Color.parseColor("#0075FF"));
        }

        // tvPrice repeats totalSendMoney, the same amount shown in tvTotal.
        helper.setText(R.id.tvPrice,"¥"+model.doubleToString(model.totalSendMoney));

    }


}

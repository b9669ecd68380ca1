/*
 * Binds GroupApply records into expandable rows of an application list: fillData hands each item
 * to bindApply, which fills the header, shows or hides a details block from model.isOpen, and
 * fills a status area whose content depends on applyStatus. The adapter only reads isOpen, so
 * expanding a row means changing that flag and rebinding the item. Taps on the toggle, edit and
 * delete views are reported through the adapter's item-child click listener.
 */
package com.brarenex.yx.adapter3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.GroupApply;

public class GroupApplyAdapter extends BGARecyclerViewAdapter<GroupApply> {

    public GroupApplyAdapter(RecyclerView recyclerView){
        super(recyclerView, R.layout.fragment_group_apply_list_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Registering these ids sends taps on the expand toggle, the edit icon and the delete icon
        // to the item-child click listener, which tells them apart by view id.
        helper.setItemChildClickListener(R.id.llIsOpen);
        helper.setItemChildClickListener(R.id.ivEditor);
        helper.setItemChildClickListener(R.id.ivDel);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, GroupApply model) {
        bindApply(helper,position,model);
    }

    /**
     * Each branch below sets both visibility and text, because RecyclerView reuses row views and
     * anything left untouched would keep the values of the item bound before.
     */
    protected void bindApply(BGAViewHolderHelper helper, int position, GroupApply model){
        helper.setText(R.id.tv_title,model.productTitle);
        helper.setText(R.id.tvStage,"团期："+model.getShowProductDate());
        helper.setText(R.id.tvAmount, "交客人数："+model.orderNum);

        TextView tvIsOpen = helper.getTextView(R.id.tvIsOpen);
        ImageView ivIsOpen =  helper.getImageView(R.id.ivIsOpen);
        LinearLayout detailsLayout = helper.getView(R.id.detailsLayout);
        // When isOpen is true the details are visible with the label "收起" (collapse) and an up
        // arrow; otherwise they are gone with "展开" (expand) and a down arrow.
        if (model.isOpen) {
            detailsLayout.setVisibility(View.VISIBLE);
            tvIsOpen.setText("收起");
            ivIsOpen.setImageResource(R.drawable.user_up);
        }else {
            detailsLayout.setVisibility(View.GONE);
            tvIsOpen.setText("展开");
            ivIsOpen.setImageResource(R.drawable.user_down);
        }

        helper.setText(R.id.tvSystem, model.tradeName);
        helper.setText(R.id.tvCode, model.tradeOrderCode);
        helper.setText(R.id.tvApplyTime, model.applyTime);
        helper.setText(R.id.tvAuditTime, model.confirmTime);
        helper.setText(R.id.tvStatus, model.getApplyStatusStr());

        TextView msgTextView =helper.getTextView(R.id.tvStatusMsg);
        TextView detailsTextView =helper.getTextView(R.id.tvStatusDetails);
        // Status 1 shows reward info, -1 shows the refusal reason from errorMsg, and any other
        // value hides both status views.
        if (model.applyStatus == 1) {
            //审核完成
            msgTextView.setVisibility(View.VISIBLE);
            detailsTextView.setVisibility(View.VISIBLE);
            msgTextView.setText("奖励信息");
            // The amounts are joined by plain string concatenation, not by a formatting helper, so
            // they appear in Java's default text form, with a newline between the two lines.
            detailsTextView.setText("已发放未成团奖励 ￥"+model.totalSendMoney+"元\n"+"待发放成团奖励 ￥"+model.teamOkTotalMoney+"元");
        } else if (model.applyStatus == -1) {
            //审核拒绝
            msgTextView.setVisibility(View.VISIBLE);
            detailsTextView.setVisibility(View.VISIBLE);
            msgTextView.setText("拒绝原因");
            detailsTextView.setText(model.errorMsg);
        }else{
            // Hiding both views here matters for recycled rows that last showed status 1 or -1.
            msgTextView.setVisibility(View.GONE);
            detailsTextView.setVisibility(View.GONE);
        }

    }


}

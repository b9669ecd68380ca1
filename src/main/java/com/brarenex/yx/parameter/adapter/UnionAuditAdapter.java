/*
 * Binds Union join applications for review: applicant name, status text, the applying store's
 * brand, address and telephone, and the apply time. Only status 2 colours the status #0075FF and
 * shows the button layout with the agree and refuse views; every other value greys the status and
 * hides the buttons. Row, agree and refuse clicks go to the adapter's item-child click callback,
 * which carries the position a caller uses to find the Union.
 */
package com.brarenex.yx.parameter.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.parameter.Union;

public class UnionAuditAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindUnionAudit(helper, position, (Union) model);
    }

    public UnionAuditAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_parameter_union_audit_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.tvAgree);
        helper.setItemChildClickListener(R.id.tvRefused);
    }

    protected void bindUnionAudit(BGAViewHolderHelper helper, int position, Union union) {

        helper.setText(R.id.tvName,union.getName());
        //申请状态
        TextView textView = helper.getTextView(R.id.tvStatus);
        textView.setText(union.getStatusStr());
        helper.setText(R.id.tvStoreName,union.getApplySalesroomBrand());
        helper.setText(R.id.tvStoreAddress,union.getApplySalesroomAddress());
        helper.setText(R.id.tvStoreTel,union.getApplySalesroomTel());
        helper.setText(R.id.tvApplyTime,union.getApplyTime());
        RelativeLayout relativeLayout = helper.getView(R.id.btnLayout);

        // Each branch resets both colour and visibility, since a recycled row may still carry the
        // other state from its previous item.
        if (union.status == 2) {
            textView.setTextColor(Color.parseColor("#0075FF"));
            relativeLayout.setVisibility(View.VISIBLE);
        } else {
            textView.setTextColor(Color.parseColor("#666666"));
            relativeLayout.setVisibility(View.GONE);
        }


    }

}

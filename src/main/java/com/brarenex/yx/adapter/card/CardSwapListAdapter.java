/*
 * Binds card-exchange records, choosing the headline and the extra unit line from the swap type.
 */
package com.brarenex.yx.adapter.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.card.BaseCard;

public class CardSwapListAdapter extends BGARecyclerViewAdapter<BaseCard> {

    //history 历史
    //company 公司
    private String swapType = "history";

    public CardSwapListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_card_swap_list_item);
    }

    /**
     * Changes only rows bound after this call; nothing here refreshes the list.
     */
    public void setSwapType(String swapType){
        this.swapType = swapType;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, BaseCard model) {
        bindCard(helper, position,model);
    }

    protected void bindCard(BGAViewHolderHelper helper, int position,BaseCard card){
        //填充数据
        TextView tvSwapType = helper.getTextView(R.id.tvSwapType);
        TextView tvTime = helper.getTextView(R.id.tvSwapTime);
        tvTime.setText(card.getSwapTime());
        TextView tvUnit = helper.getTextView(R.id.tvUnit);
        // history shows the name and hides the unit with INVISIBLE, which still takes up its
        // layout space.
        if("history".equals(swapType)){
            tvSwapType.setText(card.getName());
            tvUnit.setVisibility(View.INVISIBLE);
        }else if("company".equals(swapType)){
            tvSwapType.setText(card.getCompany());
            tvUnit.setVisibility(View.VISIBLE);
            tvUnit.setText(card.getName());
        }else{
            tvSwapType.setText(card.getPositionStr());
            tvUnit.setVisibility(View.VISIBLE);
            tvUnit.setText(card.getName());
        }
    }
}

/*
 * Binds a user's raffle tickets, and for each row picks either a not-yet-drawn layout or a drawn
 * layout. bindRaffle branches on the ticket's status. Status 1 uses the drawn layout marked "not
 * drawn" when the adapter-wide open flag is set, and the not-drawn layout otherwise. Status 2
 * shows the drawn layout as won, and any other value shows it as not won. The open flag applies to
 * every row and is only read while binding, so after setOpen the owner must refresh the list for
 * rows to change.
 */
package com.brarenex.yx.adapter4;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.integral.Raffle;

/**
 * 获奖
 */
public class RaffleAdapter extends BGARecyclerViewAdapter {
    /**
     * One switch for the whole adapter, read by every status-1 row. The default false shows those
     * tickets in the not-drawn layout.
     */
    private boolean open = false;
    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, Object o) {
        bindRaffle(bgaViewHolderHelper,i,(Raffle) o);
    }

    public RaffleAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_integral_raffle_item);
    }

    /**
     * Refreshes nothing by itself, so rows already bound keep their layout until they are bound
     * again.
     */
    public void setOpen(boolean open) {
        this.open = open;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Only the whole row is registered, so taps anywhere on it reach the item-child click
        // listener.
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    protected void bindRaffle(BGAViewHolderHelper helper, int position, Raffle raffle) {
        RelativeLayout notOpenLayout = helper.getView(R.id.notOpenLayout);
        RelativeLayout openLayout = helper.getView(R.id.openLayout);
        StringBuffer buffer;
        // Every branch sets the visibility of both layouts, because a recycled holder may still
        // show the other layout from an earlier ticket.
        if(raffle.getStatus() == 1){
            if(open){
                notOpenLayout.setVisibility(View.GONE);
                openLayout.setVisibility(View.VISIBLE);
                helper.setText(R.id.tvRaffleOpenNo,raffle.getCode());
                helper.setText(R.id.tvOpenTitle,raffle.getTitle());
                buffer = new StringBuffer();
                // The characters are separated by newlines so the status reads vertically, one
                // character per line; here it says "not drawn".
                buffer.append("未").append("\n").append("开").append("\n").append("奖");
                TextView tvRaffleOpenStatus = helper.getTextView(R.id.tvRaffleOpenStatus);
                tvRaffleOpenStatus.setText(buffer.toString());
                tvRaffleOpenStatus.setTextColor(Color.parseColor("#0075FF"));
                openLayout.setBackgroundResource(R.drawable.shop_raffle_not_open_bg);
            }else{
                notOpenLayout.setVisibility(View.VISIBLE);
                openLayout.setVisibility(View.GONE);
                helper.setText(R.id.tvRaffleNo,raffle.getCode());
                helper.setText(R.id.tvTitle,raffle.getTitle());
                // The not-drawn layout shows getNum as its status text. The int is turned into a
                // String so setText does not treat it as a resource id.
                helper.setText(R.id.tvRaffleStatus,""+raffle.getNum());
            }
        }else if(raffle.getStatus() == 2){
            notOpenLayout.setVisibility(View.GONE);
            openLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.tvRaffleOpenNo,raffle.getCode());
            helper.setText(R.id.tvOpenTitle,raffle.getTitle());
            buffer = new StringBuffer();
            // "Won" is stacked vertically the same way and paired with the winning background.
            buffer.append("中").append("\n").append("奖");
            TextView tvRaffleOpenStatus = helper.getTextView(R.id.tvRaffleOpenStatus);
            tvRaffleOpenStatus.setText(buffer.toString());
            tvRaffleOpenStatus.setTextColor(Color.parseColor("#E60012"));
            openLayout.setBackgroundResource(R.drawable.shop_raffle_winning_bg);

        }else{
            // Any status other than 1 or 2, including unexpected codes, falls through to this "not
            // won" display.
            notOpenLayout.setVisibility(View.GONE);
            openLayout.setVisibility(View.VISIBLE);
            helper.setText(R.id.tvRaffleOpenNo,raffle.getCode());
            helper.setText(R.id.tvOpenTitle,raffle.getTitle());
            buffer = new StringBuffer();
            buffer.append("未").append("\n").append("中").append("\n").append("奖");
            TextView tvRaffleOpenStatus = helper.getTextView(R.id.tvRaffleOpenStatus);
            tvRaffleOpenStatus.setText(buffer.toString());
            tvRaffleOpenStatus.setTextColor(Color.parseColor("#CDCDCD"));
            openLayout.setBackgroundResource(R.drawable.shop_raffle_not_winning_bg);
        }
        
    }
}

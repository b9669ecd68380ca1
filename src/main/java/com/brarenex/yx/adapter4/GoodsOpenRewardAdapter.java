/*
 * Binds each drawn lottery item as a row with its product image and a collapsible list of winners.
 * fillData casts each item to PointsGoods and passes it to bindOpenReward. bindOpenReward rebuilds
 * the winner rows from getWinList, then shows or hides them according to the item's isOpen flag.
 * Taps on the whole row and on the toggle text go to the base adapter's item-child click listener,
 * so the owner of the adapter is the one that changes isOpen and refreshes the row.
 */
package com.brarenex.yx.adapter4;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.integral.PointsGoods;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.ViewFindUtils;

/**
 * 开奖列表
 */
public class GoodsOpenRewardAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, Object o) {
        // Every item in this adapter's data list must be a PointsGoods, because any other type
        // throws ClassCastException here.
        bindOpenReward(bgaViewHolderHelper, i, (PointsGoods) o);
    }

    public GoodsOpenRewardAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_integral_open_reward_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Both ids are registered so the base adapter forwards taps on the row and on the toggle
        // text to its item-child click listener.
        helper.setItemChildClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.tvOpen);
    }

    protected void bindOpenReward(BGAViewHolderHelper helper, int position, PointsGoods goods) {
        ImageView ivProduct = helper.getImageView(R.id.ivProduct);
        ImageLoader.getInstance().displayImage(goods.getImgUrl(), ivProduct, ImageLoaderOptions.getDisplayImageOptionsoptions());
        LinearLayout childLayout = helper.getView(R.id.childLayout);
        // Holders are recycled, so winner views left from the item this holder showed before are
        // removed first. Without this, winners would pile up on each rebind.
        childLayout.removeAllViews();
        List<PointsGoods.GoodsWin> winList = goods.getWinList();
        for (PointsGoods.GoodsWin win : winList) {
            // One child row is inflated per winner with no parent, so it takes childLayout's
            // default layout params when it is added.
            View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_shop_open_reward_child_item, null);
            BGAImageView ivAvatar = ViewFindUtils.find(view, R.id.ivAvatar);
            String accountAvatar = win.getAccountAvatar();
            // An empty avatar string shows the bundled default user icon instead of starting an
            // image load.
            if (accountAvatar.isEmpty()) {
                ivAvatar.setImageResource(R.drawable.base_user_icon);
            } else {
                ImageLoader.getInstance().displayImage(accountAvatar, ivAvatar);
            }
            TextView nickName = ViewFindUtils.find(view, R.id.tvNickName);
            nickName.setText(win.getAccountName());
            TextView code = ViewFindUtils.find(view, R.id.tvCode);
            code.setText(win.getLotteryCode());
            TextView brandName = ViewFindUtils.find(view, R.id.tvBrandName);
            brandName.setText(win.getBusinessBrand());
            childLayout.addView(view);
        }
        TextView tvOpen = helper.getTextView(R.id.tvOpen);
        // The winner list is rebuilt whether the row is open or not, and isOpen only sets its
        // visibility and the toggle label: "collapse" when open, "expand" when closed.
        if(goods.isOpen()){
            tvOpen.setText("收起");
            childLayout.setVisibility(View.VISIBLE);
        }else{
            tvOpen.setText("展开");
            childLayout.setVisibility(View.GONE);
        }
    }
}

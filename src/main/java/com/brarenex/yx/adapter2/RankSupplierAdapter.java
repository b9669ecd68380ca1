/*
 * Renders a ranked list of suppliers. Each row shows the logo, brand, a rank marker from the row
 * position and one count picked by the adapter-wide sort label. Only the whole row is registered
 * for clicks, and the list must already be in rank order.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.SupplierTop;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class RankSupplierAdapter extends BGARecyclerViewAdapter {

    /**
     * Written into each row's style text as is, and compared against the starting value to choose
     * which count is shown.
     */
    private String sortType = "访问数";

    public RankSupplierAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_g_rank_supplier_item);
    }

    /**
     * Does not notify the adapter, so visible rows keep the old label and count until the list is
     * refreshed.
     */
    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_parent);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindTop(helper, position, (SupplierTop) model);
    }

    protected void bindTop(BGAViewHolderHelper helper, int position, SupplierTop top) {
        ImageView iv_logo = helper.getView(R.id.iv_logo);
        helper.setText(R.id.tv_supplier, top.brand);

        ImageView iv_top = helper.getImageView(R.id.iv_top);
        TextView tv_top = helper.getTextView(R.id.tv_top);

        helper.setText(R.id.tv_top_style, sortType);
        TextView tv_top_acount = helper.getTextView(R.id.tv_top_acount);

        // A null or empty logo cancels any pending load on this recycled view before the
        // placeholder is set, so an earlier item's logo cannot arrive late.
        if(top.getLogo()==null || top.getLogo().isEmpty()){
            ImageLoader.getInstance().cancelDisplayTask(iv_logo);
            iv_logo.setImageResource(R.drawable.loading_img);
        }else {
            ImageLoader.getInstance().displayImage(top.getLogo(),iv_logo,
                    ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

        // The first three ranks show a medal image, the rest their number
        tv_top.setVisibility(View.INVISIBLE);
        // Both rank views are reset on each bind so a recycled row does not keep the marker state
        // of its previous position.
        iv_top.setVisibility(View.VISIBLE);
        if(position==0){
            iv_top.setImageResource(R.drawable.g_top_one);
        }else if(position==1){
            iv_top.setImageResource(R.drawable.g_top_two);
        }else if(position==2){
            iv_top.setImageResource(R.drawable.g_top_three);
        }else{
            tv_top.setVisibility(View.VISIBLE);
            iv_top.setVisibility(View.INVISIBLE);
            tv_top.setBackgroundResource(R.drawable.g_top_bg);
            // Position 3 is rank "4", because positions start at zero.
            tv_top.setText(""+(position+1));
        }

        // Only two cases exist here: the starting label shows visitCount, and any other value,
        // null included, shows collectCount.
        if("访问数".equals(sortType)){
            tv_top_acount.setText(top.visitCount);
        } else {
            tv_top_acount.setText(top.collectCount);
        }

    }
}

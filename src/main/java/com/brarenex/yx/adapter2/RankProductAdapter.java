/*
 * Renders a ranked list of products. Each row shows the product image, title, supplier logo and
 * brand, a rank marker and one count picked by the current sort label. The label is a single
 * adapter field shared by every row. Rank markers come only from the row position, so the data
 * list must already be in rank order.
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
import com.brarenex.yx.bean.ProductTop;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class RankProductAdapter extends BGARecyclerViewAdapter {

    /**
     * The starting label is written into each row's style text as is, and it also selects the
     * first count branch at the end of bindTop.
     */
    private String sortType = "访问数";

    public RankProductAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_g_rank_product_item);
    }

    /**
     * Only stores the label and does not notify the adapter. Rows already on screen change only
     * after the list is refreshed or reloaded.
     */
    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Three children are registered: the row, the supplier icon and the supplier name. The
        // host tells a product tap from a supplier tap by view id.
        helper.setItemChildClickListener(R.id.ll_parent);
        helper.setItemChildClickListener(R.id.iv_supplier_icon);
        helper.setItemChildClickListener(R.id.tv_supplier);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindTop(helper, position, (ProductTop) model);
    }

    protected void bindTop(BGAViewHolderHelper helper, int position, ProductTop top) {
        ImageView iv_product = helper.getImageView(R.id.iv_product);
        helper.setText(R.id.tv_title, top.title);

        ImageView iv_supplier_icon = helper.getImageView(R.id.iv_supplier_icon);
        helper.setText(R.id.tv_supplier, top.businessBrand);

        ImageView iv_top = helper.getImageView(R.id.iv_top);
        TextView tv_top = helper.getTextView(R.id.tv_top);

        helper.setText(R.id.tv_top_style, sortType);
        TextView tv_top_acount = helper.getTextView(R.id.tv_top_acount);

        // A null or empty thumbnail cancels any pending load on the recycled view before the
        // placeholder is set, so a late image from the row's previous item cannot appear.
        if(top.thumbImgUrl==null || top.thumbImgUrl.isEmpty()){
            ImageLoader.getInstance().cancelDisplayTask(iv_product);
            iv_product.setImageResource(R.drawable.loading_img);
        }else {
            ImageLoader.getInstance().displayImage(top.getThumbImgUrl(),iv_product,
                    ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        // A missing supplier logo falls back to the default user icon rather than the loading
        // placeholder.
        if(top.businessLogo==null || top.businessLogo.isEmpty()){
            ImageLoader.getInstance().cancelDisplayTask(iv_supplier_icon);
            iv_supplier_icon.setImageResource(R.drawable.base_user_icon);
        }else {
            ImageLoader.getInstance().displayImage(top.getBusinessLogo(),iv_supplier_icon,
                    ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        // The first three ranks show a medal image, the rest their number
        tv_top.setVisibility(View.INVISIBLE);
        // Both views are reset on every bind because rows are recycled. Without this, a row reused
        // from rank 4 would keep its number text showing on top of a medal.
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
            // Position is zero-based, so position 3 shows "4". Concatenating with the empty string
            // turns the int into text.
            tv_top.setText(""+(position+1));
        }

        // The first label matches the starting value and shows readCount, and the second shows
        // shareCount. Any other value, including null, falls through to collectCount, because
        // equals is called on the literal.
        if("访问数".equals(sortType)){
            tv_top_acount.setText(top.readCount);
        } else if("分享数".equals(sortType)){
            tv_top_acount.setText(top.shareCount);
        } else {
            tv_top_acount.setText(top.collectCount);
        }

    }
}

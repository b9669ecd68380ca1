/*
 * Binds GroupProduct items into product cards: fillData hands each item to bindProduct, which
 * writes the title, the per-person group and non-group rewards, the start price, and the product
 * image. Taps on the whole card, ll_item, are reported as item-child clicks.
 */
package com.brarenex.yx.adapter3;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.GroupProduct;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class GroupProductAdapter extends BGARecyclerViewAdapter<GroupProduct> {

    public GroupProductAdapter(RecyclerView recyclerView){
        super(recyclerView, R.layout.fragment_group_cj_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, GroupProduct model) {
        bindProduct(helper,position,model);
    }

    protected void bindProduct(BGAViewHolderHelper helper, int position, GroupProduct model){

        helper.setText(R.id.tvTitle,model.productTitle);
        // priceToString formats each amount before the currency sign and the "/人" (per person)
        // suffix are added.
        helper.setText(R.id.tvTruePrice,"成团￥"+model.priceToString(model.teamMoney)+"/人");
        helper.setText(R.id.tvFalsePrice,"未成团￥"+model.priceToString(model.noTeamMoney)+"/人");
        helper.setText(R.id.tvPrice,"￥"+model.priceToString(model.startPrice));
        ImageView imageView=helper.getImageView(R.id.ivProduct);
        // An empty imgUrl sets the placeholder explicitly, so a recycled ImageView does not keep
        // the previous product's picture; otherwise ImageLoader loads the URL with the shared
        // display options. imgUrl must not be null, since isEmpty on null throws
        // NullPointerException.
        if(model.imgUrl.isEmpty()){
            imageView.setImageResource( R.drawable.loading_img);
        }else{
            ImageLoader.getInstance().displayImage(model.imgUrl, imageView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

    }


}

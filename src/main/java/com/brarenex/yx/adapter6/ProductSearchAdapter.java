/*
 * Binds product search results into list rows: two-line title, destinations, start price, update
 * time, product date and thumbnail. Every view is fetched and set on each bind, so visibility and
 * line count are reset on recycled rows. Taps on the row container reach the host through the base
 * adapter's item-child click listener.
 */
package com.brarenex.yx.adapter6;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class ProductSearchAdapter extends BGARecyclerViewAdapter<BaseProduct>{

    public ProductSearchAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_g_search_product_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, BaseProduct model) {
        bindProductItem(helper,position,model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int position) {
        helper.setItemChildClickListener(R.id.ll_item);
    }

    /**
     * 填充产品模型item的数据
     * @param helper 辅助类
     * @param position 当前卡片位置
     * @param baseProduct 基础产品模型对象
     */
    protected void bindProductItem(BGAViewHolderHelper helper,int position,BaseProduct baseProduct){
        ImageView iv_image = helper.getImageView(R.id.iv_image);
        TextView tv_title = helper.getTextView(R.id.tv_title);
        TextView tv_destinations = helper.getTextView(R.id.tv_destinations);
        LinearLayout ll_price = (LinearLayout) helper.getView(R.id.ll_price);
        TextView tv_price = helper.getTextView(R.id.tv_price);
        TextView tv_update_time = helper.getTextView(R.id.tv_update_time);
        TextView tv_product_date = helper.getTextView(R.id.tv_productDate);

        //模型实例
        BaseProduct item = baseProduct;
        //标题
        tv_title.setLines(2);
        // setLines(2) above fixes the title at two lines, so row height stays the same whether the
        // title is short or long.
        tv_title.setText(item.title);
        //目的地
        tv_destinations.setVisibility(View.VISIBLE);
        // Destinations and price are forced visible on each bind, so a recycled row never keeps a
        // hidden state.
        tv_destinations.setText(item.destinations);
        //价格
        ll_price.setVisibility(View.VISIBLE);
        tv_price.setText(item.startPrice);
        //更新时间
        tv_update_time.setText(com.github.a.a.a.a_2.a(item.getUpdateTime()));
        //时间
        tv_product_date.setText(item.getShowProductDate());
        //图片
        String imgUrl = item.getThumbImgUrl();
        // An empty thumbnail URL shows the placeholder after any pending load for this recycled
        // ImageView is cancelled. Otherwise an earlier product's image could arrive later and
        // replace the placeholder.
        if(imgUrl.isEmpty()){
            ImageLoader.getInstance().cancelDisplayTask(iv_image);
            iv_image.setImageResource(R.drawable.loading_img);
        }else{
            ImageLoader.getInstance().displayImage(imgUrl, iv_image, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
    }

}

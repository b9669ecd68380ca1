/*
 * Shows product thumbnails in a RecyclerView, one image per row, loaded through Universal Image
 * Loader. fillData casts each item to ProductPic, and bindPic either loads the thumbnail URL or
 * shows a placeholder. A tap on the whole row is reported as an item-child click.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.ProductPic;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class ProductPicAdapter extends BGARecyclerViewAdapter {


    public ProductPicAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_product_pics_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindPic(helper, position, (ProductPic) model);
    }
    protected void bindPic(BGAViewHolderHelper helper, int position, ProductPic pic) {
        ImageView imageView = helper.getImageView(R.id.picItem);
        String url = pic.getThumbImgUrl();
        // An empty URL first cancels any load still pending for this recycled ImageView and then
        // sets the placeholder. Otherwise a request started for the row's earlier item could
        // finish later and replace the placeholder.
        if(url.isEmpty()){
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageResource(R.drawable.loading_img);
        }else{
            ImageLoader.getInstance()
                    .displayImage(url,imageView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
    }
}

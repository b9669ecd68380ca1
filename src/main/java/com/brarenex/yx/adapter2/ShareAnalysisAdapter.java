/*
 * Binds share records: product title, share time, supplier brand, thumbnail and read count. Three
 * views in each row are click targets, and the listener tells them apart by view id.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.ShareAnalysis;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class ShareAnalysisAdapter extends BGARecyclerViewAdapter {

    public ShareAnalysisAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_share_analysis_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Registers the whole row, the supplier name and the total area as separate targets, so
        // one listener can act on each.
        helper.setItemChildClickListener(R.id.ll_parent);
        helper.setItemChildClickListener(R.id.tv_supplier);
        helper.setItemChildClickListener(R.id.ll_total);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindShareAnalysis(helper,position,(ShareAnalysis) model);
    }

    protected void bindShareAnalysis(BGAViewHolderHelper helper, int position, ShareAnalysis m){
        helper.setText(R.id.tv_title,m.productName);
        helper.setText(R.id.tv_share_time,m.shareTime);
        helper.getTextView(R.id.tv_supplier).setText(m.productBusinessBrand);
        ImageView iv_product = helper.getImageView(R.id.iv_product);
        // Loads the thumbnail with the shared display options and does not check for an empty URL
        // first.
        ImageLoader.getInstance().displayImage(m.getThumbImgUrl(), iv_product, ImageLoaderOptions.getDisplayImageOptionsoptions());

        helper.setText(R.id.tv_acount,m.getShowReadCount());
    }

}

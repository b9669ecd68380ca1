/*
 * Binds UnionStore entries into the union store list layout: logo, brand, address and telephone.
 * Clicks on the row and on tvStore go to the adapter's item-child click callback. An empty logo
 * path shows loading_img after cancelling any pending load for the recycled view.
 */
package com.brarenex.yx.parameter.adapter;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.parameter.UnionStore;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class UnionStoreListAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
            // The cast assumes every item in the adapter's data is a UnionStore; any other type
            // throws ClassCastException while binding.
            bindUnionStoreList(helper, position, (UnionStore) model);
    }

    public UnionStoreListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_parameter_union_store_list_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
            helper.setItemChildClickListener(R.id.itemLayout);
            helper.setItemChildClickListener(R.id.tvStore);
    }

    protected void bindUnionStoreList(BGAViewHolderHelper helper, int position, UnionStore unionStore) {
        BGAImageView ivLogo = helper.getView(R.id.ivLogo);
        String path = unionStore.getLogo();
        if (path.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(ivLogo);
            ivLogo.setImageResource(R.drawable.loading_img);//默认图片
        } else {
            ImageLoader.getInstance().displayImage(path, ivLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        helper.setText(R.id.tvBrand, unionStore.getBrand());
        helper.setText(R.id.tvAddress, unionStore.getAddress());
        helper.setText(R.id.tvTel, unionStore.getTel());
        // tvUnionName gets the same fixed literal for every row instead of a value read from
        // UnionStore; SubordinateSalesroomListAdapter hides this view in the same layout.
        helper.setText(R.id.tvUnionName,"我是联盟名称");
    }



}

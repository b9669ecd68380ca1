/*
 * Fills the union store list layout with SubordinateStore data: a logo loaded asynchronously
 * through Universal Image Loader, then brand, address and telephone. The same layout is filled by
 * UnionStoreListAdapter, which writes tvUnionName, while this adapter hides that view. Clicks on
 * the row and on tvStore reach the adapter's item-child click callback.
 */
package com.brarenex.yx.parameter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.parameter.SubordinateStore;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class SubordinateSalesroomListAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindSubordinateSalesroom(helper, position, (SubordinateStore) model);
    }

    public SubordinateSalesroomListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_parameter_union_store_list_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.tvStore);
    }

    protected void bindSubordinateSalesroom(BGAViewHolderHelper helper, int position, SubordinateStore subordinateStore) {
        BGAImageView ivLogo = helper.getView(R.id.ivLogo);
        String path = subordinateStore.getSalesroomLogo();
        // For an empty logo path, the pending load for this recycled view is cancelled first so
        // that a late image from an earlier row cannot replace the default drawable.
        if (path.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(ivLogo);
            ivLogo.setImageResource(R.drawable.loading_img);//默认图片
        } else {
            ImageLoader.getInstance().displayImage(path, ivLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        helper.setText(R.id.tvBrand, subordinateStore.getSalesroomBrand());
        helper.setText(R.id.tvAddress, subordinateStore.getSalesroomAddress());
        helper.setText(R.id.tvTel, subordinateStore.getSalesroomTel());
        // tvUnionName is set GONE on every bind and no path here shows it again.
        TextView textView = helper.getView(R.id.tvUnionName);
        textView.setVisibility(View.GONE);
    }

}

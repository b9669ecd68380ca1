/*
 * Draws UnionStore entries on the card layout shared with UnionStoreChooseAdapter, binding logo,
 * brand, address and telephone and marking the selection from isSelect. Only the whole row is
 * registered for clicks. The adapter keeps no selection state of its own, so the highlight changes
 * only when the model's flag is updated and the row is bound again.
 */
package com.brarenex.yx.parameter.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.parameter.UnionStore;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class UnionStoreSelectAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindUnionStoreSelect(helper, position, (UnionStore) model);
    }

    public UnionStoreSelectAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_parameter_subordinate_store_add_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    protected void bindUnionStoreSelect(BGAViewHolderHelper helper, int position, UnionStore unionStore) {
        BGAImageView ivLogo = helper.getView(R.id.ivLogo);
        String path = unionStore.getLogo();
        // An empty path cancels the pending load for this reused view before setting loading_img,
        // so an image requested for an earlier row cannot land on this one.
        if (path.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(ivLogo);
            ivLogo.setImageResource(R.drawable.loading_img);//默认图片
        } else {
            ImageLoader.getInstance().displayImage(path, ivLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        helper.setText(R.id.tvName, unionStore.getBrand());
        helper.setText(R.id.tvAddress, unionStore.getAddress());
        helper.setText(R.id.tvTel, unionStore.getTel());

        RelativeLayout relativeLayout = helper.getView(R.id.contentLayout);
        ImageView imageView = helper.getImageView(R.id.ivSelect);
        // For example, an item with isSelect true gets base_radius_blue_btn and a visible
        // ivSelect; once its flag turns false and the row is rebound, the background returns to
        // colorWhite and ivSelect becomes GONE.
        if (unionStore.isSelect()) {
            relativeLayout.setBackgroundResource(R.drawable.base_radius_blue_btn);
            imageView.setVisibility(View.VISIBLE);
        } else {
            relativeLayout.setBackgroundResource(R.color.colorWhite);
            imageView.setVisibility(View.GONE);
        }


    }

}

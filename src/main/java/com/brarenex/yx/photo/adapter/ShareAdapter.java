/*
 * Shows a two-level list. Each PhotoShare row shows a share time plus a nested RecyclerView
 * listing its albumShareList through ShareChildAdapter, whose rows show nick name, time, brand and
 * avatar. Each bind builds a new layout manager and child adapter for the nested list, so nothing
 * from the previous item carries over.
 */
package com.brarenex.yx.photo.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.PhotoShare;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class ShareAdapter extends BGARecyclerViewAdapter<PhotoShare> {

    public ShareAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_photo_g_share_details_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, PhotoShare model) {
        bindShare(helper, position, model);
    }

    protected void bindShare(BGAViewHolderHelper h, int position, PhotoShare model) {

        h.setText(R.id.tv_share_time, model.getShareTime());

        RecyclerView rv_share_child = h.getView(R.id.rv_share_child);
        // A new LinearLayoutManager and adapter are created on every bind, so no child state
        // survives reuse of the outer holder.
        rv_share_child.setLayoutManager(new LinearLayoutManager(mContext));
        ShareChildAdapter shareChildAdapter = new ShareChildAdapter(rv_share_child);
        rv_share_child.setAdapter(shareChildAdapter);
        shareChildAdapter.setData(model.albumShareList);
    }

    /**
     * Declared as an inner class, so each instance holds a reference to its enclosing
     * ShareAdapter.
     */
    public class ShareChildAdapter extends BGARecyclerViewAdapter<PhotoShare.AlbumShare> {

        public ShareChildAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.activity_photo_g_share_details_child_item);
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, PhotoShare.AlbumShare model) {
            bindAlbumShare(helper, position, model);
        }

        protected void bindAlbumShare(BGAViewHolderHelper h, int position, PhotoShare.AlbumShare model) {

            h.setText(R.id.tv_nick_name, model.accountNickName);
            h.setText(R.id.tv_share_time, model.getShareTime());
            h.setText(R.id.tv_brand_name, model.shareBusinessBrand);

            BGAImageView iv_avatar = h.getView(R.id.iv_avatar);
            // The avatar URL is passed as is, without the empty check or cancel used by the other
            // adapters.
            ImageLoader.getInstance().displayImage(model.getAccountAvatar(), iv_avatar, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

    }
}

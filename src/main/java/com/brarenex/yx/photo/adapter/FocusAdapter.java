/*
 * Binds PhotoCollect items into followed-user rows. fillData passes each item to bindFocus, which
 * sets name, album and tweet counts, brand, avatar and time. Clicks and long clicks on ll_item are
 * reported through the base adapter's item-child listeners.
 */
package com.brarenex.yx.photo.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.PhotoCollect;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class FocusAdapter extends BGARecyclerViewAdapter<PhotoCollect> {

    public FocusAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_photo_focus_u_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
        helper.setItemChildLongClickListener(R.id.ll_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, PhotoCollect model) {
        bindFocus(helper, position, model);
    }

    protected void bindFocus(BGAViewHolderHelper h, int position, PhotoCollect pc) {

        h.setText(R.id.tv_title, pc.nickName);
        // The counts are appended to fixed prefixes by string concatenation.
        h.setText(R.id.tv_totalNum, "相册 " + pc.totalNum);
        h.setText(R.id.tv_tweetTotalNum, "推文 " + pc.tweetTotalNum);
        h.setText(R.id.tv_plate, pc.businessBrand);

        // Replaces the global loader for BGA image views on every bind.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        final BGAImageView avatar = h.getView(R.id.iv_item_moment_avatar);
        // An empty avatar cancels any running load for the reused view before the placeholder is
        // set.
        if (pc.getAvatar().isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(avatar);
            avatar.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(pc.getAvatar(), avatar, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

        TextView updateTime = h.getTextView(R.id.tv_collect_time);
        // Cleared before the check so a time of 0 on a reused row shows blank rather than the last
        // item's time.
        updateTime.setText("");
        if (pc.getUpdateTime() != 0) {
            updateTime.setText(com.github.a.a.a.a_2.a(pc.getUpdateTime()));
        }

    }


}

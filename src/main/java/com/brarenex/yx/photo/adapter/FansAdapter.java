/*
 * Binds PhotoCollect items into fan rows. fillData passes each item to bindCollect, which sets
 * name, brand, avatar, time, and an icon and label chosen by isCollect(). Clicks and long clicks
 * on the row, and clicks on rl_add, are reported through the base adapter's item-child listeners
 * by view id.
 */
package com.brarenex.yx.photo.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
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

public class FansAdapter extends BGARecyclerViewAdapter<PhotoCollect> {

    public FansAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_photo_fans_u_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
        helper.setItemChildLongClickListener(R.id.ll_item);
        helper.setItemChildClickListener(R.id.rl_add);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, PhotoCollect model) {
        bindCollect(helper, position, model);
    }

    protected void bindCollect(BGAViewHolderHelper h, int position, PhotoCollect pc) {

        h.setText(R.id.tv_title, pc.nickName);
        h.setText(R.id.tv_plate, pc.businessBrand);

        // Replaces the global image loader used by BGA image views with a new instance on every
        // bind.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        final BGAImageView avatar = h.getView(R.id.iv_item_moment_avatar);
        // Cancelling first stops a pending load for the reused view from replacing the
        // placeholder. A null avatar would throw at isEmpty().
        if (pc.getAvatar().isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(avatar);
            avatar.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(pc.getAvatar(), avatar, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

        TextView updateTime = h.getTextView(R.id.tv_collect_time);
        // Cleared first so a reused row never shows the previous item's time; a time of 0 leaves
        // the field blank.
        updateTime.setText("");
        if (pc.getUpdateTime() != 0) {
            updateTime.setText(com.github.a.a.a.a_2.a(pc.getUpdateTime()));
        }

        ImageView fansIcon = h.getView(R.id.iv_isCollect);
        TextView textView = h.getTextView(R.id.tv_isCollect);

        // Icon, label and text colour all switch together on isCollect(); for example true gives
        // photo_fans_collect with "#999999" text.
        if (pc.isCollect()) {
            fansIcon.setImageResource(R.drawable.photo_fans_collect);
            textView.setText("互粉");
            textView.setTextColor(Color.parseColor("#999999"));
        } else {
            fansIcon.setImageResource(R.drawable.photo_fans_add);
            textView.setText("关注");
            textView.setTextColor(Color.parseColor("#189FFE"));
        }
    }


}

/*
 * Renders Union entries with a logo, name, join status, detail text and creation time. The logo
 * comes from Universal Image Loader, or from the default user icon when the path is empty. Status
 * text is coloured #0075FF only for joinStatus 3 and #666666 otherwise, and the row and its
 * tvQuery view report clicks to the adapter's item-child callback.
 */
package com.brarenex.yx.parameter.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.parameter.Union;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class UnionMineAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindUnionMine(helper, position, (Union) model);
    }

    public UnionMineAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_parameter_union_mine_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.tvQuery);
    }

    protected void bindUnionMine(BGAViewHolderHelper helper, int position, Union union) {
        BGAImageView ivLogo = helper.getView(R.id.ivLogo);
        String path = union.getLogo();
        // Cancelling before the fallback matters for recycled rows: a load started for the
        // previous item could otherwise finish later and overwrite the default icon.
        if (path.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(ivLogo);
            ivLogo.setImageResource(R.drawable.base_user_icon);//默认图片
        } else {
            ImageLoader.getInstance().displayImage(path, ivLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        helper.setText(R.id.tvName, union.getName());
        TextView textView = helper.getTextView(R.id.tvStatus);
        textView.setText(union.getJoinStatusStr());
        // The else branch is needed so that a reused view does not keep the highlight colour of an
        // earlier item with joinStatus 3.
        if (union.joinStatus == 3) {
            textView.setTextColor(Color.parseColor("#0075FF"));
        } else {
            textView.setTextColor(Color.parseColor("#666666"));
        }
        helper.setText(R.id.tvDetails, union.getDetail());
        helper.setText(R.id.tvCreateTime,union.getCreateTime());
    }

}

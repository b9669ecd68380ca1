/*
 * Binds rows for goods already redeemed with points. fillData casts each item to PointsConvert,
 * and bindConvert fills the thumbnail, title, time, quantity and shipping details. Taps on the row
 * and on the copy button go to the base adapter's item-child click listener.
 */
package com.brarenex.yx.adapter4;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.integral.PointsConvert;
import com.brarenex.yx.utils.ImageLoaderOptions;

/**
 * 已兑换
 */
public class PointsConvertAdapter extends BGARecyclerViewAdapter {
    @Override
    protected void fillData(BGAViewHolderHelper bgaViewHolderHelper, int i, Object o) {
        // Every item must be a PointsConvert, because other types throw ClassCastException here.
        bindConvert(bgaViewHolderHelper,i,(PointsConvert) o);
    }

    public PointsConvertAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_integral_converted_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.tvCopy);
    }

    protected void bindConvert(BGAViewHolderHelper helper, int position, PointsConvert pointsConvert) {
        BGAImageView ivProduct = helper.getView(R.id.ivProduct);
        ImageLoader.getInstance().displayImage(pointsConvert.getThumbImgUrl(),ivProduct,ImageLoaderOptions.getDisplayImageOptionsoptions());
        helper.setText(R.id.tvTitle,pointsConvert.getTitle());
        helper.setText(R.id.tvTime,pointsConvert.getCreateTime());
        // Quantity is shown with an "x" prefix, so a getCheckNo of 2 reads "x2".
        helper.setText(R.id.tvTotal,"x"+pointsConvert.getCheckNo());
        // The shipping company and tracking number each get a fixed label in front. Because these
        // are string concatenations, a null value shows as the text "null".
        helper.setText(R.id.tvTrackingName,"物流公司："+pointsConvert.getTrackingName());
        helper.setText(R.id.tvTrackingNo,"物流单号："+pointsConvert.getTrackingNo());
    }
}

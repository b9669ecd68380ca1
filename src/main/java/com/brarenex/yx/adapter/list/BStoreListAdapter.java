package com.brarenex.yx.adapter.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.utils.ImageLoaderOptions;

/**
 * 门店列表: logo, name, area and phone of each store; a tap reports the store's id.
 */
public class BStoreListAdapter extends BGARecyclerViewAdapter<Business> {

    private OnStoreClickListener listener;

    public BStoreListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_b_store_list_item);
        setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                if (listener != null) {
                    listener.onStoreClick(getItem(position).id);
                }
            }
        });
    }

    public void setOnStoreClickListener(OnStoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Business business) {
        helper.setText(R.id.tv_store_name, business.brand);
        String area = (business.provinceName == null ? "" : business.provinceName)
                + (business.cityName == null ? "" : business.cityName);
        helper.setText(R.id.tv_store_address, area);
        helper.setText(R.id.tv_store_phone, business.tel);
        ImageView logo = helper.getImageView(R.id.iv_store_logo);
        String logoUrl = business.getLogo();
        if (logoUrl == null || logoUrl.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(logo);
            logo.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(logoUrl, logo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
    }

    public interface OnStoreClickListener {
        void onStoreClick(String businessId);
    }
}

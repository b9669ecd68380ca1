/*
 * Binds each followed supplier into a row that shows brand, phone and logo. The row container and
 * the cancel-follow icon both report clicks through the base adapter's item-child click listener,
 * so the host tells them apart by view id.
 */
package com.brarenex.yx.adapter6;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class FocusSupplierAdapter extends BGARecyclerViewAdapter<Business>{

    public FocusSupplierAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_u_focus_supplier_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Business model) {
        bindFocusSupplierItem(helper,position,model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int position) {
        helper.setItemChildClickListener(R.id.ll_list_item);
        helper.setItemChildClickListener(R.id.iv_focus_cancel);
    }

    /**
     * 填充关注供应商列表item的数据
     * @param helper 辅助类
     * @param position 当前卡片位置
     * @param business 供应商模型对象
     */
    protected void bindFocusSupplierItem(BGAViewHolderHelper helper, int position,Business business){
        Business item = business;
        ImageView iv_logo = helper.getImageView(R.id.iv_logo);
        helper.setText(R.id.tv_title, item.brand);
        helper.setText(R.id.tv_tel, item.tel);
        // The logo is loaded with the shared display options whatever the URL holds. No empty-URL
        // placeholder branch is taken here, unlike the supplier and search adapters.
        ImageLoader.getInstance().displayImage(item.getLogo(), iv_logo, ImageLoaderOptions.getDisplayImageOptionsoptions());
    }

}

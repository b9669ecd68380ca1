/*
 * Binds each selectable supplier into a RecyclerView row. fillData hands every row to
 * bindSelectableSupplierItem, which loads the supplier logo, shows the brand and picks the check
 * icon from the model's selected flag. Clicks on the row container reach the host through the base
 * adapter's item-child click listener. The host decides what a click toggles and must rebind the
 * row to show the new icon.
 */
package com.brarenex.yx.adapter6;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.UReleaseConsultBindSupplier;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class BindSupplierAdapter extends BGARecyclerViewAdapter<UReleaseConsultBindSupplier>{

    public BindSupplierAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_u_release_consult_bind_supplier_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, UReleaseConsultBindSupplier model) {
        bindSelectableSupplierItem(helper,position,model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int position) {
        helper.setItemChildClickListener(R.id.ll_item);
    }

    /**
     * 填充可选择供应商列表item的数据
     * @param helper 辅助类
     * @param position 当前卡片位置
     * @param uReleaseConsultBindSupplier 可选择供应商模型对象
     */
    protected void bindSelectableSupplierItem(BGAViewHolderHelper helper, int position,UReleaseConsultBindSupplier uReleaseConsultBindSupplier){
        UReleaseConsultBindSupplier item = uReleaseConsultBindSupplier;
        ImageView iv_icon = helper.getImageView(R.id.iv_icon);
        // An empty logo URL shows the placeholder. Any load still pending for this recycled
        // ImageView is cancelled first, so it cannot arrive later and overwrite the placeholder.
        if(item.getBusinessLogo().isEmpty()){
            ImageLoader.getInstance().cancelDisplayTask(iv_icon);
            iv_icon.setImageResource(R.drawable.loading_img);
        }else{
            ImageLoader.getInstance().displayImage(item.getBusinessLogo(), iv_icon, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        helper.setText(R.id.tv_title, item.businessBrand);
        ImageView iv_select = helper.getImageView(R.id.iv_select);
        // Both branches set an image, so a recycled row never keeps the previous supplier's check
        // state.
        if(item.isSelected()){
            iv_select.setImageResource(R.drawable.g_order_pay_protocol_select);
        }else{
            iv_select.setImageResource(R.drawable.g_order_pay_protocol_normal);
        }
    }

}

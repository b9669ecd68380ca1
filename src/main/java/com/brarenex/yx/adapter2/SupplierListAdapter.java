package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * logoViews collects each focus icon once, tagged with its bound position, so their images can be
 * switched later without a rebind.
 */
public class SupplierListAdapter extends BGARecyclerViewAdapter<Business> {

   private List<ImageView> logoViews=new ArrayList<>();
    public SupplierListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_supplierlist_item);
    }

    /**
     * Each focus icon is kept once; rebinds of recycled rows update its position. This empties the collection.
     */
    public void clearLogoViews(){
        if(logoViews!=null){
            logoViews.clear();
        }
    }

    /**
     * Pairs each tracked icon with the list entry at its bound position; icons whose position is
     * outside list are skipped. Collected uses focus_normal and not collected uses focus_select.
     */
    public void updateFocus(List<Business> list){
        for(int i=0;i<logoViews.size();i++){
            ImageView iv=logoViews.get(i);
            Object tag=iv.getTag(R.id.iv_focus);
            if(!(tag instanceof Integer)||(Integer)tag<0||(Integer)tag>=list.size()){
                continue;
            }
            if(list.get((Integer)tag).getIsCollect()){
                iv.setImageResource(R.drawable.g_supplier_list_focus_normal);
            }else{
                iv.setImageResource(R.drawable.g_supplier_list_focus_select);
            }
        }
    }
    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
        helper.setItemChildClickListener(R.id.iv_focus);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Business model) {
        bindBusiness(helper, position,model);
    }

    protected void bindBusiness(BGAViewHolderHelper helper, int position,Business business){
        helper.setText(R.id.tv_title,business.brand);
        helper.setText(R.id.tv_tel,business.tel);
        helper.setText(R.id.tv_plate,business.productBoardName);

        ImageView iv=helper.getImageView(R.id.iv_icon);

        // getLogo must not return null. Empty shows loading_img.
        if(business.getLogo().isEmpty()){
            ImageLoader.getInstance().cancelDisplayTask(iv);
            iv.setImageResource(R.drawable.loading_img);
        }else{
            ImageLoader.getInstance().displayImage(business.getLogo(),iv, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }


        ImageView iv_focus=helper.getImageView(R.id.iv_focus);
        // Only when the stored Contact.TYPE is "3" is the focus icon shown and tracked. Otherwise
        // it is GONE and never collected.
        if(SPUtils.get(Contact.TYPE,"").equals("3")){
            iv_focus.setTag(R.id.iv_focus, position);
            if(!logoViews.contains(iv_focus)){
                logoViews.add(iv_focus);
            }
            iv_focus.setVisibility(View.VISIBLE);
            if(business.getIsCollect()){
                iv_focus.setImageResource(R.drawable.g_supplier_list_focus_normal);
            }else{
                iv_focus.setImageResource(R.drawable.g_supplier_list_focus_select);
            }
        }else{
            iv_focus.setVisibility(View.GONE);
        }

    }
}

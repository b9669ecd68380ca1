/*
 * Fills the home page function grid: each menu entry shows its title and icon. Taps on the entry
 * container reach the host through the base adapter's item-child click listener.
 */
package com.brarenex.yx.adapter6;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.menu.MenuChild;

/**
*  首页功能模块
*/
public class HomeFunctionAdapter extends BGARecyclerViewAdapter<MenuChild>{

    public HomeFunctionAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.include_u_home_fun_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MenuChild model) {
        bindFunctionItem(helper,position,model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int position) {
        helper.setItemChildClickListener(R.id.ll_function);
    }

    /**
     * 填充首页功能模块item的数据
     * @param helper 辅助类
     * @param position 当前卡片位置
     * @param homeFunction 功能模型对象
     */
    protected void bindFunctionItem(BGAViewHolderHelper helper, int position,MenuChild homeFunction){
        MenuChild item = homeFunction;
        //功能标题
        helper.setText(R.id.iv_u_home_fun_title, item.getTitle());
        //图标url
        ImageView iv_iconUrl = helper.getImageView(R.id.iv_u_home_fun_icon);
        // No display options are passed, so the image loader's configured defaults apply to these
        // icons, unlike the other adapters here.
        ImageLoader.getInstance().displayImage(item.getLogoUrl(), iv_iconUrl);
        // Using INVISIBLE rather than GONE hides the new badge on every item while keeping its
        // space, so the item layout does not shift.
        helper.getImageView(R.id.ivNew).setVisibility(View.INVISIBLE);
    }

}

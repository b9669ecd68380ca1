/*
 * Shows each selectable site as a toggle button whose checked state, background and text color
 * follow the model's select flag. Taps on the toggle reach the host through the base adapter's
 * item-child click listener. The model flag, not the toggle's own checked state, decides what is
 * drawn on the next bind.
 */
package com.brarenex.yx.adapter6;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.widget.ToggleButton;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.Site;

public class StoreSiteAdapter extends BGARecyclerViewAdapter<Site>{

    public StoreSiteAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_u_subscribe_stroe_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Site model) {
        bindSiteItem(helper,position,model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int position) {
        helper.setItemChildClickListener(R.id.tb_site_item);
    }

    /**
     * 填充可选站点列表item的数据
     * @param helper 辅助类
     * @param position 当前卡片位置
     * @param site 可选站点模型对象
     */
    protected void bindSiteItem(BGAViewHolderHelper helper, int position,Site site){
        //获取item组件的切换按钮
        ToggleButton toggleButton = (ToggleButton) helper.getView(R.id.tb_site_item);
        //显示站点名称
        toggleButton.setText(site.name);
        // The on and off texts are also set to the name, because ToggleButton replaces its text
        // with textOn or textOff whenever its checked state changes.
        toggleButton.setTextOn(site.name);
        toggleButton.setTextOff(site.name);
        //初始化选中为false
        toggleButton.setChecked(false);
        //初始化默认样式
        toggleButton.setTypeface(null, Typeface.NORMAL);
        //设置选中该项为：选中的颜色之类的
        if(site.isSelect()){
            // Each branch sets checked state, background and text color together, so recycled
            // buttons never mix styles. A selected site gets white text on the selected
            // background, and any other site gets dark gray text on the normal one.
            toggleButton.setChecked(true);
            toggleButton.setBackgroundResource(R.drawable.u_p_c_section_bg_selected);
            toggleButton.setTextColor(Color.parseColor("#ffffff"));
        }else{//其他选项为：原来的样式
            toggleButton.setChecked(false);
            toggleButton.setBackgroundResource(R.drawable.u_p_c_section_bg_normal);
            toggleButton.setTextColor(Color.parseColor("#333333"));
        }
    }

}

/*
 * Shows each frequently used consult text as a list row. Taps on the row container reach the host
 * through the base adapter's item-child click listener.
 */
package com.brarenex.yx.adapter6;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.UConsultContent;

/**
 * 发布咨询-常用咨询
 */
public class CommonlyConsultAdapter extends BGARecyclerViewAdapter<UConsultContent>{

    public CommonlyConsultAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_u_release_consult_commonly_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, UConsultContent model) {
        bindCommonlyItem(helper,position,model);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int position) {
        helper.setItemChildClickListener(R.id.ll_parent);
    }

    /**
     * 填充发布咨询-常用咨询列表item的数据
     * @param helper 辅助类
     * @param position 当前卡片位置
     * @param uConsultContent 发布咨询-常用咨询模型对象
     */
    protected void bindCommonlyItem(BGAViewHolderHelper helper, int position, UConsultContent uConsultContent){
        UConsultContent item = uConsultContent;
        // The brackets are regex-escaped so the tags match literally, and each replaceAll replaces
        // every occurrence. For example, "Tour to [DS] on [DATE]" is shown as "Tour to xxx on
        // yyy".
        helper.setText(R.id.tv_title, item.content.replaceAll("\\[DS\\]","xxx").replaceAll("\\[DATE\\]","yyy"));
    }

}

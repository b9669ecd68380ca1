/*
 * Binds contact entries into rows of title, content and icon. Only taps on the content text are
 * routed to the child click listener.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.ContectList;

public class AboutUsAdapter extends BGARecyclerViewAdapter<ContectList> {
    public AboutUsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_about_us_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.tv_content);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ContectList model) {
        bindContact(helper, position,model);
    }

    protected void bindContact(BGAViewHolderHelper helper, int position,ContectList contactList){
        helper.setText(R.id.tv_title,contactList.getShowType());
        helper.setText(R.id.tv_content,contactList.getContent());
        // The model supplies a drawable resource id directly, so no image loading is involved.
        helper.getImageView(R.id.iv_icon).setImageResource(contactList.getShowDrawableIcon());
    }
}

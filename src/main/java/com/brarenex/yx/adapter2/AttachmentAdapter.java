/*
 * Binds attachment items into a RecyclerView, showing each file name on its row. The base adapter
 * calls fillData for every bound row, which casts the item to Attachment and hands it to
 * bindAttachment.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.Attachment;

public class AttachmentAdapter extends BGARecyclerViewAdapter {

    public AttachmentAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_product_details_attachment_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Both the row container and the share icon are registered, so a tap on either reaches the
        // adapter's item-child click listener, and the host can tell opening from sharing by view
        // id.
        helper.setItemChildClickListener(R.id.ll_attachment_layout);
        helper.setItemChildClickListener(R.id.iv_share_attachment);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindAttachment(helper, position, (Attachment) model);
    }

    protected void bindAttachment(BGAViewHolderHelper helper, int position, Attachment attachment) {
        helper.setText(R.id.tv_filename, attachment.fileName);
    }
}

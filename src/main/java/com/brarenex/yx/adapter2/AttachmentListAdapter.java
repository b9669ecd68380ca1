/*
 * Shows each Attachment as a row with a type icon and its file name. The row root reports both
 * clicks and long clicks as item child events through the base adapter.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.Attachment;

public class AttachmentListAdapter extends BGARecyclerViewAdapter {

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // The model is cast to Attachment, so any other model type throws ClassCastException.
        bindAttachment(helper, position, (Attachment) model);
    }

    public AttachmentListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_attachment_list_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_parent);/*根布局*/
        helper.setItemChildLongClickListener(R.id.ll_parent);/*根布局*/
    }

    protected void bindAttachment(BGAViewHolderHelper helper, int position, Attachment attachment) {
        // Only "doc" and "docx" get the Word icon. Any other fileType, including null (since
        // "docx".equals(null) is false), falls through to the PDF icon.
        if("docx".equals(attachment.fileType) || "doc".equals(attachment.fileType)){
            helper.setImageResource(R.id.iv_lable,R.drawable.g_attachment_word);
        }else {
            /*默认为pdf*/
            helper.setImageResource(R.id.iv_lable,R.drawable.g_attachment_pdf);
        }
        helper.setText(R.id.tv_filename,attachment.fileName);
    }
}

/*
 * Lists IM messages in a RecyclerView, showing each message's formatted time and content. A
 * details area is shown only for messages that carry a remote extension. A long press on the row
 * and a tap on the details area are reported separately by view id.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brarenex.yx.R;

public class SystemMsgAdapter extends BGARecyclerViewAdapter {

    public SystemMsgAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_g_msg_system_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // The row takes long clicks and the details area takes plain clicks, so the two gestures
        // reach different base adapter listeners.
        helper.setItemChildLongClickListener(R.id.ll_item);
        helper.setItemChildClickListener(R.id.details_layout);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindMessage(helper, position, (IMMessage) model);
    }

    protected void bindMessage(BGAViewHolderHelper helper, int position, IMMessage message) {
        helper.setText(R.id.tv_record_time, TimeUtil.getTimeShowString(message.getTime(), false));
        helper.setText(R.id.tv_record_msg, message.getContent());

        // The details entry is only shown for messages carrying a remote extension
        RelativeLayout layout = helper.getView(R.id.details_layout);
        // Both branches set visibility because rows are recycled. GONE also removes the area's
        // space from the layout instead of leaving a blank gap.
        if (message.getRemoteExtension() != null) {
            layout.setVisibility(View.VISIBLE);
        }else{
            layout.setVisibility(View.GONE);
        }
    }
}

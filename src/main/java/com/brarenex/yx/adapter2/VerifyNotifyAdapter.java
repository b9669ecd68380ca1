/*
 * Lists verification system messages with the sender's avatar, display name, time and text built
 * by MessageHelper. An operation area below each one is hidden when no action is needed, shows
 * agree and reject buttons while the status is init, and otherwise shows the handled result. Agree
 * and reject taps and a long press on the row go to the base adapter's item-child listeners by
 * view id.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.brarenex.yx.R;
import com.brarenex.yx.wy.main.helper.MessageHelper;

public class VerifyNotifyAdapter extends BGARecyclerViewAdapter {


    public VerifyNotifyAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.message_system_notification_view_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildLongClickListener(R.id.itemLayout);
        helper.setItemChildClickListener(R.id.agree);
        helper.setItemChildClickListener(R.id.reject);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindMessage(helper, position, (SystemMessage) model);
    }

    protected void bindMessage(BGAViewHolderHelper helper, int position, SystemMessage message) {
        HeadImageView headImageView = helper.getView(R.id.from_account_head_image);
        headImageView.loadBuddyAvatar(message.getFromAccount());

        helper.getTextView(R.id.from_account_text).
                setText(UserInfoHelper.getUserDisplayNameEx(message.getFromAccount(),"我"));

        helper.getTextView(R.id.notification_time).setText(TimeUtil.getTimeShowString(message.getTime(), false));

        helper.getTextView(R.id.content_text).setText(MessageHelper.getVerifyNotificationText(message));

        View verifyOpLayout = helper.getView(R.id.operator_layout);
        Button verifyOpAgree = (Button)helper.getView(R.id.agree);
        Button verifyOpReject = (Button)helper.getView(R.id.reject);
        TextView text = (TextView)helper.getView(R.id.operator_result);

        // When no action is needed the whole operation area is hidden, so its inner views are left
        // as they are. The other two branches set every inner view they rely on, so state from a
        // recycled row does not carry over.
        if (!MessageHelper.isVerifyMessageNeedDeal(message)) {
            verifyOpLayout.setVisibility(View.GONE);
        } else if (message.getStatus() == SystemMessageStatus.init) {
            // A pending request hides the result text and shows both buttons.
            text.setVisibility(View.GONE);
            verifyOpLayout.setVisibility(View.VISIBLE);
            verifyOpAgree.setVisibility(View.VISIBLE);
            verifyOpReject.setVisibility(View.VISIBLE);
        } else {
            // An already handled request hides both buttons and shows MessageHelper's result text
            // in their place.
            verifyOpLayout.setVisibility(View.VISIBLE);
            verifyOpAgree.setVisibility(View.GONE);
            verifyOpReject.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            text.setText(MessageHelper.getVerifyNotificationDealResult(message));
        };
    }
}

/*
 * Binds InviteList records into invite rows that show the invitee's nickname, registration time,
 * red-packet amount, send status and avatar. fillData casts each model and passes it to
 * bindInvite. Only the ll_fail area is registered for child clicks.
 */
package com.brarenex.yx.adapter5;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.InviteList;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class InviteListAdapter extends BGARecyclerViewAdapter {

    public InviteListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_task_invite_list_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_fail);

    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindInvite(helper, position, (InviteList) model);
    }

    protected void bindInvite(BGAViewHolderHelper helper, int position, InviteList invite) {

        helper.setText(R.id.tv_nick_name, invite.recomNickName);
        helper.setText(R.id.tv_update_time, invite.recomRegisteTime);
        helper.setText(R.id.tv_price, "红包金额:￥" + invite.redpackMoney);
        ImageView failIcon = helper.getImageView(R.id.iv_fail);
        TextView tv_send_status = helper.getTextView(R.id.tv_send_status);
        // sendStatus 1 means success and hides the fail icon, and 2 means failure. Any other
        // value, including 0, reads as not sent and also shows the fail icon. Each branch sets the
        // icon's visibility explicitly, so a recycled row never keeps the previous row's state.
        if (invite.sendStatus == 1) {
            tv_send_status.setText("发送成功");
            failIcon.setVisibility(View.GONE);
        } else if (invite.sendStatus == 2) {
            tv_send_status.setText("发送失败");
            failIcon.setVisibility(View.VISIBLE);
        } else {
            tv_send_status.setText("未发送");
            failIcon.setVisibility(View.VISIBLE);
        }
        ImageView avatar = helper.getImageView(R.id.iv_avatar);
        String recomAvatar = invite.getRecomAvatar();
        // An empty avatar URL cancels any pending load for this recycled view before the
        // placeholder is set, so an older request cannot overwrite it later.
        if (recomAvatar.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(avatar);
            avatar.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(recomAvatar, avatar, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

    }


}

/*
 * Binds visit records into rows with nickname, read time and avatar, falling back to a built-in
 * icon when there is no avatar URL.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.ShareVisit;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class ShareVisitAdapter extends BGARecyclerViewAdapter<ShareVisit> {

    public ShareVisitAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_share_visit_list_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, ShareVisit model) {
        bindVisit(helper, position,model);
    }

    protected void bindVisit(BGAViewHolderHelper helper, int position,ShareVisit visit){
        helper.setText(R.id.tvUserName,visit.getAccountNickName());
        helper.setText(R.id.tvTime,visit.getReadTime());

        ImageView iv = helper.getImageView(R.id.ivUserLogo);
        // isEmpty is called on this value, so the model must return a non-null avatar string.
        String avatar=visit.getAccountAvatar();
        if(avatar.isEmpty()){
            // Cancels any load still pending for this recycled view, so an earlier row's image
            // cannot arrive after the default icon is set.
            ImageLoader.getInstance().cancelDisplayTask(iv);
            iv.setImageResource(R.drawable.base_user_icon);
        }else{
            // Loads the avatar asynchronously with the shared display options.
            ImageLoader.getInstance().displayImage(avatar,iv,ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
    }
}

/*
 * Binds account beans into rows with an avatar, name, position, phone and description, plus one
 * action icon shared by every row.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class AccountAdapter extends BGARecyclerViewAdapter<Account> {

    /**
     * The same action icon is used for every row and can be replaced with setIconRes.
     */
    private int iconRes= R.drawable.account_chat_icon;
    public AccountAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_account_item);
    }
    /**
     * Takes effect only on rows bound after the call.
     */
    public void setIconRes(int resInt){
        iconRes=resInt;
    }
    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_item);
        // The whole row and the action icon each register their own click, so the listener must
        // tell the two ids apart.
        helper.setItemChildClickListener(R.id.ivFunIcon);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Account model) {
        bindAccount(helper, position,model);
    }

    protected void bindAccount(BGAViewHolderHelper helper, int position,Account account){

        BGAImageView iv=helper.getView(R.id.ivIcon);

        // Loads the avatar asynchronously into the recycled view with the shared display options.
        ImageLoader.getInstance().displayImage(account.getAvatar(),iv,
                ImageLoaderOptions.getDisplayImageOptionsoptions());

        helper.getTextView(R.id.tvName).setText(account.getNickName());
        helper.getTextView(R.id.tvUserType).setText(account.getPositionStr());
        helper.getTextView(R.id.tvTel).setText(account.getPhone());
        helper.getTextView(R.id.tvBoard).setText(account.getDescription());

        helper.getImageView(R.id.ivFunIcon).setImageResource(iconRes);
    }
}

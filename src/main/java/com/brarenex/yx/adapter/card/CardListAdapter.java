/*
 * Binds business-card beans into rows showing text fields and an avatar. Clicks on the row layout
 * go to the item child click listener.
 */
package com.brarenex.yx.adapter.card;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.card.BaseCard;
import com.brarenex.yx.utils.ImageLoaderOptions;

public class CardListAdapter extends BGARecyclerViewAdapter<BaseCard> {

    public CardListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_card_list_item);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.itemLayout);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, BaseCard model) {
        bindCard(helper, position,model);
    }

    protected void bindCard(BGAViewHolderHelper helper, int position,BaseCard card){
        //填充数据
        helper.setText(R.id.tvName,card.getName());
        helper.setText(R.id.tvUserType,card.getPositionStr());    //职务文字
        // Description, company and phone are always shown; only email and address can be hidden.
        helper.setText(R.id.tvDescription,card.getDescription());
        helper.setText(R.id.tvCompany,card.getCompany());
        helper.setText(R.id.tvPhone,card.getPhone());

        //邮箱
        TextView tvEmail = helper.getTextView(R.id.tvEmail);
        String email = card.getEmail();
        // A fixed placeholder value hides the email line; any other value, including an empty
        // string, is shown as given.
        if("\u65e0".equals(email)){
            tvEmail.setVisibility(View.GONE);
        }else{
            tvEmail.setVisibility(View.VISIBLE);
            // Visibility is set in both branches because recycled rows keep what the previous
            // binding left.
            tvEmail.setText(email);
        }

        //地址
        TextView tvAddress = helper.getTextView(R.id.tvAddress);
        String address = card.getAddress();
        // Uses the same placeholder check as email.
        if("\u65e0".equals(address)){
            tvAddress.setVisibility(View.GONE);
        }else{
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(address);
        }

        BGAImageView iv = helper.getView(R.id.ivIcon);
        // Loads the avatar asynchronously into the recycled view with the shared display options.
        ImageLoader.getInstance().displayImage(card.getAvatar(),iv, ImageLoaderOptions.getDisplayImageOptionsoptions());

    }
}

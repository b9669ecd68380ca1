/*
 * Renders each Account as a swipeable row with avatar, name, phone and a disable/restore action,
 * and makes three action views child click targets. The swipeLayouts list is shared by the swipe
 * delegate and closeOpenedLayouts, and it records the rows currently open. A row that starts
 * opening closes every recorded row, and once it is fully open it becomes the recorded entry. A
 * closed row drops out of the list.
 */
package com.brarenex.yx.adapter2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;
import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.widget.CustomUserIconView;

import java.util.ArrayList;
import java.util.List;

public class AccountListAdapter extends BGARecyclerViewAdapter {

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // The model is cast to Account, so a model of any other type throws ClassCastException
        // here.
        bindAccount(helper, position, (Account) model);
    }

    public AccountListAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_account_list_item);
    }

    /**
     * Holds rows whose swipe delegate reported them open. Entries leave when the row reports
     * closed or when closeOpenedLayouts empties the list.
     */
    private List<BGASwipeItemLayout> swipeLayouts = new ArrayList<BGASwipeItemLayout>();

    /**
     * Attaches one delegate per row's swipe root, so every row reports into the same swipeLayouts
     * list.
     */
    @Override
    public void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        ((BGASwipeItemLayout) helper.getView(R.id.sil_item_bgaswipe_root))
                .setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
                    @Override
                    public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeitemLayout) {
                        // Closing the others before adding means that after an open the list
                        // normally holds only the row just opened.
                        closeOpenedLayouts();
                        swipeLayouts.add(swipeitemLayout);
                    }
                    @Override
                    public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeitemLayout) {
                        swipeLayouts.remove(swipeitemLayout);
                    }
                    @Override
                    public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeitemLayout) {
                        // Runs as soon as a swipe starts, so any other open row begins closing
                        // while this one is still being dragged.
                        closeOpenedLayouts();
                    }
                });
        // The disable/restore, edit and delete views are reported through the base adapter's item
        // child click listener, not handled here.
        helper.setItemChildClickListener(R.id.tv_isDisable);
        helper.setItemChildClickListener(R.id.tv_editor);
        helper.setItemChildClickListener(R.id.tv_delete);
    }

    protected void bindAccount(BGAViewHolderHelper helper, int position, Account account) {
        CustomUserIconView iconView = helper.getView(R.id.iv_icon);
        TextView tvName = helper.getTextView(R.id.tv_name);
        TextView tvPhone = helper.getTextView(R.id.tv_phone);
        // The avatar must be non-null. When it is empty, any pending load on this recycled icon is
        // cancelled so that a late image from a previous row cannot replace the default icon.
        if (account.avatar.isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(iconView);
            iconView.setImageResource(R.drawable.base_user_icon);
        } else {
            ImageLoader.getInstance().displayImage(account.getAvatar(), iconView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        tvName.setText(account.nickName);
        tvPhone.setText(account.phone);
        TextView tvIsDisable = (TextView) helper.getView(R.id.tv_isDisable);
        // Status 1 shows the name in dark text and offers 禁用 (disable). Any other status greys the
        // name and offers 恢复 (restore).
        if (account.status == 1) {/*是否禁用*/
            tvName.setTextColor(Color.parseColor("#333333"));
            tvIsDisable.setText("禁用");
        } else {
            tvName.setTextColor(Color.parseColor("#999999"));
            tvIsDisable.setText("恢复");
        }
    }

    /**
     * Closes each recorded row with animation, then empties the list so that later opens start
     * from nothing recorded.
     */
    public void closeOpenedLayouts() {
        for (BGASwipeItemLayout swipeItemLayout : swipeLayouts) {
            swipeItemLayout.closeWithAnim();
        }
        swipeLayouts.clear();
    }
}

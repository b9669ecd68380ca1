/*
 * Shows each LoginStatistics as a row with account name, last login time, login count and avatar.
 * No child click targets are registered here, so rows only produce the base adapter's own events.
 */
package com.brarenex.yx.adapter2;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.LoginStatistics;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.widget.CustomUserIconView;

public class LoginStatisticsAdapter extends BGARecyclerViewAdapter {

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        // The model is cast to LoginStatistics, so any other model type throws ClassCastException.
        bindStatistics(helper, position, (LoginStatistics) model);
    }

    public LoginStatisticsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_g_login_statistics_item);
    }

    protected void bindStatistics(BGAViewHolderHelper helper, int position, LoginStatistics statistics) {
        helper.setText(R.id.tv_account_name,statistics.accountName);
        helper.setText(R.id.tv_last_loginTime,statistics.lastLoginTime);
        helper.setText(R.id.tv_login_count,statistics.loginCount);
        CustomUserIconView iconView = helper.getView(R.id.iv_icon);
        // Only an exactly empty avatar string shows the default icon. A null avatar takes the
        // ImageLoader branch, because "".equals(null) is false.
        if("".equals(statistics.getAccountAvatar())){
            iconView.setImageResource(R.drawable.base_user_icon);
        }else {
            ImageLoader.getInstance().displayImage(statistics.getAccountAvatar(), iconView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
    }
}

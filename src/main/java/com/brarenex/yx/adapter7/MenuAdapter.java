package com.brarenex.yx.adapter7;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.menu.MenuChild;

/**
 * 我的页面菜单列表: icon, title and description of each menu entry. The check-update entry
 * (linkType 1029) shows the installed version instead of a description.
 */
public class MenuAdapter extends BGARecyclerViewAdapter<MenuChild> {

    private String version;

    public MenuAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.fragment_u_user_menu_item);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.ll_menu_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, MenuChild model) {
        helper.setText(R.id.tv_menu_title, model.getTitle());
        if (model.getLinkType() == 1029) {
            helper.setText(R.id.tv_menu_desc, "当前版本 " + version);
        } else {
            // "无" is the getter's placeholder for a missing description.
            String description = model.getDescription();
            helper.setText(R.id.tv_menu_desc, "无".equals(description) ? "" : description);
        }
        ImageView icon = helper.getImageView(R.id.iv_menu_icon);
        if (model.getLogoUrl().isEmpty()) {
            ImageLoader.getInstance().cancelDisplayTask(icon);
            icon.setImageDrawable(null);
        } else {
            ImageLoader.getInstance().displayImage(model.getLogoUrl(), icon);
        }
    }
}

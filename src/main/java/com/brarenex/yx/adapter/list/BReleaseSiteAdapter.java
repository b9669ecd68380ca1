package com.brarenex.yx.adapter.list;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.utils.ScreeningReleaseSite;

/**
 * 发布产品-站点: site chips; a tap toggles the site in the ScreeningReleaseSite selection (keyed
 * by position) and reports the change.
 */
public class BReleaseSiteAdapter extends BGARecyclerViewAdapter<Site> {

    private OnLabelChangeListener listener;

    public BReleaseSiteAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_u_subscribe_stroe_item);
        setOnItemChildClickListener(new BGAOnItemChildClickListener() {
            @Override
            public void onItemChildClick(ViewGroup parent, View childView, int position) {
                toggle(position);
            }
        });
    }

    public void setOnLabelChangeListener(OnLabelChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.tb_site_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Site site) {
        ToggleButton toggle = (ToggleButton) helper.getView(R.id.tb_site_item);
        toggle.setText(site.name);
        toggle.setTextOn(site.name);
        toggle.setTextOff(site.name);
        toggle.setChecked(site.isSelect());
        toggle.setBackgroundResource(site.isSelect() ? R.drawable.u_p_c_section_bg_selected : R.drawable.u_p_c_section_bg_normal);
        toggle.setTextColor(Color.parseColor(site.isSelect() ? "#ffffff" : "#333333"));
    }

    private void toggle(int position) {
        Site site = getItem(position);
        if (site.isSelect()) {
            site.setSelect(false);
            ScreeningReleaseSite.getInstance().removeLable(position);
        } else if (ScreeningReleaseSite.getInstance().addLableToMax(position, site)) {
            site.setSelect(true);
        }
        notifyItemChanged(position);
        if (listener != null) {
            listener.onLabelChanged();
        }
    }

    public interface OnLabelChangeListener {
        void onLabelChanged();
    }
}

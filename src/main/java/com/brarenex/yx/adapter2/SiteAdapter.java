/*
 * Shows sites as toggle buttons in a RecyclerView and reports each toggle to an optional
 * OnSiteSelectedListener. Every bind resets the button to unchecked, so a checked state lives only
 * in the view until its row is bound again.
 */
package com.brarenex.yx.adapter2;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import cn.bingoogolapple.baseadapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.baseadapter.BGAViewHolderHelper;

import com.brarenex.yx.R;
import com.brarenex.yx.bean.Site;

public class SiteAdapter extends BGARecyclerViewAdapter {

    /**
     * Stays null until setListener is called. Toggles made while it is null only restyle the
     * button.
     */
    private OnSiteSelectedListener listener = null;

    public SiteAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.activity_u_subscribe_stroe_item);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, Object model) {
        bindSite(helper, position, (Site) model);
    }

    public void setListener(OnSiteSelectedListener listener) {
        this.listener = listener;
    }

    protected void bindSite(BGAViewHolderHelper helper, int position, final Site site) {
        final ToggleButton toggle = (ToggleButton)helper.getView(R.id.tb_site_item);
        toggle.setText(site.name);
        toggle.setTextOn(site.name);
        toggle.setTextOff(site.name);
        // The old listener is removed before setChecked(false). Otherwise resetting a recycled
        // button would fire the previous row's callback with that row's site.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(false);
        // A null typeface with style 0 sets the default typeface in normal style, clearing any
        // style left by a previous bind.
        toggle.setTypeface(null,0);
        //监听
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                toggle.setBackgroundResource(isChecked?R.drawable.u_p_c_section_bg_selected:
                        R.drawable.u_p_c_section_bg_normal);
                toggle.setTextColor(Color.parseColor(isChecked?"#ffffff":"#333333"));
                if(listener!=null){
                    // Fires on both checking and unchecking with the same site, and the checked
                    // flag is not passed on, so the listener has to track selection itself.
                    listener.onSiteSelected(site);
                }
            }
        });

    }

    public interface OnSiteSelectedListener{
        void onSiteSelected(Site site);
    }

}

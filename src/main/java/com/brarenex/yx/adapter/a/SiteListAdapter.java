package com.brarenex.yx.adapter.a;

import android.support.v7.widget.RecyclerView;

import com.brarenex.yx.adapter2.SiteAdapter;
import com.brarenex.yx.bean.Site;

/**
 * 可订阅站点: the site chips, under the name the supplier's subscribe page uses.
 */
public class SiteListAdapter extends SiteAdapter {

    public SiteListAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    public void setOnSiteItemClickListener(final OnSiteItemClickListener listener) {
        setListener(new OnSiteSelectedListener() {
            @Override
            public void onSiteSelected(Site site) {
                listener.onSiteSelected(site);
            }
        });
    }

    public interface OnSiteItemClickListener {
        void onSiteSelected(Site site);
    }
}

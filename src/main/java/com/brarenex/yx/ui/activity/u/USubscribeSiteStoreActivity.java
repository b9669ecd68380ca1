package com.brarenex.yx.ui.activity.u;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.brarenex.yx.R;
import com.brarenex.yx.adapter6.StoreSiteAdapter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.presenter.u.USubscribeSiteStorePresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.NotifyDataManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.viewinterface.u.IUSubscribeSiteStoreViewInfo;

import java.util.List;

/**
 * U端订阅站点页面: shows the store's current site and the other sites it can subscribe to; one
 * is picked and subscribed with the confirm button.
 */
public class USubscribeSiteStoreActivity extends MvpActivity implements IUSubscribeSiteStoreViewInfo {

    private ToggleButton nowSiteToggle;
    private View itemTitle;
    private StoreSiteAdapter siteAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_subscribe_store);
        ActivityManager.addActivity(this, "USubscribeSiteStoreActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((USubscribeSiteStorePresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("USubscribeSiteStoreActivity");
    }

    @Override
    public USubscribeSiteStorePresenter createPresenter() {
        return new USubscribeSiteStorePresenter();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void initView() {
        nowSiteToggle = (ToggleButton) getView(R.id.tb_now_site);
        // The current site is only displayed: styled as selected and disabled.
        nowSiteToggle.setTypeface(null, Typeface.NORMAL);
        nowSiteToggle.setBackgroundResource(R.drawable.u_p_c_section_bg_selected);
        nowSiteToggle.setTextColor(Color.parseColor("#ffffff"));
        nowSiteToggle.setEnabled(false);
        Site site = new Site();
        site.id = (String) SPUtils.get(Contact.SITE_ID, "");
        site.name = (String) SPUtils.get(Contact.SITE_NAME, "");
        showSite(site);

        itemTitle = getView(R.id.tv_itemTitle);
        itemTitle.setVisibility(View.GONE);

        RecyclerView siteList = (RecyclerView) getView(R.id.rv_sitelist);
        siteList.setNestedScrollingEnabled(false);
        siteList.addItemDecoration(new SpacesItemDecoration(10));
        siteList.setItemAnimator(new DefaultItemAnimator());
        // 每行三个站点
        siteList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        siteAdapter = new StoreSiteAdapter(siteList);
        siteList.setAdapter(siteAdapter);
    }

    @Override
    protected void initData() {
        LoadDialog.show(this, "加载中...", false, false);
        ((USubscribeSiteStorePresenter) presenter).getSiteList();
    }

    @Override
    protected void initListeners() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getView(R.id.tv_subscribe_confirm).setOnClickListener(new SubscribeClickListener());
        siteAdapter.setOnItemChildClickListener(new SiteItemChildClickListener());
    }

    public void showLoading(String message) {
        LoadDialog.show(this, message, false, false);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadError(String errorMsg) {
        showToast2(errorMsg);
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    /**
     * site is null when the store has no current site yet; the stored one stays shown.
     */
    public void setNowSite(Site site) {
        if (site != null) {
            showSite(site);
        }
    }

    public void setSiteList(List<Site> siteList) {
        itemTitle.setVisibility(siteList.size() > 0 ? View.VISIBLE : View.GONE);
        siteAdapter.setData(siteList);
    }

    /**
     * 订阅成功: the new site is stored, announced to the home page, and the screen closes.
     */
    public void onCheckSuccess() {
        Site site = ((USubscribeSiteStorePresenter) presenter).getSelectSite();
        SPUtils.put(Contact.SITE_ID, site.id);
        SPUtils.put(Contact.SITE_NAME, site.name);
        NotifyDataManager.getInstance().sendBroadCast(site);
        showToast2("订阅成功");
        finish();
    }

    private void showSite(Site nowSite) {
        nowSiteToggle.setText(nowSite.name);
        nowSiteToggle.setTextOn(nowSite.name);
        nowSiteToggle.setTextOff(nowSite.name);
    }

    private class SiteItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            if (childView.getId() == R.id.tb_site_item) {
                List<Site> sites = siteAdapter.getData();
                ((USubscribeSiteStorePresenter) presenter).checkSiteStatus(sites, sites.get(position));
            }
        }
    }

    private class SubscribeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((USubscribeSiteStorePresenter) presenter).onSubscribeSiteAction();
        }
    }

    private class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}

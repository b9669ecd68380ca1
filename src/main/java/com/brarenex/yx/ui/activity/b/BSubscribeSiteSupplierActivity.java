/*
 * Lets the user pick a site from a three-column grid and shows the currently chosen site in a
 * disabled toggle at the top of the page. The current site is read from SPUtils under
 * Contact.SITE_ID and Contact.SITE_NAME, and picking a grid item writes the new site there,
 * broadcasts it through NotifyDataManager and closes the screen. The list is fetched by the
 * presenter when the refresh header fires, and comes back through setSiteList and hideLoading.
 * Scroll offsets reported by CustomNestedScrollView keep topLine in place and show topTitle once
 * the content title has scrolled past.
 */
package com.brarenex.yx.ui.activity.b;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.a.SiteListAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.presenter.b.BSubscribeSiteSupplierPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.NotifyDataManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.viewinterface.b.IBSubscribeSiteSupplierViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * B端订阅站点页面
 */
public class BSubscribeSiteSupplierActivity extends MvpActivity
        implements IBSubscribeSiteSupplierViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private TextView itemTitle;
    /**
     * Starts fully transparent in initHeader and is switched between alpha 0 and 1 only by
     * onScrollChanged.
     */
    private TextView topTitle;
    private TextView contentTitle;
    private View topLine;
    private View contentLine;
    private RefreshLayout refreshLayout;
    private SiteListAdapter siteAdapter;
    /**
     * Display-only: initHeader disables it, so its checked state never changes and showSite just
     * writes the site name into it.
     */
    private ToggleButton nowSiteToggle;


    @Override
    public BasePresenter createPresenter2() {
        // Hands the base class a BSubscribeSiteSupplierPresenter, which the casts in onDestroy and
        // RefreshListener depend on.
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_subscribe_supplier);
        // The key string must match the one passed to removeActivity in onDestroy.
        ActivityManager.addActivity(this, "BSubscribeSiteSupplierActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BSubscribeSiteSupplierPresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("BSubscribeSiteSupplierActivity");
    }

    @Override
    protected void initViews() {
        // bindListeners dereferences siteAdapter, so initRecyclerView must have run before
        // listeners are bound.
        initHeader();
        initRefreshLayout();
        initRecyclerView();
    }

    private void initHeader() {
        topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setAlpha(0f);
        topLine = findView(R.id.v_top_line);
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        Site site = new Site();
        // Both values fall back to an empty string when no site has been saved yet.
        site.id = (String) SPUtils.get(Contact.SITE_ID, "");
        site.name = (String) SPUtils.get(Contact.SITE_NAME, "");
        nowSiteToggle = (ToggleButton) findView(R.id.tb_now_site);
        showSite(site);
        // Forces the toggle into the selected look and disables it so taps cannot change it.
        nowSiteToggle.setTypeface(null, Typeface.NORMAL);
        nowSiteToggle.setBackgroundResource(R.drawable.u_p_c_section_bg_selected);
        nowSiteToggle.setTextColor(Color.parseColor("#ffffff"));
        nowSiteToggle.setEnabled(false);
        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.ns_u_site);
        scrollView.setScrollListener(this);
        View layout = findView(R.id.ll_parent);
        ViewTreeObserver viewTreeObserver = layout.getViewTreeObserver();
        // Runs after every layout pass and replays the current scroll offset, because a layout
        // pass places topLine back where its parent puts it and drops the manual layout done in
        // onScrollChanged.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });

        itemTitle = (TextView) findView(R.id.tv_itemTitle);
        // Stays hidden until setSiteList receives a non-empty list.
        itemTitle.setVisibility(View.GONE);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.G(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void initRecyclerView() {
        RecyclerView siteList = (RecyclerView) findView(R.id.rv_sitelist);
        siteList.setHasFixedSize(true);
        siteList.setFocusableInTouchMode(false);
        // Nested scrolling is off so the outer CustomNestedScrollView does the scrolling and keeps
        // sending offsets.
        siteList.setNestedScrollingEnabled(false);

        // setPadding takes raw pixels, so this padding is not scaled by screen density.
        int px = 40;
        siteList.setPadding(px, px, px, px);

        //创建分割线对象
        SpacesItemDecoration form = new SpacesItemDecoration(10);
        siteList.addItemDecoration(form);
        siteList.setItemAnimator(new DefaultItemAnimator());
        siteList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        siteAdapter = new SiteListAdapter(siteList);
        siteList.setAdapter(siteAdapter);
    }

    @Override
    protected void bindListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        siteAdapter.setOnSiteItemClickListener(new SiteSelectListener());
    }


    @Override
    public void onScrollChanged(CustomNestedScrollView nestedScrollView, int x, int y) {
        // Places topLine at the larger of the scroll offset and contentLine's top, so it follows
        // the scroll once it passes that line; with contentLine top 200 and y 350 its top becomes
        // 350.
        int max = Math.max(y, contentLine.getTop());
        topLine.layout(0, max, topLine.getWidth(), max + topLine.getHeight());

        // 当前推荐站点的textView滑出屏幕，展示topTitle
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    @Override
    protected void stopRefreshing() {
        // autoRefresh plays the refresh header, which calls RefreshListener and so reloads the
        // site list.
        refreshLayout.autoRefresh();
    }


    /**
     * Pulling to refresh asks the presenter for the site list.
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            ((BSubscribeSiteSupplierPresenter) presenter).getSiteList();
        }
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
        // Closes both the load dialog and the refresh header, whichever one is showing.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    public BSubscribeSiteSupplierPresenter createPresenter() {
        return new BSubscribeSiteSupplierPresenter();
    }


    @Override
    public void setSiteList(List<Site> siteList) {
        // Expects a non-null list; once itemTitle is shown it stays visible even if a later list
        // is empty.
        if (siteList.size() > 0) {
            itemTitle.setVisibility(View.VISIBLE);
        }
        siteAdapter.setData(siteList);
    }

    public class SiteSelectListener implements SiteListAdapter.OnSiteItemClickListener {

        @Override
        public void onSiteSelected(Site site) {
            // Saving before finish means initHeader reads this site the next time the page opens.
            SPUtils.put(Contact.SITE_ID, site.id);
            SPUtils.put(Contact.SITE_NAME, site.name);
            showSite(site);
            // 站点发生改变，发送广播更改站点显示
            NotifyDataManager.getInstance().sendBroadCast(site);
            finish();
        }
    }

    public void showSite(Site nowSite) {
        nowSiteToggle.setText(nowSite.name);
        // Setting the on and off texts to the same name keeps the label fixed whatever the checked
        // state.
        nowSiteToggle.setTextOn(nowSite.name);
        nowSiteToggle.setTextOff(nowSite.name);
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}

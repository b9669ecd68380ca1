/*
 * Shows a three-column grid of sites and returns the chosen site's id and name to the activity
 * that opened this screen. initView builds the header, the refresh layout and the grid, and
 * initListener then wires the click handlers to views that initView created. initData starts a
 * refresh, whose listener creates the presenter on first use and asks it for the site list. The
 * presenter reports back through setAddressList, setNowSite, hideLoading and the toast callbacks.
 * The nowSite field is shared by the location toggle, the device-location callback and grid taps,
 * and it decides whether a toggle tap returns a result or starts a location lookup.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.brarenex.yx.adapter2.SiteAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.presenter.g.GRegisterSitePresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.BDLocation;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * @describe：注册--站点列表
 */

public class GRegisterSiteActivity extends BaseActivity implements GRegisterSitePresenter.ISiteDelegate, CustomNestedScrollView.NestedScrollViewListener {
    private RefreshLayout refreshLayout;
    private SiteAdapter siteAdapter;
    private TextView topTitle;
    private TextView contentTitle;
    private View topLine;
    private View contentLine;
    private ToggleButton nowSiteToggle;
    /**
     * Stays null until the presenter's setNowSite, a successful location lookup or a grid tap
     * fills it; SubmitClickListener branches on whether it is null.
     */
    private Site nowSite = null;
    /**
     * Created on the first refresh and reused by later refreshes; onDestroy stops its requests and
     * drops it.
     */
    private GRegisterSitePresenter presenter = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_subscribe_supplier);
        ActivityManager.addActivity(this,"GRegisterSiteActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no refresh ever ran, so there are no requests to stop.
        if (null != presenter) {
            presenter.stopOkGoRequest();
            presenter = null;
        }
        ActivityManager.removeActivity("GRegisterSiteActivity");
    }
    @Override
    protected void initView() {
        applyStatusBarTint();
        initRefreshLayout();
        initSiteList();
    }
    private void applyStatusBarTint() {
        topTitle = (TextView) findView(R.id.tv_top_title);
        // Starts hidden; onScrollChanged shows it only once the in-content title has scrolled out
        // of view.
        topTitle.setAlpha(0);
        topLine = findView(R.id.v_top_line);
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        ((TextView) findView(R.id.tv_itemTitle)).setText("可选站点");
        nowSiteToggle = (ToggleButton) findView(R.id.tb_now_site);
        // All three texts are set so the label reads the same whether the toggle is checked or
        // not.
        nowSiteToggle.setText("定位");
        nowSiteToggle.setTextOn("定位");
        nowSiteToggle.setTextOff("定位");
        nowSiteToggle.setTypeface(null, Typeface.NORMAL);
        nowSiteToggle.setBackgroundResource(R.drawable.u_p_c_section_bg_selected);
        nowSiteToggle.setTextColor(Color.parseColor("#ffffff"));
        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.ns_u_site);
        scrollView.setScrollListener(this);
        final View parentLayout = findView(R.id.ll_parent);
        // Reapplies the scroll-dependent header state after every layout pass, so topLine and the
        // title match the current scroll before any scroll event arrives and after layout resets
        // topLine's position; the listener is never removed.
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.N(false);
        // Pull-to-refresh and the initial autoRefresh both reach RefreshListener.onRefresh.
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }
    private void initSiteList() {
        RecyclerView siteList = (RecyclerView) findView(R.id.rv_sitelist);
        siteList.setHasFixedSize(true);
        siteList.setFocusableInTouchMode(false);
        // With nested scrolling off, the outer CustomNestedScrollView does the scrolling, and that
        // is the view whose listener drives onScrollChanged.
        siteList.setNestedScrollingEnabled(false);

        // setPadding takes raw pixels, so this padding is not scaled by screen density.
        siteList.setPadding(40,40,40,40);
        siteList.addItemDecoration(new SpacesItemDecoration(10));
        siteList.setItemAnimator(new DefaultItemAnimator());

        // Three columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),3);
        siteList.setLayoutManager(gridLayoutManager);
        siteAdapter = new SiteAdapter(siteList);
        siteList.setAdapter(siteAdapter);
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        nowSiteToggle.setOnClickListener(new SubmitClickListener());
        siteAdapter.setListener(new SiteSelectListener());
    }

    @Override
    protected void initData() {
        // Fires the refresh listener at once, so the list loads without a user gesture.
        refreshLayout.autoRefresh();
    }
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            if ( presenter == null) {
                presenter = new GRegisterSitePresenter(GRegisterSiteActivity.this);
            }
            // Forwards the extras this activity was launched with, which may be null.
            presenter.getSiteList(getIntent().getExtras());
        }
    }
    @Override
    public void onScrollChanged(CustomNestedScrollView SV, int scrollX, int scrollY) {
        // Pins topLine at contentLine's top until scrolling passes it and then keeps it at the
        // scroll offset. For example, with contentLine at 200, scrollY 50 gives 200 and scrollY
        // 350 gives 350, so the line sticks to the visible top edge.
        int top = Math.max(scrollY, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());
        // With the content title's bottom at 120, scrollY 119 keeps the top title hidden and
        // scrollY 120 shows it.
        if (scrollY >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    @Override
    public void loadSuccess(String result) {
        showToast2(result);
    }

    @Override
    public void loadError(String errorResult) {
        showToast2(errorResult);
    }

    @Override
    public void hideLoading() {
        // Ends the refresh animation started by autoRefresh or by a pull.
        refreshLayout.finishRefresh();
    }
    @Override
    public void setAddressList(List<Site> siteList) {
        siteAdapter.setData(siteList);
    }

    @Override
    public void setNowSite(Site nowSite) {
        // nowSite.name is read without a null check, so the presenter must pass a site.
        this.nowSite = nowSite;
        nowSiteToggle.setText(nowSite.name);
        nowSiteToggle.setTextOn(nowSite.name);
        nowSiteToggle.setTextOff(nowSite.name);
    }


    public class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            LogManager.w("TAG","mNowSite>>>>>>>>>>"+nowSite);
            // Once a site is known, the toggle confirms it; otherwise the tap starts a location
            // lookup.
            if (null != nowSite) {
                Intent data = getIntent();
                data.putExtra("id", nowSite.id);
                data.putExtra("name", nowSite.name);
                // Returns result code 3000 and reuses the launching intent, with id and name
                // added, as the result data.
                setResult(3000,data);
                finish();
            } else {
                // On success the lookup only stores and shows the site, so the user must tap again
                // to return it.
                new BDLocation(getContext()).setOnGetLocationListener(new BDLocation.IGetLocationSiteInfo() {
                    //定位成功
                    @Override
                    public void getNowSite(Site data) {
                        nowSite = data;
                        nowSiteToggle.setText(data.name);
                        nowSiteToggle.setTextOn(data.name);
                        nowSiteToggle.setTextOff(data.name);
                    }
                    //定位失败
                    @Override
                    public void onError(String errorResult) {
                        // On failure the field and label are reset, so the next tap retries the
                        // lookup.
                        nowSite = null;
                        nowSiteToggle.setText("定位");
                        nowSiteToggle.setTextOn("定位");
                        nowSiteToggle.setTextOff("定位");
                    }
                });
            }

        }
    }
    /**站点点击事件*/
    public class SiteSelectListener implements SiteAdapter.OnSiteSelectedListener {
        @Override
        public void onSiteSelected(Site productAddress) {
            nowSite = productAddress;
            // Gives the toggle its normal look, because the grid choice replaces any located site.
            nowSiteToggle.setBackgroundResource(R.drawable.u_p_c_section_bg_normal);
            nowSiteToggle.setTextColor(Color.parseColor("#333333"));
            // The result is sent 300 ms later from a Handler on the main thread, and nowSite is
            // read at that moment, so a change made within the delay is the value returned.
            new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    Intent data = getIntent();
                    data.putExtra("id", nowSite.id);
                    data.putExtra("name", nowSite.name);
                    setResult(3000,data);
                    finish();
                }
            }.sendEmptyMessageDelayed(0,300);
        }
    }
    /**返回上一层*/
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
    @Override
    public Context getContext() {
        return this;
    }
}

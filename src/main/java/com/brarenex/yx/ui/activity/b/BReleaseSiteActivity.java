/*
 * Shows the available sites in a three-column grid where the user toggles labels, and returns the
 * chosen labels to the caller with result code 6000. Selections live in the ScreeningReleaseSite
 * singleton. The adapter reports each change through SiteAdapterCallback, which shows the confirm
 * button only while at least one label is selected. Loading follows the refresh pattern: initData
 * calls autoRefresh, the listener calls getSiteListAction, and the presenter answers with
 * setSiteList and hideLoading. Scrolling drives the top divider position and the top title
 * visibility.
 */
package com.brarenex.yx.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.adapter.list.BReleaseSiteAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.presenter.b.BReleaseSitePresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.ScreeningReleaseSite;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.viewinterface.b.IBReleaseSiteViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class BReleaseSiteActivity extends MvpActivity implements IBReleaseSiteViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private TextView contentTitle;
    private View contentLine;
    private TextView topTitle;
    private View topLine;
    private BReleaseSiteAdapter siteAdapter;
    private com.scwang.smartrefresh.layout.api.RefreshLayout initRefreshLayout;
    private TextView confirmButton;
    private Context context;

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupSiteList passes this field to GridLayoutManager, so it must be set before that
        // runs.
        context = this;

        setContentView(R.layout.activity_b_release_site);
        ActivityManager.addActivity(this, "BReleaseSiteActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BReleaseSitePresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("BReleaseSiteActivity");
    }

    public BReleaseSitePresenter createPresenter() {
        return new BReleaseSitePresenter();
    }

    @Override
    protected void initView() {
        setupTitleBar();
        setupRefreshLayout();
        setupSiteList();
    }

    private void setupTitleBar() {
        confirmButton = (TextView) findView(R.id.iv_confirm);
        // The confirm button stays hidden until SiteAdapterCallback sees a non-empty selection.
        confirmButton.setVisibility(View.GONE);
        topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        topLine = findView(R.id.v_top_line);
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);

        // This scroll view reports to onScrollChanged. The layout listener below replays the
        // current offset after each layout, so the header is placed correctly before any scroll.
        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView) findView(R.id.ns_u_site);
        nestedScrollView.setScrollListener(this);
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    private void setupRefreshLayout() {
        initRefreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) findView(R.id.refreshLayout);
        initRefreshLayout.E(false);
        initRefreshLayout.C(true);
        initRefreshLayout.G(false);
        initRefreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void setupSiteList() {
        RecyclerView siteRecyclerView = (RecyclerView) findView(R.id.rv_site);
        siteRecyclerView.setHasFixedSize(true);
        siteRecyclerView.setFocusableInTouchMode(false);
        // Nested scrolling is off, so the outer CustomNestedScrollView does the scrolling and
        // stays the only source of onScrollChanged calls.
        siteRecyclerView.setNestedScrollingEnabled(false);
        //网格布局设置内边距
        siteRecyclerView.setPadding(40,40,40,40);
        //网格布局设置垂直、水平间距
        siteRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        siteRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Three columns; items fill row by row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 3);
        siteRecyclerView.setLayoutManager(mLayoutManager);
        siteAdapter = new BReleaseSiteAdapter(siteRecyclerView);
        siteRecyclerView.setAdapter(siteAdapter);
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        confirmButton.setOnClickListener(new ConfirmClickListener());

        // The adapter calls back on each label change so the confirm button's visibility can be
        // recomputed from the singleton.
        siteAdapter.setOnLabelChangeListener(new SiteAdapterCallback());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The divider top is the larger of the scroll offset and the content line's top. For
        // example, with contentLine top 150 and y 400, the divider is laid out from 400 down by
        // its own height.
        int top = Math.max(y, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

        // The top title appears at full opacity once the scroll reaches the content title's
        // bottom, and disappears otherwise.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    @Override
    public void setSiteList(List<Site> list) {
        // Called by the presenter with the loaded sites. The list goes straight to the grid
        // adapter.
        siteAdapter.setData(list);
    }

    @Override
    protected void initData() {
        // Triggers the refresh listener, which asks the presenter for the site list.
        initRefreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        initRefreshLayout.finishRefresh();
    }

    @Override
    public void showToast(String message) {
        toastMessage(message);
    }

    public void showWarning(String message) {
        toastMessage(message);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            ((BReleaseSitePresenter) presenter).getSiteListAction();
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The launching intent is reused, so the caller gets its own extras back plus "msg".
            // "msg" holds the label string built by ScreeningReleaseSite from the current
            // selection.
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            String msg = ScreeningReleaseSite.getInstance().getLableStr();
            bundle.putString("msg",msg);
            intent.putExtras(bundle);
            setResult(6000,intent);
            finish();
        }
    }

    public class SiteAdapterCallback implements BReleaseSiteAdapter.OnLabelChangeListener{

        @Override
        public void onLabelChanged() {
            // The confirm button is visible only while at least one label is selected. Deselecting
            // the last one hides it again.
            if(ScreeningReleaseSite.getInstance().getLableSize()>0){
                confirmButton.setVisibility(View.VISIBLE);
            }else{
                confirmButton.setVisibility(View.GONE);
            }
        }
    }
}

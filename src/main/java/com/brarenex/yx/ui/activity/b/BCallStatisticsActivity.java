/*
 * Shows a paged list of call statistics for a chosen time unit, "week" at first, with
 * pull-to-refresh and load-more. Each gesture asks BCallStatisticsPresenter for data, and the
 * presenter reads the page number, page size and unit back through this activity's getters. It
 * returns results through setCallStatisticsList, isLastPage and hideLoading. While the view
 * scrolls, a header row stays pinned to the top, and the title appears once the content title has
 * scrolled past; a double tap on the title scrolls back to the top. A popup picks the unit:
 * confirming it passes the unit to the presenter, stores it and starts a fresh refresh. The
 * activity is registered with ActivityManager under a fixed name from onCreate to onDestroy.
 */
package com.brarenex.yx.ui.activity.b;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.statistics.CallStatisticsAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.CallStatistics;
import com.brarenex.yx.presenter.b.BCallStatisticsPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.VisitStatisticsStatePopup;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.b.IBCallStatisticsViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class BCallStatisticsActivity extends MvpActivity implements IBCallStatisticsViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private TextView titleView;
    private TextView contentTitleView;
    private TextView visitStateView;
    private LinearLayout topLayout;
    private LinearLayout contentLayout;
    private CustomNestedScrollView nestedScrollView;
    private RefreshLayout refreshLayout;
    private CallStatisticsAdapter adapter;
    /**
     * Stays 0 until the first refresh, which sets it to 1. Each load-more then adds one, and the
     * presenter reads it as a string through getPageNumber.
     */
    private int pageNumber = 0;
    /**
     * Created on the first tap of the unit row, then reused for later taps.
     */
    private VisitStatisticsStatePopup popup = null;
    /**
     * The unit the presenter reads through getUnit. It is replaced only when the popup is
     * confirmed.
     */
    private String unit = "week";

    @Override
    public BasePresenter getPresenter() {
        // Builds a new presenter on every call rather than returning a stored one.
        return createPresenter();
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores this activity in the inherited field that showVisitStatePopup passes to the
        // popup.
        activity = this;
        setContentView(R.layout.activity_b_call_statistics);
        ActivityManager.addActivity(this, "BCallStatisticsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BCallStatisticsPresenter) presenter).stopOkGoRequest();

        ActivityManager.removeActivity("BCallStatisticsActivity");
    }

    @Override
    protected void initView() {
        bindViews();
        initRefresh();
        initTopViews();
        initRecyclerView();
    }

    private void bindViews() {
        contentTitleView = (TextView) findView(R.id.tv_content_title);
        contentLayout = (LinearLayout) findView(R.id.sequencing_content);
        titleView = (TextView) findView(R.id.tv_top_title);
        // The title starts hidden and becomes visible only through onScrollChanged.
        titleView.setAlpha(0f);

        topLayout = (LinearLayout) findView(R.id.sequencing_top);

        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // Reapplies the pinned header position after every layout pass, because a new layout would
        // put topLayout back at its place in the layout file.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView nestedScrollView, int i, int y) {
        // Keeps the header at its own place until the page scrolls past it, then pins it to the
        // visible top. If contentLayout's top is 400, a scroll of 150 puts the header at 400, and
        // a scroll of 600 puts it at 600.
        int top = Math.max(y, contentLayout.getTop());
        topLayout.layout(0, top, topLayout.getWidth(), top + topLayout.getHeight());

        // The title switches between fully hidden and fully shown, with no fade in between, at the
        // bottom edge of the content title.
        if (y >= contentTitleView.getBottom()) {//设置标题透明度
            titleView.setAlpha(1.0f);
        } else {
            titleView.setAlpha(0.0f);
        }
    }



    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // 配置刷新控件
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(false);
        // Both listeners set pageNumber before they call the presenter, so the presenter always
        // reads the page that is being requested.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initTopViews() {
        titleView = (TextView) findView(R.id.tv_top_title);
        titleView.setAlpha(0f);

        visitStateView = (TextView) findView(R.id.tv_visit_state);

    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerview);

        recyclerView.setHasFixedSize(true);
        // Turning off the list's own nested scrolling leaves all scrolling to the outer
        // CustomNestedScrollView, so the list and the header move together.
        recyclerView.setNestedScrollingEnabled(false);
        // Keeps the list from taking focus, which could make the outer scroll view jump to it.
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new CallStatisticsAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData() {
        ((BCallStatisticsPresenter) presenter).setOnCheckVisitState(unit);
        refreshLayout.autoRefresh();
    }

    public BCallStatisticsPresenter createPresenter() {
        return new BCallStatisticsPresenter();
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.ll_visit_state).setOnClickListener(new VisitStateClickListener());
        // A double tap on the title scrolls the page back to the top, while a single tap only
        // writes a log line.
        DoubleClick.registerDoubleClickListener(titleView, new DoubleClickListener());
    }



    private void showVisitStatePopup() {
        popup = new VisitStatisticsStatePopup(activity);
        popup.show(visitStateView);
        // The popup opens with the current unit selected, so reopening it shows the last confirmed
        // choice.
        popup.setSelectedItem(unit);
        popup.setOnFunctionBtnListener(new VisitStatisticsStatePopup.IFunctionBtnListener() {
            @Override
            public void onConfirm(String unit) {
                ((BCallStatisticsPresenter) presenter).setOnCheckVisitState(unit);
                // Updated before refreshLayout.autoRefresh(), so getUnit() returns the confirmed unit from
                // then on.
                BCallStatisticsActivity.this.unit = unit;
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void hideLoading() {
        // Both finish calls run because the same callback ends a refresh and a load-more,
        // whichever of the two started the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showToast(String content) {
        toast(content);
    }

    @Override
    public void showErrorToast(String content) {
        toast(content);
    }

    @Override
    public String getPageNumber() {
        // Turns the int into text, so page 3 becomes "3".
        return ""+pageNumber;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public void setVisitState(String state) {
        visitStateView.setText(state);
    }



    @Override
    public void onCheckAdapterType(boolean isWeek) {
        adapter.setAdapterType(isWeek);
    }

    @Override
    public void setCallStatisticsList(List<CallStatistics> arrayList) {
        adapter.setData(arrayList);
        // The list must not be null. A size of 0 shows the empty layout, and any other size hides
        // it.
        if (arrayList.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    private void showEmptyView(boolean isEmpty) {
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        TextView emptyMsgView = (TextView) findView(R.id.tv_empty_mag);
        // The empty message is set again on each call, whether the empty layout is shown or
        // hidden.
        emptyMsgView.setText("暂无呼叫统计信息~");
    }


    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            // On the last page, load-more shows its no-more-data state. Otherwise that state is
            // cleared so load-more works again after a refresh.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageSize() {
        // Every request asks for a fixed page size of 20 rows.
        return "20";
    }


    /**
     * 刷新监听器
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A refresh always starts again at page 1. It passes false where load-more passes
            // true.
            pageNumber = 1;
            ((BCallStatisticsPresenter) presenter).getVisitStatisticsData(false);
        }
    }



    /**
     * 加载更多监听
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page number goes up before the request, so the first load-more after a refresh
            // asks for page 2.
            pageNumber++;
            ((BCallStatisticsPresenter) presenter).getVisitStatisticsData(true);
        }
    }

    public class DoubleClickListener implements IOnDoubleClickListener {

        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG","点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(nestedScrollView);
        }
    }

    public class VisitStateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Shows the existing popup again when there is one, and builds a new one only on the
            // first tap.
            if (popup != null) {
                popup.show(visitStateView);
            } else {
                showVisitStatePopup();
            }
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closes the screen directly; there is no page history to step back through here.
            finish();
        }
    }
}

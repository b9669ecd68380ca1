/*
 * Shows a paged list of visit statistics for a selectable period (default "week"), driven by a
 * GVisitStatisticsPresenter that reports back through the view callbacks in this class.
 * Pull-to-refresh, load-more and the period popup all start a request. They share pageNumber:
 * refresh resets it to 1, load-more increments it, and loadError rolls it back. The period comes
 * from visitState and the page size is fixed at 20. A scroll listener pins the sorting header bar
 * to the top of the viewport and fades in the top title once the content title scrolls away.
 */
package com.brarenex.yx.ui.activity.g;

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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.VisitStatisticsAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.VisitStatistics;
import com.brarenex.yx.presenter.g.GVisitStatisticsPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.VisitStatisticsStatePopup;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.g.IGVisitStatisticsViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class GVisitStatisticsActivity extends MvpActivity implements IGVisitStatisticsViewInfo, CustomNestedScrollView.NestedScrollViewListener {
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private TextView topTitle, contentTitle;
    private LinearLayout contentLayout, topLayout;
    private RecyclerView recyclerView;
    private VisitStatisticsAdapter adapter;
    private TextView visitStateView;

    /**
     * Stays 0 until initListeners sets it to 1. For example, if a load-more for page 3 fails,
     * loadError drops the counter back to 2, so the next load-more asks for page 3 again.
     */
    private int pageNumber = 0;
    /**
     * Created on the first tap of the period control and reused on later taps, so its listener is
     * attached only once.
     */
    private VisitStatisticsStatePopup statePopup = null;
    /**
     * Period key sent to the presenter and returned by getUnit; it is replaced only when the popup
     * confirms a new cycle.
     */
    private String visitState = "week";

    @Override
    public BasePresenter loadSystemUnreadCount() {
        // Each call builds a new presenter through buildPresenter.
        return buildPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // appContext is set here because showStatePopup later builds the popup with it.
        appContext = this;
        setContentView(R.layout.activity_g_visit_statistics);
        ActivityManager.addActivity(this, "GVisitStatisticsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ((GVisitStatisticsPresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("GVisitStatisticsActivity");
    }

    @Override
    protected void initView() {
        // 初始化ScrollViews
        initScrollViews();
        // 初始化刷新布局
        initRefreshLayout();
        // 初始化顶部控件
        initTopViews();
        // 初始化recyclerView
        initRecyclerView();
    }

    private void initScrollViews() {
        contentTitle = getView(R.id.tv_content_title);
        contentLayout = getView(R.id.sequencing_content);

        topTitle = getView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        topLayout = getView(R.id.sequencing_top);

        nestedScrollView = getView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);

        // Reruns the scroll logic after every layout pass, so the pinned header is placed
        // correctly even when no scroll event fires, for example after new list data changes the
        // content height.
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int l, int t) {
        // The header goes at the larger of the scroll offset and the content block's top. With the
        // content top at 300, a scroll of 120 leaves it at 300; a scroll of 450 moves it to 450,
        // so it sticks to the visible top.
        int topTop = Math.max(t, contentLayout.getTop());
        topLayout.layout(0, topTop, topLayout.getWidth(), topTop + topLayout.getHeight());

        // Alpha is either 0 or 1 with no gradual fade; the title shows once the scroll offset
        // reaches the bottom of the content title.
        if (t >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);

        // Both listeners call the same presenter method; the boolean argument marks load-more
        // (true) versus a first-page load (false).
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initTopViews() {
        topTitle = getView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        visitStateView = getView(R.id.tv_visit_state);
    }

    private void initRecyclerView() {
        recyclerView = getView(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so that the outer CustomNestedScrollView does the
        // scrolling and fires onScrollChanged.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new VisitStatisticsAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initListeners() {
        ((GVisitStatisticsPresenter) presenter).setOnCheckVisitState(visitState);

        // This blocking dialog is closed in hideLoading together with the refresh and load-more
        // indicators.
        LoadDialog.show(getContext(), "加载中...", false, true);
        pageNumber = 1;
        ((GVisitStatisticsPresenter) presenter).getVisitStatisticsData(false);
    }

    public GVisitStatisticsPresenter buildPresenter() {
        return new GVisitStatisticsPresenter();
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getView(R.id.ll_visit_state).setOnClickListener(new VisitStateClickListener());
        // A double tap on the top title scrolls the page back to the top; a single tap only logs.
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
    }

    /**
     * The popup is anchored under the period label with the current period preselected. Confirming
     * passes the cycle to the presenter, stores it, and calls autoRefresh, which runs
     * RefreshListener and so resets the page to 1.
     */
    private void showStatePopup() {
        statePopup = new VisitStatisticsStatePopup(appContext);
        statePopup.show(visitStateView);
        statePopup.setSelectedItem(visitState);
        statePopup.setOnFunctionBtnListener(new VisitStatisticsStatePopup.IFunctionBtnListener() {
            @Override
            public void onConfirm(String cycle) {
                ((GVisitStatisticsPresenter)presenter).setOnCheckVisitState(cycle);
                visitState = cycle;
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    public void hideLoading() {
        // Both indicators are finished because the caller does not say whether a refresh or a
        // load-more was running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String tips) {
        showToast2(tips);
    }

    @Override
    public void loadError(String errorMsg) {
        // The rollback applies only above page 1, so a failed first-page load leaves the counter
        // at 1.
        if (pageNumber > 1) {
            pageNumber--;
        }
        showToast2(errorMsg);
    }

    @Override
    public String getPageNumber() {
        // The page number is sent as text, for example "2".
        return pageNumber + "";
    }

    @Override
    public String getUnit() {
        return visitState;
    }

    @Override
    public void setVisitState(String visitStateName) {
        visitStateView.setText(visitStateName);
    }

    @Override
    public void onCheckAdapterType(boolean isTranslateState) {
        adapter.setEndTimeHidden(isTranslateState);
    }

    @Override
    public void setVisitStatisticsList(List<VisitStatistics> visitStatisticsList) {
        adapter.setData(visitStatisticsList);

        // An empty list shows the shared empty view with its message; any data hides it again.
        if (visitStatisticsList.size() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }
    }

    private void setTranslucentFlag(boolean isTranslate) {
        LinearLayout emptyView = this.getView(R.id.ll_base_empty);
        if (isTranslate) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        TextView emptyMsg = this.getView(R.id.tv_empty_msg);
        emptyMsg.setText("暂无数据~");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page, load-more is switched to a no-more-data state; otherwise that state is
        // cleared so later pages can load after a refresh.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageSize() {
        return "20";
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The counter is incremented before the request, and loadError takes it back if the
            // request fails.
            pageNumber++;
            ((GVisitStatisticsPresenter)presenter).getVisitStatisticsData(true);
        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            pageNumber = 1;
            ((GVisitStatisticsPresenter)presenter).getVisitStatisticsData(false);
        }
    }

    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(nestedScrollView);
        }
    }

    public class VisitStateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The stored popup is shown again instead of being rebuilt, so it keeps its selection
            // and listener.
            if (statePopup != null) {
                statePopup.show(visitStateView);
            } else {
                showStatePopup();
            }
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }
}

/*
 * Shows a paged list of login statistics that the user can sort by last login time or login count
 * and filter by a date range chosen in a side drawer. The sort, filter and page fields live here,
 * and the presenter reads them through the getter overrides when it builds a request.
 * Pull-to-refresh, load-more, sort clicks and filter changes each update those fields and then ask
 * the presenter for data. Results come back through the view callbacks at the end of the class,
 * which fill the adapter, the count text, the empty state and the load-more state.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.LoginStatisticsAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.LoginStatistics;
import com.brarenex.yx.presenter.g.GLoginStatisticsPresenter;
import com.brarenex.yx.ui.fragment.ScreeningDateFragmentNew;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.g.IGLoginStatisticsViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * G端登陆统计列表页
 */
public class GLoginStatisticsActivity extends MvpActivity<GLoginStatisticsPresenter> implements IGLoginStatisticsViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * contentLayout is the sort bar in its normal place in the scrolling content; topLayout is the
     * copy that onScrollChanged keeps pinned at the visible top.
     */
    private LinearLayout contentLayout, topLayout;
    private TextView topTitleView, contentTitleView;
    private CustomNestedScrollView nestedScrollView;
    private TextView topNumberView, topTimeView, topAccountView, topDateView;
    private ImageView topTimeTagView, topAccountTagView;
    private RefreshLayout refreshLayout;

    private DrawerLayout drawerLayout;
    private FrameLayout drawerContent;
    private ScreeningDateFragmentNew screeningFragment;

    /**
     * The 1-based page the next request asks for, read by the presenter as text through
     * getPageNumber; it stays 0 until the first load sets it to 1.
     */
    private int pageNumber = 0;

    private int timeSortState = 0;//0不排序,1升序,-1降序
    private int accountSortState = 0;//0不排序,1升序,-1降序
    private boolean hasDateFilter = false;
    private String defaultTime = "";//默认查询的时间
    private String startDate = "";//开始时间
    private String endDate = "";//结束时间
    private String sortField = "";  //排序字段：lastLoginTime或loginCount
    /**
     * Holds whichever column state was clicked last, so only one column's direction is sent;
     * getOrder turns it into the request value.
     */
    private int sortOrder = 0;//排序方式， 0:“”,1:“asc”,-1:"desc"

    //筛选结果
    private RelativeLayout topResultLayout, contentResultLayout;
    private TextView resultView;
    private ImageView deleteButton;


    @Override
    public BasePresenter loadSystemUnreadCount() {
        // Hands back a new presenter from newPresenter on each call.
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_login_statistics);
        ActivityManager.addActivity(this, "GLoginStatisticsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter's pending network requests so none of them call back into this
        // closed screen.
        presenter.stopOkGoRequest();
        ActivityManager.removeActivity("GLoginStatisticsActivity");
    }

    @Override
    protected void initView() {
        initTitleViews();
        initTopViews();
        initRefreshLayout();
        initRecyclerView();
        initDrawer();
    }

    private void initTitleViews() {
        contentTitleView = getView(R.id.tv_content_title);
        contentLayout = getView(R.id.sequencing_content);
        topTitleView = getView(R.id.tv_top_title);
        topTitleView.setAlpha(0f);
        topLayout = getView(R.id.sequencing_top);
        nestedScrollView = getView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // A manual layout() call is undone by the next layout pass, so the pinned bar and title
        // are set again after every global layout.
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        onScrollChanged(nestedScrollView,nestedScrollView.getScrollX(),nestedScrollView.getScrollY());
                    }
                });
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView v, int scrollX, int scrollY) {
        // 排序栏不随内容滚出顶部
        int top = Math.max(scrollY, contentLayout.getTop());
        // Places the pinned bar at the larger of the scroll offset and the in-flow bar's top. With
        // contentLayout at 400: scrollY 100 puts it at 400, its normal place, while scrollY 600
        // puts it at 600, the top edge of the visible area, so it never scrolls out.
        topLayout.layout(0, top, topLayout.getWidth(), top + topLayout.getHeight());
        // The top title shows only once the content title has scrolled fully out of view, so the
        // same title never shows twice.
        if (scrollY >= contentTitleView.getBottom()) {
            topTitleView.setAlpha(1.0f);
        } else {
            topTitleView.setAlpha(0f);
        }
    }

    private void initTopViews() {
        topNumberView = this.getView(R.id.tv_top_number);
        topTimeView = this.getView(R.id.tv_top_time);
        topTimeTagView = this.getView(R.id.iv_top_time_tags);
        timeSortState = 0;
        topTimeView.setText("登录时间");
        topTimeView.setTextColor(Color.parseColor("#666666"));
        topTimeTagView.setImageResource(R.drawable.g_sorting_normal);
        topAccountView = this.getView(R.id.tv_top_acount);
        topAccountTagView = this.getView(R.id.iv_top_acount_tags);
        accountSortState = 0;
        topAccountView.setText("登录数");
        topAccountView.setTextColor(Color.parseColor("#666666"));
        topAccountTagView.setImageResource(R.drawable.g_sorting_normal);
        //筛选
        topResultLayout = this.getView(R.id.item_top_layout);
        deleteButton = this.getView(R.id.iv_screening_top_delete);
        resultView = this.getView(R.id.tv_screening_top_result);
        topDateView = this.getView(R.id.tv_top_date);
        hasDateFilter = false;
        topDateView.setText("筛选");
        topDateView.setTextColor(Color.parseColor("#666666"));
        contentResultLayout = this.getView(R.id.item_content_layout);
        topResultLayout.setVisibility(View.GONE);
        contentResultLayout.setVisibility(View.GONE);
        // The delete icon inside the filter banner is the only control that clears the date
        // filter.
        deleteButton.setOnClickListener(new ClearFilterListener());
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = this.getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so that the outer scroll view does all the scrolling,
        // which the sticky sort bar depends on.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        adapter = new LoginStatisticsAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initDrawer() {
        drawerLayout = this.getView(R.id.drawer_layout);
        drawerContent = this.getView(R.id.drawer_content);
        screeningFragment = new ScreeningDateFragmentNew();
        getSupportFragmentManager().beginTransaction().replace(R.id.drawer_content, screeningFragment).commit();
        screeningFragment.setDateSelectListener(new ScreeningDateFragmentNew.DateSelectListener() {
            @Override
            public void onDateSelected(String type, String startTime, String endTime) {
                LogManager.w("TAG", "defaultTime:" + type + ">>>>>>startTime:" + startTime + ">>>>>>>endTime:" + endTime);
                // Keeps the drawer's choice for getDefaultTime, getStartDate and getEndDate, then
                // autoRefresh runs onRefresh, which resets to page 1 and reloads with the new
                // range.
                defaultTime = type;
                startDate = startTime;
                endDate = endTime;
                drawerLayout.closeDrawers();
                refreshLayout.autoRefresh();
                presenter.setScreeningResultHeader();
            }
        });
    }


    private void initRefreshLayout() {
        refreshLayout = this.getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts from page 1, so sort, filter and clear actions only
                // need to call autoRefresh.
                pageNumber = 1;
                presenter.getLoginStatisticsData(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is moved forward before the request; loadError moves it back if the
                // load fails.
                pageNumber = pageNumber + 1;
                presenter.getLoginStatisticsData(true);
            }
        });
    }


    @Override
    protected void initListeners() {
        // Only the first load shows the blocking dialog; later loads use the refresh layout's own
        // indicator, and hideLoading closes both.
        LoadDialog.show(getContext(), "加载中...", false, true);
        pageNumber = 1;
        presenter.getLoginStatisticsData(false);
    }

    public GLoginStatisticsPresenter newPresenter() {
        return new GLoginStatisticsPresenter();
    }

    @Override
    protected void initData() {
        this.getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        this.getView(R.id.ll_top_time).setOnClickListener(new TimeSortListener());
        this.getView(R.id.ll_top_acount).setOnClickListener(new AccountSortListener());
        this.getView(R.id.ll_top_date).setOnClickListener(new OpenDrawerListener());
        DoubleClick.registerDoubleClickListener(topTitleView, new TitleDoubleClickListener());
    }

    @Override
    public Context getContext() {
        return this;
    }


    public class TitleDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View view) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View view) {
            // A double tap on the pinned title scrolls the content back to the top.
            scrollToTop(nestedScrollView);
        }
    }

    /**
     * 返回
     */
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 按登录时间排序
     */
    public class TimeSortListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Resetting the other column first means switching columns always starts at
            // descending, not at that column's old direction.
            resetAccountSort();
            sortField = "lastLoginTime";
            topTimeView.setTextColor(Color.parseColor("#0075FF"));
            topTimeTagView.setImageResource(R.drawable.g_sorting_normal);
            // Each click moves through the cycle none, descending (-1), ascending (1), then none
            // again, where the field is cleared so the request is sent unsorted.
            if (timeSortState == 0) { //点击之前是不排序状态
                topTimeTagView.setImageResource(R.drawable.g_sorting_down);
                timeSortState = -1;
            } else if (timeSortState == -1) {//表示上一次是降序
                topTimeTagView.setImageResource(R.drawable.g_sorting_up);
                timeSortState = 1;
            } else {
                sortField = "";
                timeSortState = 0;
                topTimeView.setTextColor(Color.parseColor("#666666"));
            }
            sortOrder = timeSortState;
            // Also set by onRefresh; a new sort order must reload from the first page.
            pageNumber = 1;
            refreshLayout.autoRefresh();
        }
    }

    private void resetTimeSort() {
        timeSortState = 0;
        topTimeView.setTextColor(Color.parseColor("#666666"));
        topTimeTagView.setImageResource(R.drawable.g_sorting_normal);
    }


    /**
     * 按登录数排序
     */
    public class AccountSortListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Mirrors TimeSortListener: the time column resets and the login count column cycles
            // none, descending, ascending.
            resetTimeSort();
            sortField = "loginCount";
            topAccountView.setTextColor(Color.parseColor("#0075FF"));
            topAccountTagView.setImageResource(R.drawable.g_sorting_normal);
            if (accountSortState == 0) { //点击之前是不排序状态
                topAccountTagView.setImageResource(R.drawable.g_sorting_down);
                accountSortState = -1;
            } else if (accountSortState == -1) {//表示上一次是降序
                topAccountTagView.setImageResource(R.drawable.g_sorting_up);
                accountSortState = 1;
            } else {
                accountSortState = 0;
                sortField = "";
                topAccountView.setTextColor(Color.parseColor("#666666"));
            }
            sortOrder = accountSortState;
            pageNumber = 1;
            refreshLayout.autoRefresh();
        }
    }

    private void resetAccountSort() {
        accountSortState = 0;
        topAccountView.setTextColor(Color.parseColor("#666666"));
        topAccountTagView.setImageResource(R.drawable.g_sorting_normal);
    }


    /**
     * 打开drawer
     */
    public class OpenDrawerListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            drawerLayout.openDrawer(drawerContent);
        }
    }

    /**
     * 清空筛选数据
     */
    public class ClearFilterListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Empty strings stand for no filter in the getters the presenter reads; the refresh
            // then reloads from page 1 without a date range.
            defaultTime = "";
            startDate = "";
            endDate = "";
            topResultLayout.setVisibility(View.GONE);
            contentResultLayout.setVisibility(View.GONE);
            refreshLayout.autoRefresh();
            // The drawer's own selection is reset as well, so reopening it does not show the
            // cleared range.
            screeningFragment.reset();
        }
    }

    private LoginStatisticsAdapter adapter;

    @Override
    public void loadSuccess(String successInfo) {
        this.showToast2(successInfo);
    }

    @Override
    public void loadError(String errorInfo) {
        // Undoes the increment from onLoadMore so the next attempt asks for the same page. If page
        // 3 fails, pageNumber goes back to 2 and the next load-more asks for 3 again; a failed
        // refresh keeps page 1.
        if (pageNumber > 1) {
            pageNumber--;
        }
        this.showToast2(errorInfo);
    }

    @Override
    public void hideLoading() {
        // Both indicators are finished because this callback is shared by refresh and load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public String getPageNumber() {
        return pageNumber + "";
    }

    @Override
    public String getPageSize() {
        // Each request asks for a fixed 30 rows.
        return "30";
    }

    @Override
    public String getSort() {
        return sortField;
    }

    @Override
    public String getOrder() {
        // Maps the sort state to the request value: 0 gives an empty string, 1 gives asc, and any
        // other value, in practice -1, gives desc.
        if (sortOrder == 0) {
            return "";
        } else if (sortOrder == 1) {  //升序
            return "asc";
        } else { //降序
            return "desc";
        }
    }

    @Override
    public String getDefaultTime() {
        return defaultTime;
    }

    @Override
    public String getStartDate() {
        return startDate;
    }

    @Override
    public String getEndDate() {
        return endDate;
    }

    @Override
    public void setScreeningResultHeader(String result) {
        // An empty result hides both banners, the in-flow one and the pinned one; any other text
        // shows both with that text.
        if ("".equals(result)) {
            topResultLayout.setVisibility(View.GONE);
            contentResultLayout.setVisibility(View.GONE);
        } else {
            topResultLayout.setVisibility(View.VISIBLE);
            contentResultLayout.setVisibility(View.VISIBLE);
            resultView.setText(result);
        }
    }

    @Override
    public void setListData(List<LoginStatistics> data) {
        adapter.setData(data);
        // The data list must not be null, since its size is read right away; an empty list shows
        // the empty-state view.
        if (data.size() == 0) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    private void showEmptyState(boolean isEmpty) {
        LinearLayout emptyLayout = getView(R.id.ll_base_empty);
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        TextView content = getView(R.id.tv_empty_msg);
        // The message is set on every call, whether the empty view is shown or hidden.
        content.setText("暂无数据~");
    }

    @Override
    public void setListSize(String num) {
        // The text is built from the given count string as it arrives.
        topNumberView.setText("共" + num + "条数据");
    }

    @Override
    public void isLastPage(boolean isLast) {
        if (isLast) {
            // On the last page, load-more is marked as having no more data; otherwise the flag is
            // cleared so a refresh after reaching the end can page again.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

}

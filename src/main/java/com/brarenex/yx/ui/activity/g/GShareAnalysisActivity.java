/*
 * Shows a paged list of ShareAnalysis records, sortable by share time or visit count and
 * filterable by a date range picked in a side drawer. Sorting, paging and the date filter live in
 * this activity's fields. The GShareAnalysisPresenter reads them through the getters of
 * IGShareAnalysisViewInfo and pushes results back through setListData, setListSize, isLastPage and
 * setScreeningResultHeader. Every change of sort or filter resets to page 1 and triggers
 * autoRefresh, while load-more increments the page and a failed load rolls it back. Scrolling pins
 * the sort bar under the title and fades in a top title, and double-tapping that title scrolls
 * back to the top.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.ShareAnalysisAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.ShareAnalysis;
import com.brarenex.yx.presenter.g.GShareAnalysisPresenter;
import com.brarenex.yx.ui.fragment.ScreeningDateFragmentNew;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.g.IGShareAnalysisViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class GShareAnalysisActivity extends MvpActivity implements IGShareAnalysisViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * The page number is 0 until initListeners sets it to 1. It is sent to the presenter as a
     * string through getPageNumber.
     */
    private int pageNumber = 0;
    private int timeSortState = 0;    //时间排序
    private int accountSortState = 0; //访问量排序
    private boolean hasScreening = false; //筛选
    private String defaultTime = "";
    private String startDate = "";
    private String endDate = "";

    private String sortKey = "";
    /**
     * This mirrors whichever column's sort state was set last, so -1 maps to "desc" in getOrder.
     */
    private int sortDirection = 0;  //0 默认 1 向上 -1 向下

    private TextView topTitle, contentTitle, topNumber;
    private RelativeLayout screeningTopLayout, screeningContentLayout;
    private ImageView timeArrow, accountArrow, screeningDelete;
    private TextView timeLabel, accountLabel, dateLabel, screeningResult;
    private RefreshLayout refreshLayout;
    private ShareAnalysisAdapter analysisAdapter;

    private DrawerLayout drawerLayout;
    private FrameLayout drawerContent;

    private LinearLayout contentLayout, topLayout;
    private CustomNestedScrollView scrollView;

    private ScreeningDateFragmentNew screeningFragment;

    /**
     * Each call builds a fresh presenter through buildPresenter. The cast to
     * GShareAnalysisPresenter used throughout this class depends on that type.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return buildPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_share_analysis);
        ActivityManager.addActivity(this, "GShareAnalysisActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GShareAnalysisPresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("GShareAnalysisActivity");
    }

    @Override
    protected void initView() {
        initTitleViews();
        initScreeningViews();
        initRefreshLayout();
        initRecyclerView();
        initDrawer();
    }

    //初始化title
    private void initTitleViews() {
        contentTitle = (TextView) getView(R.id.tv_content_title);
        contentLayout = (LinearLayout) getView(R.id.sequencing_content);
        topTitle = (TextView) getView(R.id.tv_top_title);
        topTitle.setAlpha(0f);
        topLayout = (LinearLayout) getView(R.id.sequencing_top);
        scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // Manual layout() placement is lost on every relayout, so the pinned sort bar is
        // repositioned after each global layout.
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView nestedScrollView, int x, int y) {
        // The sort bar sits at the larger of the scroll offset and its in-content slot. With
        // contentLayout top at 400, y=100 leaves it at 400, and y=520 moves it to 520, so it stays
        // at the top of the viewport.
        int contentScrollY = Math.max(y, contentLayout.getTop());
        topLayout.layout(0, contentScrollY, topLayout.getWidth(), contentScrollY + topLayout.getHeight());
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1f);
        } else {
            topTitle.setAlpha(0f);
        }
    }

    //初始化筛选
    private void initScreeningViews() {
        topNumber = (TextView) getView(R.id.tv_top_number);
        //分享时间
        timeLabel = (TextView) getView(R.id.tv_top_time);
        timeArrow = (ImageView) getView(R.id.iv_top_time_tags);
        timeLabel.setText("分享时间");
        timeLabel.setTextColor(Color.parseColor("#666666"));
        timeArrow.setImageResource(R.drawable.g_sorting_normal);
        // Both sort columns start in the neutral state with grey text and the normal arrow,
        // matching sortDirection 0.
        timeSortState = 0;
        //访问量
        accountLabel = (TextView) getView(R.id.tv_top_acount);
        accountArrow = (ImageView) getView(R.id.iv_top_acount_tags);
        accountLabel.setText("访问量");
        accountLabel.setTextColor(Color.parseColor("#666666"));
        accountArrow.setImageResource(R.drawable.g_sorting_normal);
        accountSortState = 0;

        //筛选栏目
        screeningTopLayout = (RelativeLayout) getView(R.id.item_top_layout);
        screeningDelete = (ImageView) getView(R.id.iv_screening_top_delete);    //清空筛选
        screeningResult = (TextView) getView(R.id.tv_screening_top_result);     //筛选结果
        dateLabel = (TextView) getView(R.id.tv_top_date);                       //筛选
        hasScreening = false;
        dateLabel.setText("筛选");
        dateLabel.setTextColor(Color.parseColor("#666666"));

        screeningContentLayout = (RelativeLayout) getView(R.id.item_content_layout);
        // Both filter bars stay hidden until setScreeningResultHeader receives a non-empty result.
        screeningTopLayout.setVisibility(View.GONE);
        screeningContentLayout.setVisibility(View.GONE);

        screeningDelete.setOnClickListener(new ClearScreeningClickListener());
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        analysisAdapter = new ShareAnalysisAdapter(recyclerView);
        recyclerView.setAdapter(analysisAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initDrawer() {
        drawerLayout = (DrawerLayout) getView(R.id.drawer_layout);
        drawerContent = (FrameLayout) getView(R.id.drawer_content);
        screeningFragment = new ScreeningDateFragmentNew();
        // The date fragment fills the drawer container, and its selection callback drives the
        // filter.
        getSupportFragmentManager().beginTransaction().replace(R.id.drawer_content, screeningFragment).commit();
        screeningFragment.setDateSelectListener(new ScreeningDateFragmentNew.DateSelectListener() {
            @Override
            public void onDateSelected(String defaultTime, String startTime, String endTime) {
                LogManager.w("TAG", "defaultTime:" + defaultTime + ">>>>>>startTime:" + startTime + ">>>>>>>endTime:" + endTime);
                // The three fields are stored before the refresh and the header update, so the
                // getters already return the new range when they run.
                GShareAnalysisActivity.this.defaultTime = defaultTime;
                GShareAnalysisActivity.this.startDate = startTime;
                GShareAnalysisActivity.this.endDate = endTime;
                drawerLayout.closeDrawers();
                // autoRefresh runs the refresh listener, which resets to page 1 and reloads.
                refreshLayout.autoRefresh();
                ((GShareAnalysisPresenter) presenter).setScreeningResultHeader();
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always starts again from page 1 and passes false to mean a fresh load;
                // load-more passes true.
                pageNumber = 1;
                ((GShareAnalysisPresenter) presenter).getShareAnalysisData(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, and loadError rolls it back if the
                // request fails.
                pageNumber++;
                ((GShareAnalysisPresenter) presenter).getShareAnalysisData(true);
            }
        });
    }

    @Override
    protected void initListeners() {
        // The blocking dialog is shown only for the first load; later reloads use the refresh
        // header.
        LoadDialog.show(getContext(), "加载中...", false, true);

        pageNumber = 1;
        ((GShareAnalysisPresenter) presenter).getShareAnalysisData(false);
    }

    public GShareAnalysisPresenter buildPresenter() {
        return new GShareAnalysisPresenter();
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getView(R.id.ll_top_time).setOnClickListener(new TimeSortClickListener());
        getView(R.id.ll_top_acount).setOnClickListener(new AccountSortClickListener());
        getView(R.id.ll_top_date).setOnClickListener(new DrawerOpenClickListener());
        analysisAdapter.setOnItemChildClickListener(new ItemChildClickListener());
        // Double-tapping the top title is the scroll-to-top gesture.
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
    }

    /**
     * This is called when the other column is chosen, so only one column shows an active arrow at
     * a time.
     */
    private void resetTimeSort() {
        timeSortState = 0;
        timeLabel.setTextColor(Color.parseColor("#666666"));
        timeArrow.setImageResource(R.drawable.g_sorting_normal);
    }

    private void resetAccountSort() {
        accountSortState = 0;
        accountLabel.setTextColor(Color.parseColor("#666666"));
        accountArrow.setImageResource(R.drawable.g_sorting_normal);
    }


    @Override
    public void hideLoading() {
        // Both refresh and load-more are finished, because a single hideLoading ends whichever one
        // was running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String success) {
        showToast2(success);
    }

    @Override
    public void loadError(String error) {
        // This undoes the increment made by onLoadMore. For example, a failed request for page 3
        // drops pageNumber to 2, so the next load-more asks for 3 again. Page 1 is never lowered.
        if (pageNumber > 1) {
            pageNumber--;
        }
        showToast2(error);
    }

    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public String getPageNumber() {
        return pageNumber + "";
    }

    @Override
    public String getPageSize() {
        // The page size is fixed at ten records per request.
        return "10";
    }

    @Override
    public String getSort() {
        return sortKey;
    }

    @Override
    public String getOrder() {
        // The mapping is 0 to "" (no order), 1 to "asc", and anything else to "desc".
        if (sortDirection == 0) return "";
        if (sortDirection == 1) return "asc";
        return "desc";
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
        // Only the exact empty string hides the bars; any other text shows both bars with that
        // text.
        if ("".equals(result)) {
            screeningTopLayout.setVisibility(View.GONE);
            screeningContentLayout.setVisibility(View.GONE);
        } else {
            screeningTopLayout.setVisibility(View.VISIBLE);
            screeningContentLayout.setVisibility(View.VISIBLE);
            screeningResult.setText(result);
        }
    }

    @Override
    public void setListData(List<ShareAnalysis> data) {
        analysisAdapter.setData(data);
        // An empty list shows the shared empty-state view; otherwise that view is hidden.
        if (data.size() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }
    }

    private void setTranslucentFlag(boolean isEmpty) {
        LinearLayout empty = (LinearLayout) getView(R.id.ll_base_empty);
        if (isEmpty) empty.setVisibility(View.VISIBLE);
        else empty.setVisibility(View.GONE);
        TextView emptyMessage = (TextView) getView(R.id.tv_empty_msg);
        // The message is set again on every call, whether or not the empty view is visible.
        emptyMessage.setText("暂无数据~");
    }

    @Override
    public void setListSize(String size) {
        topNumber.setText("共" + size + "条数据");
    }

    @Override
    public void isLastPage(boolean isLast) {
        if (isLast) {
            // On the last page, load-more is finished and marked as having no more data; otherwise
            // the flag is cleared so load-more works again after a refresh.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            // A single tap only logs.
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(scrollView);
        }
    }

    //时间排序
    public class TimeSortClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Switching to this column clears the visit-count sort, so a first tap here always
            // starts at descending.
            resetAccountSort();
            sortKey = "shareTime";
            timeLabel.setTextColor(Color.parseColor("#0075FF"));
            timeArrow.setImageResource(R.drawable.g_sorting_normal);
            // Each tap cycles the state 0 → -1 (descending, down arrow) → 1 (ascending, up arrow)
            // → 0. At 0 the sort key is cleared, the grey colour returns and the normal arrow set
            // above stays.
            if (timeSortState == 0) {
                timeArrow.setImageResource(R.drawable.g_sorting_down);
                timeSortState = -1;
            } else if (timeSortState == -1) {
                timeArrow.setImageResource(R.drawable.g_sorting_up);
                timeSortState = 1;
            } else {
                sortKey = "";
                timeSortState = 0;
                timeLabel.setTextColor(Color.parseColor("#666666"));
            }
            // Example: starting from 0, the first tap sends sort "shareTime" with order "desc",
            // the second sends "asc", and the third sends "" with "".
            sortDirection = timeSortState;
            pageNumber = 1;
            refreshLayout.autoRefresh();
        }
    }

    //访问量排序
    public class AccountSortClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The same three-step cycle as the time column, with key "readCount", after clearing
            // the time column's state.
            resetTimeSort();
            sortKey = "readCount";
            accountLabel.setTextColor(Color.parseColor("#0075FF"));
            accountArrow.setImageResource(R.drawable.g_sorting_normal);
            if (accountSortState == 0) {
                accountArrow.setImageResource(R.drawable.g_sorting_down);
                accountSortState = -1;
            } else if (accountSortState == -1) {
                accountArrow.setImageResource(R.drawable.g_sorting_up);
                accountSortState = 1;
            } else {
                sortKey = "";
                accountSortState = 0;
                accountLabel.setTextColor(Color.parseColor("#666666"));
            }
            // The order comes from this column's state alone, since the time column was just reset
            // to 0.
            sortDirection = accountSortState;
            pageNumber = 1;
            refreshLayout.autoRefresh();
        }
    }

    //打开筛选
    public class DrawerOpenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            drawerLayout.openDrawer(drawerContent);
        }
    }

    //清除筛选
    public class ClearScreeningClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clearing the three fields makes the next request unfiltered. The fragment is also
            // reset, so the drawer no longer shows the old range.
            defaultTime = "";
            startDate = "";
            endDate = "";
            screeningTopLayout.setVisibility(View.GONE);
            screeningContentLayout.setVisibility(View.GONE);
            refreshLayout.autoRefresh();
            screeningFragment.reset();
        }
    }

    //点击事件
    class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The record is looked up before the view id is checked, so the position must be valid
            // for every click.
            ShareAnalysis shareAnalysis = (ShareAnalysis) analysisAdapter.getData().get(position);
            if (childView.getId() == R.id.ll_parent) {
                Bundle bundle = new Bundle();
                // A tap on the row opens product details with the record's productId as "pId".
                bundle.putString("pId", shareAnalysis.productId);
                openActivityWithBundle(getContext(), GProductDetailsActivity.class, bundle);
            } else if (childView.getId() == R.id.tv_supplier) {
                Bundle bundle = new Bundle();
                // A tap on the supplier label opens the supplier screen with productBusinessId as
                // "businessId".
                bundle.putString("businessId", shareAnalysis.productBusinessId);
                openActivityWithBundle(getContext(), GSupplierActivity.class, bundle);
            } else if (childView.getId() == R.id.ll_total) {
                Bundle bundle = new Bundle();
                // A tap on the totals area passes the whole record, as a Serializable, to the
                // visit screen.
                bundle.putSerializable("pData", shareAnalysis);
                openActivityWithBundle(getContext(), GShareVisitActivity.class, bundle);
            }
        }
    }
}

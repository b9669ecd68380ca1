/*
 * Runs a search screen for group products. The user types a query and taps a toggle button; after
 * input checks and a 1500 ms delay, GroupSearchPresenter is asked to refresh page 1. The activity
 * exposes the query, sort field, sort order, page and page size through the callback interface.
 * Results come back through setProducts and isLastPage, which switch between the empty message and
 * the sort bar plus list. Pull-to-refresh restarts at page 1, load-more advances the page, and
 * each sort column cycles ascending, descending, unsorted before refreshing. The searching flag
 * decides whether the toggle button searches or resets.
 */
package com.brarenex.yx.ui.activity.group;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter3.GroupProductAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.GroupProduct;
import com.brarenex.yx.presenter.group.GroupSearchPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;

import java.util.List;

/**
 * 团购搜索
 */
public class GroupSearchActivity extends MvpActivity implements GroupSearchPresenter.ISearchGroupCallbackDelegate {

    private EditText searchInput;
    private TextView searchButton;
    private TextView emptyText;

    // 预览数据
    private GroupProductAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    // 排序
    private LinearLayout sortLayout;
    private TextView timeSortText;
    private ImageView timeSortIcon;
    private TextView totalSortText;
    private ImageView totalSortIcon;

    /**
     * Read by the toggle button: false means the next click starts a search, true means it resets
     * the screen. updateSearchButton inverts it after each caller sets it.
     */
    private boolean searching = false;

    private String sortField = "";// 排序字段（startTime=时间，startPrice=价格）
    private String sortOrder = "";// 排序类型（desc=降序，asc=升序）

    private int timeSortState = 0;// 0=default，1=up，-1=down
    private int priceSortState = 0;// 0=default，1=up，-1=down
    /**
     * Returned as a string by getPage. It starts at 0 and is set to 1 before every refresh, so the
     * first requested page is 1; each load-more then raises it to 2, 3 and so on.
     */
    private int pageNo = 0;

    /**
     * Returns a new GroupSearchPresenter. The casts of presenter to GroupSearchPresenter
     * throughout this class assume that this is the presenter in use.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_search);

        ActivityManager.addActivity(this, "GroupSearchActivity");
    }

    /**
     * Releases the presenter after the base teardown and unregisters under the same name used in
     * onCreate; the null check skips the presenter call when none exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            ((GroupSearchPresenter) presenter).onDestroy();
        }
        ActivityManager.removeActivity("GroupSearchActivity");
    }

    public GroupSearchPresenter newPresenter() {
        return new GroupSearchPresenter();
    }

    /**
     * The empty message, the list and the sort bar all start hidden, so only the search bar shows
     * until the first results arrive.
     */
    @Override
    protected void initView() {
        // 搜索栏
        initSearchViews();
        // 刷新控件
        initRefreshLayout();
        // 排序
        initSortViews();
        // 预览数据
        initRecyclerView();
    }

    private void initSearchViews(){
        searchInput = (EditText) findView(R.id.etSearch);
        searchButton = (TextView) findView(R.id.tvSearchBtn);
        emptyText = (TextView) findView(R.id.tv_empty);
        emptyText.setVisibility(View.GONE);
    }

    private void initSortViews(){
        // 排序图标初始化
        sortLayout = (LinearLayout) findView(R.id.sortLayout);
        sortLayout.setVisibility(View.GONE);
        timeSortText = (TextView) findView(R.id.tvTimeSort);
        timeSortIcon = (ImageView) findView(R.id.ivTimeSort);
        totalSortText = (TextView) findView(R.id.tvTotalSort);
        totalSortIcon = (ImageView) findView(R.id.ivTotalSort);
    }

    private void initRefreshLayout(){
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.setVisibility(View.GONE);
        // 刷新控件配置
        refreshLayout.d(false);
        refreshLayout.q(true);

        refreshLayout.r(true);
        refreshLayout.f(false);
        // Both listeners re-check the query before asking the presenter for data.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView(){
        // 预览数据
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);// 不抢占焦点
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        // setProducts replaces this adapter's data, and ItemChildClickListener reads from it by
        // position.
        adapter = new GroupProductAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses searchButton and adapter, so initView must have assigned them before this runs.
     */
    @Override
    protected void initListeners() {
        // 返回
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // 搜索
        searchButton.setOnClickListener(new SearchToggleClickListener());
        // 条目点击
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        // 排序
        findView(R.id.llTimeSort).setOnClickListener(new TimeSortClickListener());// 时间排序
        findView(R.id.llTotalSort).setOnClickListener(new PriceSortClickListener());// 价格排序
    }

    @Override
    public String getWord() {
        // Trimmed, so a query of "  a " has length 1 and fails the two-character check in
        // startSearch and the listeners.
        return searchInput.getText().toString().trim();// 搜索内容
    }

    @Override
    public String getSort() {
        return sortField;
    }

    @Override
    public String getOrder() {
        return sortOrder;
    }

    // 开始搜索
    private void startSearch() {
        // An empty query and a one-character query each show an error message and stop without a
        // request; for example "ab" passes and "a" does not.
        if (getWord().isEmpty()) {
            loadError("\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9\uff01");
        } else if(getWord().length()<2) {
            loadError("\u641c\u7d22\u5185\u5bb9\u5fc5\u987b\u5927\u4e8e\u7b49\u4e8e\u4e24\u4e2a\u5b57\u7b26\uff01");
        } else {
            // 延迟加载
            showLoadingDialog("\u52a0\u8f7d\u4e2d...");
            // 1500毫秒后发送消息
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Runs 1500 ms after the loading dialog appears. If the activity has been
                    // finished during the wait, isDestroyed stops the refresh from reaching the
                    // presenter; otherwise the page is reset to 1 first.
                    if (isDestroyed()) return;
                    pageNo = 1;
                    // 刷新
                    ((GroupSearchPresenter) presenter).onRefreshData();
                }
            }.sendEmptyMessageDelayed(0, 1500);
        }
    }

    // 取消搜索
    private void resetSearch() {
        // Returns to the initial layout and clears the query text. The sort columns go back to
        // unsorted state 0, and sortField and sortOrder are cleared.
        sortLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);

        searchInput.setText("");

        timeSortState = 0;
        priceSortState = 0;
        sortField = "";
        sortOrder = "";
        resetSortIcons();

        // Setting true and then calling updateSearchButton leaves searching false, with the label
        // from its else branch, so the next click starts a new search.
        searching = true;
        updateSearchButton();
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    public class SearchToggleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!searching) {
                LogManager.w("TAG", ">>>>>\u5f00\u59cb\u641c\u7d22>>>>>>>");
                startSearch();
            } else {
                LogManager.w("TAG", ">>>>>\u53d6\u6d88\u641c\u7d22>>>>>>>");
                resetSearch();
            }
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            if (getWord().isEmpty()) {
                hideLoading();// 取消加载中
                loadError("\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9\uff01");
            } else if(getWord().length()<2) {
                hideLoading();// 取消加载中
                loadError("\u641c\u7d22\u5185\u5bb9\u5fc5\u987b\u5927\u4e8e\u7b49\u4e8e\u4e24\u4e2a\u5b57\u7b26\uff01");
            } else {
                // Same input checks as startSearch, but a failure also calls hideLoading so the
                // load-more animation stops. On success the page is raised before the presenter is
                // asked for more, e.g. from 1 to 2.
                pageNo++;
                ((GroupSearchPresenter) presenter).onLoadMoreData();
            }
        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            if (getWord().isEmpty()) {
                hideLoading();// 取消加载中
                loadError("\u8bf7\u8f93\u5165\u641c\u7d22\u5185\u5bb9\uff01");
            } else if(getWord().length()<2) {
                hideLoading();// 取消加载中
                loadError("\u641c\u7d22\u5185\u5bb9\u5fc5\u987b\u5927\u4e8e\u7b49\u4e8e\u4e24\u4e2a\u5b57\u7b26\uff01");
            } else {
                // Pull-to-refresh skips the delay used by startSearch and goes straight back to
                // page 1.
                pageNo = 1;
                ((GroupSearchPresenter) presenter).onRefreshData();
            }
        }
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // position indexes the adapter's current data; the product id is passed as a string
            // under "pId" to GroupDetailsActivity.
            GroupProduct product = adapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("pId", "" + product.productId);
            openActivityWithBundle(getContext(), GroupDetailsActivity.class, bundle);
        }
    }

    // 页码
    @Override
    public String getPage() {
        return "" + pageNo;
    }

    @Override
    public String getPageSize() {
        return "15";
    }

    // 按开始时间排序（0=default，1=up，-1=down）
    private class TimeSortClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            toggleTimeSort();
        }
    }

    /**
     * Each click moves timeSortState 0 to 1 (asc), then to -1 (desc), then back to 0, and that
     * last step clears sortField and sortOrder. The price state is zeroed and both icons greyed
     * first, so only one column is highlighted. For example, with price at 1, a time click sets
     * price to 0, time to 1, startTime and asc. Every click shows the dialog and refreshes from
     * page 1.
     */
    private void toggleTimeSort() {
        sortField = "startTime";
        priceSortState = 0;
        resetSortIcons();
        if (timeSortState == 0) {
            timeSortText.setTextColor(Color.parseColor("#0075FF"));
            timeSortIcon.setImageResource(R.drawable.u_p_center_sorting_up);
            timeSortState = 1;
            sortOrder = "asc";
        } else if (timeSortState == 1) {
            timeSortText.setTextColor(Color.parseColor("#0075FF"));
            timeSortIcon.setImageResource(R.drawable.u_p_center_sorting_down);
            timeSortState = -1;
            sortOrder = "desc";
        } else {
            timeSortText.setTextColor(Color.parseColor("#666666"));
            timeSortIcon.setImageResource(R.drawable.u_p_center_sorting_noamal);
            timeSortState = 0;
            sortOrder = "";
            sortField = "";
        }
        showLoadingDialog("\u52a0\u8f7d\u4e2d...");

        pageNo = 1;
        ((GroupSearchPresenter) presenter).onRefreshData();
    }

    // 按起价排序（0=default，1=up，-1=down）
    private class PriceSortClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            togglePriceSort();
        }
    }

    /**
     * Works like toggleTimeSort for the startPrice field: it zeroes the time state, and the price
     * column keeps its own position in the 0, 1, -1 cycle across switches.
     */
    private void togglePriceSort() {
        sortField = "startPrice";
        timeSortState = 0;
        resetSortIcons();
        if (priceSortState == 0) {
            totalSortText.setTextColor(Color.parseColor("#0075FF"));
            totalSortIcon.setImageResource(R.drawable.u_p_center_sorting_up);
            priceSortState = 1;
            sortOrder = "asc";
        } else if (priceSortState == 1) {
            totalSortText.setTextColor(Color.parseColor("#0075FF"));
            totalSortIcon.setImageResource(R.drawable.u_p_center_sorting_down);
            priceSortState = -1;
            sortOrder = "desc";
        } else {
            totalSortText.setTextColor(Color.parseColor("#666666"));
            totalSortIcon.setImageResource(R.drawable.u_p_center_sorting_noamal);
            priceSortState = 0;
            sortOrder = "";
            sortField = "";
        }
        showLoadingDialog("\u52a0\u8f7d\u4e2d...");

        pageNo = 1;
        ((GroupSearchPresenter) presenter).onRefreshData();
    }

    /**
     * Greys both columns; the toggle methods then recolor only the active one.
     */
    private void resetSortIcons() {
        timeSortText.setTextColor(Color.parseColor("#666666"));
        timeSortIcon.setImageResource(R.drawable.u_p_center_sorting_noamal);

        totalSortText.setTextColor(Color.parseColor("#666666"));
        totalSortIcon.setImageResource(R.drawable.u_p_center_sorting_noamal);
    }

    public void showLoadingDialog(String msg) {
        //显示加载中...
        LoadDialog.show(getContext(), msg, false, true);
    }

    /**
     * Ends both the refresh and load-more animations and dismisses the dialog. It is also called
     * on the validation-failure paths, so a gesture that sends no request does not keep spinning.
     */
    @Override
    public void hideLoading() {
        // 刷新视图
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // 取消加载中
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setProducts(List<GroupProduct> products) {
        // An empty list leaves the adapter's data untouched and shows the empty message. Any other
        // list replaces the adapter's data and shows the sort bar and list.
        if(products.size()==0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
            adapter.setData(products);
        }
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // Not the last page: setNoMoreData(false) re-enables load-more after an earlier
        // no-more-data state.
        if (isLastPage) {// 最后一页
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    // 无结果时显示空视图，否则显示排序栏和列表
    private void setTranslucentFlag(boolean isHide) {
        if(isHide) {
            sortLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            sortLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
        // searching is set to isHide and then inverted by updateSearchButton. Non-empty results
        // therefore end with searching true (next click resets), and an empty result ends with it
        // false (next click searches again).
        this.searching = isHide;
        updateSearchButton();
    }

    private void updateSearchButton() {
        // Sets the label for the current value and then inverts searching, so callers set it to
        // the opposite of the state they want afterwards.
        if (!searching){
            searchButton.setText("\u53d6\u6d88");
        }
        else {
            searchButton.setText("\u641c\u7d22");
        }
        searching = !searching;
    }

    @Override
    protected void initData() {

    }

    /**
     * The remaining interface getters have no inputs on this screen and each returns an empty
     * string.
     */
    @Override
    public String getBoardId() {
        return "";
    }

    @Override
    public String getBoardParentId() {
        return "";
    }

    @Override
    public String getDestinationIds() {
        return "";
    }

    @Override
    public String getEndDate() {
        return "";
    }

    @Override
    public String getEndPrice() {
        return "";
    }

    @Override
    public String getStartDate() {
        return "";
    }

    @Override
    public String getStartPrice() {
        return "";
    }
}

/*
 * Shows the results of a group-tour product filter as a list loaded page by page through
 * GroupSearchPresenter. This activity answers that presenter's delegate getters with the page, the
 * page size, the sort field and order, and the filter values held by ScreeningGroupPopup. When the
 * user confirms in the popup, the activity redraws a summary row of the chosen destination, date
 * and price and starts a delayed reload. The time and price sort buttons each cycle through
 * ascending, descending and off, and only one of them is active at a time. A sort change, a
 * pull-down or a filter confirm resets the page to 1, while a pull-up increments it.
 */
package com.brarenex.yx.ui.activity.group;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter3.GroupProductAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.GroupProduct;
import com.brarenex.yx.presenter.group.GroupSearchPresenter;
import com.brarenex.yx.ui.activity.g.GSearchProductCalendarActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.ScreeningGroupDetailsPopup;
import com.brarenex.yx.utils.ScreeningGroupPopup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Serves both as the search presenter's delegate and as the filter popup's listener, so the
 * popup's date-picker requests and its confirm callback come back here.
 */
public class GroupScreeningResultActivity extends MvpActivity implements GroupSearchPresenter.ISearchGroupCallbackDelegate, ScreeningGroupPopup.FunDelegate {

    /**
     * 筛选按钮
     */
    private TextView screeningButton;

    /**
     * 显示筛选结果的根布局
     */
    private LinearLayout resultLayout;

    /**
     * 内容区域布局
     */
    private LinearLayout contentLayout;

    /**
     * 排序布局
     */
    private LinearLayout sortLayout;

    /**
     * 产品下拉刷新布局
     */
    private SmartRefreshLayout refreshLayout;

    /**
     * 时间排序文本
     */
    private TextView timeSortText;

    /**
     * 时间排序图标
     */
    private ImageView timeSortIcon;

    /**
     * 价格排序文本
     */
    private TextView totalSortText;

    /**
     * 价格排序图标
     */
    private ImageView totalSortIcon;

    /**
     * 目的地文本
     */
    private TextView destinationText;

    /**
     * 目的地图标
     */
    private ImageView destinationIcon;

    /**
     * 目的地布局
     */
    private LinearLayout destinationLayout;

    /**
     * 显示日期
     */
    private TextView stagesText;

    /**
     * 显示价格
     */
    private TextView priceText;

    /**
     * 筛选组团弹窗
     */
    private ScreeningGroupPopup screeningPopup;


    /**
     * 空布局
     */
    private TextView emptyText;

    /**
     * 产品适配器
     */
    private GroupProductAdapter productAdapter;

    /**
     * 排序方式 -> 升序：asc or 降序：desc
     */
    private String sortOrder = "";

    /**
     * 时间排序：startTime
     * 价格排序：startPrice
     */
    private String sortField = "";

    /**
     * 1 上箭头 ， -1 下箭头
     */
    private int timeSortState = 0;

    /**
     * 1 上箭头 ， -1 下箭头
     */
    private int priceSortState = 0;

    /**
     * 页码
     */
    private int pageNumber = 0;

    /**
     * 显示目的地详情
     */
    private ScreeningGroupDetailsPopup detailsPopup;

    /**
     * 延迟刷新 Handler
     */
    private Handler refreshHandler;

    @Override
    public BasePresenter loadSystemUnreadCount() {
        // Returns a new GroupSearchPresenter; every use of presenter in this class casts it to
        // that type.
        return createGroupSearchPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_screening_result);
        // Registered under a fixed key string; onDestroy removes the same string, so the two must
        // change together.
        ActivityManager.addActivity(this, "GroupScreeningResultActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (refreshHandler != null) {
            // Drops any pending delayed reload so the handler cannot call the presenter after the
            // activity is destroyed.
            refreshHandler.removeCallbacksAndMessages(null);
        }
        if (presenter != null) {
            ((GroupSearchPresenter) presenter).onDestroy();
        }
        ActivityManager.removeActivity("GroupScreeningResultActivity");
    }

    public GroupSearchPresenter createGroupSearchPresenter() {
        return new GroupSearchPresenter();
    }

    @Override
    protected void initView() {
        // The list, the sort bar and the empty notice all start hidden here; they appear only once
        // setProducts receives its first result.
        initScreeningViews();
        initRefreshLayout();
        initSortViews();
        initRecyclerView();
        initDestinationViews();
    }

    /**
     * 筛选组件
     */
    private void initScreeningViews() {
        this.screeningButton = (TextView) getView(R.id.tvScreeningBtn);
        this.resultLayout = (LinearLayout) getView(R.id.resultLayout);
        this.contentLayout = (LinearLayout) getView(R.id.contentLayout);
        this.emptyText = (TextView) getView(R.id.tv_empty);
        this.emptyText.setVisibility(View.GONE);
    }

    /**
     * 排序组件
     */
    private void initSortViews() {
        this.sortLayout = (LinearLayout) getView(R.id.sortLayout);
        this.sortLayout.setVisibility(View.GONE);
        this.timeSortText = (TextView) getView(R.id.tvTimeSort);
        this.timeSortIcon = (ImageView) getView(R.id.ivTimeSort);
        this.totalSortText = (TextView) getView(R.id.tvTotalSort);
        this.totalSortIcon = (ImageView) getView(R.id.ivTotalSort);
    }

    /**
     * RefreshLayout 组件
     */
    private void initRefreshLayout() {
        this.refreshLayout = (SmartRefreshLayout) getView(R.id.refreshLayout);
        this.refreshLayout.setVisibility(View.GONE);
        this.refreshLayout.d(false);
        this.refreshLayout.q(true);
        this.refreshLayout.r(true);
        this.refreshLayout.f(false);
        // A pull-down reloads from page 1 and a pull-up requests the next page; see the listener
        // classes below.
        this.refreshLayout.setOnRefreshListener(new RefreshListener());
        this.refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * RecyclerView 组件
     */
    private void initRecyclerView() {
        RecyclerView productList = (RecyclerView) getView(R.id.recyclerView);
        productList.setHasFixedSize(true);
        productList.setNestedScrollingEnabled(false); // 禁止嵌套滑动
        productList.setFocusableInTouchMode(false); // 禁止获取焦点
        productList.setItemAnimator(new DefaultItemAnimator());
        productList.setLayoutManager(new LinearLayoutManager(getContext()));
        productList.setNestedScrollingEnabled(false); // 禁止嵌套滑动
        this.productAdapter = new GroupProductAdapter(productList);
        productList.setAdapter(productAdapter);
    }

    /**
     * 目的地组件
     */
    private void initDestinationViews() {
        this.destinationLayout = (LinearLayout) getView(R.id.llDestination);
        this.destinationText = (TextView) getView(R.id.tvDestination);
        this.destinationIcon = (ImageView) getView(R.id.ivDestination);
        this.stagesText = (TextView) getView(R.id.tvStages);
        this.priceText = (TextView) getView(R.id.tvPrice);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards calendar results to the popup, which opened them through onStartDate or
        // onEndDate with its own request code; results that carry no data are ignored.
        if (this.screeningPopup != null && data != null) {
            this.screeningPopup.setOnActivityForResult(requestCode, data);
        }
    }

    @Override
    protected void initListeners() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getView(R.id.ll_top_search).setOnClickListener(new SearchClickListener());
        this.screeningButton.setOnClickListener(new ScreeningClickListener()); // 筛选按钮
        this.productAdapter.setOnItemChildClickListener(new ProductItemClickListener());
        getView(R.id.llTimeSort).setOnClickListener(new TimeSortClickListener());
        getView(R.id.llTotalSort).setOnClickListener(new PriceSortClickListener());
        this.destinationLayout.setOnClickListener(new DestinationDetailsClickListener());
    }

    /**
     * 延迟刷新
     */
    private void delayRefresh() {
        showLoading("加载中...");
        // The handler is created once and reused; built without a looper argument, it runs on the
        // thread that calls this method, which is the main thread here.
        if (refreshHandler == null) {
            refreshHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pageNumber = 1;
                    ((GroupSearchPresenter) presenter).onRefreshData();
                }
            };
        }
        // The reload fires after 1500 ms, and each call queues another message, so two calls
        // inside that window cause two reloads. In initData the delay also ensures the message
        // runs only after refreshScreeningState has created screeningPopup, which the filter
        // getters read.
        refreshHandler.sendEmptyMessageDelayed(0, 1500);
    }


    /**
     * 时间排序
     */
    private void onTimeSortClick() {
        // The field is set before the branch, and the third branch clears it again, so the off
        // state sends both an empty sort and an empty order.
        sortField = "startTime";
        // Resetting the other button's state means switching buttons always starts at ascending;
        // e.g. with time at -1, tapping price gives priceSortState 1 with asc, and timeSortState
        // becomes 0.
        priceSortState = 0;
        resetSortStyles();

        // Cycle: 0 becomes 1 (asc, blue, up arrow), 1 becomes -1 (desc, down arrow), and -1
        // becomes 0 (grey, no sort). Three taps in a row therefore give asc, then desc, then no
        // sort.
        if (timeSortState == 0) {
            this.timeSortText.setTextColor(Color.parseColor("#0075FF"));
            this.timeSortIcon.setImageResource(R.drawable.u_p_center_sorting_up);
            timeSortState = 1;
            sortOrder = "asc";
        } else if (timeSortState == 1) {
            this.timeSortText.setTextColor(Color.parseColor("#0075FF"));
            this.timeSortIcon.setImageResource(R.drawable.u_p_center_sorting_down);
            timeSortState = -1;
            sortOrder = "desc";
        } else {
            this.timeSortText.setTextColor(Color.parseColor("#666666"));
            this.timeSortIcon.setImageResource(R.drawable.u_p_center_sorting_noamal);
            timeSortState = 0;
            sortOrder = "";
            sortField = "";
        }
        // Reloads at once from page 1, so the new order starts from the first page instead of
        // appending to the old one.
        showLoading("加载中...");
        pageNumber = 1;
        ((GroupSearchPresenter) presenter).onRefreshData();
    }

    /**
     * 价格排序
     */
    private void onPriceSortClick() {
        // Follows the same three-step cycle as the time sort, on the field startPrice, and clears
        // timeSortState so only one sort is active.
        sortField = "startPrice";
        timeSortState = 0;
        resetSortStyles();

        if (priceSortState == 0) {
            this.totalSortText.setTextColor(Color.parseColor("#0075FF"));
            this.totalSortIcon.setImageResource(R.drawable.u_p_center_sorting_up);
            priceSortState = 1;
            sortOrder = "asc";
        } else if (priceSortState == 1) {
            this.totalSortText.setTextColor(Color.parseColor("#0075FF"));
            this.totalSortIcon.setImageResource(R.drawable.u_p_center_sorting_down);
            priceSortState = -1;
            sortOrder = "desc";
        } else {
            this.totalSortText.setTextColor(Color.parseColor("#666666"));
            this.totalSortIcon.setImageResource(R.drawable.u_p_center_sorting_noamal);
            priceSortState = 0;
            sortOrder = "";
            sortField = "";
        }
        showLoading("加载中...");
        pageNumber = 1;
        ((GroupSearchPresenter) presenter).onRefreshData();
    }

    /**
     * 重置排序图标
     */
    private void resetSortStyles() {
        // Greys out both buttons; the sort method then repaints only the selected one.
        this.timeSortText.setTextColor(Color.parseColor("#666666"));
        this.timeSortIcon.setImageResource(R.drawable.u_p_center_sorting_noamal);
        this.totalSortText.setTextColor(Color.parseColor("#666666"));
        this.totalSortIcon.setImageResource(R.drawable.u_p_center_sorting_noamal);
    }

    @Override
    protected void initData() {
        delayRefresh();
        refreshScreeningState();
    }

    /**
     * 显示筛选结果
     */
    private void refreshScreeningState() {
        // The popup is taken lazily from getInstance and is given this activity as its listener;
        // all the filter getters below depend on this step having run.
        if (this.screeningPopup == null) {
            this.screeningPopup = ScreeningGroupPopup.getInstance();
            this.screeningPopup.setListenr(getContext(), this);
        }
        // A null list means nothing is chosen in that group; for a non-null list only its first
        // entry is shown.
        List<String> destinations = this.screeningPopup.getSelectedDestinations();
        if (destinations != null) {
            this.destinationLayout.setVisibility(View.VISIBLE);
            this.destinationText.setText(destinations.get(0));
        } else {
            this.destinationLayout.setVisibility(View.GONE);
        }

        // The arrow appears only for more than one destination, the same condition under which
        // DestinationDetailsClickListener opens the details popup.
        if (destinations != null && destinations.size() > 1) {
            this.destinationIcon.setVisibility(View.VISIBLE);
        } else {
            this.destinationIcon.setVisibility(View.GONE);
        }

        List<String> stages = this.screeningPopup.getSelectedStage();
        if (stages != null) {
            this.stagesText.setVisibility(View.VISIBLE);
            this.stagesText.setText(stages.get(0));
        } else {
            this.stagesText.setVisibility(View.GONE);
        }

        List<String> prices = this.screeningPopup.getSelectedPrice();
        if (prices != null) {
            this.priceText.setVisibility(View.VISIBLE);
            this.priceText.setText(prices.get(0));
        } else {
            this.priceText.setVisibility(View.GONE);
        }

        // The summary row hides only when all three selections are null.
        if (destinations == null && stages == null && prices == null) {
            this.resultLayout.setVisibility(View.GONE);
        } else {
            this.resultLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        // Ends both the pull-down and the pull-up animations and closes the dialog, so one call
        // covers whichever kind of load was running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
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
    public String getPage() {
        // pageNumber starts at 0, but every load path sets it to 1 before the first request, so
        // pages count from 1.
        return pageNumber + "";
    }

    @Override
    public String getPageSize() {
        // Uses a fixed page size of 15 items.
        return "15";
    }

    @Override
    public String getWord() {
        // The keyword stays empty; results here are narrowed only by the popup selections.
        return "";
    }

    @Override
    public String getBoardParentId() {
        // This getter and the ones below read screeningPopup, so they must not run before
        // refreshScreeningState has created it.
        return this.screeningPopup.getSelectPlateId();
    }

    @Override
    public String getBoardId() {
        return this.screeningPopup.getSelectChildPlateId();
    }

    @Override
    public String getDestinationIds() {
        return this.screeningPopup.getSelectCityIds();
    }

    @Override
    public String getStartDate() {
        return this.screeningPopup.getStartDate();
    }

    @Override
    public String getEndDate() {
        return this.screeningPopup.getEndDate();
    }

    @Override
    public String getStartPrice() {
        return this.screeningPopup.getStartPrice();
    }

    @Override
    public String getEndPrice() {
        return this.screeningPopup.getEndPrice();
    }

    @Override
    public String getSort() {
        // Empty when no sort is selected; see the cycle in onTimeSortClick.
        return sortField;
    }

    @Override
    public String getOrder() {
        return sortOrder;
    }

    @Override
    public void setProducts(List<GroupProduct> products) {
        // An empty list hides the sort bar and the list and shows the empty notice; a non-empty
        // list goes to the adapter and makes the list visible.
        if (products.size() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
            productAdapter.setData(products);
        }
    }

    @Override
    public void isLastPage(boolean isLast) {
        // On the last page, the pull-up ends in a no-more-data state; otherwise that state is
        // cleared so loading more works again after a refresh.
        if (isLast) {
            this.refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            this.refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * 设置空信息提示
     *
     * @param isEmpty true 显示
     */
    private void setTranslucentFlag(boolean isEmpty) {
        if (isEmpty) {
            sortLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            sortLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStartDate(int requestCode, String date) {
        // Opens the calendar to pick a start date. The selectable range runs from today, formatted
        // yyyy.MM.dd, up to date, the currently chosen end date, so the start cannot pass the end;
        // with no end chosen, the upper bound is the far-off 5000.12.31.
        Intent onStartDateIntent = new Intent(getContext(), GSearchProductCalendarActivity.class);
        onStartDateIntent.putExtra("selectable", true);

        String maxDate = "5000.12.31";
        String minDate = new SimpleDateFormat("yyyy.MM.dd").format(new Date());

        onStartDateIntent.putExtra("startTime", minDate);
        if (date.isEmpty()) {
            onStartDateIntent.putExtra("endTime", maxDate);
        } else {
            onStartDateIntent.putExtra("endTime", date);
        }
        onStartDateIntent.putExtra("title", "开始日期");
        startActivityForResult(onStartDateIntent, requestCode);
    }

    @Override
    public void onEndDate(int requestCode, String date) {
        // Mirrors onStartDate. The lower bound is date, the currently chosen start date, or today
        // when none is chosen; the upper bound is always 5000.12.31.
        Intent onEndDateIntent = new Intent(getContext(), GSearchProductCalendarActivity.class);
        onEndDateIntent.putExtra("selectable", true);

        String maxDate = "5000.12.31";
        String minDate = new SimpleDateFormat("yyyy.MM.dd").format(new Date());

        if (date.isEmpty()) {
            onEndDateIntent.putExtra("startTime", minDate);
        } else {
            onEndDateIntent.putExtra("startTime", date);
        }
        onEndDateIntent.putExtra("endTime", maxDate);
        onEndDateIntent.putExtra("title", "结束日期");
        startActivityForResult(onEndDateIntent, requestCode);
    }

    @Override
    public void onConfirm(String parentId, String id, String cityIds, String startDate, String endDate, String startPrice, String endPrice) {
        // The parameters go unused: refreshScreeningState and the getters read the same values
        // back from the popup. The summary is redrawn first, then the delayed reload runs.
        refreshScreeningState();
        delayRefresh();
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 产品-子项点击
     */
    class ProductItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // position indexes the adapter's current data; the product id is passed on as a string
            // under the key pId.
            GroupProduct product = productAdapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("pId", product.productId + "");
            openActivityWithBundle(getContext(), GroupDetailsActivity.class, bundle);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class ScreeningClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The popup is anchored to the filter button and shown over contentLayout.
            screeningPopup.show(screeningButton, contentLayout);
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Resets to page 1 before the request, so the refresh starts from the first page.
            pageNumber = 1;
            ((GroupSearchPresenter) presenter).onRefreshData();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        // 加载下一页
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Incremented before the request so that getPage already returns the next page; e.g.
            // after page 1, a pull-up requests page 2.
            pageNumber++;
            ((GroupSearchPresenter) presenter).onLoadMoreData();
        }
    }

    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            openActivity(getContext(), GroupSearchActivity.class);
        }
    }

    private class TimeSortClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            onTimeSortClick();
        }
    }

    private class PriceSortClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            onPriceSortClick();
        }
    }

    private class DestinationDetailsClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            List<String> destinations = screeningPopup.getSelectedDestinations();

            // Opens only for more than one destination, since a single destination is already
            // shown in the summary row. The details popup is created once and reused, and its data
            // is set again on every open, after show.
            if (destinations != null && destinations.size() > 1) {
                if (detailsPopup == null) {
                    detailsPopup = new ScreeningGroupDetailsPopup(getContext());
                }
                detailsPopup.show(resultLayout, contentLayout);
                detailsPopup.setShowData(destinations);
            }
        }
    }
}

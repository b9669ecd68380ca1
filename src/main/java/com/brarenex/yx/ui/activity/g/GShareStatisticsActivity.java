/*
 * Shows a paged list of share statistics with two sortable columns, a date filter in a side drawer
 * and, for user type "3", a filter by sub-account. The activity is the view for
 * GShareStatisticsPresenter. Each user action changes local state (page, sort column, order,
 * dates, chosen account) and starts a refresh. The presenter reads that state back through the
 * getter methods to build its request, then pushes results back through setListData, isLastPage,
 * setContentListSize, hideLoading and loadError. A custom nested scroll view holds the whole page,
 * and onScrollChanged pins a second copy of the sort bar to the top and fades in a top title as
 * the user scrolls.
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.ShareStatisticsAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Account;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.ShareAnalysis;
import com.brarenex.yx.presenter.g.GShareStatisticsPresenter;
import com.brarenex.yx.ui.fragment.ScreeningDateFragmentNew;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ScreeningChildAccountPopupWindowNew;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.g.IGShareStatisticsViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 分享统计
 */
public class GShareStatisticsActivity extends MvpActivity<GShareStatisticsPresenter> implements IGShareStatisticsViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    //布局
    private DrawerLayout drawerLayout;
    private FrameLayout drawerContent;
    private ScreeningDateFragmentNew screeningDateFragment;
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private RecyclerView recyclerView;
    private ShareStatisticsAdapter adapter;
    private Context context;

    //排序
    private TextView topTitle, contentTitle;
    private LinearLayout sequencingContent;
    private LinearLayout sequencingTop;
    private LinearLayout llTopNumber;
    private TextView tvTopNumber;
    private ImageView ivTopNumberTags;
    private TextView tvTopTime;
    private ImageView ivTopTimeTags;
    private TextView tvTopAccount;
    private ImageView ivTopAccountTags;

    //筛选结果
    private RelativeLayout itemTopLayout;
    private ImageView ivScreeningTopDelete;
    private TextView tvScreeningTopResult;
    private RelativeLayout itemContentLayout;
    private TextView tvTopDate;

    //数据
    private int pageNumber = 0;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    /**
     * Each click on the time column moves this state through a cycle: 0 (unsorted) becomes -1
     * (descending), -1 becomes 1 (ascending), and 1 becomes 0 again.
     */
    private int timeSortState = 0;//0初始；  1升序；   -1，降序
    /**
     * Follows the same 0 → -1 → 1 → 0 cycle as timeSortState, driven by the visit-count column.
     */
    private int accountSortState = 0;//0初始；  1升序；   -1，降序

    //筛选
    private boolean hasDateFilter = false; // 默认没有任何筛选
    /**
     * Set together with startDate and endDate from the drawer fragment's callback, and cleared
     * together by ClearScreeningListener.
     */
    private String defaultTime = ""; // 默认时间筛选
    private String startDate = ""; // 开始时间
    private String endDate = ""; // 结束时间
    /**
     * Null means no account is chosen, and getChildAccountId then sends an empty id.
     */
    private Account childAccount = null; // 默认全部（即账号ID为空）
    /**
     * An empty string means no sort column. Each sort listener resets the other column first, so
     * only one column is ever highlighted.
     */
    private String sort = "";//   shareTime 分享时间， readCount 访问量
    /**
     * Copies the state of whichever column was clicked last. getOrder maps it to "", "asc" or
     * "desc" for the request.
     */
    private int orderState = 0;//  0初始；  1升序；   -1，降序

    /**
     * Built on first use, once the presenter has a non-empty child list, and then reused so its
     * confirm and dismiss listener is attached only once.
     */
    private ScreeningChildAccountPopupWindowNew childAccountPopup = null;//筛选 辅助账号筛选弹框

    @Override
    public BasePresenter loadSystemUnreadCount() {
        // Hands back a newly built presenter from newPresenter, not the existing presenter field.
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the popup can be constructed from inside the listener classes.
        context = this;
        setContentView(R.layout.activity_g_share_statistics);
        // The same key string is passed to removeActivity in onDestroy, so the two must stay
        // identical.
        ActivityManager.addActivity(this, "GShareStatisticsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the presenter's requests once the screen is being torn down.
        presenter.stopOkGoRequest();
        ActivityManager.removeActivity("GShareStatisticsActivity");
    }

    @Override
    protected void initView() {
        // initListeners uses llTopNumber, adapter and topTitle, which are assigned here, so
        // initView has to run before initListeners.
        initHeader();
        initSortHeaders();
        initRefreshLayout();
        initRecyclerView();
        initDrawer();
    }

    //顶部标题
    private void initHeader() {
        contentTitle = (TextView) getView(R.id.tv_content_title);
        sequencingContent = (LinearLayout) getView(R.id.sequencing_content);
        topTitle = (TextView) getView(R.id.tv_top_title);
        // The top title stays invisible until onScrollChanged sees the page scrolled past the
        // bottom of the in-content title.
        topTitle.setAlpha(0);
        sequencingTop = (LinearLayout) getView(R.id.sequencing_top);
        nestedScrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // 监听某个视图树形视图的绘制事件
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 布局变化时按当前滚动位置同步吸顶排序栏
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    /**
     * nsv联动部分（X轴滚动距离，Y轴滚动距离）
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
        // The floating sort bar sits at the lower of the in-content bar's top and the scroll
        // offset. For example, with the content bar's top at 300: at scrollY 120 the bar stays at
        // 300, covering the inline copy; at scrollY 450 it is laid out at 450, the visible top
        // edge.
        int max = Math.max(scrollY, sequencingContent.getTop());
        sequencingTop.layout(0, max, sequencingTop.getWidth(), max + sequencingTop.getHeight());
        // The title is fully shown or fully hidden, with no partial fade, depending on whether the
        // content title has scrolled out of view.
        if (scrollY >= contentTitle.getBottom()) {
            topTitle.setAlpha(1.0f);
        } else {
            topTitle.setAlpha(0);
        }
    }

    //排序
    private void initSortHeaders() {
        llTopNumber = (LinearLayout) getView(R.id.ll_top_number);
        tvTopNumber = (TextView) getView(R.id.tv_top_number);
        ivTopNumberTags = (ImageView) getView(R.id.iv_top_number_tags);
        tvTopTime = (TextView) getView(R.id.tv_top_time);
        ivTopTimeTags = (ImageView) getView(R.id.iv_top_time_tags);
        // Both sort columns start unhighlighted with the neutral arrow icon, matching state 0.
        tvTopTime.setText("分享时间");
        tvTopTime.setTextColor(Color.parseColor("#666666"));
        ivTopTimeTags.setImageResource(R.drawable.g_sorting_normal);
        timeSortState = 0;

        tvTopAccount = (TextView) getView(R.id.tv_top_acount);
        ivTopAccountTags = (ImageView) getView(R.id.iv_top_acount_tags);
        tvTopAccount.setText("访问量");
        tvTopAccount.setTextColor(Color.parseColor("#666666"));
        ivTopAccountTags.setImageResource(R.drawable.g_sorting_normal);
        accountSortState = 0;

        //筛选结果
        itemTopLayout = (RelativeLayout) getView(R.id.item_top_layout);
        ivScreeningTopDelete = (ImageView) getView(R.id.iv_screening_top_delete);
        tvScreeningTopResult = (TextView) getView(R.id.tv_screening_top_result);
        tvTopDate = (TextView) getView(R.id.tv_top_date);
        // The filter label starts in its unfiltered look, and both filter result bars stay hidden
        // until setScreeningResultHeader receives a non-empty text.
        hasDateFilter = false;
        tvTopDate.setText("筛选");
        tvTopDate.setTextColor(Color.parseColor("#666666"));
        itemContentLayout = (RelativeLayout) getView(R.id.item_content_layout);
        itemTopLayout.setVisibility(View.GONE);
        itemContentLayout.setVisibility(View.GONE);

        // The delete icon on the pinned result bar clears the date filter and reloads.
        ivScreeningTopDelete.setOnClickListener(new ClearScreeningListener());
    }



    //列表
    private void initRecyclerView() {
        recyclerView = (RecyclerView) getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The list sits inside the nested scroll view, so its own nested scrolling is turned off
        // and the outer view does all scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        // Keeps the list from taking focus in touch mode.
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ShareStatisticsAdapter(recyclerView);
        // The adapter is given the user type read from SPUtils, the same value that gates the
        // sub-account features.
        adapter.setType(getUserType());
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    //筛选
    private void initDrawer() {
        drawerLayout = (DrawerLayout) getView(R.id.drawer_layout);
        drawerContent = (FrameLayout) getView(R.id.drawer_content);
        screeningDateFragment = new ScreeningDateFragmentNew();
        // The date filter fragment is placed in the drawer's container. Its selections arrive
        // through the listener set below.
        getSupportFragmentManager().beginTransaction().replace(R.id.drawer_content, screeningDateFragment).commit();
        screeningDateFragment.setDateSelectListener(new ScreeningDateFragmentNew.DateSelectListener() {
            @Override
            public void onDateSelected(String defaultTime, String startTime, String endTime) {
                LogManager.w("TAG","defaultTime:"+defaultTime +">>>>>>startTime:"+startTime+">>>>>>>endTime:"+endTime);
                // Stores the three date values that the presenter reads through the getters, then
                // closes the drawer and refreshes. The refresh listener resets the page to 1, and
                // the presenter is asked to build the filter header text, which comes back through
                // setScreeningResultHeader.
                GShareStatisticsActivity.this.defaultTime = defaultTime;
                GShareStatisticsActivity.this.startDate = startTime;
                GShareStatisticsActivity.this.endDate = endTime;
                drawerLayout.closeDrawers();
                refreshLayout.autoRefresh();
                presenter.setScreeningResultHeader();
            }
        });
    }

    //刷新与加载
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // A refresh always starts again from page 1 and clears loadingMore, so a later failure
        // does not roll the page back. The boolean passed to getShareStatisticsData differs
        // between the two listeners: false here, true for load-more.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNumber = 1;
                loadingMore = false;
                presenter.getShareStatisticsData(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page is advanced before the request and marked as a load-more, so loadError
                // can undo the increment if this request fails.
                pageNumber++;
                loadingMore = true;
                presenter.getShareStatisticsData(true);
            }
        });
    }

    @Override
    protected void initData() {
        // The first load shows a blocking dialog, which hideLoading dismisses, and requests page
        // 1.
        LoadDialog.show(getContext(), "加载中...", false, true);
        pageNumber = 1;
        loadingMore = false;
        presenter.getShareStatisticsData(false);
        // Only user type "3" has sub-accounts, so only that type fetches the child list up front.
        if ("3".equals(getUserType())) {
            presenter.getChildAccountData();//用户类型为3时加载子账号
        }
    }

    public GShareStatisticsPresenter newPresenter() {
        return new GShareStatisticsPresenter();
    }

    @Override
    protected void initListeners() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        //按分享人
        llTopNumber.setOnClickListener(new ChildAccountClickListener());
        //按分享时间
        getView(R.id.ll_top_time).setOnClickListener(new TimeSortListener());
        //按访问量
        getView(R.id.ll_top_acount).setOnClickListener(new AccountSortListener());
        //筛选
        getView(R.id.ll_top_date).setOnClickListener(new OpenDrawerListener());
        //列表点击事件
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        //双击标题回到顶部
        DoubleClick.registerDoubleClickListener(topTitle, new TitleDoubleClickListener());
    }

    //点击按分享人筛选
    private void showChildAccountPopup() {
        // A popup is created from the presenter's current child list. It is anchored to the sort
        // header and sized around the list view.
        childAccountPopup = new ScreeningChildAccountPopupWindowNew(context);
        childAccountPopup.setChildData(presenter.getChildList());
        childAccountPopup.show(llTopNumber, recyclerView);
        childAccountPopup.setOnFunctionBtnListener(new ScreeningChildAccountPopupWindowNew.IFunctionBtnListener() {
            @Override
            public void onDismiss() {
                // Restores the down arrow when the popup closes. ChildAccountClickListener
                // switched it to the up arrow on opening.
                ivTopNumberTags.setImageResource(R.drawable.sequencing_number_down);
            }

            @Override
            public void onConfirm(Account child) {
                // Picking an account stores it and reloads from page 1. The presenter then reads
                // the new id through getChildAccountId.
                childAccount = child;
                pageNumber = 1;
                loadingMore = false;
                refreshLayout.autoRefresh();
            }
        });
    }

    //点击按分享人
    public class ChildAccountClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Clicks do nothing for other user types. For type "3" the arrow flips up. If no
            // children have been loaded yet, the click only fetches them and no popup opens on
            // this click. Otherwise the cached popup is shown, or built on the first open.
            if ("3".equals(getUserType())) {
                ivTopNumberTags.setImageResource(R.drawable.sequencing_number_up);
                if (presenter.getChildList().size() == 0) {
                    presenter.getChildAccountData();
                } else {
                    if (childAccountPopup != null) {
                        childAccountPopup.show(llTopNumber, recyclerView);
                    } else {
                        showChildAccountPopup();
                    }
                }
            }
        }
    }

    //点击按分享时间
    public class TimeSortListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Switching to this column first resets the visit-count column. For example, with
            // visits at -1, a click here sets visits to 0 and time to -1, giving sort "shareTime"
            // and order "desc".
            resetAccountSort();
            sort = "shareTime";
            tvTopTime.setTextColor(Color.parseColor("#0075FF"));
            // The neutral icon is set first, then replaced by the down or up icon in the first two
            // branches. Only the reset branch leaves it neutral.
            ivTopTimeTags.setImageResource(R.drawable.g_sorting_normal);
            if (timeSortState == 0) {//变为降序
                ivTopTimeTags.setImageResource(R.drawable.g_sorting_down);
                timeSortState = -1;
            } else if (timeSortState == -1) {//变为升序
                ivTopTimeTags.setImageResource(R.drawable.g_sorting_up);
                timeSortState = 1;
            } else {//变为初始
                // The third click removes sorting altogether: sort becomes empty and the label
                // goes back to grey.
                sort = "";
                timeSortState = 0;
                tvTopTime.setTextColor(Color.parseColor("#666666"));
            }
            // The new state is copied into orderState before the refresh so that getOrder reflects
            // this click.
            orderState = timeSortState;
            pageNumber = 1;
            loadingMore = false;
            refreshLayout.autoRefresh();
        }
    }

    //点击按访问量
    public class AccountSortListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Mirrors TimeSortListener for the visit-count column: it resets the time column and
            // cycles 0 → -1 → 1 → 0 with sort "readCount".
            resetTimeSort();
            sort = "readCount";
            tvTopAccount.setTextColor(Color.parseColor("#0075FF"));
            ivTopAccountTags.setImageResource(R.drawable.g_sorting_normal);
            if (accountSortState == 0) {//变为降序
                ivTopAccountTags.setImageResource(R.drawable.g_sorting_down);
                accountSortState = -1;
            } else if (accountSortState == -1) {//变为升序
                ivTopAccountTags.setImageResource(R.drawable.g_sorting_up);
                accountSortState = 1;
            } else {//变为初始
                sort = "";
                accountSortState = 0;
                tvTopAccount.setTextColor(Color.parseColor("#666666"));
            }
            orderState = accountSortState;
            pageNumber = 1;
            loadingMore = false;
            refreshLayout.autoRefresh();
        }
    }


    //点击时间筛选
    public class OpenDrawerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            drawerLayout.openDrawer(drawerContent);
        }
    }

    /**
     * 重置时间排序
     */
    private void resetTimeSort() {
        // Puts the time column back to state 0 and the neutral look. It changes neither sort nor
        // orderState; the calling listener sets those.
        timeSortState = 0;
        tvTopTime.setTextColor(Color.parseColor("#666666"));
        ivTopTimeTags.setImageResource(R.drawable.g_sorting_normal);
    }

    /**
     * 重置访问量排序
     */
    private void resetAccountSort() {
        // Puts the visit-count column back to state 0 and the neutral look, leaving sort and
        // orderState to the calling listener.
        accountSortState = 0;
        tvTopAccount.setTextColor(Color.parseColor("#666666"));
        ivTopAccountTags.setImageResource(R.drawable.g_sorting_normal);
    }


    @Override
    public void hideLoading() {
        // Ends both the refresh and the load-more animation, since either may be running, and
        // closes the initial dialog.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadError(String message) {
        // Only a failed load-more rolls the page back. For example, if a request for page 3 fails,
        // the page returns to 2 and the next scroll to the bottom asks for page 3 again.
        if (loadingMore) {
            loadingMore = false;
            pageNumber--;
        }
        showToast2(message);
    }

    @Override
    public void loadSuccess(String successMsg) {
        showToast2(successMsg);
    }

    @Override
    public String getPageNumber() {
        // Sent as a string. The field's initial 0 is never sent, because every request path sets
        // it to 1 or more first.
        return "" + pageNumber;
    }

    @Override
    public String getPageSize() {
        // The page size is fixed at 10 items per request.
        return "10";
    }

    @Override
    public String getSort() {
        return sort;
    }

    @Override
    public String getOrder() {
        // Maps 0 to "" (no order), 1 to "asc", and any other value, which here means -1, to
        // "desc".
        if (orderState == 0) {
            return "";
        } else if (orderState == 1) {
            return "asc";
        }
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
    public String getChildAccountId() {
        // With no account chosen, an empty id is sent.
        if (childAccount == null) {
            return "";
        }
        return childAccount.id;
    }

    @Override
    public String getUserType() {
        // Read again on every call, with "" as the fallback, so it follows whatever type is
        // currently stored.
        return (String) SPUtils.get(Contact.TYPE, "");
    }

    @Override
    public void setListData(List<ShareAnalysis> listData) {
        // A delivered list also ends any load-more, so a later error does not roll back a page
        // that succeeded.
        loadingMore = false;
        adapter.setData(listData);
        // An empty list shows the shared empty view. Any other size hides it.
        if (listData.size() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }
    }

    private void setTranslucentFlag(boolean isEmpty) {
        // Looked up on each call. The message text is reset every time, whether or not the view is
        // shown.
        LinearLayout llBaseEmpty = (LinearLayout) getView(R.id.ll_base_empty);
        if (isEmpty) {
            llBaseEmpty.setVisibility(View.VISIBLE);
        } else {
            llBaseEmpty.setVisibility(View.GONE);
        }
        TextView tvEmptyMsg = (TextView) getView(R.id.tv_empty_msg);
        tvEmptyMsg.setText("暂无数据~");
    }

    @Override
    public void setChildAccountCount(String count) {
        // Without a chosen account the label reads "全部". Otherwise the nickname is cut to three
        // characters, so "abcdef" with count "5" shows "abc(5)".
        String accountName = "全部";
        if (childAccount != null) {
            accountName = childAccount.nickName.length() > 3 ? childAccount.nickName.substring(0, 3) : childAccount.nickName;
        }
        tvTopNumber.setText(accountName + "(" + count + ")");
    }

    @Override
    public void setChildAccountList(List<Account> accounts) {
        // Shows the dropdown arrow once sub-accounts are available.
        ivTopNumberTags.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentListSize(String size) {
        // Hides the dropdown arrow and turns the same label into a plain item count, for example
        // "共12条数据".
        ivTopNumberTags.setVisibility(View.GONE);
        tvTopNumber.setText("共" + size + "条数据");
    }

    @Override
    public void setScreeningResultHeader(String dateResult) {
        // An empty result text means no date filter, and both result bars are hidden. Any other
        // text shows both bars with that text.
        if ("".equals(dateResult)) {//未筛选
            itemTopLayout.setVisibility(View.GONE);
            itemContentLayout.setVisibility(View.GONE);
        } else {//已筛选
            itemTopLayout.setVisibility(View.VISIBLE);
            itemContentLayout.setVisibility(View.VISIBLE);
            tvScreeningTopResult.setText(dateResult);
        }
    }

    public class ClearScreeningListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Clears the three date values read by the presenter, hides the result bars, reloads,
            // and resets the drawer fragment so its controls match the cleared state.
            defaultTime = "";
            startDate = "";
            endDate = "";
            itemTopLayout.setVisibility(View.GONE);
            itemContentLayout.setVisibility(View.GONE);
            refreshLayout.autoRefresh();
            screeningDateFragment.reset();
        }
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page, load-more is ended with no more data. Otherwise the no-more flag is
        // cleared, which lets load-more work again after a refresh.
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

    //双击
    public class TitleDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View view) {
            LogManager.w("TAG","点击");
        }

        @Override
        public void OnDoubleClick(View view) {
            // A double tap on the pinned title jumps the page back to the top. A single tap only
            // logs.
            scrollToTop(nestedScrollView);
        }
    }

    //点击事件
    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The position indexes the adapter's current data list.
            ShareAnalysis data = adapter.getData().get(position);
            // Three child views lead to different screens: the row opens product details with
            // "pId", the supplier text opens the supplier page with "businessId", and the total
            // visits area opens the visit list with the whole item as "pData".
            if (childView.getId() == R.id.ll_parent) {//产品
                Bundle bundle = new Bundle();
                bundle.putString("pId",data.productId);
                openActivityWithBundle(getContext(),GProductDetailsActivity.class,bundle);
            } else if (childView.getId() == R.id.tv_supplier) {//供应商
                Bundle bundle = new Bundle();
                bundle.putString("businessId", data.productBusinessId);
                openActivityWithBundle(getContext(),GSupplierActivity.class,bundle);
            } else if (childView.getId() == R.id.ll_total) {//总访问量
                Bundle bundle = new Bundle();
                bundle.putSerializable("pData",data);
                openActivityWithBundle(getContext(),GShareVisitActivity.class,bundle);
            }
        }
    }

    //返回
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Closing the screen leads to onDestroy, which stops the requests and unregisters the
            // activity.
            finish();
        }
    }
}

/*
 * Shows a paged, filterable list of tweets loaded through GGetTweetListPresenter, with
 * pull-to-refresh, load-more and a filter popup. The activity is the presenter's delegate. The
 * presenter reads paging and filter values through the getters and pushes results back through
 * setTweetList, isLastPage, hideLoading and the load callbacks. The page field is shared state: a
 * first load, a refresh or a filter confirmation resets it to 1, load-more raises it, and a failed
 * load past page 1 steps it back. The scroll position moves a sticky top divider and shows a top
 * title once the content title scrolls out of view.
 */
package com.brarenex.yx.ui.activity.u;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter6.TweetListAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Tweet;
import com.brarenex.yx.presenter.g.GGetTweetListPresenter;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.activity.g.GTweetDetailsActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ScreeningTweetPopup;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class UTweetListActivity extends BaseActivity implements GGetTweetListPresenter.IGetTweetListDelegate,
        ScreeningTweetPopup.FunDelegate, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private TextView screeningView;
    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;
    private FrameLayout groupLayout;
    private TextView emptyView;
    private TweetListAdapter adapter;
    /**
     * One-based page number, sent to the presenter as a string by getPage.
     */
    private int page = 1;
    /**
     * Built on the first filter tap and reused on later taps instead of being rebuilt.
     */
    private ScreeningTweetPopup screeningPopup = null;
    /**
     * onConfirm replaces these three filter values, and their getters return an empty string when
     * a value is null.
     */
    private String businessIds = "";//供应商ID
    private String startPrice = "";//开始价格
    private String endPrice = "";//结束价格

    /**
     * Created in initListeners only when absent and released in onDestroy.
     */
    private GGetTweetListPresenter presenter = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_tweet_list);
        // Registered under a string key that onDestroy uses to remove it, so the two literals must
        // match.
        ActivityManager.addActivity(this, "UTweetListActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an activity destroyed before initListeners created the presenter.
        if (presenter != null) {
            presenter.onDestroy();
        }
        ActivityManager.removeActivity("UTweetListActivity");
    }

    @Override
    protected void initView() {
        // initData uses adapter, screeningView and topTitle, which these calls create, so they
        // must run first.
        initRefreshLayout();
        initScrollView();
        initRecyclerView();
    }

    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());//设置刷新监听器
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());//设置加载监听器
    }

    /**
     * 初始化滑动控件
     */
    private void initScrollView() {
        groupLayout = (FrameLayout) getView(R.id.fl_group);
        screeningView = (TextView) getView(R.id.ll_search_screening);
        contentTitle = (TextView) getView(R.id.tv_content_title);
        contentLine = getView(R.id.v_content_line);
        topTitle = (TextView) getView(R.id.tv_top_title);
        // The top title starts transparent and only onScrollChanged makes it visible.
        topTitle.setAlpha(0);
        topLine = getView(R.id.v_top_line);
        nestedScrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // Reruns the scroll handling after every layout pass, because a layout pass puts back the
        // divider position that onScrollChanged sets with layout(), and child tops are known only
        // after layout.
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        RecyclerView rvTweetList = (RecyclerView) getView(R.id.rv_supplierlist);
        rvTweetList.setHasFixedSize(true);//数据改变不会影响大小
        // The list sits inside nestedScrollView, so the outer view does the scrolling and the list
        // does not fight it.
        rvTweetList.setNestedScrollingEnabled(false);//设置不启用嵌套滑动
        rvTweetList.setFocusableInTouchMode(false);//禁用触摸获取焦点
        rvTweetList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TweetListAdapter(rvTweetList);
        rvTweetList.setAdapter(adapter);
        rvTweetList.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        screeningView.setOnClickListener(new ScreeningClickListener());
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        // A double tap on the top title scrolls the page back to the top.
        DoubleClick.registerDoubleClickListener(topTitle, new TitleDoubleClickListener());
    }

    /**
     * 滑动事件
     *
     * @param scrollView view
     * @param x          x横坐标
     * @param y          y纵坐标
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        //顶部分隔线不高于内容分隔线
        int newTop = Math.max(y, contentLine.getTop());
        // Keeps the divider at or below the content line. With contentLine top 300, y=120 gives
        // newTop 300, and y=450 gives 450, so the divider follows the scroll.
        topLine.layout(0, newTop, topLine.getWidth(), newTop + topLine.getHeight());
        // Switches between fully hidden and fully shown, with no fade. With a content title bottom
        // of 200, y=199 hides the title and y=200 shows it.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    /**
     * 弹窗
     */
    private void showScreeningPopup() {
        // The activity is passed as FunDelegate, so the popup's confirm, reset and cancel actions
        // call back into onConfirm, onReset and onCancel.
        screeningPopup = new ScreeningTweetPopup(getContext(), this);
        screeningPopup.show(screeningView, groupLayout);
        LogManager.w("TAG", "getSupplierList>>>>>>>>>>" + presenter.getSupplierList().size());
        // The supplier list is passed only here, when the popup is first built, and later taps
        // reuse the popup without passing it again.
        screeningPopup.setSuppliersData(presenter.getSupplierList());
    }

    @Override
    protected void initListeners() {
        // The guard keeps a single presenter if this method runs again.
        if (presenter == null) {
            presenter = new GGetTweetListPresenter(this);
        }
        // The blocking dialog shown here is dismissed in hideLoading.
        LoadDialog.show(getContext(), "加载中...", false, true);
        page = 1;
        presenter.onRefreshTweetListAction();
    }

    public boolean applyStatusBarTint() {
        String type = (String) SPUtils.get(Contact.TYPE, "");
        // Returns false only when the stored type is exactly "2". A missing value defaults to ""
        // and gives true.
        return !"2".equals(type);
    }

    @Override
    public void hideLoading() {
        // One hook ends the refresh indicator, the load-more indicator and the dialog, whichever
        // action started the load.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String errorMsg) {
        // Takes back the increment made in onLoadMore, so the next load-more asks for the same
        // page again. For example, page 3 fails, page becomes 2, and the next load-more requests 3
        // again. Page 1 stays 1.
        if (page > 1) {
            page--;
        }
        showToast2(errorMsg);
    }

    /***************************空数据提示***************************/
    /**
     * 显示或隐藏空数据提示
     *
     * @param isTranslucentFlag 是否显示空数据提示
     */
    private void setTranslucentFlag(boolean isTranslucentFlag) {
        // The empty view is looked up and given its text only on first use.
        if (emptyView == null) {
            emptyView = (TextView) getView(R.id.tv_empty);
            emptyView.setText("暂无特推~");
        }
        if (isTranslucentFlag) {
            // The adapter is cleared so old rows do not remain under the empty message.
            adapter.clear();//适配器清除数据
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /***************************获取参数***************************/

    @Override
    public String getPage() {
        // Sends the page as a decimal string, for example "3".
        return page + "";
    }

    @Override
    public String getPageSize() {
        // The page size is fixed at 10 items.
        return "10";
    }

    @Override
    public String getBusinessIds() {
        return businessIds == null ? "" : businessIds;
    }

    @Override
    public String getStartPrice() {
        return startPrice == null ? "" : startPrice;
    }

    @Override
    public String getEndPrice() {
        return endPrice == null ? "" : endPrice;
    }

    /***************************获取响应结果***************************/

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page, further load-more is stopped. Otherwise the no-more-data flag is
        // cleared, so a refresh after reaching the end turns loading back on.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setTweetList(List<Tweet> tweetList) {
        // tweetList must be non-null. An empty list clears the adapter and shows the empty view,
        // and any other list replaces the adapter data.
        if (tweetList.size() == 0) {
            setTranslucentFlag(true);
        } else {
            adapter.setData(tweetList);
            setTranslucentFlag(false);
        }
    }

    /**
     * 确认
     *
     * @param businessIds 供应商Ids
     * @param startPrice  开始价格
     * @param endPrice    结束价格
     */
    @Override
    public void onConfirm(String businessIds, String startPrice, String endPrice) {
        // Stores the new filters and then restarts from page 1, so the request reads them through
        // the getters.
        this.businessIds = businessIds;
        this.startPrice = startPrice;
        this.endPrice = endPrice;
        LoadDialog.show(getContext(), "加载中...", false, true);
        page = 1;
        presenter.onRefreshTweetListAction();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * 重置
     */
    @Override
    public void onReset() {
    }

    /**
     * 取消
     */
    @Override
    public void onCancel() {

    }

    /***************************点击事件***************************/
    /**
     * 搜索点击事件
     */
    public class ScreeningClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Reuses the existing popup. Only the first tap builds one through showScreeningPopup.
            if (screeningPopup != null) {
                screeningPopup.show(screeningView, groupLayout);
            } else {
                showScreeningPopup();
            }
        }
    }


    /**
     * 通用返回点击事件
     */
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closes this screen, and onDestroy releases the presenter.
            finish();
        }
    }

    /**
     * 双击事件
     */
    public class TitleDoubleClickListener implements IOnDoubleClickListener {

        @Override
        public void OnSingleClick(View view) {
            // A single tap on the title only writes a log line.
            LogManager.w("TAG", "点击");

        }

        @Override
        public void OnDoubleClick(View view) {
            //返回顶部
            scrollToTop(nestedScrollView);
        }
    }

    /**
     * 内容区域item选中事件
     */
    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Looks up the tapped tweet by position through the presenter, so the presenter's list
            // and the adapter's order must match.
            Tweet item = presenter.getTweetByPosition(position);
            Bundle bundle = new Bundle();
            // The tweet card opens the details screen and the top row opens the supplier screen.
            // Taps on other child views do nothing.
            if (childView.getId() == R.id.cv_tweet) {
                // The numeric wordsId is turned into a string by concatenation.
                bundle.putString("tweetId", item.getWordsId() + "");
                bundle.putInt("moreType", 2);
                openActivityWithBundle(getContext(), GTweetDetailsActivity.class, bundle);
            } else if (childView.getId() == R.id.rl_top) {
                bundle.putString("businessId", item.getBusinessId());
                openActivityWithBundle(getContext(), GSupplierActivity.class, bundle);
            }
        }
    }

    /**
     * 刷新监听事件
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A refresh always starts again from page 1.
            page = 1;
            presenter.onRefreshTweetListAction();
        }
    }

    /**
     * 加载更多监听事件
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The page is raised before the request so getPage returns the next page, and
            // loadError takes it back if the request fails.
            page++;
            presenter.onLoadMoreTweetListAction();
        }
    }
}

/*
 * Lists raffle tickets, with pull-to-refresh and paged loading, under a header whose top title
 * appears once the content title scrolls out of view. initListeners creates the presenter and
 * loads the first page. The presenter can read getPrizeId and loadType, and it replies through
 * setRaffleList, isLastPage and hideLoading. A global-layout listener reapplies the scroll-based
 * header state after each layout pass, alongside the scroll callback.
 */
package com.brarenex.yx.ui.activity.integral;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter4.RaffleAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.integral.Raffle;
import com.brarenex.yx.presenter.integral.ShopRafflePresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 抽奖券列表
 */
public class RaffleListActivity extends BaseActivity implements ShopRafflePresenter.IRaffleDelegate,
        CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView;

    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;
    private RaffleAdapter adapter;
    private ShopRafflePresenter presenter;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_raffle_list);
        ActivityManager.addActivity(this, "RaffleListActivity");
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("RaffleListActivity");
    }

    /**
     * 初始化UI内容
     */
    @Override
    protected void initView () {
        applyStatusBarTint();
        loadSystemUnreadCount();
        initRecyclerView();
    }

    private void applyStatusBarTint () {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        // Unlike the monthly list, paging is enabled here. isLastPage decides whether the footer
        // may load again.
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void loadSystemUnreadCount() {
        contentTitle = (TextView) getView(R.id.tv_content_title);
        contentLine = getView(R.id.v_content_line);
        topTitle = (TextView) getView(R.id.tv_top_title);
        // The top title stays hidden until onScrollChanged finds the content title scrolled past.
        topTitle.setAlpha(0f);
        topLine = getView(R.id.v_top_line);

        scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        ViewTreeObserver viewTreeObserver = getView(R.id.ll_parent).getViewTreeObserver();
        // onScrollChanged repositions topLine by calling layout() directly, and a later layout
        // pass puts it back. Rerunning the handler after every layout restores the scroll-based
        // position. The listener is never removed.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout () {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView () {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.rv_supplierlist);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created here, before initData attaches its item click listener.
        adapter = new RaffleAdapter(recyclerView);
        adapter.setOpen(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData () {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        DoubleClick.registerDoubleClickListener(topTitle, new TitleDoubleClickListener());
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    protected void initListeners () {
        if (presenter == null) {
            presenter = new ShopRafflePresenter(this);
        }
        LoadDialog.show(getContext(), "加载中...", false, true);
        // The first page loads behind the loading dialog, which hideLoading later dismisses.
        presenter.onRefreshData();
    }

    @Override
    public void onScrollChanged (CustomNestedScrollView nestedScrollView, int x, int y) {
        // topLine keeps its place at contentLine's top until the scroll offset passes it, then
        // follows the offset. With contentLine at 200, y = 50 places it at 200 and y = 350 places
        // it at 350.
        int entryHeight = Math.max(y, contentLine.getTop());
        topLine.layout(0, entryHeight, topLine.getWidth(), entryHeight + topLine.getHeight());
        // The title is either fully shown or fully hidden, with no fade. It switches when the
        // scroll reaches the content title's bottom edge.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1.0f);
        } else {
            topTitle.setAlpha(0f);
        }
    }

    @Override
    public long getPrizeId () {
        // Returns -1 when the intent carries no extras. If extras exist but lack "prizeId",
        // Bundle.getLong returns 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return -1;
        }
        return bundle.getLong("prizeId");
    }

    @Override
    public void hideLoading () {
        // Both states are ended because the response may answer either a refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(RaffleListActivity.this);
    }

    @Override
    public int loadType () {
        return 2;
    }

    @Override
    public void loadSuccess (String msg){
        showToast2(msg);
    }

    @Override
    public void loadError (String msg){
        showToast2(msg);
    }

    @Override
    public void setRaffleList (List<Raffle> items){
        adapter.setData(items);
        // An empty list shows the "no raffle tickets yet" placeholder, and any other list hides
        // it.
        if (items.size() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }
    }

    @Override
    public void isLastPage (boolean flag){
        // On the last page, the footer shows no more data. Otherwise the flag is cleared so
        // load-more works again, for example after a refresh.
        if (flag) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    private void setTranslucentFlag (boolean flag){
        TextView textview = (TextView) getView(R.id.tv_empty_msg);
        textview.setText("暂无抽奖券~");
        if (flag) {
            textview.setVisibility(View.VISIBLE);
        } else {
            textview.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext () {
        return this;
    }


    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
        }
    }

    /**
     * 开启监听
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Reloads from the first page without the loading dialog.
            presenter.onRefreshData();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Asks the presenter for the next page. isLastPage then updates the footer state.
            presenter.onLoadMoreData();
        }
    }

    /**
     * 点击监听
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick (View v){
            finish();
        }
    }

    public class TitleDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick (View v){
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick (View v){
            // Double-tapping the top title scrolls the page back to the top.
            scrollToTop(scrollView);
        }
    }
}

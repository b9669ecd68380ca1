/*
 * Shows a ranked list of hot search terms inside a scroll view whose title bar fades from
 * transparent to white as the user scrolls down. The presenter fetches the data and calls back
 * through ISearchHotDelegate. setSearchHotList fills the adapter and toggles an empty-state text,
 * and hideLoading closes the loading dialog along with the refresh and load-more indicators. The
 * activity registers itself with ActivityManager under its class name on create and removes that
 * entry on destroy. Tapping an item reports its id to the presenter and may open a screen chosen
 * by the item's link type; a double tap on the title scrolls back to the top.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.SearchHotAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.SearchHot;
import com.brarenex.yx.presenter.g.GSearchHotPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 描述：热搜排行列表
 */
public class GHotListActivity extends BaseActivity implements GSearchHotPresenter.ISearchHotDelegate,
        CustomNestedScrollView.NestedScrollViewListener{

    private ImageView            backButton;        // 返回按钮
    private TextView                backText;       // 返回，文本
    private TextView                titleText;      // 标题，中间
    private RelativeLayout          titleBar;
    private View                    titleLine;      // 标题底部线条
    private RefreshLayout                       refreshLayout;  // 下拉刷新
    private CustomNestedScrollView  scrollView;     // 数据列表
    private TextView                emptyView;      // 列表为空时的提示
    private SearchHotAdapter        searchHotAdapter;   // 热搜列表适配器

    private GSearchHotPresenter      presenter;
    /**
     * Base colour of the title bar; scrolling changes only its alpha.
     */
    private int                      titleBarColor = Color.WHITE;
    /**
     * Scroll positions in pixels between which the title bar alpha rises from 0 to 255.
     * scrollStart is never reassigned, so computeAlpha always takes its first branch.
     */
    private int                      scrollStart   = 10;
    private int                      scrollEnd     = 300;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_hotlist);
        // onDestroy removes the entry with the same string key, so the two keys must match.
        ActivityManager.addActivity(this, "GHotListActivity");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter is created only in initListeners, so it can still be null here.
        if (this.presenter != null) {
            this.presenter.onDestroy();
        }
        ActivityManager.removeActivity("GHotListActivity");
    }

    @Override
    protected void initView() {

        // Binds the title bar views that onScrollChanged later reads.
        loadSystemUnreadCount();
        initRefreshLayout();
        initRecyclerView();
    }

    /** 连接基本控件 */
    private void loadSystemUnreadCount() {
        backButton = (ImageView)findView(R.id.iv_base_title_back);
        backText = (TextView)findView(R.id.tv_base_title_back);
        titleBar = (RelativeLayout)findView(R.id.rl_title_bar);
        titleText = (TextView)findView(R.id.tv_top_title);
        // Hidden at first; onScrollChanged shows it once the bar is mostly opaque.
        titleText.setVisibility(View.GONE);
        titleLine = findView(R.id.v_title_line);
        scrollView = (CustomNestedScrollView)findView(R.id.nestedScrollView);
        // From here on, every scroll of the nested scroll view calls onScrollChanged.
        scrollView.setScrollListener(this);

    }

    /** 下拉刷新 */
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout)findView(R.id.refreshLayout);

        // 刷新控件配置
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /** 数据列表 */
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView)findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the outer CustomNestedScrollView handles the drag, and that
        // scroll is what drives the title bar fade.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        this.searchHotAdapter = new SearchHotAdapter(recyclerView);
        recyclerView.setAdapter(this.searchHotAdapter);
    }

    @Override
    protected void initData() {

        // Relies on initView having run first: searchHotAdapter and titleText are set there and
        // would otherwise be null.
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        DoubleClick.registerDoubleClickListener(this.titleText,new DoubleClickListener());
        this.searchHotAdapter.setOnItemChildClickListener(new ItemChildClickListener());

    }

    @Override
    protected void initListeners() {
        // The presenter is created once and reused for refresh, load-more and item-click
        // callbacks.
        if (this.presenter == null) {
            this.presenter = new GSearchHotPresenter(this);
        }
        showLoading("加载中...");
        // The first load uses the refresh action; the dialog shown just above is closed in
        // hideLoading.
        this.presenter.onRefreshAction();
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
        // 根据滑动距离求出透明度，重新设置标题栏的背景颜色
        int accurateAlpha = computeAlpha(scrollY);
        if (this.titleBar != null) {
            LogManager.d("TAG", "[onScrollChanged .. in ], 透明度 == " + accurateAlpha);
            this.titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(titleBarColor, accurateAlpha));
        }

        // With the defaults 10 and 300, alpha first reaches 100 at scrollY 124 ((114 / 290) × 255
        // = 100.2). From there the blue back icon, the title and the divider show; below it the
        // white style is used.
        if (accurateAlpha >= 100) {
            this.backButton.setImageResource(R.drawable.u_base_title_back_blue);
            this.backText.setTextColor(Color.parseColor("#0075FF"));
            this.titleText.setVisibility(View.VISIBLE);
            this.titleLine.setVisibility(View.VISIBLE);
        }else {
            this.backButton.setImageResource(R.drawable.u_base_title_back_white);
            this.backText.setTextColor(Color.parseColor("#FFFFFF"));
            this.titleText.setVisibility(View.INVISIBLE);
            this.titleLine.setVisibility(View.GONE);
        }
    }

    /**
     * oldY carries the current scrollY. Because it is a float, the division is done in floating
     * point: scrollY 155 gives (145 / 290) × 255 = 127.5, truncated to 127.
     */
    private int computeAlpha(float oldY) {
        // 求得透明度
        if (scrollStart != 0) {
            // In this branch, positions at or below scrollStart give 0 and positions at or beyond
            // scrollEnd give 255, so the result stays within the alpha range 0 to 255.
            if (oldY <= scrollStart) {
                return 0;
            } else if (oldY >= scrollEnd) {
                return 255;
            } else {
                return (int) (((oldY - scrollStart) / (scrollEnd - scrollStart)) * 255f);
            }
        }else {
            if (oldY >= scrollEnd) {
                return 255;
            }else {
                return (int)(((scrollEnd - oldY) / scrollEnd) * 255f);
            }
        }
    }


    /** 当前身份不是供应商时返回 true */
    public boolean applyStatusBarTint() {
        // Calling equals on the literal means a null stored value gives true rather than throwing.
        return !"2".equals((String) SPUtils.get(Contact.TYPE, ""));

    }

    // 设置热门搜索列表
    @Override
    public void setSearchHotList(List<SearchHot> hotList) {
        // The adapter receives the list before the empty check, so a null or empty list also
        // reaches setData.
        this.searchHotAdapter.setData(hotList);
        if (hotList != null && hotList.size() != 0) {
            setTranslucentFlag(false);
        } else {
            setTranslucentFlag(true);
        }

        // Every result is treated as the final page, so the load-more footer switches to its
        // no-more-data state after each load.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }


    private void showLoading(String message) {
        LoadDialog.show(getContext(), message, false, true);
    }

    @Override
    public void hideLoading() {
        // Ends all three indicator states, so one call works whether the request came from the
        // first load, a refresh or a load-more.
        this.refreshLayout.finishRefresh();
        this.refreshLayout.finishLoadMore();
        this.refreshLayout.finishLoadMoreWithNoMoreData();
        LoadDialog.dismiss(getContext());
    }


    @Override
    public void loadSuccess(String message) {
        showToast2(message);

    }

    @Override
    public void loadError(String message) {
        showToast2(message);

    }

    // 设置是否为空状态
    private void setTranslucentFlag(boolean flag) {

        if (this.emptyView == null) {
            // Looked up on first use and kept in the field after that.
            this.emptyView = (TextView) findView(R.id.tv_empty);

        }
        if (flag) {
            // Removes any rows still held by the adapter before showing the empty text.
            this.searchHotAdapter.clear();
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.setText("没有更多热搜了哦");

        }else {

            this.emptyView.setVisibility(View.GONE);
        }
    }

    // 加载更多
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {

            // Each pull-up asks the presenter for more data; the results come back through
            // setSearchHotList.
            GHotListActivity.this.presenter.onLoadMoreAction();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        // 刷新数据
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            GHotListActivity.this.presenter.onRefreshAction();
        }
    }


    /** 列表点击监听 */
    class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            // position indexes the adapter's current data list, so it must match the rows on
            // screen.
            SearchHot hot = (SearchHot) GHotListActivity.this.searchHotAdapter.getData().get(position);

            if (GHotListActivity.this.presenter != null) {
                // The click is reported before any navigation, even when the item has no target
                // screen.
                GHotListActivity.this.presenter.onClickKeywordCallback(hot.id);
            }

            Class<?> cls = hot.getIntentClassByLinkType();
            // Items whose link type maps to no activity are only reported, not opened.
            if (cls == null) {
                return;
            }
            GHotListActivity.this.openActivityWithBundle(getContext(), cls, hot.getIntentBundleByLinkType());
        }
    }

    // 返回
    public class BackClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {

            GHotListActivity.this.finish();
        }
    }

    // 双击滑动到顶部
    public class DoubleClickListener implements IOnDoubleClickListener {

        @Override
        public void OnSingleClick(View v) {
            // A single tap on the title only logs.
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // scrollToTop is given the outer scroll view because that view, not the RecyclerView,
            // does the scrolling.
            GHotListActivity.this.scrollToTop(scrollView);
        }
    }
}

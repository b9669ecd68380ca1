/*
 * Shows a paged, pull-to-refresh list of card exchanges whose kind comes from the SwapType extra.
 * The title extra is shown inline and again in a top bar that appears once the inline title
 * scrolls away. initView builds the views and an adapter given the swap type, initData wires the
 * clicks, and initListeners creates CardSwapPresenter and asks for page 1 while a loading dialog
 * is up. The presenter reads page, page size and swap type through the delegate getters and
 * answers through setSwapList, isLastPage, loadError and hideLoading. The page field is shared by
 * the refresh and load-more listeners and by loadError.
 */
package com.brarenex.yx.ui.activity.card;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.card.CardSwapListAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.card.BaseCard;
import com.brarenex.yx.presenter.card.CardSwapPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 名片关系交换列表
 */
public class CardSwapListActivity extends BaseActivity implements CardSwapPresenter.ICardSwapDelegate, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * Created in initListeners and released in onDestroy; the refresh and load-more listeners call
     * it directly, so they need initListeners to have run first.
     */
    private CardSwapPresenter presenter;
    private CardSwapListAdapter adapter;
    /**
     * 1-based page number: reset to 1 on refresh, raised before each load-more request, and
     * lowered by loadError when that request fails.
     */
    private int page = 1;

    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_swap_list);
        // onDestroy removes the entry with the same key, so the two strings must stay equal.
        ActivityManager.addActivity(this, "CardSwapListActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("CardSwapListActivity");
    }

    @Override
    protected void initView() {
        // Sets up the refresh layout, then the titles and scroll tracking, then the adapter that
        // initData and setSwapList use.
        applyStatusBarTint();
        loadSystemUnreadCount();
        initRecyclerView();
    }

    //刷新控件设置
    private void applyStatusBarTint() {
        refreshLayout = getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener()); // 下拉刷新
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener()); // 上拉加载
    }

    private void loadSystemUnreadCount() {
        // Read once and shown in both the inline and the bar title.
        String titleName = getTitleText();
        contentTitle = getView(R.id.tv_content_title);
        contentTitle.setText(titleName);
        contentLine = getView(R.id.v_content_line);

        topTitle = getView(R.id.tv_top_title);
        topTitle.setText(titleName);
        // Starts invisible; onScrollChanged shows it once the inline title has scrolled away.
        topTitle.setAlpha(0f);
        topLine = getView(R.id.v_top_line);

        nestedScrollView = getView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        ViewTreeObserver viewTreeObserver = getView(R.id.ll_parent).getViewTreeObserver();
        // View.layout() placements made in onScrollChanged are reset by each layout pass, so they
        // are reapplied after every global layout, including the first one.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView,nestedScrollView.getScrollX(),nestedScrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView(){
        RecyclerView recyclerView = getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The outer nestedScrollView scrolls the whole page, and the list is laid out at full
        // length inside it.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CardSwapListAdapter(recyclerView);
        // The adapter gets the same type that the presenter reads through getSwapType.
        adapter.setSwapType(getSwapType());//重点
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData() {
        // Uses adapter and topTitle, so initView must have run first.
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        //点击
        DoubleClick.registerDoubleClickListener(topTitle,new DoubleClickListener());
    }

    /**
     * 当前滑动距离改变时回调该方法
     * @param nestedScrollView NestedScrollView
     * @param scrollX 当前在X轴滚动的距离
     * @param scrollY 当前在Y轴滚动的距离
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView nestedScrollView,int scrollX, int scrollY) {
        //重新布局topLine的位置
        int maxY = Math.max(scrollY,contentLine.getTop());
        // The line stays at contentLine's top until scrollY passes it, then follows scrollY: with
        // contentLine at 120, scrollY 40 keeps it at 120 and scrollY 200 moves it to 200.
        topLine.layout(0, maxY, topLine.getWidth(), maxY + topLine.getHeight());

        //判断是否显示顶部内容
        if(scrollY >= contentTitle.getBottom()){
            // The bar title switches fully on once scrollY reaches the inline title's bottom edge,
            // and fully off below it.
            topTitle.setAlpha(1);
        }else{
            topTitle.setAlpha(0);
        }

    }

    @Override
    protected void initListeners() {
        //把View和活动绑定在一起
        if (presenter == null){
            presenter = new CardSwapPresenter(this);
        }
        // hideLoading dismisses this dialog.
        LoadDialog.show(getContext(), "加载中...", false, true);
        page = 1;//获取新的数据，刷新时当前page重置
        presenter.onRefreshAction();
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        // Ends whichever animation started the request, refresh or load-more, and dismisses the
        // dialog.
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String successMsg) {
        showToast2(successMsg);
    }

    @Override
    public void loadError(String errorMsg) {
        if(page > 1){
            // Undoes the increment from LoadMoreListener, so a failure on page 3 sets page back to
            // 2 and the next pull-up requests 3 again. Page 1 is never lowered.
            page--;
        }
        showToast2(errorMsg);
    }

    @Override
    public String getPage() {
        return page+"";
    }

    private Bundle getBundle() {
        // Null when the activity was started without extras; both getters below check for that.
        return getIntent().getExtras();
    }

    private String getTitleText() {
        Bundle bundle = getBundle();
        if (bundle == null) {
            // Default title when there are no extras at all; Bundle.getString returns null when
            // extras exist but lack "title".
            return "名片交换列表";
        }
        return bundle.getString("title");
    }

    @Override
    public String getSwapType() {
        Bundle bundle = getBundle();
        if (bundle == null) {
            // An empty type when there are no extras; with extras but no SwapType key, getString
            // returns null.
            return "";
        }
        return bundle.getString("SwapType");
    }

    @Override
    public void setSwapList(List<BaseCard> list) {
        // An empty first page clears the adapter and shows the empty view; an empty later page
        // keeps the list as it is. A non-empty one is handed to the adapter and hides it.
        if(list.size() == 0){
            // page is already the requested page here, since LoadMoreListener raises it before
            // asking, so only a refresh result counts as page 1.
            if(page == 1){
                adapter.setData(list);
                setTranslucentFlag(true);
            }
        }else{
            adapter.setData(list);
            setTranslucentFlag(false);
        }
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage){
            // Stops further pull-up requests; the false branch turns loading more back on after a
            // refresh.
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else{
            refreshLayout.setNoMoreData(false);
        }
    }

    private void setTranslucentFlag(boolean flag){
        // Shows the empty view for true and hides it for false; the message text is set on every
        // call either way.
        LinearLayout llBaseEmpty = getView(R.id.ll_base_empty);
        if(flag){
            llBaseEmpty.setVisibility(View.VISIBLE);
        }else{
            llBaseEmpty.setVisibility(View.GONE);
        }
        TextView tvEmptyMsg = getView(R.id.tv_empty_msg);
        tvEmptyMsg.setText("暂无更多信息~");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageSize() {
        // Fixed page size of 20, returned as a string like the page number.
        return 20 + "";
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Restarts paging at page 1 before sending the same request that initListeners sends.
            page = 1;
            presenter.onRefreshAction();
        }
    }

    /**
     * 加载更多
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener{
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Raised before the request, so getPage already reports the new page.
            page++;
            presenter.onLoadAction();
        }
    }

    public class DoubleClickListener implements IOnDoubleClickListener{
        @Override
        public void OnSingleClick(View v) {
            // A single tap only writes a log line.
            LogManager.w("TAG","点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // A double tap on the bar title scrolls the outer scroll view back to the top.
            scrollToTop(nestedScrollView);
        }
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener{
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // position indexes the adapter's current data. The ids are turned into strings by
            // concatenation and passed to the details screen under accountId and accountType.
            final BaseCard bcInfo = adapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putString("accountId",bcInfo.getAccountId() + "");
            bundle.putString("accountType",bcInfo.getAccountType() + "");
            openActivityWithBundle(getContext(), CardDetailsActivity.class,bundle);
        }
    }

}

/*
 * Shows one product zone as a paged, pull-to-refresh product list that can switch between a
 * two-column staggered grid and a single-column list. Pull-down, load-more, sorting and the
 * screening popup each change local state (page number, loadingMore, selected ids) and then call
 * into the GPCChildListPresenter. Results come back through the interface methods setProducts,
 * isLastPage, setListSize, hideLoading and loadError. setProducts gives both adapters the same
 * product list, so toggling the style only swaps the layout manager and adapter. As the outer
 * scroll view moves, the top title fades in and a divider stays pinned, and collect taps go
 * through a separate collect presenter.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.BaseProductListAdapter;
import com.brarenex.yx.adapter2.BaseProductStaggeredAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Destination;
import com.brarenex.yx.presenter.g.GGetDestinationPresenter;
import com.brarenex.yx.presenter.g.GPCChildListPresenter;
import com.brarenex.yx.presenter.g.GProductCollectPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ScreeningBrandChildPopup;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.g.IGPCChildListInterface;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class GPCChildActivity extends MvpActivity implements GGetDestinationPresenter.DestinationDelegate,
        GProductCollectPresenter.CollectDelegate, ScreeningBrandChildPopup.FunDelegate,
        ITimeView, IGPCChildListInterface, CustomNestedScrollView.NestedScrollViewListener {
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView;
    private RecyclerView recyclerView;
    /**
     * Created only when the list style is first chosen, so it is null until then; every use
     * outside setItemStyle checks for null.
     */
    private BaseProductListAdapter listAdapter;
    /**
     * Staggered-grid adapter, created in initRecyclerView and not reassigned; item clicks in both
     * styles look up their product in its data.
     */
    private BaseProductStaggeredAdapter productAdapter;
    private TextView totalSizeText;
    private ImageView sortingIcon, checkItemIcon;//排序，检查商品样式
    private TextView topTitle, contentTitle;//顶部标题，内容标题
    private View topLine, contentLine;
    private GProductCollectPresenter collectPresenter;
    private RelativeLayout popupDown;//popup显示
    /**
     * 1-based page number, sent to the presenter as a string by getPage. Refresh and sorting reset
     * it to 1, load-more raises it by one, and loadError lowers it again if that load-more fails.
     */
    private int page = 1;//当前页码
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    private GGetDestinationPresenter destinationPresenter = null;
    /**
     * Created on the first screening tap and reused on later taps; it stays null until then.
     */
    private ScreeningBrandChildPopup screeningPopup = null;
    /**
     * 瞄点集合
     */
    private List<Destination> destinations;

    @Override
    public BasePresenter loadSystemUnreadCount() {
        // The casts of presenter throughout this class expect a GPCChildListPresenter, which is
        // the type returned here.
        return createChildListPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        setContentView(R.layout.activity_g_p_c_childlist);
        // Registered under this key; onDestroy removes the same key, so the two strings must stay
        // equal.
        ActivityManager.addActivity(this, "UPCChildActivity");
    }

    @Override
    protected void onDestroy() {
        // Stops the list presenter's thread and OkGo requests, then releases each helper; the
        // destination presenter and the popup are only created on the first screening tap, so they
        // may still be null.
        super.onDestroy();
        ((GPCChildListPresenter) presenter).stopThread();
        ((GPCChildListPresenter) presenter).stopOkGoRequest();
        if (presenter != null) {
            ((GPCChildListPresenter) presenter).onDestroy();

        }
        if (collectPresenter != null) { //收藏商品
            collectPresenter.onDestroy();
        }
        if (destinationPresenter != null) {//选择瞄点
            destinationPresenter.onDestroy();
        }
        if (screeningPopup != null) { //筛选条件界面
            screeningPopup.onDestroy();
        }
        ActivityManager.removeActivity("UPCChildActivity");
    }

    /**
     * 创建专区列表Presenter
     */
    public GPCChildListPresenter createChildListPresenter() {
        return new GPCChildListPresenter(this);
    }

    @Override
    protected void initView() {
        initTopViews();
        initRefreshLayout();
        initRecyclerView();
    }

    private void initTopViews() {
        collectPresenter = new GProductCollectPresenter(this);
        popupDown = (RelativeLayout) findView(R.id.v_popup_down);
        topTitle = findView(R.id.tv_top_title);
        // Both titles show the zone title from the launch extras; the top one starts fully
        // transparent and onScrollChanged reveals it.
        topTitle.setText(readTitle());
        topTitle.setAlpha(0);//透明
        contentTitle = findView(R.id.tv_content_title);
        contentTitle.setText(readTitle());
        contentLine = findView(R.id.v_content_line);
        topLine = findView(R.id.v_top_line);
        totalSizeText = findView(R.id.tv_total_size);
        sortingIcon = findView(R.id.iv_sorting);
        checkItemIcon = findView(R.id.iv_check_item);
        checkItemIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);//设置一开始显示的图标
        scrollView = findView(R.id.nestedScrollView);//自定义子类，继承自NestedScrollView
        scrollView.setScrollListener(this);//设置滚动监听接口
        // A layout pass puts topLine back at its laid-out position, so the scroll handling runs
        // again here to restore the pinned line and the title alpha.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);//智能刷新布局
        //配置刷新布局
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // Pull-down and load-more go to the inner listeners, which keep page and loadingMore in
        // step with the presenter calls.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);//固定大小
        // With nested scrolling off, the outer CustomNestedScrollView does the scrolling, and that
        // is what onScrollChanged tracks.
        recyclerView.setNestedScrollingEnabled(false);//滑动失效
        //设置偏移量padding
        recyclerView.setPadding(40, 40, 40, 40);
        //添加间距
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        recyclerView.addItemDecoration(decoration);
        //设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置列表布局
        //瀑布流
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        //适配器
        productAdapter = new BaseProductStaggeredAdapter(recyclerView);
        recyclerView.setAdapter(productAdapter);//设置适配器
        //设置点击事务分发
        productAdapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    protected void initData() {
        // autoRefresh fires RefreshListener, so the first page loads by the same path as a
        // pull-down: page is set to 1, then onRefreshData runs.
        refreshLayout.autoRefresh();//触发刷新加载数据
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tv_screening).setOnClickListener(new ScreeningClickListener());
        checkItemIcon.setOnClickListener(new ItemStyleClickListener());//检查商品按钮，将列表与两排样式切换
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());
        DoubleClick.registerDoubleClickListener(topTitle, new TitleDoubleClickListener());//双击回顶
    }

    /**
     * 刷新数据
     */
    @Override
    public void notifyData() {
        // Each existing adapter recomputes its end times; the list adapter only does so once list
        // style has been used.
        productAdapter.refreshEndTimes();
        if (listAdapter != null) {
            listAdapter.refreshEndTimes();
        }
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The top divider sits at the content divider's position until the scroll offset passes
        // it, then follows the offset so it stays at the visible top. Example: with contentLine
        // top at 300, y = 100 lays it at 300 and y = 450 lays it at 450.
        int scrollY = Math.max(y, contentLine.getTop());
        topLine.layout(0, scrollY, topLine.getWidth(), scrollY + topLine.getHeight());
        // The top title is either fully shown or fully hidden, and it switches once y reaches the
        // content title's bottom edge, that is, once the content title has scrolled fully out of
        // view.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }

    /**
     * 显示“筛选”弹框
     */
    private void showScreeningPopup() {
        // Creates the popup with this activity as its delegate; ScreeningClickListener reuses it
        // after the first time.
        screeningPopup = new ScreeningBrandChildPopup(getContext(), this);
        screeningPopup.show(popupDown, (ViewGroup) refreshLayout);
    }

    @Override
    public void hideLoading() {
        //停止刷新效果
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
    //成功回调
    @Override
    public void loadSuccess(String tit) {
        showToast2(tit);
    }
    //失败回调
    @Override
    public void loadError(String tit) {
        // Only a failed load-more moves page back, so the next load-more asks for the same page
        // again. Example: load-more raises page from 2 to 3, the failure puts it back to 2, and
        // the next load-more asks for 3 again. A failed refresh leaves page at 1.
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showToast2(tit);
    }

    @Override
    public String getSiteIds() {
        // Site id saved in shared preferences, or an empty string when none is saved.
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }
    //设置排序样式
    @Override
    public void setSortingIcon(int icon) {
        sortingIcon.setImageResource(icon);
    }

    public String readTitle() {
        // Reads the "title" extra, which GPCMorePlateActivity puts alongside "id" when it starts
        // this screen; the screen must be started with extras.
        return getIntent().getExtras().getString("title");
    }

    @Override
    public String getChildId() {
        return getIntent().getExtras().getString("id");
    }

    @Override
    public String getPage() {
        // Page as a decimal string, for example 3 becomes "3".
        return "" + page;
    }
    //传入具体产品数据
    @Override
    public void setProducts(List<BaseProduct> products) {
        // A page of data has arrived, so the pending load-more is over and a later error will no
        // longer roll page back.
        loadingMore = false;
        //瀑布流
        productAdapter.clearHolders();
        productAdapter.setData(products);
        if (listAdapter != null) {
            //列表
            listAdapter.clearHolders();
            listAdapter.setData(products);
        }
        // An empty list shows the empty-state view; any other size hides it.
        if (products.size() == 0) {//空处理
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    //空数据提示
    private void showEmptyView(boolean isShow) {
        LinearLayout linearLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (isShow) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        TextView tv = (TextView) findView(R.id.tv_empty_msg);
        tv.setText("暂无产品~");
    }

    /**
     * 修改商品排列样式
     *
     * @param icon  图标资源
     * @param style 1：瀑布流，其他：列表
     */
    @Override
    public void setItemStyle(int icon, int style) {
        checkItemIcon.setImageResource(icon);
        // Style 1 rebuilds the two-column staggered grid and any other value switches to a
        // single-column list. Each switch sets a new layout manager and refills the chosen adapter
        // from the presenter's current product list. The list adapter and its click listener are
        // made on first use and reused after that.
        if (style == 1) {//瀑布流
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setAdapter(productAdapter);
            productAdapter.clearHolders();
            productAdapter.setData(((GPCChildListPresenter) presenter).getProductList());
        } else {//列表
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            if (listAdapter == null) { //列表样式懒加载
                listAdapter = new BaseProductListAdapter(recyclerView);
                listAdapter.setOnItemChildClickListener(new ItemChildClickListener());
            }
            recyclerView.setAdapter(listAdapter);
            listAdapter.clearHolders();
            listAdapter.setData(((GPCChildListPresenter) presenter).getProductList());
        }
    }

    @Override
    public void setListSize(String size) {
        // The size string is placed unchanged between the fixed label and the unit, for example
        // "25" becomes 产品数量：25条.
        totalSizeText.setText("产品数量：" + size + "条");
    }

    @Override
    public void isLastPage(boolean isLastPage) {//是否是最后一页
        // On the last page, load-more ends in the no-more-data state; otherwise that state is
        // cleared so load-more works again, for example after a refresh.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }
    //添加心，添加商品收藏
    @Override
    public void addCollectSuccess(String tit) {
        // Shows the message, then updates the selected product in the staggered adapter and, if it
        // exists, in the list adapter; the product is read back from the collect presenter.
        loadSuccess(tit);
        //更新收藏状态
        BaseProduct product = collectPresenter.getSelectProduct();
        productAdapter.updateCollectText(false, product);
        if (listAdapter != null) {
            listAdapter.updateCollectIcon(false, product);
        }
    }
    //取消心，取消商品收藏
    @Override
    public void cancelCollectSuccess(String tit) {
        // Works the same way as addCollectSuccess but passes the opposite flag to both adapters.
        loadSuccess(tit);
        //更新收藏状态
        BaseProduct product = collectPresenter.getSelectProduct();
        productAdapter.updateCollectText(true, product);
        if (listAdapter != null) {
            listAdapter.updateCollectIcon(true, product);
        }
    }

    /**
     * 重置瞄点
     */
    @Override
    public void onReset() {
        ((GPCChildListPresenter) presenter).setSelectedIds("");
    }

    /**
     * 选择瞄点后确定
     *
     * @param result 选中的瞄点
     */
    @Override
    public void onConfirm(String result) {
        ((GPCChildListPresenter) presenter).setSelectedIds(result);
        // autoRefresh goes through RefreshListener, which resets page to 1, so the filtered
        // results start from the first page; onReset only clears the ids and loads nothing.
        refreshLayout.autoRefresh();//刷新布局
    }


    @Override
    public void setDestinationList(List<Destination> destinations) {
        // The stored list's contents are replaced rather than added to, so repeated responses do
        // not duplicate entries; the popup gets the same list.
        if (this.destinations.size() > 0) {
            this.destinations.clear();
        }
        this.destinations.addAll(destinations);
        screeningPopup.setData(destinations);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageSize() {
        // Each request asks for 10 items, sent as a string.
        return "10";
    }

    @Override
    public String getSort() {
        // The sort field is constant here; the sorting button calls onCheckSortingStyle on the
        // presenter instead of changing this value.
        return "startPrice";
    }

    /**
     * 返回
     */
    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            finish();
        }
    }

    /**
     * 排序
     */
    public class SortingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Sorting restarts from page 1 and clears loadingMore, so a late error cannot roll
            // page down to 0.
            page = 1;
            loadingMore = false;
            ((GPCChildListPresenter) presenter).onCheckSortingStyle();
        }
    }

    /**
     * 筛选
     */
    private class ScreeningClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            // The presenter and the list are created on the first tap; destinations are fetched
            // only while the list is empty, so later taps reuse what was already loaded.
            if (destinationPresenter == null) {//懒加载创建瞄点
                destinationPresenter = new GGetDestinationPresenter(GPCChildActivity.this);
            }
            if (destinations == null) {
                destinations = new ArrayList<>();
            }    //初始化瞄点信息
            if (destinations.size() == 0) {
                destinationPresenter.getDestinationAction(getChildId());
            }
            // An existing popup is shown again; only the first tap creates one.
            if (screeningPopup != null) {
                screeningPopup.show(popupDown, (ViewGroup) refreshLayout);
            } else {
                showScreeningPopup();
            }
        }
    }

    /**
     * 页面标题双击事件
     */
    public class TitleDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View view) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View view) {
            //滚动到顶
            scrollToTop(scrollView);
        }
    }

    /**
     * 刷新
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) { // 刷新数据
            // Refresh restarts paging and clears loadingMore, so a refresh error leaves page at 1.
            page = 1;
            loadingMore = false;
            ((GPCChildListPresenter) presenter).onRefreshData();
        }
    }

    /**
     * 加载更多
     */
    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) { // 加载更多
            // page is raised before the request so that getPage returns the next page; loadingMore
            // lets loadError undo the increment.
            page++;
            loadingMore = true;
            ((GPCChildListPresenter) presenter).onLoadMoreData();
        }
    }

    /**
     * 单击跳转
     */
    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View view, int position) {
            //瀑布流样式与适配器绑定
            BaseProduct product = (BaseProduct) productAdapter.getData().get(position);
            // Tapping the item opens product details with the product id as the "pId" string;
            // tapping the collect view shows a wait message and hands the product to the collect
            // presenter.
            if (view.getId() == R.id.itemLayout) {//跳转
                Bundle bundle = new Bundle();
                bundle.putString("pId", "" + product.getId());
                openActivityWithBundle(getContext(), GProductDetailsActivity.class, bundle);
            } else if (view.getId() == R.id.tvCollect) {  //加心
                loadSuccess("操作中，请稍等...");
                collectPresenter.onCollectAction(product);
            }
        }
    }

    /**
     * 切换商品列表样式
     */
    public class ItemStyleClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            ((GPCChildListPresenter) presenter).onCheckItemStyle();
        }
    }
}

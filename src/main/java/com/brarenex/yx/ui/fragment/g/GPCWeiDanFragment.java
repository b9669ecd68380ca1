/*
 * Shows a paged, pull-to-refresh product list in which products can be collected, driven by
 * GPCWeiDanPresenter through the IGPCWeiDanInterface callbacks. Refresh and sort clicks reset page
 * to 1 and load-more raises it by one. The presenter reads its query back through getPage,
 * getBrandId, getPageSize and getSort, then pushes results into setProducts, setListSize,
 * isLastPage and hideLoading. One product list feeds a two-column staggered adapter and, after the
 * first style switch, a linear adapter, and every data or collect update goes to both. Collect
 * clicks go through GProductCollectPresenter, whose selected product is read back when it reports
 * success.
 */
package com.brarenex.yx.ui.fragment.g;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.BaseProductListAdapter;
import com.brarenex.yx.adapter2.BaseProductStaggeredAdapter;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.presenter.g.GPCWeiDanPresenter;
import com.brarenex.yx.presenter.g.GProductCollectPresenter;
import com.brarenex.yx.ui.activity.g.GProductCenterActivity;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.g.IGPCWeiDanInterface;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 尾单的商品列表的UI
 */

public class GPCWeiDanFragment extends BaseFragment implements GProductCollectPresenter.CollectDelegate,
        IGPCWeiDanInterface, ITimeView {
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView;
    private TextView totalSizeText;
    private ImageView sortingIcon;
    private TextView sortingText;
    private RecyclerView productRecycler;
    private BaseProductStaggeredAdapter staggeredAdapter;
    private BaseProductListAdapter linearAdapter;
    private ImageView itemStyleIcon;

    /**
     * Created in initPresenterAndViews with this fragment as both constructor arguments, and
     * released in onDestroy.
     */
    private GPCWeiDanPresenter weiDanPresenter;
    private GProductCollectPresenter collectPresenter;

    /**
     * The 1-based page number the presenter reads as a string through getPage. Load-more raises it
     * before the request, and loadError lowers it again if that request fails: from page 3,
     * load-more sends "4", and an error puts it back to 3.
     */
    private int page = 1;

    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The presenters are created here, before onFirstVisible's autoRefresh can fire, because
        // every list listener calls them.
        initPresenterAndViews();

        // 下拉刷新控件
        initRefreshLayout();

        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover a destroy that comes before initView has created the presenters.
        if (weiDanPresenter != null) weiDanPresenter.onDestroy();
        if (collectPresenter != null) collectPresenter.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 初始化Presenter和控件
     */
    private void initPresenterAndViews() {
        weiDanPresenter = new GPCWeiDanPresenter(this, this);
        collectPresenter = new GProductCollectPresenter(this);

        totalSizeText = (TextView) findView(R.id.tv_total_size);
        sortingIcon = (ImageView) findView(R.id.iv_sorting);
        sortingText = (TextView) findView(R.id.tv_sorting);
        itemStyleIcon = (ImageView) findView(R.id.iv_check_item);
        // The starting icon matches the staggered grid that initRecyclerView installs.
        itemStyleIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);
        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 初始化smartRefreshLayout
     */
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());
        // Both listeners are the inner classes below, which set page and loadingMore before they
        // call the presenter.
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * 初始化Recyclerview
     */
    private void initRecyclerView() {
        productRecycler = (RecyclerView) findView(R.id.rv_product);

        productRecycler.setHasFixedSize(true);
        // Nested scrolling is off so the list scrolls with the enclosing CustomNestedScrollView
        // rather than by itself.
        productRecycler.setNestedScrollingEnabled(false);
        // These padding values are raw pixels; together with the 20 passed to SpacesItemDecoration
        // they set the gaps around the cards.
        productRecycler.setPadding(40, 40, 40, 40);

        RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(20);// 设置间隔大小
        productRecycler.addItemDecoration(itemDecoration);
        productRecycler.setItemAnimator(new DefaultItemAnimator());
        // The default view is a two-column vertical staggered grid; the linear adapter is only
        // built when setItemStyle first switches away from it.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        productRecycler.setLayoutManager(manager);
        productRecycler.setNestedScrollingEnabled(false);

        staggeredAdapter = new BaseProductStaggeredAdapter(productRecycler);
        productRecycler.setAdapter(staggeredAdapter);
        staggeredAdapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListener() {
        itemStyleIcon.setOnClickListener(new ItemStyleClickListener());
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_p_c_weidan;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        ((GProductCenterActivity) activity).setCurrentScroll(3, scrollView);
    }

    @Override
    protected void onFirstVisible() {
        // 自动刷新
        refreshLayout.autoRefresh();
    }

    public class SortingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A new sort starts again from page 1. Clearing loadingMore keeps a failure of this
            // request from lowering page.
            page = 1;
            loadingMore = false;
            weiDanPresenter.onCheckSortingStyle();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            page = 1;
            loadingMore = false;
            weiDanPresenter.onRefreshData();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            page++;
            loadingMore = true;
            weiDanPresenter.onLoadMoreData();
        }
    }

    public class ItemStyleClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The presenter chooses the new style and answers through setItemStyle.
            weiDanPresenter.onCheckItemStyle();
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Both adapters register this listener, and the product is always looked up by
            // position in the staggered adapter's data.
            BaseProduct product = (BaseProduct) staggeredAdapter.getData().get(position);
            if (childView.getId() == R.id.itemLayout) {
                Bundle bundle = new Bundle();
                // The details screen receives the product id as a string under the key "pId".
                bundle.putString("pId", product.getId() + "");
                openActivityWithBundle(GProductDetailsActivity.class, bundle);
            } else if (childView.getId() == R.id.tvCollect) {
                // A toast is shown at once, because the collect result only arrives later through
                // addCollectSuccess or cancelCollectSuccess.
                loadSuccess("\u64cd\u4f5c\u4e2d\uff0c\u8bf7\u7a0d\u7b49...");
                collectPresenter.onCollectAction(product);
            }
        }
    }

    /* ----------------------------------- 需要复写的接口 ---------------------------------*/
    /**
     * 获取品牌id
     */
    @Override
    public String getBrandId() {
        // These fixed values are the query parameters the presenter reads for every request.
        return "1";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getSort() {
        return "startPrice";
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        // Only a failed load-more rolls page back; a failed refresh or sort leaves it at 1.
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showShortToast(msg);
    }

    @Override
    public void hideLoading() {
        // Both indicators are closed on every call, whichever request was running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public String getPage() {
        return page + "";
    }

    @Override
    public void setProducts(List<BaseProduct> products) {
        // A successful load clears the pending flag, so a later error does not lower page.
        loadingMore = false;
        staggeredAdapter.clearHolders();
        // setData replaces each adapter's whole list with the one given; the linear adapter is
        // kept in step only once it exists.
        staggeredAdapter.setData(products);
        if (linearAdapter != null) {
            linearAdapter.clearHolders();
            linearAdapter.setData(products);
        }

        // An empty list shows the empty layout and any other list hides it. A null list would
        // throw here.
        if (products.size() == 0) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
    }

    private void setEmptyVisible(boolean visible) {
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (visible) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        TextView emptyMsg = (TextView) findView(R.id.tv_empty_msg);
        // The empty message is set on every call, even when the layout is being hidden.
        emptyMsg.setText("\u6682\u65e0\u5c3e\u5355\u4ea7\u54c1~");
    }

    @Override
    public void setItemStyle(int resId, int type) {
        itemStyleIcon.setImageResource(resId);
        // 1: 瀑布流样式，其他: 列表样式
        if (type == 1) {
            // A new layout manager is installed on each switch, and the adapter is refilled from
            // the presenter's getProductList so it shows the current products.
            productRecycler.setLayoutManager(new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL));
            productRecycler.setAdapter(staggeredAdapter);

            staggeredAdapter.clearHolders();
            staggeredAdapter.setData(weiDanPresenter.getProductList());
        } else {
            productRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // The linear adapter is built once, on the first switch to list style, and gets the
            // same child-click listener.
            if (linearAdapter == null) {
                linearAdapter = new BaseProductListAdapter(productRecycler);
                linearAdapter.setOnItemChildClickListener(new ItemChildClickListener());
            }
            productRecycler.setAdapter(linearAdapter);

            linearAdapter.clearHolders();
            linearAdapter.setData(weiDanPresenter.getProductList());
        }
    }

    @Override
    public void notifyData() {
        staggeredAdapter.refreshEndTimes();
        // The linear adapter is refreshed only when it exists, so a user who never switches styles
        // updates just the grid.
        if (linearAdapter != null) linearAdapter.refreshEndTimes();
    }

    @Override
    public void setListSize(String size) {
        totalSizeText.setText("\u4ea7\u54c1\u6570\u91cf\uff1a" + size + "\u6761");
    }

    @Override
    public void setSortingIcon(int resId) {
        sortingIcon.setImageResource(resId);
    }

    @Override
    public void setSortingTextColor(int resId) {
        sortingText.setTextColor(resId);
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            // On the last page the footer shows that no more data is left. Otherwise the
            // no-more-data state is cleared, for example after a refresh that follows a finished
            // list.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void addCollectSuccess(String msg) {
        loadSuccess(msg);
        // The product updated is the one the collect presenter stored when onCollectAction ran.
        // addCollectSuccess passes false and cancelCollectSuccess passes true to both adapters.
        BaseProduct product = collectPresenter.getSelectProduct();
        staggeredAdapter.updateCollectText(false, product);
        if (linearAdapter != null) linearAdapter.updateCollectIcon(false, product);
    }

    @Override
    public void cancelCollectSuccess(String msg) {
        loadSuccess(msg);
        BaseProduct product = collectPresenter.getSelectProduct();
        staggeredAdapter.updateCollectText(true, product);
        if (linearAdapter != null) linearAdapter.updateCollectIcon(true, product);
    }
}

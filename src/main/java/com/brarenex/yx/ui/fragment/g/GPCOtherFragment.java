/*
 * Shows the "other" tab of the product center as a paged product list that switches between a
 * two-column staggered grid and a single-column list, with no banner or section grid. Two
 * presenters are created in initView: one loads and sorts products, and one adds or removes
 * collected items; both report back through the delegate methods this fragment implements. The
 * page counter lives here: refresh and sort changes reset it to 1, load-more advances it, and
 * loadError undoes a failed load-more. The first load starts when the tab first becomes visible.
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
import com.brarenex.yx.presenter.g.GGetProductAllPresenter;
import com.brarenex.yx.presenter.g.GProductCollectPresenter;
import com.brarenex.yx.ui.activity.g.GProductCenterActivity;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 产品中心【其他】页
 */

public class GPCOtherFragment extends BaseFragment implements GGetProductAllPresenter.IGGetProductAllDelegate, GProductCollectPresenter.CollectDelegate {
    private RefreshLayout refreshLayout;
    private TextView totalSizeText;
    private ImageView sortingIcon;
    private TextView sortingText;
    private RecyclerView productRecycler;
    private BaseProductStaggeredAdapter productAdapter;
    /**
     * Stays null until the first switch to list mode in setItemStyle, so every use of it is
     * guarded.
     */
    private BaseProductListAdapter listAdapter;
    private ImageView checkItemIcon;
    private CustomNestedScrollView nestedScrollView;
    private GGetProductAllPresenter productAllPresenter;
    private GProductCollectPresenter collectPresenter;
    /**
     * One-based page number, read back as a string through getPage.
     */
    private int page = 1;

    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_p_c_guanzhu;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initPresenters();
        initRefreshLayout();
        initProductList();
    }

    /**
     * Releases both presenters when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (productAllPresenter != null) {
            productAllPresenter.onDestroy();
        }
        if (collectPresenter != null) {
            collectPresenter.onDestroy();
        }
    }

    @Override
    protected void initListener() {
        checkItemIcon.setOnClickListener(new ItemStyleClickListener());
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void onVisible() {
        // Registers this tab as index 4 with its scroll view; the cast requires a
        // GProductCenterActivity host.
        super.onVisible();
        ((GProductCenterActivity) activity).setCurrentScroll(4,nestedScrollView);
    }

    @Override
    protected void onFirstVisible() {
        // Triggers RefreshListener through the refresh layout, so the first load happens only when
        // the tab first becomes visible.
        refreshLayout.autoRefresh();
    }

    /**
     * Besides creating the presenters, this finds the header views that initListener and the
     * presenter callbacks use later.
     */
    private void initPresenters() {
        productAllPresenter = new GGetProductAllPresenter(this);
        collectPresenter = new GProductCollectPresenter(this);
        totalSizeText = (TextView) findView(R.id.tv_total_size);
        sortingIcon = (ImageView) findView(R.id.iv_sorting);
        sortingText = (TextView) findView(R.id.tv_sorting);
        checkItemIcon = (ImageView) findView(R.id.iv_check_item);
        checkItemIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // 配置下拉刷新与上拉加载
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * Starts in staggered two-column mode, matching the icon set in initPresenters; nested
     * scrolling is off so the outer scroll view scrolls.
     */
    private void initProductList() {
        productRecycler = (RecyclerView) findView(R.id.rv_product);
        productRecycler.setHasFixedSize(true);
        productRecycler.setNestedScrollingEnabled(false);
        productRecycler.setPadding(40, 40, 40, 40);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(20);
        productRecycler.addItemDecoration(itemDecoration);
        productRecycler.setItemAnimator(new DefaultItemAnimator());
        productRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        productAdapter = new BaseProductStaggeredAdapter(productRecycler);
        productRecycler.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(new ProductItemChildClickListener());
    }

    public class ProductItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup viewGroup, View view, int position) {
            // The item always comes from the staggered adapter's data, whichever adapter is
            // showing.
            BaseProduct element = (BaseProduct) productAdapter.getData().get(position);
            if (view.getId() == R.id.itemLayout) {
                Bundle bundle = new Bundle();
                bundle.putString("pId", "" + element.getId());
                openActivityWithBundle(GProductDetailsActivity.class, bundle);
            } else if (view.getId() == R.id.tvCollect) {
                // An immediate waiting toast; the result is reported through addCollectSuccess or
                // cancelCollectSuccess.
                loadSuccess("操作中，请稍等...");
                collectPresenter.onCollectAction(element);
            }
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout layout) {
            // Resetting loadingMore here keeps a failed refresh from decrementing page below 1.
            page = 1;
            loadingMore = false;
            productAllPresenter.onRefreshData();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout layout) {
            // Incremented before the request; loadError undoes it if the request fails, e.g. 2
            // goes to 3, and a failure returns it to 2.
            page++;
            loadingMore = true;
            productAllPresenter.onLoadMoreData();
        }
    }

    public class SortingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A new sort order restarts from page 1.
            page = 1;
            loadingMore = false;
            productAllPresenter.onCheckSortingStyle();
        }
    }

    public class ItemStyleClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            // The presenter chooses the next style and replies through setItemStyle.
            productAllPresenter.onCheckItemStyle();
        }
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        // Only a pending load-more gives its page back; other errors leave the counter unchanged.
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showShortToast(msg);
    }

    @Override
    public void hideLoading() {
        // Dismisses the BaseFragment loading state as well as both refresh-layout indicators.
        hideLoading2();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public String getPage() {
        return page + "";
    }

    @Override
    public void setProducts(List<BaseProduct> products) {
        // Replaces each adapter's data with the given list; products must not be null, and an
        // empty list shows the empty view.
        loadingMore = false;
        productAdapter.clearHolders();
        productAdapter.setData(products);
        if (listAdapter != null) {
            listAdapter.clearHolders();
            listAdapter.setData(products);
        }
        if (products.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    /**
     * The message text is reset on every call, whether the view is being shown or hidden.
     */
    private void showEmptyView(boolean isEmpty) {
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (isEmpty) {
            // 显示空view
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // 隐藏空view
            emptyLayout.setVisibility(View.GONE);
        }
        ((TextView) findView(R.id.tv_empty_msg)).setText("暂无产品~");
    }

    @Override
    public void setItemStyle(int iconRes, int showType) {
        checkItemIcon.setImageResource(iconRes);
        // 1 selects the staggered grid; any other value uses the lazily created list adapter, both
        // reloaded from the presenter's product list.
        if (showType == 1) {
            productRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            productRecycler.setAdapter(productAdapter);
            productAdapter.clearHolders();
            productAdapter.setData(productAllPresenter.getProductList());
        } else {
            productRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            if (listAdapter == null) {
                listAdapter = new BaseProductListAdapter(productRecycler);
                listAdapter.setOnItemChildClickListener(new ProductItemChildClickListener());
            }
            productRecycler.setAdapter(listAdapter);
            listAdapter.clearHolders();
            listAdapter.setData(productAllPresenter.getProductList());
        }
    }

    @Override
    public void setListSize(String count) {
        // For example, "8" becomes "产品数量：8条".
        totalSizeText.setText("产品数量：" + count + "条");
    }

    @Override
    public void setSortingIcon(int iconRes) {
        sortingIcon.setImageResource(iconRes);
    }

    @Override
    public void setSortingTextColor(int colorRes) {
        sortingText.setTextColor(colorRes);
    }

    @Override
    public void isLastPage(boolean last) {
        // Marks the end of the data when last is true; otherwise clears that state so load-more
        // works again.
        if (last) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void addCollectSuccess(String msg) {
        showShortToast(msg);
        // Updates the product the presenter recorded as selected; add passes false here, while
        // cancel passes true.
        BaseProduct select = collectPresenter.getSelectProduct();
        productAdapter.updateCollectText(false,select);
        if(listAdapter!=null){
            listAdapter.updateCollectIcon(false,select);
        }
    }

    @Override
    public void cancelCollectSuccess(String msg) {
        showShortToast(msg);
        BaseProduct select = collectPresenter.getSelectProduct();
        productAdapter.updateCollectText(true,select);
        if(listAdapter!=null){
            listAdapter.updateCollectIcon(true,select);
        }
    }

    @Override
    public String getBrandId() {
        // An empty brand id, unlike the domestic tab's fixed value.
        return "";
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
    public String getType() {
        // Differs from the domestic tab's type "1"; page size and sort are the same.
        return "2";
    }
}

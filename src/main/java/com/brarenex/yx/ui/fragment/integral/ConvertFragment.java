/*
 * Shows a points store with two tabs, a two-column grid of goods that can be redeemed and a list
 * of past redemption records, which share one refresh layout and one empty-message view.
 * currentTab decides which list is visible, which presenter receives pull-to-refresh and
 * load-more, and which empty text appears. Each presenter is created the first time its tab is
 * shown and reports back through the delegate callbacks setGoodsList, setConvertedList, isLastPage
 * and hideLoading. Nothing loads until onFirstVisible calls switchTab, and onDestroy releases both
 * presenters.
 */
package com.brarenex.yx.ui.fragment.integral;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter4.PointsConvertAdapter;
import com.brarenex.yx.adapter4.PointsGoodsAdapter;
import com.brarenex.yx.bean.integral.PointsConvert;
import com.brarenex.yx.bean.integral.PointsGoods;
import com.brarenex.yx.presenter.integral.ShopConvertedPresenter;
import com.brarenex.yx.presenter.integral.ShopGoodsPresenter;
import com.brarenex.yx.ui.activity.integral.ShopGoodsDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.SpacesItemDecoration;

import java.util.List;

/**
 * 积分兑换、积分兑换记录
 */
public class ConvertFragment extends BaseFragment
        implements ShopConvertedPresenter.IConvertedDelegate, ShopGoodsPresenter.IGoodsDelegate {

    private TextView productTab;
    private TextView convertedTab;

    private RecyclerView productList;
    private RecyclerView convertedList;

    private RefreshLayout refreshLayout;

    private PointsGoodsAdapter productAdapter;
    private PointsConvertAdapter convertedAdapter;

    private ShopGoodsPresenter goodsPresenter;
    private ShopConvertedPresenter convertedPresenter;

    /**
     * 1 selects the goods tab and any other value selects the records tab; only the tab click
     * listeners change it, to 1 or 2. The data callbacks, switchTab, onVisibilityChanged and both
     * refresh listeners all read it.
     */
    private int currentTab = 1;

    @Override protected int getLayoutId() {
        return R.layout.fragment_integral_convert;
    }

    /**
     * Binds the tabs, the refresh layout and the goods grid here; the records list is bound later,
     * only when its tab is first shown.
     */
    @Override protected void initView(Bundle savedInstanceState) {
        bindTabViews();
        initRefreshLayout();
        initProductList();
    }

    @Override protected void initListener() {
        productTab.setOnClickListener(new ProductTabClickListener());
        convertedTab.setOnClickListener(new ConvertedTabClickListener());
    }

    @Override protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Data loading waits until the fragment is first visible; currentTab still holds its initial
     * 1, so the goods tab opens first.
     */
    @Override protected void onFirstVisible() {
        super.onFirstVisible();
        switchTab();
    }

    /**
     * Nulling the presenters means any later call to showProducts or showConverted would build
     * fresh ones instead of reusing destroyed ones.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        if (goodsPresenter != null) {
            goodsPresenter.onDestroy();
            goodsPresenter = null;
        }
        if (convertedPresenter != null) {
            convertedPresenter.onDestroy();
            convertedPresenter = null;
        }
    }

    private void bindTabViews() {
        productTab = (TextView) findView(R.id.tvProduct);
        convertedTab = (TextView) findView(R.id.tvConverted);
    }

    /**
     * Refresh and load-more share one layout for both tabs, so the two listeners set here route
     * each gesture by currentTab.
     */
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * Only the goods tab uses a two-column staggered grid with 40 px side padding and an item
     * decoration built with 20; the records list is a single column.
     */
    private void initProductList() {
        productList = (RecyclerView) findView(R.id.rvProduct);
        productList.setHasFixedSize(true);
        productList.setNestedScrollingEnabled(false);
        productList.setFocusableInTouchMode(false);
        productList.setPadding(40, 0, 40, 0);
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        productList.addItemDecoration(decoration);
        productList.setItemAnimator(new DefaultItemAnimator());
        productList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        productList.setNestedScrollingEnabled(false);
        productAdapter = new PointsGoodsAdapter(productList);
        productList.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(new GoodsItemClickListener());
    }

    /**
     * The null check keeps setup to one run; the visibility swap runs on every call, leaving only
     * the records list showing.
     */
    private void initConvertedList() {
        if (convertedList == null) {
            convertedList = (RecyclerView) findView(R.id.rvConverted);
            convertedList.setHasFixedSize(true);
            convertedList.setNestedScrollingEnabled(false);
            convertedList.setFocusableInTouchMode(false);
            convertedList.setItemAnimator(new DefaultItemAnimator());
            convertedList.setLayoutManager(new LinearLayoutManager(getContext()));
            convertedList.setNestedScrollingEnabled(false);
            convertedAdapter = new PointsConvertAdapter(convertedList);
            convertedList.setAdapter(convertedAdapter);
            convertedAdapter.setOnItemChildClickListener(new TrackingCopyClickListener());
        }
        productList.setVisibility(View.GONE);
        convertedList.setVisibility(View.VISIBLE);
    }

    /**
     * 切换
     */
    private void switchTab() {

        // Both tabs are set to the reset color first so that only the current tab keeps the
        // highlight color.
        resetTabColors();

        if (currentTab == 1) {
            productTab.setTextColor(Color.parseColor("#0075FF"));
            showProducts();
        } else {
            convertedTab.setTextColor(Color.parseColor("#0075FF"));
            showConverted();
        }
    }

    /**
     * 展示商品
     */
    private void showProducts() {

        productList.setVisibility(View.VISIBLE);

        if (convertedList != null) {
            convertedList.setVisibility(View.GONE);
        }

        // The presenter keeps its list across tab switches, so reuse preserves already loaded
        // pages.
        if (goodsPresenter == null) {
            goodsPresenter = new ShopGoodsPresenter(this);
        }

        // An empty cached list counts as not loaded yet: a loading dialog is shown and a refresh
        // is requested, and the result arrives later in setGoodsList. Example: returning to the
        // goods tab with 10 cached items sends them straight to the adapter with no request.
        List<PointsGoods> goodsList = goodsPresenter.getGoodsList();
        if (goodsList.size() == 0) {
            showLoadingWithOptions("加载中...", false, true);
            goodsPresenter.onRefreshData();
            return;
        }
        productAdapter.setData(goodsList);
        onVisibilityChanged(false);
    }

    /**
     * 展示兑换记录
     */
    private void showConverted() {

        // Bound on first use; this also hides the goods grid.
        initConvertedList();

        if (convertedPresenter == null) {
            convertedPresenter = new ShopConvertedPresenter(this);
        }

        List<PointsConvert> convertedList = convertedPresenter.getConvertedList();
        if (convertedList.size() == 0) {
            showLoadingWithOptions("加载中...", false, true);
            convertedPresenter.onRefreshData();
            return;
        }
        convertedAdapter.setData(convertedList);
        onVisibilityChanged(false);
    }

    /**
     * 重置颜色
     */
    private void resetTabColors() {
        productTab.setTextColor(Color.parseColor("#999999"));
        convertedTab.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * Both indicators are finished because a refresh or a load-more may have led here, then the
     * loading dialog is dismissed.
     */
    @Override public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideLoading2();
    }

    @Override public void loadSuccess(String successMed) {
        showShortToast(successMed);
    }

    @Override public void loadError(String errorMsg) {
        showShortToast(errorMsg);
    }

    /**
     * The adapter is always updated so the data is ready when the user switches back, but
     * visibility is only changed while the goods tab is current, since the empty view is shared.
     * Example: a reply that lands after switching to records fills the adapter and leaves the
     * records view alone.
     */
    @Override public void setGoodsList(List<PointsGoods> goodsList) {
        productAdapter.setData(goodsList);
        if (currentTab != 1) {
            return;
        }
        if (goodsList.size() == 0) {
            productList.setVisibility(View.GONE);
            onVisibilityChanged(true);
        } else {
            productList.setVisibility(View.VISIBLE);
            onVisibilityChanged(false);
        }
    }

    /**
     * Same rule as setGoodsList, for tab 2 and the records list.
     */
    @Override public void setConvertedList(List<PointsConvert> convertedList) {
        convertedAdapter.setData(convertedList);
        if (currentTab != 2) {
            return;
        }
        if (convertedList.size() == 0) {
            this.convertedList.setVisibility(View.GONE);
            onVisibilityChanged(true);
        } else {
            this.convertedList.setVisibility(View.VISIBLE);
            onVisibilityChanged(false);
        }
    }

    /**
     * On the last page the layout stops offering load-more; otherwise the no-more-data state is
     * cleared, which a refresh needs after an earlier last page.
     */
    @Override public void isLastPage(boolean isLast) {
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * true shows tv_empty_msg and false hides it. The text follows currentTab at call time;
     * callers invoke it only while their own tab is current.
     */
    private void onVisibilityChanged(boolean visibility) {
        // Looked up again on each call rather than cached in a field.
        TextView tvEmptyMsg = ((TextView) findView(R.id.tv_empty_msg));
        if (currentTab == 1) {
            tvEmptyMsg.setText("暂无可兑换产品~");
        } else {
            tvEmptyMsg.setText("暂无兑换记录~");
        }
        if (visibility) {
            tvEmptyMsg.setVisibility(View.VISIBLE);
        } else {
            tvEmptyMsg.setVisibility(View.GONE);
        }
    }

    private class ProductTabClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            currentTab = 1;
            switchTab();
        }
    }

    private class ConvertedTabClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            currentTab = 2;
            switchTab();
        }
    }

    /**
     * Expects the current tab's presenter to have been created by showProducts or showConverted.
     */
    public class RefreshListener implements OnRefreshListener {
        @Override public void onRefresh(RefreshLayout refreshLayout) {
            if (currentTab == 1) {
                goodsPresenter.onRefreshData();
            } else {
                convertedPresenter.onRefreshData();
            }
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override public void onLoadMore(RefreshLayout refreshLayout) {
            if (currentTab == 1) {
                goodsPresenter.onLoadMoreData();
            } else {
                convertedPresenter.onLoadMoreData();
            }
        }
    }

    public class GoodsItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            // position indexes the adapter's current data. detailsType 1 is the value this
            // fragment sends to the shared details screen; RewardFragment sends 2 for its prizes.
            PointsGoods data = (PointsGoods) productAdapter.getData().get(position);

            Bundle bundle = new Bundle();
            bundle.putInt("detailsType", 1);
            bundle.putLong("goodsId", data.id);
            openActivityWithBundle(ShopGoodsDetailsActivity.class, bundle);
        }
    }

    public class TrackingCopyClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            PointsConvert data = (PointsConvert) convertedAdapter.getData().get(position);

            // Only taps on the copy button copy the tracking number and show a confirmation toast;
            // taps on other child views of a record do nothing.
            if (childView.getId() != R.id.itemLayout && childView.getId() == R.id.tvCopy) {
                ClipboardManagerUtils.copyToClipboard(data.getTrackingNo());
                loadSuccess("物流单号已复制到粘贴板！");
            }
        }
    }
}

/*
 * Shows a supplier's products in a two-column staggered grid with paging, a price-sort toggle and
 * a switchable item style. GSupplierProductPresenter gets this fragment as both ITimeView and
 * IGSupplierProductViewInfo. It reads the page, page size "10", sort key "startPrice" and
 * businessId from the getters. It answers through setProducts, setListSize, setSortingIcon,
 * setSortingTextColor, setItemStyle, isLastPage and notifyData. Refresh and sort reset page to 1,
 * and load-more increments it before asking the presenter. Tapping a product opens the details
 * screen, and the focus button is handed to the presenter with the product.
 */
package com.brarenex.yx.ui.fragment.g;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.list.ProductAdapter;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.presenter.g.GSupplierProductPresenter;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.g.IGSupplierProductViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class GSupplierProductFragment extends BaseFragment implements ITimeView, IGSupplierProductViewInfo {
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private RecyclerView productRecyclerView;
    private ProductAdapter productAdapter;
    private GSupplierProductPresenter productPresenter;
    /**
     * Page reported by getPage; reset by refresh and sort, and advanced before each load-more.
     */
    private int page = 1;
    private TextView totalSizeText;
    private TextView sortingText;
    private ImageView sortingIcon;
    private ImageView itemStyleIcon;
    private TextView emptyView;
    /**
     * Set by onVisible and onInvisible; scrollToTop only acts while it is true.
     */
    private boolean visible = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Created first in initView because onDestroy and every listener dereference it.
        productPresenter = new GSupplierProductPresenter(this, this);
        findViews();
        initRefresh();
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's network requests and then its thread work when the fragment is
        // destroyed.
        productPresenter.stopOkGoRequest();
        productPresenter.stopThread();
    }

    private void findViews() {
        totalSizeText = (TextView) findView(R.id.tv_total_size);
        sortingText = (TextView) findView(R.id.tv_sorting);
        sortingIcon = (ImageView) findView(R.id.iv_sorting);
        itemStyleIcon = (ImageView) findView(R.id.iv_check_item);
        // The style icon starts as the list icon; setItemStyle changes it later.
        itemStyleIcon.setImageResource(R.drawable.u_home_list_icon);
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(false);
        refreshLayout.setOnRefreshListener(new ProductRefreshListener());
        refreshLayout.setOnLoadMoreListener(new ProductLoadMoreListener());
    }

    private void initRecyclerView() {
        productRecyclerView = (RecyclerView) findView(R.id.rv_product);
        productRecyclerView.setHasFixedSize(true);
        productRecyclerView.setNestedScrollingEnabled(false);
        productRecyclerView.setFocusableInTouchMode(false);
        // Padding of 40 px on each side plus 20 spacing from SpacesItemDecoration separates the
        // grid cells.
        productRecyclerView.setPadding(40, 40, 40, 40);
        SpacesItemDecoration sid = new SpacesItemDecoration(20);
        productRecyclerView.addItemDecoration(sid);
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two vertical staggered columns, so cells of different heights pack without gaps.
        productRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        productRecyclerView.setNestedScrollingEnabled(false);
        //设置Adapter
        productAdapter = new ProductAdapter(getContext());
        productAdapter.setItemStyle(1);
        productRecyclerView.setAdapter(productAdapter);
    }

    @Override
    protected void initListener() {
        productAdapter.setOnProductItemListener(new ProductItemListener());
        itemStyleIcon.setOnClickListener(new ItemStyleClickListener());
        findView(R.id.ll_sorting).setOnClickListener(new SortClickListener());
    }

    @Override
    protected void onLazyLoad() {
        // Fires ProductRefreshListener, which loads page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        visible = true;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        visible = false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            return;
        }
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public String getPage() {
        return page + "";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getSort() {
        // The sort field sent is always "startPrice"; the sort toggle goes through
        // onCheckSortingStyle, not through this value.
        return "startPrice";
    }

    @Override
    public String getBusinessId() {
        return activity.getIntent().getExtras().getString("businessId");
    }

    @Override
    public void setProducts(List<UHomeProductWeiDan> data) {
        // An empty result hides the grid and shows the empty text in its place.
        productAdapter.setData(data);
        if (data.size() == 0) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
    }

    @Override
    public void setItemStyle(int iconId, int currentStyle) {
        itemStyleIcon.setImageResource(iconId);
        productAdapter.setItemStyle(currentStyle);
        // A full rebind is needed because changing the style affects the layout of every visible
        // item.
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListSize(String listSize) {
        totalSizeText.setText("产品数量：" + listSize + "条");
    }

    @Override
    public void setSortingIcon(int iconId) {
        sortingIcon.setImageResource(iconId);
    }

    @Override
    public void setSortingTextColor(int textColor) {
        sortingText.setTextColor(textColor);
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }

    /**
     * Shows a cancellable prompt whose only button just closes it.
     */
    public void showPromptDialog(String msg) {
        new AlertDialogNew(getContext())
                .builder()
                .setTitle("提示")
                .setMsg(msg)
                .setCancelable(true)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    @Override
    public void notifyData() {
        productAdapter.notifyData();
    }

    private void setEmptyVisible(boolean bo) {
        if (emptyView == null) {
            // Looked up once and then reused.
            emptyView = (TextView) findView(R.id.tv_empty);
        }
        if (bo) {
            // The grid and the empty text are switched together, so only one of them is shown at a
            // time.
            productRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("没有更多内容了哦");
        } else {
            productRecyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        // Hidden tabs ignore the request, so only the fragment on screen scrolls.
        if (visible) {
            scrollViewToTop(nestedScrollView);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_supplier_product;
    }

    /**
     * 下拉刷新的监听器
     */
    public class ProductRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A refresh always restarts at the first page.
            page = 1;
            productPresenter.onRefreshData();
        }
    }

    /**
     * 上拉加载监听器
     */
    public class ProductLoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Incremented before the request so the presenter reads the next page through getPage.
            page++;
            productPresenter.onLoadMoreData();
        }
    }

    /**
     * 展示列表样式切换监听器
     */
    public class ItemStyleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            productPresenter.onCheckItemStyle(productRecyclerView);
        }
    }

    /**
     * 价格排序监听器
     */
    public class SortClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Changing the sort order restarts from page 1 so the re-sorted results begin at the
            // top.
            page = 1;
            productPresenter.onCheckSortingStyle();
        }
    }

    public class ProductItemListener implements ProductAdapter.OnProductItemListener {
        @Override
        public void onItemClick(View view, int position) {
            Bundle bundle = new Bundle();
            // The adapter position is sent as the pId string, so the third item sends "2".
            bundle.putString("pId", position + "");
            openActivity(GProductDetailsActivity.class, bundle);
        }

        @Override
        public void onFocusClick(UHomeProductWeiDan element) {
            // The tapped product itself, not its position, is handed to the presenter.
            productPresenter.onFocusAction(element);
        }
    }
}

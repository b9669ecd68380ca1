/*
 * Shows the user's followed products in a two-column staggered grid, with pull-to-refresh and
 * load-more paging. The fragment is the view for UPCGuanZhuPresenter. The presenter reads the
 * page, page size, sort key, brand id and site id through the getters here. It sends results back
 * through setProducts, setListSize, isLastPage and the style setters. A second presenter handles
 * collect taps, and both of its success callbacks ask the list presenter to remove the selected
 * item. The refresh, load-more and sort listeners and showError all share the page counter and the
 * loadingMore flag, so a failed load-more puts the page back.
 */
package com.brarenex.yx.ui.fragment.u;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.u.ProductListAdapter;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.presenter.g.GProductCollectPresenter;
import com.brarenex.yx.presenter.u.UPCGuanZhuPresenter;
import com.brarenex.yx.ui.activity.g.GProductCenterActivity;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.u.IUPCGuanZhuInterface;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 我的关注
 */
public class UPCGuanZhuFragment extends BaseFragment implements GProductCollectPresenter.CollectDelegate,
        ITimeView, IUPCGuanZhuInterface {
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private TextView totalSizeText, sortingText;
    private ImageView sortingIcon, checkItemIcon;
    private RecyclerView productList;
    private UPCGuanZhuPresenter presenter;
    private GProductCollectPresenter collectPresenter;
    /**
     * One-based page number, given to the presenter as a string by getPage. Refresh and sort reset
     * it to 1, and each load-more raises it before the request is sent.
     */
    private int page = 1;

    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    private ProductListAdapter productAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: initRecyclerView creates productAdapter, which setItemStyle, notifyData
        // and setProducts all dereference.
        initComponents();
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        // The null checks cover a fragment destroyed before init created the presenters.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (collectPresenter != null) {
            collectPresenter.onDestroy();
        }
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    private void initComponents() {
        presenter = new UPCGuanZhuPresenter(this, this);
        collectPresenter = new GProductCollectPresenter(this);
        totalSizeText = (TextView) findView(R.id.tv_total_size);
        sortingIcon = (ImageView) findView(R.id.iv_sorting);
        sortingText = (TextView) findView(R.id.tv_sorting);
        checkItemIcon = (ImageView) findView(R.id.iv_check_item);
        // The adapter starts in item state 1 (set in initRecyclerView) alongside this icon;
        // setItemStyle later changes both together.
        checkItemIcon.setImageResource(R.drawable.u_home_list_icon);
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(false);
        // The refresh and load-more listeners below are the only places that move the page counter
        // forward or back to 1 from the layout.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        productList = (RecyclerView) findView(R.id.rv_product);
        productList.setHasFixedSize(true);
        productList.setNestedScrollingEnabled(false);
        // View.setPadding takes raw pixels, so this inset does not scale with screen density.
        productList.setPadding(40, 40, 40, 40);
        SpacesItemDecoration decoration = new SpacesItemDecoration(20);
        productList.addItemDecoration(decoration);
        productList.setItemAnimator(new DefaultItemAnimator());
        // Two columns, scrolling vertically; item heights may differ per column.
        productList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        productAdapter = new ProductListAdapter(context);
        productAdapter.setStateItem(1);
        productList.setAdapter(productAdapter);
        productAdapter.setOnItemActionListener(new ProductActionListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_p_c_guanzhu;
    }

    @Override
    protected void setListeners() {
        productAdapter.setOnItemActionListener(new ProductActionListener());
        checkItemIcon.setOnClickListener(new CheckItemClickListener());
        findView(R.id.ll_sorting).setOnClickListener(new SortClickListener());
    }

    @Override
    protected void loadData() {
        // The first load goes through autoRefresh, which fires RefreshListener, so it follows the
        // same page = 1 path as a manual pull.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onVisible() {
        // Registers this fragment's scroll view with the host activity under index 4. The cast
        // throws ClassCastException if the host is not GProductCenterActivity.
        super.onVisible();
        ((GProductCenterActivity) context).setCurrentScroll(4, nestedScrollView);
    }

    @Override
    public void showMessage(String message) {
        showToast((CharSequence) message);
    }

    @Override
    public void showError(String message) {
        // Only a pending load-more is rolled back. Example: page is 2, onLoadMore sets it to 3,
        // the request fails, page returns to 2, and the next load-more asks for page 3 again.
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showToast((CharSequence) message);
    }

    @Override
    public void hideLoading() {
        // Both are finished because the callback does not say whether a refresh or a load-more was
        // running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public String getPage() {
        return "" + page;
    }

    @Override
    public void setProducts(List<UHomeProductWeiDan> products) {
        // Clearing the flag on success stops a later, unrelated error from rolling the page back.
        loadingMore = false;
        productAdapter.setData(products);
        // An empty list shows the shared empty view; any non-empty list hides it again.
        if (products.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    private void showEmptyView(boolean isShow) {
        // The empty view is looked up on each call, and its text is rewritten every time, whether
        // it is shown or hidden.
        LinearLayout emptyView = (LinearLayout) findView(R.id.ll_base_empty);
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        TextView showMagView = (TextView) findView(R.id.tv_empty_mag);
        showMagView.setText("暂无产品~");
    }

    @Override
    public void setItemStyle(int drawableId, int stateItem) {
        checkItemIcon.setImageResource(drawableId);
        productAdapter.setStateItem(stateItem);
        // A full rebind is needed because every visible item's layout depends on the adapter's
        // item state.
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyData() {
        productAdapter.notifyData();
    }

    @Override
    public void setListSize(String totalSize) {
        // The total arrives already formatted as a string, so "5" is shown as 产品数量：5条.
        totalSizeText.setText("产品数量：" + totalSize + "条");
    }

    @Override
    public String getSiteIds() {
        // Reads the stored site id, defaulting to an empty string; the cast assumes the stored
        // value is a String.
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    @Override
    public void setSortingIcon(int sortingIcon) {
        this.sortingIcon.setImageResource(sortingIcon);
    }

    @Override
    public void setSortingTextColor(int color) {
        this.sortingText.setTextColor(color);
    }

    @Override
    public void isLastPage(boolean isLast) {
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            // After a refresh that still has more pages, this turns load-more back on if an
            // earlier page had ended it.
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    public String getBrandId() {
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
    public void addCollectSuccess(String msg) {
        showToast((CharSequence) msg);
        // Adding and cancelling both remove the product recorded by setSelectProduct in
        // onCollectClick from the list.
        presenter.onRemoveCollectItem();
    }

    @Override
    public void cancelCollectSuccess(String msg) {
        showToast((CharSequence) msg);
        presenter.onRemoveCollectItem();
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is raised before the request; showError lowers it again if the request
            // fails.
            page++;
            loadingMore = true;
            presenter.onLoadMoreData();
        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Clearing loadingMore here keeps an error from this refresh from lowering the page
            // below 1.
            page = 1;
            loadingMore = false;
            presenter.onRefreshData();
        }
    }

    public class SortClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A sort change restarts paging from page 1, the same as a refresh.
            page = 1;
            loadingMore = false;
            presenter.onCheckSortingStyle();
        }
    }

    public class CheckItemClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            // The presenter receives the list itself and reports the chosen style back through
            // setItemStyle.
            presenter.onCheckItemStyle(productList);
        }
    }

    public class ProductActionListener implements ProductListAdapter.OnItemActionListener {
        @Override
        public void onItemClick(View view, int position) {
            Bundle bundle = new Bundle();
            // The bundle carries the tapped adapter position, as a string, under the key "pId".
            bundle.putString("pId", position + "");
            openActivity(GProductDetailsActivity.class, bundle);
        }

        @Override
        public void onCollectClick(UHomeProductWeiDan product) {
            // The product is recorded before the collect call so that the success callbacks know
            // which item to remove.
            presenter.setSelectProduct(product);
            collectPresenter.onCollectAction(product);
        }
    }
}

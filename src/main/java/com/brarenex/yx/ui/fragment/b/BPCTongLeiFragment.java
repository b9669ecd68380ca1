/*
 * Paged product grid shown inside GProductCenterActivity, with pull-to-refresh and load-more both
 * driven through BPCTongLeiPresenter. The presenter pulls its request parameters back through the
 * getters (page, page size, sort, brand and site ids). It pushes results, total count, sort icon
 * and colour, item style and last-page state back through the setters. The page field is shared
 * state: refresh and sort clicks reset it to 1, and load-more increments it before the presenter
 * is called. When the fragment becomes visible it registers its scroll view with the host activity
 * under index 4, and onDestroy stops the presenter's thread and requests.
 */
package com.brarenex.yx.ui.fragment.b;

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
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.product.ProductAdapter;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.presenter.b.BPCTongLeiPresenter;
import com.brarenex.yx.ui.activity.g.GProductCenterActivity;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.b.IBPCTongLeiInterface;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class BPCTongLeiFragment extends BaseFragment implements ITimeView, IBPCTongLeiInterface {
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView;
    private TextView totalSizeText;
    private ImageView sortingIcon;
    private TextView sortingText;
    private RecyclerView productRecyclerView;
    private ProductAdapter productAdapter;
    private ImageView checkItemIcon;
    private BPCTongLeiPresenter presenter;
    /**
     * A 1-based page number. It is reset to 1 by refresh and by sorting, incremented by load-more,
     * and sent as a string by getPage.
     */
    private int page = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's thread and its pending network requests so that neither outlives
        // the fragment.
        presenter.stopThread();
        presenter.stopOkGoRequest();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_p_c_guanzhu;
    }

    private void initViews() {

        presenter = new BPCTongLeiPresenter(this, this);

        totalSizeText = (TextView) findView(R.id.tv_total_size);
        sortingIcon = (ImageView) findView(R.id.iv_sorting);
        sortingText = (TextView) findView(R.id.tv_sorting);

        checkItemIcon = (ImageView) findView(R.id.iv_check_item);
        // The toggle icon starts as the list icon while the adapter starts in style 1;
        // setItemStyle keeps the two in step afterwards.
        checkItemIcon.setImageResource(R.drawable.u_home_list_icon);

        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
    }

    private void initRefreshLayout() {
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
        // 设置RecyclerView的内边距
        productRecyclerView.setPadding(40, 40, 40, 40);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(20);
        productRecyclerView.addItemDecoration(spacesItemDecoration);
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two-column vertical staggered grid. Nested scrolling is disabled so that the outer
        // CustomNestedScrollView does the scrolling.
        productRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        productRecyclerView.setNestedScrollingEnabled(false);
        productAdapter = new ProductAdapter(mActivity);
        productAdapter.setItemStyle(1);
        productRecyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemClickListener(new ProductItemClickListener());
    }


    @Override
    protected void setListener() {
        productAdapter.setOnItemClickListener(new ProductItemClickListener());
        checkItemIcon.setOnClickListener(new ItemStyleClickListener());
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());
    }


    @Override
    protected void loadData() {
        // The first load goes through autoRefresh, which fires ProductRefreshListener and so
        // starts from page 1.
        refreshLayout.autoRefresh();
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        ((GProductCenterActivity) mActivity).setCurrentScroll(4, scrollView);
    }

    @Override
    public void showMessage(String message) {
        showToast((CharSequence) message);
    }

    @Override
    public void showError(String message) {
        showToast((CharSequence) message);
    }

    @Override
    public void hideLoading() {
        // Ends both the refresh and the load-more indicators, so one call covers either kind of
        // request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public String getBrandId() {
        // The brand id ("1"), page size ("10") and sort key ("startPrice") are fixed strings here.
        return "1";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getPage() {
        return page + "";
    }

    @Override
    public String getSort() {
        return "startPrice";
    }

    @Override
    public void setProducts(List<UHomeProductWeiDan> list) {
        productAdapter.setData(list);
        // The empty placeholder is shown only when the received list has no items.
        if (list.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }


    private void showEmptyView(boolean flag) {
        // The view is looked up on each call, and the message is reset to the same text every
        // time.
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (flag) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        TextView emptyMag = (TextView) findView(R.id.tv_empty_mag);
        emptyMag.setText("暂无产品~");
    }

    @Override
    public void setItemStyle(int icon, int style) {
        checkItemIcon.setImageResource(icon);
        productAdapter.setItemStyle(style);
        // A full rebind is needed because every visible item must redraw in the new style.
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyData() {
        productAdapter.notifyData();
    }

    @Override
    public void setListSize(String value) {
        totalSizeText.setText("产品数量：" + value + "条");
    }

    @Override
    public String getSiteIds() {
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    @Override
    public void setSortingIcon(int icon) {
        sortingIcon.setImageResource(icon);
    }

    @Override
    public void setSortingTextColor(int color) {
        this.sortingText.setTextColor(color);
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // true makes the footer show "no more data" and stops further load-more; false re-enables
        // load-more, for example after a refresh returns a non-final page.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }


    /**
     * 排序方式监听事件
     */
    public class SortingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Sorting restarts from page 1 before the presenter switches the sort order.
            page = 1;
            presenter.onCheckSortingStyle();
        }
    }


    /**
     * 商品列表和商品瀑布切换点击监听事件
     */
    public class ItemStyleClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            presenter.onCheckItemStyle(productRecyclerView);
        }
    }


    /**
     * 商品详情跳转
     */
    public class ProductItemClickListener implements ProductAdapter.ProductItemListener {
        @Override
        public void onItemClick(View view, int position) {
            Bundle bundle = new Bundle();
            bundle.putString("pId", "" + position);
            openActivity(GProductDetailsActivity.class, bundle);
        }
    }


    /**
     * 刷新
     */
    public class ProductRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            page = 1;
            presenter.onRefreshData();
        }
    }


    /**
     * 加载更多
     */
    public class ProductLoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is incremented before the fetch, so going from page 1 asks the presenter
            // for page 2.
            page++;
            presenter.onLoadMoreData();
        }
    }

}

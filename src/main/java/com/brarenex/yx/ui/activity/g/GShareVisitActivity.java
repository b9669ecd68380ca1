/*
 * Shows the visit records of one shared product: a header with the product image, title, share
 * time and brand, above a sortable list of visits with pull-to-refresh and load-more paging. The
 * activity is the view for GShareVisitPresenter. initView builds the widgets and initData wires
 * the clicks. initListeners then creates the presenter, hands it the ShareAnalysis from the
 * launching Intent and starts the first refresh. The presenter calls back through the delegate
 * methods to fill the header and list, report the last page and end loading, and it reads the
 * current sort choice through getSortOrder.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.ShareVisitAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.ShareAnalysis;
import com.brarenex.yx.bean.ShareVisit;
import com.brarenex.yx.presenter.g.GShareVisitPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 商品分享访问记录
 */
public class GShareVisitActivity extends BaseActivity implements GShareVisitPresenter.IShareVisitDelegate {

    /**
     * Used by both the refresh and load-more callbacks and by hideLoading, which closes either
     * kind of loading.
     */
    private RefreshLayout refreshLayout;


    private BGAImageView productImage;


    private TextView productTitle;


    private TextView shareTimeView;

    private TextView supplierNameView;

    private TextView sortView;
    private ImageView sortCursor;
    private TextView topTitle;


    private CustomNestedScrollView nestedScrollView;


    private ShareVisitAdapter adapter;

    private GShareVisitPresenter presenter;


    /**
     * Cycles through the empty string, "asc" and "desc", with empty meaning no sort is chosen; it
     * must never be null, because updateSortIcon and the sort listener call isEmpty on it.
     */
    private String sortOrder = ""; // 排序方式

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_share_visit_list);
        // Registered under a fixed key that onDestroy removes with the same string, so the two
        // literals must stay identical.
        ActivityManager.addActivity(this, "GShareVisitActivity");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before initListeners has created the
        // presenter; afterwards the presenter is told to clean up and the reference is dropped.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("GShareVisitActivity");
    }

    @Override
    protected void initView() {
        // applyStatusBarTint configures the refresh layout and loadSystemUnreadCount binds the
        // header and sort views; these fields, and the adapter from initRecyclerView, must exist
        // before initData attaches listeners to them.
        applyStatusBarTint();

        loadSystemUnreadCount();
        initRecyclerView();
    }

    // 配置刷新控件并绑定刷新、加载更多监听
    private void applyStatusBarTint() {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);


        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // Both listeners forward straight to the presenter field, which is assigned only in
        // initListeners.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }


    private void loadSystemUnreadCount() {

        productImage = getView(R.id.ivProduct);
        productTitle = getView(R.id.tvTitle);

        shareTimeView = getView(R.id.tvShareTime);
        supplierNameView = getView(R.id.tvSupplierName);
        sortView = getView(R.id.tvSort);
        sortCursor = getView(R.id.ivSortCursor);
        // Runs as soon as sortView and sortCursor are bound, so the initial empty order shows the
        // unsorted style from the start.
        updateSortIcon();
        topTitle = getView(R.id.tvTopTitle);

        nestedScrollView = getView(R.id.nestedScrollView);

    }


    private void initRecyclerView() {
        RecyclerView recyclerView = getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // 设置布局不可滚动
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ShareVisitAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        // 设置item增加，删除的动画

        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator();

        recyclerView.setItemAnimator(defaultItemAnimator);
    }


    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());

        // A double tap on the top title scrolls the outer scroll view back to the top; a single
        // tap only writes a log line.
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());

        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        getView(R.id.sortLayout).setOnClickListener(new SortClickListener());
    }


    @Override
    protected void initListeners() {
        // An existing presenter is reused if this method runs again, rather than replaced.
        if (presenter == null) {
            presenter = new GShareVisitPresenter(this);
        }

        // Passes null when the Intent carries no extras; otherwise the ShareAnalysis stored under
        // the "pData" key.
        presenter.setProductData(getShareAnalysisFromIntent());
        // The dialog stays up until the presenter calls hideLoading.
        LoadDialog.show(getContext(), "加载中...", false, true);
        presenter.onRefreshData();
    }


    private void updateSortIcon() {

        // Example: "" gives the grey text and normal icon, "asc" gives the blue text and up icon,
        // and any other value, including "desc", gives the blue text and down icon.
        if (sortOrder.isEmpty()) {
            sortView.setTextColor(Color.parseColor("#666666"));
            sortCursor.setImageResource(R.drawable.g_sorting_normal);

        } else if ("asc".equals(sortOrder)) {
            sortView.setTextColor(Color.parseColor("#0075FF"));
            sortCursor.setImageResource(R.drawable.g_sorting_up);
        } else {
            sortView.setTextColor(Color.parseColor("#0075FF"));
            sortCursor.setImageResource(R.drawable.g_sorting_down);
        }

    }


    private ShareAnalysis getShareAnalysisFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return null;
        }
        ShareAnalysis analysis = (ShareAnalysis) bundle.getSerializable("pData");
        return analysis;
    }

    @Override
    public void hideLoading() {
        // Ends both refresh and load-more whichever one was running, so a single callback from the
        // presenter closes every loading indicator, including the dialog.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String message) {
        showToast2(message);

    }

    @Override
    public void loadError(String message) {

        showToast2(message);
    }

    @Override
    public void setProductDetails(ShareAnalysis productData) {
        // An empty URL shows the placeholder drawable instead of passing the URL to ImageLoader.
        String productImgUrl = productData.getThumbImgUrl();
        if (productImgUrl.isEmpty()) {
            productImage.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(productImgUrl, productImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        productTitle.setText(productData.productName);
        shareTimeView.setText(productData.shareTime);
        supplierNameView.setText(productData.productBusinessBrand);
    }

    @Override
    public void setShareVisitList(List<ShareVisit> datas) {
        adapter.setData(datas);
        // The empty-message view follows the list just set: size 0 shows it, any other size hides
        // it.
        if (datas.size() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }

    }

    @Override
    public String getSortOrder() {
        return sortOrder;
    }

    @Override
    public void isLastPage(boolean lastPage) {
        // On the last page load-more is finished with the no-more-data state. Otherwise that state
        // is cleared, so load-more works again after a refresh that follows an earlier last page.
        if (lastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }


    // 显示或隐藏空数据提示
    private void setTranslucentFlag(boolean isShow) {
        // The view is looked up and its text is set on every call, so this works whatever order
        // the callbacks arrive in.
        TextView tvEmptyMsg = getView(R.id.tv_empty_msg);
        tvEmptyMsg.setText("暂无访问记录~");
        if (isShow) {
            tvEmptyMsg.setVisibility(View.VISIBLE);

        } else {
            tvEmptyMsg.setVisibility(View.GONE);
        }
    }


    @Override
    public Context getContext() {
        return this;
    }


    /**
     * 下拉刷新
     */
    public class RefreshListener implements OnRefreshListener {


        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            presenter.onRefreshData();

        }
    }


    /**
     * 上拉
     */
    public class LoadMoreListener implements OnLoadMoreListener {


        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            presenter.onLoadMoreData();
        }
    }

    /**
     * 返回按钮
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class SortClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Each tap moves the order one step, "" to "asc" to "desc" and back to "". For
            // example, two taps from the start leave "desc". It then refreshes the icon and reruns
            // the refresh, and the presenter reads the new value through getSortOrder.
            if (sortOrder.isEmpty()) {
                sortOrder = "asc";
            } else if ("asc".equals(sortOrder)) {
                sortOrder = "desc";
            } else {
                sortOrder = "";
            }
            updateSortIcon();

            LoadDialog.show(getContext(), "加载中...", false, true);
            presenter.onRefreshData();

        }
    }

    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // Brings the outer scroll view, which holds both the header and the non-scrolling
            // list, back to its top.
            scrollToTop(nestedScrollView);
        }
    }


    class ItemChildClickListener implements BGAOnItemChildClickListener {


        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

        }
    }
}

/*
 * Shows the user's followed products as a paged list with pull-to-refresh and pull-up loading, and
 * lets the user open or unfollow each product. The fragment keeps only the page counter and the
 * loadingMore flag. UFocusPresenter reads these through getPageNumber and getPageSize, then
 * reports back through setProductList, isLastPage, hideLoading or loadError. To unfollow, the user
 * confirms a dialog, and presenter.setSelectProduct records the product before
 * GProductCollectPresenter sends the request, so the success callback can tell UFocusPresenter to
 * remove that same item. Edit mode switches the adapter into share mode, where taps select
 * products and the selected count goes to the host activity.
 */
package com.brarenex.yx.ui.fragment.u;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter6.FocusProductAdapter;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.presenter.g.GProductCollectPresenter;
import com.brarenex.yx.presenter.u.UFocusPresenter;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.activity.u.UFocusActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.u.IUFocusProductInterface;

import java.util.List;

/**
 * 用户中心-关注的产品：Tab——Fragment
 */

public class UFocusProductFragment extends BaseFragment implements
        GProductCollectPresenter.CollectDelegate,
        ITimeView, IUFocusProductInterface {

    /**
     * Kept as a field so hideLoading and isLastPage can end the animations that the refresh and
     * load-more listeners started.
     */
    private RefreshLayout refreshLayout;

    private FocusProductAdapter adapter;
    private UFocusPresenter presenter;
    private GProductCollectPresenter collectPresenter;//取消关注
    /**
     * The page index starts at 1 and is sent to the server through getPageNumber. Each refresh
     * sets it back to 1 and each load-more adds one.
     */
    private int pageNumber = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_focus_item;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both presenters exist before the list and its listeners are built, so no callback can
        // reach them while they are still null.
        presenter = new UFocusPresenter(this, this);
        collectPresenter = new GProductCollectPresenter(this);

        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (collectPresenter != null) {
            collectPresenter.onDestroy();
        }
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // Pulling down restarts at page 1. Pulling up asks for the next page.
        refreshLayout.setOnRefreshListener(new ProductRefreshListener());
        refreshLayout.setOnLoadMoreListener(new ProductLoadMoreListener());
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FocusProductAdapter();
        adapter.setListener(new ProductItemListener());
        recyclerView.setAdapter(adapter);
    }

    /**
     * 启用编辑模式，可分享
     */
    public void enableEditMode() {
        // While share mode is on, onItemClick sends taps to presenter.onSelectedProductShare
        // instead of opening the product details screen.
        adapter.setShareMode(true);
    }

    /**
     * 禁用编辑模式，单纯查看
     */
    public void disableEditMode() {
        adapter.setShareMode(false);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // hideLoading removes this indicator through hideLoading2 once the presenter finishes.
        showLoadingWithOptions("\u52a0\u8f7d\u4e2d...", false, true);
        // Resets paging so the first load never continues from an old page counter.
        pageNumber = 1;
        loadingMore = false;
        presenter.onRefreshData("product");
    }

    @Override
    public void notifyData() {
        // This is the ITimeView hook. It only asks the adapter to refresh its end times and does
        // not fetch anything.
        adapter.updateEndTimes();
    }

    @Override
    public void hideLoading() {
        // Both finish calls run every time, because one hideLoading serves the first load, refresh
        // and load-more alike.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideLoading2();
    }

    @Override
    public void loadSuccess(String info) {
        showShortToast(info);
    }

    @Override
    public void loadError(String errorInfo) {
        // Worked example: pulling up on page 2 raises the counter to 3. If that request fails, the
        // counter goes back to 2, so the next pull-up asks for page 3 again and does not skip to
        // 4. A failed refresh leaves the counter at 1.
        if (loadingMore) {
            loadingMore = false;
            pageNumber--;
        }
        showShortToast(errorInfo);
    }

    @Override
    public String getPageSize() {
        // Each request asks for ten items. The size is sent as text alongside getPageNumber.
        return "10";
    }

    @Override
    public String getPageNumber() {
        // Concatenating with the empty string turns the int into text, so page 3 is sent as "3".
        return "" + pageNumber;
    }

    @Override
    public void setProductList(List<BaseProduct> data) {
        // A delivered list ends the pending load-more, so a later error will not roll back a page
        // that did arrive.
        loadingMore = false;
        adapter.setProducts(data);
        // An empty list shows the shared empty-state layout, and any non-empty list hides it.
        if (data.size() == 0) {
            onVisibilityChanged(true);//显示空数据
        } else {
            onVisibilityChanged(false);
        }
    }

    @Override
    public void updateSelectedCount(int shareNumber) {
        // The host is cast to UFocusActivity, so this fragment must be attached to that activity
        // for the selected count to be forwarded.
        UFocusActivity activity = (UFocusActivity) this.activity;
        activity.sendSystemUnreadBroadcast(shareNumber);
    }

    @Override
    public void notifyAdapterData() {
        adapter.notifyDataSetChanged();
    }

    private void onVisibilityChanged(boolean b) {
        // The message text is set whichever way visibility goes, so it is already in place when
        // the empty view appears.
        LinearLayout llEmpty = findView(R.id.ll_base_empty);
        if (b) {
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llEmpty.setVisibility(View.GONE);
        }
        TextView tvEmptyMsg = findView(R.id.tv_empty_msg);
        tvEmptyMsg.setText("\u6682\u65e0\u5173\u6ce8\u4fe1\u606f~");
    }

    @Override
    public void isLastPage(boolean last) {
        // When last is true, load-more is locked behind a no-more-data footer. When it is false,
        // that lock is cleared, which a refresh needs after an earlier last page.
        if (last) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void addCollectSuccess(String message) {
        // Follow success and unfollow success are handled the same way: a toast, then the
        // presenter drops the product stored by setSelectProduct.
        loadSuccess(message);
        presenter.onRemoveCollectItem();
    }

    @Override
    public void cancelCollectSuccess(String message) {
        //取消关注时，移除选中产品
        loadSuccess(message);
        presenter.onRemoveCollectItem();
    }

    /**
     * 商品条目点击
     */
    public class ProductItemListener implements FocusProductAdapter.ProductClickListener {

        @Override
        public void onItemClick(int position, boolean isShareMode) {
            // In share mode a tap only toggles selection through the presenter. Otherwise the tap
            // opens the details screen.
            if (isShareMode) {
                presenter.onSelectedProductShare(position);
            } else {
                // If the presenter returns null for this position, nothing is opened.
                BaseProduct product = presenter.getSelectoedProductByPosition(position);
                if (product != null) {
                    Bundle bundle = new Bundle();
                    // The product id goes to the details screen as a string under the key "pId".
                    bundle.putString("pId", "" + product.getId());
                    openActivityWithBundle(GProductDetailsActivity.class, bundle);
                }
            }
        }

        @Override
        public void onFocusCancel(final BaseProduct product) {
            new AlertDialogNew(getContext()).builder().setMsg("\u662f\u5426\u53d6\u6d88\u5173\u6ce8\u8be5\u4ea7\u54c1\uff1f")
                    .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The product is recorded before the request is sent, so
                            // onRemoveCollectItem in the success callback knows which item to
                            // drop. Reversing these two calls would lose that link.
                            presenter.setSelectProduct(product);
                            collectPresenter.onCollectAction(product);
                        }
                    }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }

    public class ProductRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Clearing loadingMore here means a failed refresh does not decrement the page
            // counter.
            pageNumber = 1;
            loadingMore = false;
            presenter.onRefreshData("product");
        }
    }

    public class ProductLoadMoreListener implements OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The counter is raised before the request because the presenter reads it through
            // getPageNumber. loadError undoes the increment if the request fails.
            pageNumber++;
            loadingMore = true;
            presenter.onLoadMoreData("product");
        }
    }
}

/*
 * Shows the user's followed suppliers as a paged, pull-to-refresh list, and lets the user open a
 * supplier's page or unfollow it. Paging works as in the product tab: the fragment owns pageNumber
 * and loadingMore, and UFocusPresenter reads them and reports back through setSupplierList,
 * isLastPage, hideLoading and loadError. Clicks arrive as child-view clicks and are told apart by
 * view id. An unfollow first stores the Business with presenter.setSelectBusiness.
 * GSupplierCollectPresenter then sends the request, and the success callback removes that stored
 * Business directly from the adapter. The collect presenter is created only on first visibility,
 * not in initView.
 */
package com.brarenex.yx.ui.fragment.u;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter6.FocusSupplierAdapter;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.presenter.g.GSupplierCollectPresenter;
import com.brarenex.yx.presenter.u.UFocusPresenter;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.viewinterface.u.IUFocusSupplierInterface;

import java.util.List;

/**
 * 用户中心-关注的供应商：Tab——Fragment
 */

public class UFocusSupplierFragment extends BaseFragment implements
        GSupplierCollectPresenter.CollectDelegate, IUFocusSupplierInterface {

    private RefreshLayout refreshLayout;

    private FocusSupplierAdapter adapter;
    private UFocusPresenter presenter;
    private GSupplierCollectPresenter collectPresenter;
    /**
     * The 1-based page sent through getPageNumber. Refresh resets it to 1 and load-more adds one.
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
        // Only the list presenter is built here. The unfollow presenter waits until
        // onFirstVisible.
        presenter = new UFocusPresenter(this);

        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    protected void initListener() {}

    @Override
    protected void initData(Bundle savedInstanceState) {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks matter because collectPresenter stays null if the fragment was destroyed
        // before it was ever shown.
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
        refreshLayout.setOnRefreshListener(new SupplierRefreshListener());
        // Pulling down reloads page 1. Pulling up requests the next page.
        refreshLayout.setOnLoadMoreListener(new SupplierLoadMoreListener());
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Child-view clicks from the adapter go to SupplierItemChildClickListener, which branches
        // on the clicked view's id.
        adapter = new FocusSupplierAdapter(recyclerView);
        adapter.setOnItemChildClickListener(new SupplierItemChildClickListener());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The null check keeps a single collect presenter if this method runs again.
        if (collectPresenter == null) {
            collectPresenter = new GSupplierCollectPresenter(this);
        }
        showLoadingWithOptions("\u52a0\u8f7d\u4e2d...", false, true);
        pageNumber = 1;
        loadingMore = false;
        // First load always starts at page 1 with no load-more pending.
        presenter.onRefreshData("supplier");
    }

    @Override
    public void hideLoading() {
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
        // Example: a pull-up from page 4 sets the counter to 5. If it fails, the counter returns
        // to 4, so retrying asks for page 5 again. Refresh errors leave the counter alone.
        if (loadingMore) {
            loadingMore = false;
            pageNumber--;
        }
        showShortToast(errorInfo);
    }

    @Override
    public String getPageSize() {
        // Requests ten suppliers per page.
        return "10";
    }

    @Override
    public String getPageNumber() {
        return "" + pageNumber;
    }

    @Override
    public void setSupplierList(List<Business> data) {
        // Any delivered list closes the pending load-more, so its page is kept even if a later
        // call reports an error.
        loadingMore = false;
        adapter.setData(data);
        // An empty list shows the empty-state layout, and a non-empty list hides it.
        if (data.size() == 0) {
            onVisibilityChanged(true);//显示空数据
        } else {
            onVisibilityChanged(false);
        }
    }

    private void onVisibilityChanged(boolean b) {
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
        if (last) {
            // When true, a no-more-data footer blocks further pull-ups. When false, that state is
            // cleared so loading can resume after a refresh.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void addCollectBusinessSuccess(String message) {
        loadSuccess(message);
        // Removes the Business stored by setSelectBusiness before the request. The adapter is
        // changed in place instead of reloading the page.
        adapter.removeItem(presenter.getSelectBusiness());
    }

    @Override
    public void cancelCollectBusinessSuccess(String message) {
        //取消关注时，移除选中供应商
        loadSuccess(message);
        adapter.removeItem(presenter.getSelectBusiness());
    }

    /**
     * 供应商条目点击
     */
    public class SupplierItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, final int position) {
            // The Business is resolved by position through the presenter. A null result returns
            // before any view id is checked.
            final Business business = presenter.getSelectoedSupplierByPosition(position);
            if (business == null) {
                return;
            }
            // A tap on the row opens the supplier page with business.id under "businessId". A tap
            // on the cancel icon asks for confirmation first.
            if (childView.getId() == R.id.ll_list_item) {
                Bundle bundle = new Bundle();
                bundle.putString("businessId", business.id);
                openActivityWithBundle(GSupplierActivity.class, bundle);
            } else if (childView.getId() == R.id.iv_focus_cancel) {
                new AlertDialogNew(getContext()).builder().setMsg("\u662f\u5426\u53d6\u6d88\u5173\u6ce8\u8be5\u4f9b\u5e94\u5546\uff1f")
                        .setPositiveButton("\u786e\u8ba4", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The selection must be stored before onCollectAction, because the
                                // success callback removes whatever the presenter holds at that
                                // time.
                                presenter.setSelectBusiness(business);
                                collectPresenter.onCollectAction(business);
                            }
                        }).setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
            }
        }
    }

    public class SupplierRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Clearing loadingMore keeps a failed refresh from lowering the page counter.
            pageNumber = 1;
            loadingMore = false;
            presenter.onRefreshData("supplier");
        }
    }

    public class SupplierLoadMoreListener implements OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Incremented first because the presenter reads the page through getPageNumber.
            // loadError reverses it on failure.
            pageNumber++;
            loadingMore = true;
            presenter.onLoadMoreData("supplier");
        }
    }
}

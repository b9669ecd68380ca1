/*
 * Shows a paged, refreshable list of orders and lets the user open an order's details or go to
 * payment. GOrderPresenter is given this fragment as its view, reads the query from the getters
 * (status "0", page size "10", current page), and pushes results back through setOrderList,
 * isLastPage and hideLoading. The refresh and load-more listeners update page before calling the
 * presenter, so getPageNumber always reports the page being requested. The first load starts in
 * onLazyLoad through autoRefresh, which runs the same path as a manual pull-down.
 */
package com.brarenex.yx.ui.fragment.g;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.list.OrderAdapter;
import com.brarenex.yx.bean.Order;
import com.brarenex.yx.presenter.g.GOrderPresenter;
import com.brarenex.yx.ui.activity.g.GOrderDetailsActivity;
import com.brarenex.yx.ui.activity.g.GOrderPayActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.viewinterface.g.IGOrderViewInfo;

import java.util.List;

public class GOrderPendingFragment extends BaseFragment implements BGAOnItemChildClickListener, BGAOnRVItemClickListener, IGOrderViewInfo {
    private OrderAdapter          adapter;
    private RecyclerView          recyclerView;
    private RefreshLayout                  refreshLayout;
    private GOrderPresenter         presenter;
    /**
     * Page number reported by getPageNumber; refresh sets it to 1 before requesting, and each
     * load-more advances it first (1 becomes 2 on the first pull-up).
     */
    private int                   page  = 0;


    @Override
    protected void initView(Bundle savedInstanceState) {
        // Built first, with this fragment as its view, because the refresh listeners, the click
        // handlers and onDestroy all dereference it.
        presenter = new GOrderPresenter(this);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts with no data; setOrderList fills it once the presenter returns
        // results.
        adapter = new OrderAdapter(recyclerView , null);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        initRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter's outstanding OkGo requests after the base class has torn down the
        // fragment.
        presenter.stopOkGoRequest();
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts at page 1; false marks a refresh, while load-more
                // passes true.
                page = 1;
                presenter.getOrderByStatusData(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Incremented before the request so the presenter reads the next page through
                // getPageNumber.
                page++;
                presenter.getOrderByStatusData(true);
            }
        });
    }

    @Override
    protected void initListener() {
        adapter.setOnRVItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
    }


    @Override
    protected void onLazyLoad() {
        // autoRefresh fires onRefresh, so the first load also resets page to 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(activity , GOrderDetailsActivity.class);
        // The order id is looked up in the presenter by adapter position, not read from the
        // adapter's item.
        intent.putExtra("orderId" , presenter.getOrderId(position));
        // The details screen gets type 2000 and is started with the same value as its request
        // code.
        intent.putExtra("type"    , 2000);
        startActivityForResult(intent , 2000);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Only the pay button is handled; clicks on any other child view are ignored.
        if (childView.getId() == R.id.tv_pay){//判断是哪一个子控件的点击事件
            Bundle bundle = new Bundle();
            bundle.putString("orderId" , presenter.getOrderId(position));
            openActivity(GOrderPayActivity.class , bundle);
        }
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
        // Both are finished because this callback does not know whether a pull-down or a pull-up
        // started the request.
        refreshLayout.finishRefresh();//完成刷新
        refreshLayout.finishLoadMore();//完成加载
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public String getStatus() {
        // Fixed status filter sent with every request from this list.
        return "0";
    }

    @Override
    public String getPageNumber() {
        return page+"";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getOrder() {
        return "";
    }

    @Override
    public String getSort() {
        return "";
    }

    @Override
    public void setOrderList(List<Order> datas) {
        // The list replaces the adapter's data; an empty result shows the empty view instead of an
        // empty list.
        adapter.setData(datas);
        if (datas.size() == 0) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
    }

    private void setEmptyVisible(boolean bo) {
        // The view is looked up on every call, and the message text is reset even when the view is
        // being hidden.
        LinearLayout ll_empty_view = (LinearLayout) findView(R.id.ll_base_empty);
        if (bo) {
            ll_empty_view.setVisibility(View.VISIBLE);
        } else {
            ll_empty_view.setVisibility(View.GONE);
        }
        TextView emptyMag = (TextView) findView(R.id.tv_empty_mag);
        emptyMag.setText("暂无工单信息~");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            // Marking no more data stops further pull-ups; a later non-final page re-enables
            // loading through resetNoMoreData.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_order;
    }
}

/*
 * Lists orders whose status value is "2" in a paged RecyclerView wrapped in a refresh layout,
 * acting as the IGOrderViewInfo of a GOrderPresenter. The getters give the presenter its paging
 * and filter values, and setOrderList, isLastPage and hideLoading receive its results. A refresh
 * resets to page 1 and reaching the end of the list advances one page. Tapping a row opens the
 * order details with 4000 as both type and request code, and pending presenter requests are
 * stopped in onDestroy.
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

import cn.bingoogolapple.baseadapter.BGAOnRVItemClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.b.OrderAdapter;
import com.brarenex.yx.bean.Order;
import com.brarenex.yx.presenter.g.GOrderPresenter;
import com.brarenex.yx.ui.activity.g.GOrderDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.viewinterface.g.IGOrderViewInfo;

import java.util.List;

public class GOrderCompletedFragment extends BaseFragment implements BGAOnRVItemClickListener,IGOrderViewInfo {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private OrderAdapter orderAdapter;
    /**
     * Stays 0 until the first refresh sets it to 1. Each load-more increments it before calling
     * the presenter, so page 1 followed by one load-more sends "2".
     */
    private int pageNumber = 0;
    private GOrderPresenter presenter;

    @Override
    protected void initExtras(Bundle b) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_order;
    }

    @Override
    protected void initData(Bundle payload) {
        presenter = new GOrderPresenter(this);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Built with no rows; setOrderList supplies them.
        orderAdapter = new OrderAdapter(recyclerView, null);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        initRefresh();



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is assigned in initData, so this assumes initData ran.
        presenter.stopOkGoRequest();
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);//是否启用下拉刷新功能
        refreshLayout.C(true);//是否启用上拉加载功能
        refreshLayout.B(true);//是否启用自动加载（探测到列表滚动到尾部的时候会自动的调用上拉加载事件）
        refreshLayout.A(false);//是否在加载更多的时候限制列表运动
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Refresh passes false and always starts from page 1. Load-more passes true after
                // advancing, so getPageNumber already reports the page being asked for.
                pageNumber = 1;
                presenter.getOrderByStatusData(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                pageNumber++;
                presenter.getOrderByStatusData(true);
            }
        });
    }

    @Override
    protected void bindListeners() {
        // Only whole-row taps are handled here; no child-view listener is set.
        orderAdapter.setOnRVItemClickListener(this);
    }

    @Override
    protected void refreshView() {
        // Every refreshView call starts a new refresh of the list.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(activity, GOrderDetailsActivity.class);
        // The ID comes from the presenter by row position, so its list must match the adapter's
        // order. 4000 is both the type extra and the request code.
        intent.putExtra("orderId",presenter.getOrderId(position));
        intent.putExtra("type",4000);
        startActivityForResult(intent, 4000);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            return;
        }

    }

    /**
     * 输入请求方法中需要输入的参数值----------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public String getSort() {
        return "";
    }

    @Override
    public String getOrder() {
        return "";
    }

    @Override
    public String getPageNumber() {
        return pageNumber + "";
    }

    @Override
    public String getStatus() {
        // Status "2" is the only filter value this list sends; sort and order stay empty.
        return "2";
    }

    @Override
    public String getPageSize() {
        // Ten orders are asked for per page.
        return "10";
    }

    /**
     * 页面显示和隐藏loading加载框---------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {
        // Ends both the refresh and the load-more, since the caller doesn't say which one was
        // running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * 页面错误提示--------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void showError(String msg) {
        toast(msg);
    }

    /**
     * 页面提示--------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    /**
     * 页面数据填充-----------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void setOrderList(List<Order> list) {
        // A null list would fail at the size check. An empty one shows the empty view with the
        // no-orders message.
        orderAdapter.setData(list);
        if (list.size() == 0) {
            showEmpty(true);
        } else {
            showEmpty(false);
        }
    }

    private void showEmpty(boolean isShow) {
        LinearLayout ll_base_empty = (LinearLayout) findView(R.id.ll_base_empty);
        if (isShow) {
            ll_base_empty.setVisibility(View.VISIBLE);
        } else {
            ll_base_empty.setVisibility(View.GONE);
        }
        // The message is set on every call, even when the empty view is being hidden.
        TextView tv_empty_mag = (TextView) findView(R.id.tv_empty_mag);
        tv_empty_mag.setText("暂无工单信息~");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            // true stops further load-more by marking that there is no more data. false clears
            // that mark so load-more works again.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }
}

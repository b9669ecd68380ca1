/*
 * Shows orders of every status (getStatus returns "") as a paged list in a RecyclerView inside a
 * refresh layout. The fragment serves as the IGOrderViewInfo for a GOrderPresenter: its getters
 * supply the paging and filter values, and setOrderList, isLastPage and hideLoading take the
 * results. A refresh restarts at page 1, and reaching the end of the list loads the next page.
 * Tapping a row opens the order details, tapping its pay button opens the payment screen, and
 * onDestroy stops pending requests.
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
import com.brarenex.yx.adapter.b.OrderAdapter;
import com.brarenex.yx.bean.Order;
import com.brarenex.yx.presenter.g.GOrderPresenter;
import com.brarenex.yx.ui.activity.g.GOrderDetailsActivity;
import com.brarenex.yx.ui.activity.g.GOrderPayActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.viewinterface.g.IGOrderViewInfo;

import java.util.List;

public class GOrderAllFragment extends BaseFragment implements BGAOnItemChildClickListener, BGAOnRVItemClickListener, IGOrderViewInfo {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private OrderAdapter orderAdapter;
    /**
     * Starts at 0. onRefresh sets it to 1 and each load-more adds one, so after a refresh and two
     * load-mores getPageNumber sends "3".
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
        // The adapter starts without data; setOrderList fills it once the presenter returns a
        // page.
        orderAdapter = new OrderAdapter(recyclerView, null);
        recyclerView.setAdapter(orderAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        initRefresh();



    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is created in initData, so this relies on initData having run.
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
                // A refresh always restarts at page 1 and passes false, while load-more passes
                // true. In both cases the page number is updated before the presenter is called,
                // so getPageNumber already returns the new page.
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
        // The fragment itself handles both whole-row taps and child-view taps.
        orderAdapter.setOnRVItemClickListener(this);
        orderAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void refreshView() {
        // Each refreshView call starts a new refresh of the list.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        Intent intent = new Intent(activity, GOrderDetailsActivity.class);
        // The order ID is looked up in the presenter by adapter position, so the presenter's list
        // and the adapter rows must stay in the same order. 1000 is used as both the type extra
        // and the request code.
        intent.putExtra("orderId",presenter.getOrderId(position));
        intent.putExtra("type",1000);
        startActivityForResult(intent, 1000);
        // Applied right after starting the activity so the details screen slides in from the
        // right.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Only the pay button is handled; taps on any other child view do nothing.
        switch (childView.getId()) {
            case R.id.tv_pay:
                Bundle b = new Bundle();
                b.putString("orderId",presenter.getOrderId(position));
                goTo(GOrderPayActivity.class,b);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            return;
        }

    }

    /**
     * 输入请求方法中需要输入的参数值------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public String getSort() {
        // Sort, order and status are all empty strings here, so only the page number changes
        // between requests.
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
        return "";
    }

    @Override
    public String getPageSize() {
        // Fixed at ten orders per request.
        return "10";
    }

    /**
     * 页面显示和隐藏loading加载框------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void hideLoading() {
        // Both the refresh and the load-more are finished, since this one callback ends either
        // kind of request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * 页面错误提示-----------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void showError(String msg) {
        toast(msg);
    }

    /**
     * 页面提示-----------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    /**
     * 页面数据填充-----------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void setOrderList(List<Order> list) {
        // The list must not be null, because its size is read right after it is handed to the
        // adapter. An empty list shows the empty view with its message.
        orderAdapter.setData(list);
        if (list.size() == 0) {
            showEmpty(true);
        } else {
            showEmpty(false);
        }
    }

    private void showEmpty(boolean isShow) {
        // The views are looked up on every call, and the message text is set whether the view is
        // shown or hidden.
        LinearLayout ll_base_empty = (LinearLayout) findView(R.id.ll_base_empty);
        if (isShow) {
            ll_base_empty.setVisibility(View.VISIBLE);
        } else {
            ll_base_empty.setVisibility(View.GONE);
        }
        TextView tv_empty_mag = (TextView) findView(R.id.tv_empty_mag);
        tv_empty_mag.setText("暂无工单信息~");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            // true puts the layout in its no-more-data state, so scrolling to the end no longer
            // loads. false clears that state so load-more works again.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }
}

/*
 * Shows a pageable, pull-to-refresh list of SubordinateStore applications and lets the user agree
 * to or refuse each one. As the delegate of SubordinateBecomePresenter, the fragment builds the
 * presenter when it first becomes visible and forwards pull-down to onRefreshData and pull-up to
 * onLoadMoreData. It gets back the list, the last-page flag, messages and confirm results through
 * the delegate methods. An agree or refuse tap shows a blocking loader and calls onConfirmAction;
 * setConfirmResult then toasts and starts autoRefresh, which runs the same refresh listener to
 * reload the list.
 */
package com.brarenex.yx.ui.fragment.parameter;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.parameter.SubordinateStore;
import com.brarenex.yx.parameter.adapter.SubordinateApplyAdapter;
import com.brarenex.yx.presenter.parameter.SubordinateBecomePresenter;
import com.brarenex.yx.ui.fragment.BaseFragment;

import java.util.List;

/**
 * 下属模块 -> 成为下属申请列表
 */
public class SubordinateBecomeFragment extends BaseFragment implements SubordinateBecomePresenter.ISubordinateBecomeDelegate {

    /**
     * Set in initRefreshLayout during initView; hideLoading, isLastPage and setConfirmResult use
     * it without a null check, so they expect the view to be built first.
     */
    private RefreshLayout refreshLayout;
    /**
     * Created in onFirstVisible and cleared in onDestroy; the refresh, load-more and click
     * listeners call it directly, so they rely on it being set between those two points.
     */
    private SubordinateBecomePresenter presenter;
    private SubordinateApplyAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_parameter_union;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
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
    protected void onFirstVisible() {
        super.onFirstVisible();
        if(presenter == null) {
            presenter = new SubordinateBecomePresenter(this);
        }
        showLoadingWithOptions("加载中...", false, true);
        presenter.onRefreshData();
    }

    @Override
    public String getKeyword() {
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is dropped after release, so a later onFirstVisible would build a fresh
        // presenter instead of reusing a released one.
        if(presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new RefreshLoadMoreListener());
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new SubordinateApplyAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    /**
     * Both finish calls run whichever gesture started the request, so this one method closes
     * either animation as well as the loading dialog.
     */
    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideLoading2();
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    @Override
    public void setSubordibateBecomeList(List<SubordinateStore> list) {
        // The list must not be null, since size() is read; 0 items shows the empty message and any
        // other count, such as 3, hides it.
        adapter.setData(list);
        if(list.size() == 0) {
            onVisibilityChanged(true);
        } else {
            onVisibilityChanged(false);
        }
    }

    private void onVisibilityChanged(boolean visible){
        TextView emptyMsgView = (TextView) findView(R.id.tv_empty_msg);
        emptyMsgView.setText("暂无更多信息~");
        if(visible){
            emptyMsgView.setVisibility(View.VISIBLE);
        }else{
            emptyMsgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void isLastPage(boolean lastPage) {

        // True puts the layout in its no-more-data state, so pulling up stops asking for more;
        // false clears that state so paging works again after a refresh.
        if (lastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setConfirmResult(String msg) {
        loadSuccess(msg);
        // autoRefresh plays the pull-down and fires RefreshListener, so the list is fetched again
        // after the action.
        refreshLayout.autoRefresh();
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            presenter.onRefreshData();
        }
    }

    public class RefreshLoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            presenter.onLoadMoreData();
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The record is read from the adapter's data by position before the view id is
            // checked, so every branch works on the tapped row.
            final SubordinateStore item = (SubordinateStore) adapter.getData().get(position);   //当前对象
            // A tap on the row body itself does nothing.
            if (childView.getId() == R.id.itemLayout) {     //条目
            } else if (childView.getId() == R.id.tvAgree) {   //同意
                showLoadingWithOptions("操作中...", false, true);
                // Agree passes the record id with 1 and refuse passes it with 3; for id 42, agree
                // calls onConfirmAction(42, 1) and refuse calls onConfirmAction(42, 3).
                presenter.onConfirmAction(item.id, 1);
            } else if (childView.getId() == R.id.tvRefused) {   //拒绝
                showLoadingWithOptions("操作中...", false, true);
                presenter.onConfirmAction(item.id, 3);
            }
        }
    }
}

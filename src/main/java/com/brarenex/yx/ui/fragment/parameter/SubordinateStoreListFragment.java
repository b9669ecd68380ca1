/*
 * Shows a pageable, pull-to-refresh list of subordinate stores and opens a store's detail screen
 * from a row. As the delegate of SubordinateStorePresenter, the fragment builds the presenter on
 * first visibility and forwards pull-down to onRefreshData and pull-up to onLoadMoreData. It takes
 * back the list, the last-page flag and messages. Row taps only navigate, so nothing here reloads
 * the list after a tap.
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
import com.brarenex.yx.parameter.adapter.SubordinateSalesroomListAdapter;
import com.brarenex.yx.presenter.parameter.SubordinateStorePresenter;
import com.brarenex.yx.ui.activity.g.GStoreActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;

import java.util.List;

/**
 * 下属模块 -> 下属门店列表
 */
public class SubordinateStoreListFragment extends BaseFragment implements SubordinateStorePresenter.ISubordinateStoreDelegate {

    /**
     * Assigned in initRefreshLayout; hideLoading and isLastPage use it unchecked, so those
     * callbacks need the view built first.
     */
    private RefreshLayout refreshLayout;
    /**
     * Lives from onFirstVisible until onDestroy; the inner listeners call it directly, so refresh
     * and load-more gestures depend on it being set in that window.
     */
    private SubordinateStorePresenter presenter;
    private SubordinateSalesroomListAdapter adapter;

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
            presenter = new SubordinateStorePresenter(this);
        }
        showLoadingWithOptions("加载中...", false, true);
        // The first page is requested only when the fragment first becomes visible, not in
        // initData, so a pager page that is never shown makes no request.
        presenter.onRefreshData();
    }

    @Override
    public String getKeyword() {
        return "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null) {
            // Released and nulled so that a later onFirstVisible builds a new presenter.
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
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip laying
        // itself out again.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new SubordinateSalesroomListAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        // Both animations and the dialog end in one place, whichever action started the load.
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
    public void setSubordibateStoreList(List<SubordinateStore> list) {
        // The list must be non-null because size() is read; 0 items shows this screen's empty
        // message and any other count hides it.
        adapter.setData(list);
        if(list.size() == 0) {
            onVisibilityChanged(true);
        } else {
            onVisibilityChanged(false);
        }
    }

    private void onVisibilityChanged(boolean visible){
        TextView emptyMsgView = (TextView) findView(R.id.tv_empty_msg);
        emptyMsgView.setText("暂无下属门店信息~");
        if(visible){
            emptyMsgView.setVisibility(View.VISIBLE);
        }else{
            emptyMsgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void isLastPage(boolean lastPage) {

        // True enters the no-more-data state so pull-up stops requesting pages; false clears it so
        // paging works again after a refresh.
        if (lastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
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
            // The row record is taken from the adapter by position before the clicked view's id is
            // checked.
            final SubordinateStore item = (SubordinateStore) adapter.getData().get(position);   //当前对象
            // Taps on the row body are ignored; only the store view navigates.
            if (childView.getId() == R.id.itemLayout) {     //条目
            } else if (childView.getId() == R.id.tvStore) {   //门店详情
                Bundle bundle = new Bundle();
                // The store's salesroomId (not the record's id) is sent as a string under
                // "businessId", so GStoreActivity must read that key with getString. For example,
                // salesroomId 502 is sent as "502".
                bundle.putString("businessId", item.salesroomId + "");
                // Opens the store screen with that bundle and leaves this list as it is.
                openActivityWithBundle(GStoreActivity.class, bundle);
            }
        }
    }
}

/*
 * Shows a pageable, pull-to-refresh list of the user's Union records and opens a union's store
 * list from a row. As the delegate of UnionMinePresenter, the fragment builds the presenter on
 * first visibility and forwards pull-down to onRefreshData and pull-up to onLoadMoreData. It
 * receives the list, the last-page flag and messages. Row taps only navigate, so nothing here
 * reloads the list afterwards.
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
import com.brarenex.yx.bean.parameter.Union;
import com.brarenex.yx.parameter.adapter.UnionMineAdapter;
import com.brarenex.yx.presenter.parameter.UnionMinePresenter;
import com.brarenex.yx.ui.activity.parameter.UnionStoreListActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;

import java.util.List;

/**
 * 联盟模块 -> 我的联盟列表
 */
public class UnionMineFragment extends BaseFragment implements UnionMinePresenter.IUnionMineDelegate {

    /**
     * Set in initRefreshLayout; hideLoading and isLastPage use it unchecked, so those callbacks
     * need the view built first.
     */
    private RefreshLayout refreshLayout;
    /**
     * Exists from onFirstVisible until onDestroy; the inner listeners call it directly, so refresh
     * and load-more rely on it being set in that window.
     */
    private UnionMinePresenter presenter;
    private UnionMineAdapter adapter;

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
            presenter = new UnionMinePresenter(this);
        }
        showLoadingWithOptions("加载中...", false, true);
        // The first page is requested only when the fragment first becomes visible, so the pager
        // page that is not shown makes no request.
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
            // Released and nulled so a later onFirstVisible builds a new presenter.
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

        adapter = new UnionMineAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    /**
     * One place ends both animations and the dialog, whichever action started the load.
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
    public void setUnionMineList(List<Union> list) {
        // The list must be non-null since size() is read; 0 items shows the empty message and any
        // other count hides it.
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

        // True stops further load-more requests; false clears that state so paging works again
        // after a refresh.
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
            // The tapped row's record is read by position before the view id is checked; a tap on
            // the row body does nothing.
            final Union item = (Union) adapter.getData().get(position);   //当前对象
            if (childView.getId() == R.id.itemLayout) {     //条目
            } else if (childView.getId() == R.id.tvQuery) {   //联盟门店列表
                Bundle bundle = new Bundle();
                // The union's id goes under "unionId" as a long, so UnionStoreListActivity must
                // read it with getLong; id 7 is sent as 7L.
                bundle.putLong("unionId", item.id);
                openActivityWithBundle(UnionStoreListActivity.class, bundle);
            }
        }
    }
}

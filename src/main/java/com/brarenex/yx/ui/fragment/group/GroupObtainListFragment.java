/*
 * Shows a paged list of reward applications with a running total. A presenter reads page and page
 * size from this fragment and returns data through setObtainList, setTeamTotal, isLastPage and
 * hideLoading. The presenter is created on first show, which also loads page 1. Pull-to-refresh
 * restarts at page 1 and load-more raises the page before asking. Item taps either expand or
 * collapse an entry, or request a red packet again for the personal or team case.
 */
package com.brarenex.yx.ui.fragment.group;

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
import com.brarenex.yx.adapter3.GroupObtainAdapter;
import com.brarenex.yx.bean.GroupApply;
import com.brarenex.yx.presenter.group.GroupObtainListPresenter;
import com.brarenex.yx.ui.fragment.BaseFragment;

import java.util.List;

public class GroupObtainListFragment extends BaseFragment implements GroupObtainListPresenter.IObtainListDelegate {

    /**
     * Page number read by the presenter through getPage; set to 1 by the first load and by
     * refresh.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    private GroupObtainAdapter applyAdapter;
    private TextView totalText;

    /**
     * Empty-state message view, looked up and given its text on first use only.
     */
    private TextView emptyMessage;
    private GroupObtainListPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_obtain_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {}

    @Override
    protected void initView(Bundle savedInstanceState) {
        totalText = (TextView) findView(R.id.tvTeamTotal);
        // The total reads "0.00元" until the presenter calls setTeamTotal.
        totalText.setText("0.00元");

        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // The presenter is created only here, so refresh, load-more and item taps depend on this
        // first show having run.
        if (null == presenter) {
            presenter = new GroupObtainListPresenter(this);
        }
        showLoading("加载中...");
        page = 1;
        presenter.onRefreshAction();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new GroupObtainListFragment.RefreshListener());
        refreshLayout.setOnLoadMoreListener(new GroupObtainListFragment.LoadMoreListener());
    }

    private void initRecyclerView() {
        RecyclerView mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        applyAdapter = new GroupObtainAdapter(mRecyclerView);
        mRecyclerView.setAdapter(applyAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initListener() {
        applyAdapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            GroupApply apply = applyAdapter.getData().get(position);
            // The action depends on the tapped child view. The expand area always toggles, but
            // both status texts act only when noTeamRedpackStatus is 2 or more. The second
            // argument of getRedpackAgainAction is 1 for the personal packet and 2 for the team
            // packet. With a status of 1, a tap on either status text does nothing.
            if (childView.getId() == R.id.llIsOpen) {/*展开或收起*/
                presenter.setOpenOrClose(apply);
            } else if (2 <= apply.noTeamRedpackStatus && childView.getId() == R.id.tvNoTeamStatus) {/*重新领取红包*/
                showLoading("加载中...");
                presenter.getRedpackAgainAction(apply.applyId, 1);
            } else if (2 <= apply.noTeamRedpackStatus && childView.getId() == R.id.tvTeamStatus) {/*重新领取团队红包*/
                showLoading("加载中...");
                presenter.getRedpackAgainAction(apply.applyId, 2);
            }
        }
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoading() {
        // Refresh and load-more are both finished because either gesture may have started the
        // request whose callback lands here.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideLoading2();
    }


    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void loadError(String message) {
        showShortToast(message);
    }

    private void onVisibilityChanged(boolean isEmpty) {
        if (null == emptyMessage) {
            emptyMessage = (TextView) findView(R.id.tv_empty_msg);
            emptyMessage.setText("暂无奖励~");
        }
        if (isEmpty) emptyMessage.setVisibility(View.VISIBLE);
        else emptyMessage.setVisibility(View.GONE);
    }

    @Override
    public String getPage() {
        return page + "";
    }

    @Override
    public String getPageSize() {
        // Fixed page size of 20 entries per request, read by the presenter.
        return "20";
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // Clearing the no-more-data state lets load-more work again after a refresh that follows a
        // last page.
        if (isLastPage) refreshLayout.finishLoadMoreWithNoMoreData();//没有更多数据
        else refreshLayout.setNoMoreData(false);//开启加载功能
    }

    @Override
    public void setObtainList(List<GroupApply> apples) {
        // Emptiness is judged from the adapter's own list after the data is replaced, so both a
        // null result and an empty one show the message.
        applyAdapter.setData(apples);

        if (null == applyAdapter.getData() || 0 == applyAdapter.getData().size()) onVisibilityChanged(true);
        else onVisibilityChanged(false);
    }

    @Override
    public void setTeamTotal(String total) {
        // The currency suffix is added here, so the presenter passes only the amount.
        totalText.setText(total + "元");
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Refresh resets to page 1 before the presenter reads it through getPage.
            page = 1;
            presenter.onRefreshAction();
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is raised before the request, so getPage already returns the next number;
            // after page 1 it asks for page 2.
            page++;
            presenter.onLoadAction();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released only if a first show created it.
        if (presenter != null) presenter.onDestroy();
    }
}

/*
 * Lists group-buying applications in pages of 20, with pull-to-refresh, and lets each row be
 * opened or closed, edited or deleted. The presenter is created on first visibility and answers
 * through the delegate methods. setApplyList replaces the list, isLastPage and hideLoading settle
 * the refresh footer, and onDeleteSuccess removes a row. A row click stores the chosen application
 * in the presenter before acting. onDeleteSuccess later reads that selection back, so the click
 * listener and the delete callback share state through the presenter.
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
import com.brarenex.yx.adapter3.GroupApplyAdapter;
import com.brarenex.yx.bean.GroupApply;
import com.brarenex.yx.presenter.group.GroupApplyListPresenter;
import com.brarenex.yx.ui.activity.group.GroupApplyActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;

import java.util.List;

/**
 *  拼团申请列表
 */

public class GroupApplyListFragment extends BaseFragment implements GroupApplyListPresenter.IApplyListDelegate {
    private RefreshLayout refreshLayout;
    /**
     * Found once and cached by onVisibilityChanged, which sets its text on that first lookup only.
     */
    private TextView emptyMsgView;

    private GroupApplyListPresenter applyPresenter;         // 获取申请列表Presenter

    private GroupApplyAdapter applyAdapter;                 //拼团申请列表Adapter
    /**
     * 1-based page number returned by getPage. Refresh resets it to 1, and load-more raises it by
     * one.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_apply_list;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        // The presenter is created here, not in initView. The refresh, load-more and row-click
        // handlers therefore depend on this first visible call having happened.
        if (applyPresenter == null)
            applyPresenter = new GroupApplyListPresenter(this);
        showLoading("加载中...");
        page = 1;
        applyPresenter.onRefreshAction();
    }

    @Override
    protected void initListener() {
        applyAdapter.setOnItemChildClickListener(new ApplyChildClickListener());            // 设置拼团申请列表子控件点击事件
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stays null if the fragment was destroyed without ever becoming visible.
        if (applyPresenter != null)
            applyPresenter.onDestroy();
    }

    /**
     * 初始化刷新布局
     */
    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     *  初始化列表
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list does not take part in an enclosing scroll parent's
        // scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));                               // 垂直列表

        applyAdapter = new GroupApplyAdapter(recyclerView);
        recyclerView.setAdapter(applyAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void loadSuccess(String response) {
        showShortToast(response);
    }

    @Override
    public void loadError(String errorMsg) {
        showShortToast(errorMsg);
    }

    @Override
    public void hideLoading() {
        // Both indicators are finished because either gesture may have started the request. The
        // loading dialog is hidden after that.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideLoading2();
    }

    @Override
    public String getPage() {
        return page + "";
    }

    @Override
    public String getPageSize() {
        // Twenty applications are requested per page.
        return "20";
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // The last page disables the load-more footer. A later non-final page re-enables it
        // through setNoMoreData(false).
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void onDeleteSuccess(String response) {
        // The response text is shown as a toast. Then the row saved by the click listener through
        // setSelectApply is removed from the adapter, with no reload.
        loadSuccess(response);
        GroupApply selectApply = applyPresenter.getSelectApply();
        applyAdapter.removeItem(selectApply);
    }

    @Override
    public void setApplyList(List<GroupApply> list) {
        applyAdapter.setData(list);

        // The adapter's data is checked after setData, so both a null and an empty list show the
        // empty message.
        if(applyAdapter.getData()==null || applyAdapter.getData().size() == 0) {
            onVisibilityChanged(true);
        } else {
            onVisibilityChanged(false);
        }
    }

    private void onVisibilityChanged(boolean b) {
        if (emptyMsgView == null) {
            emptyMsgView = findView(R.id.tv_empty_msg);
            emptyMsgView.setText("暂无申请记录~");
        }

        if (b){ emptyMsgView.setVisibility(View.VISIBLE); }
        else { emptyMsgView.setVisibility(View.GONE); }
    }

    /**
     * 拼团申请列表子控件点击事件
     */
    class ApplyChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View view, int position) {
            GroupApply apply = applyAdapter.getData().get(position);
            // The row is stored in the presenter before any action, so that onDeleteSuccess can
            // find it once the deletion finishes.
            applyPresenter.setSelectApply(apply);

            // 拼团 开启/关闭
            if(view.getId() == R.id.llIsOpen) {
                // The toggle passes the whole application to the presenter.
                applyPresenter.setOpenOrClose(apply);
            }
            // 编辑
            else if(view.getId() == R.id.ivEditor) {
                Bundle b = new Bundle();
                // Editing opens GroupApplyActivity with taskId converted to a String and tradeName
                // as is.
                b.putString("taskId", apply.taskId+"");
                b.putString("tradeName", apply.tradeName);
                openActivityWithBundle(GroupApplyActivity.class, b);
            }
            // 删除
            else if(view.getId() == R.id.ivDel) {
                // Deletion is sent only after the user confirms in a dialog.
                showDeleteDialog(apply.applyId);
            }
        }
    }

    /**
     * 删除提示框
     * @param applyId   拼团申请id
     */
    private void showDeleteDialog(final long applyId) {
        // applyId is final so the anonymous listener can capture it. The loading dialog appears
        // only when the positive button is pressed.
        new AlertDialogNew(getContext()).builder().setMsg("确定要删除吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showLoading("删除中...");
                        applyPresenter.onDeleteApplyAction(applyId);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 刷新监听事件  下拉刷新
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Refresh resets page before asking the presenter, so getPage answers 1.
            page = 1;
            applyPresenter.onRefreshAction();
        }
    }

    /**
     * 加载更多 监听事件  上拉加载
     */
    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Raised before the request, so getPage reports the next page, e.g. 1 becomes 2.
            page++;
            applyPresenter.onLoadAction();
        }
    }
}

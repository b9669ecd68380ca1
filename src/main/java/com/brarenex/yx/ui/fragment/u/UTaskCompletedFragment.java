/*
 * Lists completed task records (record status 1) with pull-to-refresh and paging, and lets the
 * user resend a task or open its supplier or product pages. UTaskGetListPresenter reads the page
 * number, page size and record status through the getters here. It loads the "myTaskList" list and
 * returns results through setTaskList and isLastPage. The operation and intent presenters are
 * created on the first tap that needs them. A finished operation triggers a full refresh through
 * showOperationResult. Data reloads every time the fragment becomes visible.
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.u.TaskRecordAdapter;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.presenter.u.UTaskGetListPresenter;
import com.brarenex.yx.presenter.u.UTaskItemIntentPresenter;
import com.brarenex.yx.presenter.u.UTaskOperationPresenter;
import com.brarenex.yx.ui.fragment.BaseFragment;

import java.util.List;

/**
 * 任务状态 --> 已完成
 */
public class UTaskCompletedFragment extends BaseFragment implements UTaskGetListPresenter.GetTaskListDelegate,
        UTaskItemIntentPresenter.TaskItemIntentDelegate, UTaskOperationPresenter.TaskOperationDelegate {
    private RefreshLayout refreshLayout;
    private UTaskGetListPresenter taskListPresenter;
    private UTaskOperationPresenter operationPresenter;
    private UTaskItemIntentPresenter itemIntentPresenter;
    private RecyclerView recyclerView;
    private TaskRecordAdapter taskAdapter;
    /**
     * One-based page number, sent as a string; refresh sets it to 1 and each load-more adds one.
     */
    private int pageNumber = 1; //页数

    @Override
    protected void init(Bundle savedInstanceState) {
        initComponents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The operation and item-intent presenters exist only after a matching item tap, so each
        // one may still be null here.
        if (taskListPresenter != null) {
            taskListPresenter.onDestroy();
        }
        if (operationPresenter != null) {
            operationPresenter.onDestroy();
        }
        if (itemIntentPresenter != null) {
            itemIntentPresenter.onDestroy();
        }
    }

    private void initComponents() {
        // Only the list presenter is created up front; the other two wait until a tap needs them.
        taskListPresenter = new UTaskGetListPresenter(this);
        initRefreshLayout();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(true);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built with the RecyclerView it will be attached to, and the listeners are
        // set before it is attached.
        taskAdapter = new TaskRecordAdapter(recyclerView);
        taskAdapter.setOnItemChildClickListener(new ItemChildClickListener());
        taskAdapter.setOnFailClickListener(new FailClickListener());
        recyclerView.setAdapter(taskAdapter);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_task_get;
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the fragment becomes visible, it reloads from page 1 through RefreshListener.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void loadData() {
        // Loading is driven by onVisible, so only the base behaviour runs here.
        super.loadData();
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        // Both indicators are finished because either kind of request may have ended.
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showMessage(String msg) {
        showToast((CharSequence) msg);
    }

    public void showErrorMessage(String msg) {
        showToast((CharSequence) msg);
    }

    @Override
    public String getPageNumber() {
        return pageNumber + "";
    }

    @Override
    public void setTaskList(List<UTask> taskList) {
        // On an empty list the RecyclerView is hidden as well as the empty view being shown; a
        // later non-empty list reverses both.
        taskAdapter.setData(taskList);
        if (taskList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            showEmptyView(true);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            showEmptyView(false);
        }
    }

    private void showEmptyView(boolean isShow) {
        LinearLayout emptyView = (LinearLayout) findView(R.id.ll_base_empty);
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        TextView showMagView = (TextView) findView(R.id.tv_empty_mag);
        // The text is rewritten on every call, whether the view is being shown or hidden.
        showMagView.setText("暂无任务信息~");
    }

    @Override
    public void isLastPage(boolean isLast) {
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            // After a refresh, this turns load-more back on if an earlier page had ended it.
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    public void showOperationResult(String msg) {
        showMessage(msg);
        // The refresh resets pageNumber to 1 through RefreshListener, so the list shows the result
        // of the operation.
        refreshLayout.autoRefresh(); //操作完成后刷新数据
    }

    @Override
    public int getRecordStatus() {
        // Record status 1 selects completed records; the claim list in UTaskGetFragment uses -1.
        return 1;
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public void onIntentAction(Class activity, Bundle bundle) {
        openActivity(activity, bundle);
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The task comes from the presenter's list by adapter position, so it must match the
            // data last passed to setTaskList.
            UTask task = taskListPresenter.getSelectoedTaskByPosition(position);
            if (childView.getId() == R.id.tv_fun) { //操作任务
                if (operationPresenter == null) {
                    operationPresenter = new UTaskOperationPresenter(UTaskCompletedFragment.this);
                }
                // Sends the "againSend" operation for this record with an empty first argument;
                // the result comes back through showOperationResult.
                operationPresenter.onOperationTask("", task.getRecordId(), "againSend");
            } else if (childView.getId() == R.id.ll_supplier) { //供应商详情
                if (itemIntentPresenter == null) {
                    itemIntentPresenter = new UTaskItemIntentPresenter(UTaskCompletedFragment.this);
                }
                itemIntentPresenter.onItemSupplierListener(task);
            } else if (childView.getId() == R.id.ll_product) { //产品详情
                if (itemIntentPresenter == null) {
                    itemIntentPresenter = new UTaskItemIntentPresenter(UTaskCompletedFragment.this);
                }
                // The second argument is 1 here, while the claim list passes -1 for the same call.
                itemIntentPresenter.onItemListener(task, 1);
            } else if (childView.getId() == R.id.ll_child_list) {

            }
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is raised before the request is sent.
            pageNumber += 1;
            taskListPresenter.onLoadMoreData("myTaskList");
        }
    }

    public class FailClickListener implements TaskRecordAdapter.OnFailClickListener {

        @Override
        public void onFailClick(UTask item) {
            // A tap on a task's failure marker is handed to the list presenter along with the
            // task.
            taskListPresenter.isShowFail(item);
        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Paging restarts at 1 so that a later load-more continues from page 2.
            pageNumber = 1;
            taskListPresenter.onRefreshData("myTaskList");
        }
    }
}

/*
 * Shows the user's completed tasks as a paged list with pull-to-refresh and pull-up loading, using
 * TaskGetListPresenter for the data. The presenter reads the page number, page size and type back
 * through the delegate getters, then delivers rows, the last-page flag and errors through the
 * callbacks. pageNumber and loadingMore are shared by the refresh and load-more listeners and the
 * error callback: each refresh starts again at page 1, each load-more adds one, and a failed
 * load-more undoes that step. A tap on a row's child view either resends the task, opens the
 * photo-album details screen, or passes the task to TaskItemIntentPresenter.
 */
package com.brarenex.yx.ui.fragment.task;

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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter5.TaskCompletedAdapter;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.presenter.task.TaskGetListPresenter;
import com.brarenex.yx.presenter.task.TaskItemIntentPresenter;
import com.brarenex.yx.presenter.task.TaskOperationPresenter;
import com.brarenex.yx.ui.activity.task.TaskPhotoDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;

import java.util.List;

public class TaskCompletedFragment extends BaseFragment implements
        TaskGetListPresenter.GetTaskListDelegate,
        TaskItemIntentPresenter.TaskItemIntentDelegate,
        TaskOperationPresenter.TaskOperationDelegate {

    private TaskCompletedAdapter adapter;

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;

    // 加载页数
    private int pageNumber = 1;
    /**
     * True only between a load-more request and its result, so that loadError can tell whether
     * pageNumber was advanced and must be stepped back.
     */
    private boolean loadingMore = false;
    private TaskGetListPresenter listPresenter;
    private TaskOperationPresenter operationPresenter;
    private TaskItemIntentPresenter itemIntentPresenter;



    /*–––––––––––––––––––––– 初始化 ––––––––––––––––––––––*/

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Builds the views as well as the list presenter; the operation and item-intent presenters
        // are created later, on the first child tap that needs them.
        initPresenters();
    }

    @Override
    public void onDestroy() {
        // After the base teardown, releases each presenter; the operation and item-intent
        // presenters exist only if a matching row child was tapped, so each one is null-checked.
        super.onDestroy();

        // 页面回收
        if (listPresenter != null) {
            listPresenter.onDestroy();
        }
        if (operationPresenter != null) {
            operationPresenter.onDestroy();
        }
        if (itemIntentPresenter != null) {
            itemIntentPresenter.onDestroy();
        }

    }

    private void initPresenters() {

        // Created before the refresh listeners are attached, because they and onVisible call it.
        listPresenter = new TaskGetListPresenter(this);

        initRefreshLayout();

        initRecyclerView();

    }

    private void initRefreshLayout() {

        refreshLayout = findView(R.id.refreshLayout);

        // 刷新控件配置
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(true);
        // Pull-down restarts at page 1; pull-up asks for the next page.
        refreshLayout.setOnRefreshListener(new TaskCompletedRefreshListener());
        refreshLayout.setOnLoadMoreListener(new TaskCompletedLoadMoreListener());

    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TaskCompletedAdapter(recyclerView);

        // 子控件点击监听
        adapter.setOnItemChildClickListener(new TaskCompletedItemChildClickListener());
        // Row taps that ask for the failure reason go to the list presenter, which holds the rows.
        adapter.setListener(new TaskCompletedFailListener());

        recyclerView.setAdapter(adapter);
    }



    /*–––––––––––––––––––––– 生命周期 ––––––––––––––––––––––*/

    @Override
    protected void onVisible() {
        super.onVisible();

        // Runs on every return to visibility, not just the first, so the list is always reloaded
        // from page 1 and any pages loaded earlier are dropped.
        showLoadingWithOptions("加载中...", false, true);

        // 初始化页数
        pageNumber = 1;
        loadingMore = false;

        // 刷新表示
        listPresenter.onRefreshData("getRecievedEndRedPackTaskList");

    }





    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    @Override
    protected int getLayoutId() {
        // Same layout resource as TaskGetFragment, but this fragment never touches its tab bar or
        // adds a banner header.
        return R.layout.fragment_task_get;
    }

    @Override
    protected void initListener() {
    }



    /*–––––––––––––––––––––– 接口回调 ––––––––––––––––––––––*/

    @Override
    public void hideLoading() {
        // Ends both the refresh and the load-more animation whichever one was running, then closes
        // the loading dialog opened in onVisible.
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
        // Rolls back a failed load-more so the next pull-up asks for the same page again; for
        // example, page 2 advanced to 3, the request fails, and pageNumber goes back to 2.
        if (loadingMore) {
            pageNumber--;
            loadingMore = false;
        }
        showShortToast(message);
    }

    @Override
    public String getPageNumber() {
        return pageNumber + "";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public int getType() {
        // Fixed at -1; TaskGetFragment returns its selected tab, 0, 1 or 2, here instead.
        return -1;
    }

    @Override
    public void setTaskList(List<UTask> data) {
        // Clears the flag so a later error does not roll back the page; an empty list hides the
        // RecyclerView and shows the empty placeholder in its place.
        loadingMore = false;
        adapter.setData(data);

        if(data.size() == 0){
            recyclerView.setVisibility(View.GONE);
            onVisibilityChanged(true);
        } else{
            recyclerView.setVisibility(View.VISIBLE);
            onVisibilityChanged(false);
        }
    }

    /**
     * The argument controls the empty placeholder, not the list: true shows it. The views are
     * looked up again and the message text is set again on every call.
     */
    private void onVisibilityChanged(boolean isVisible) {

        LinearLayout ll_base_empty = findView(R.id.ll_base_empty);

        // 控制显示隐藏
        if (isVisible) {
            ll_base_empty.setVisibility(View.VISIBLE);
        } else {
            ll_base_empty.setVisibility(View.GONE);
        }


        // 显示文字
        TextView tv_empty_msg = findView(R.id.tv_empty_msg);
        tv_empty_msg.setText("暂无任务信息~");
    }

    @Override
    public void isLastPage(boolean isLast) {
        // On the last page the footer enters its no-more-data state and pull-up stops; otherwise
        // that state is cleared, which is needed after a refresh that restarts from page 1.
        if(isLast){
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void showOperationResult(String message) {
        loadSuccess(message);
        // The automatic refresh goes through TaskCompletedRefreshListener, so the list is reloaded
        // from page 1 after a resend.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onIntentAction(Class activityClass, Bundle bundle) {
        openActivityWithBundle(activityClass, bundle);
    }

    // 列表刷新
    public class TaskCompletedRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // 初始化页数
            pageNumber = 1;
            loadingMore = false;

            // 刷新表示
            listPresenter.onRefreshData("getRecievedEndRedPackTaskList");
        }
    }

    // 列表加载更多
    public class TaskCompletedLoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // 页数自增
            pageNumber++;
            loadingMore = true;

            // 加载更多
            listPresenter.onLoadMoreData("getRecievedEndRedPackTaskList");
        }
    }

    // 列表子控件监听
    public class TaskCompletedItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            // Adapter positions are turned into tasks by the list presenter, which holds the
            // loaded rows.
            UTask task = listPresenter.getSelectoedTaskByPosition(position);

            // What the tv_fun button does depends on three fields. linkType 1, recordStatus 2,
            // sendStatus 3 resends the task. linkType 2 with recordStatus 1 opens the album
            // details. linkType 2, recordStatus 2, sendStatus 3 resends as well. Any other
            // combination does nothing.
            if(childView.getId() == R.id.tv_fun) {
                // 再次推送接口
                if(task.linkType == 1
                        && task.recordStatus == 2
                        && task.sendStatus == 3) {

                    // Created on first use only, so onDestroy has to allow for it being null.
                    if (operationPresenter == null) {
                        operationPresenter = new TaskOperationPresenter(TaskCompletedFragment.this);
                    }
                    operationPresenter.onOperationTask("", task.getRecordId(), "againSend");

                } else if(task.linkType == 2 && task.recordStatus == 1) {
                    // 图集任务详情
                    Bundle bundle = new Bundle();
                    bundle.putString("albumId", task.getAlbumId());
                    bundle.putString("taskId", task.getId());
                    bundle.putString("recordId", task.getRecordId());
                    // Always passes 0 here, not the task's own recordStatus, which is 1 in this
                    // branch.
                    bundle.putInt("recordStatus", 0);
                    onIntentAction(TaskPhotoDetailsActivity.class, bundle);

                } else if(task.linkType == 2
                        && task.recordStatus == 2
                        && task.sendStatus == 3) {
                    // 图集再次推送
                    if (operationPresenter == null) {
                        operationPresenter = new TaskOperationPresenter(TaskCompletedFragment.this);
                    }
                    operationPresenter.onOperationTask("", task.getRecordId(), "againSend");

                }

            } else if(childView.getId() == R.id.ll_supplier) {
                // 查看供应商
                if(itemIntentPresenter == null) {
                    itemIntentPresenter = new TaskItemIntentPresenter(TaskCompletedFragment.this);
                }
                itemIntentPresenter.onItemSupplierListener(task);

            } else if(childView.getId() == R.id.ll_product) {
                // 查看产品
                if(itemIntentPresenter == null) {
                    itemIntentPresenter = new TaskItemIntentPresenter(TaskCompletedFragment.this);
                }
                // The completed-task variant; TaskGetFragment calls onQueryDetailsByGetAction for
                // the same child view.
                itemIntentPresenter.onQueryDetailsByCompletedAction(task);

            } else {
                childView.getId();
            }

        }
    }

    // 点击查看失败原因
    public class TaskCompletedFailListener implements TaskCompletedAdapter.OnTaskClickListener {
        @Override
        public void onTaskClick(UTask task) {
            listPresenter.isShowFail(task);
        }
    }


}

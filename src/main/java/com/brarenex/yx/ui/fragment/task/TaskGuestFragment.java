/*
 * Shows a paged list of guest tasks in a pull-to-refresh RecyclerView and routes taps on parts of
 * each item to supplier, detail, status-message or resend actions. TaskGetListPresenter does the
 * fetching and calls back into this fragment both to read the paging inputs (page number, page
 * size, type) and to deliver the list, the last-page flag and the end of loading. pageNumber and
 * loadingMore are shared by the refresh and load-more listeners and the error callback: refresh
 * resets to page 1, load-more advances the page before the request, and a failed load-more steps
 * it back. The intent and resend presenters are created lazily on the first tap that needs them
 * and released in onDestroy.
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
import com.brarenex.yx.R;
import com.brarenex.yx.adapter5.GuestTaskAdapter;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.presenter.task.TaskGetListPresenter;
import com.brarenex.yx.presenter.task.TaskItemIntentPresenter;
import com.brarenex.yx.presenter.task.TaskOperationPresenter;
import com.brarenex.yx.ui.fragment.BaseFragment;

import java.util.List;

/**
 *   描述：客人任务列表
 */
public class TaskGuestFragment extends BaseFragment implements TaskGetListPresenter.GetTaskListDelegate,
        TaskItemIntentPresenter.TaskItemIntentDelegate, TaskOperationPresenter.TaskOperationDelegate{

    /**
     * Created in initView through initPresenters; every refresh, load-more and item lookup goes
     * through it, so they all rely on initView having run.
     */
    private TaskGetListPresenter presenter;                         // 任务列表P
    /**
     * Created lazily on the first resend tap and set to null in onDestroy, so a later tap builds a
     * new one.
     */
    private TaskOperationPresenter operationPresenter;              // 重发P
    private TaskItemIntentPresenter intentPresenter;                // 任务Item跳转P

    /**
     * 1-based page handed to the presenter as a string through getPageNumber; advanced before each
     * load-more request and rolled back if that request fails.
     */
    private int pageNumber = 1;                                     // 当前页码(默认首页)
    /**
     * True only while a load-more request is outstanding; tells loadError whether the page needs
     * rolling back, and is cleared on list delivery and on refresh.
     */
    private boolean loadingMore = false;                            // 是否正在加载更多

    private GuestTaskAdapter taskAdapter;                           // 任务列表适配器
    private RefreshLayout refreshLayout;                                        // 刷新加载控件
    private RecyclerView recyclerView;                              // 数据展示控件

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_get;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The list presenter is built first, then the refresh layout and RecyclerView, whose
        // listeners call that presenter.
        initPresenters();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {}

    @Override
    protected void initListener() {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each presenter is released only if it exists; the intent presenter is null if no
        // supplier or detail tap ever happened.
        if (presenter != null) presenter.onDestroy();
        if (intentPresenter != null) intentPresenter.onDestroy();
        if (operationPresenter != null) {
            operationPresenter.onDestroy();
            operationPresenter = null;
        }
    }

    /** 初始化Presenter*/
    private void initPresenters(){
        presenter = new TaskGetListPresenter(this);                // 任务列表P

        initRefreshLayout();
        initRecyclerView();
    }

    /** 初始化刷新布局*/
    private void initRefreshLayout () {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);   // 获取刷新布局
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(true);
        refreshLayout.setOnRefreshListener(new TaskGuestFragment.RefreshListener());
        refreshLayout.setOnLoadMoreListener(new TaskGuestFragment.LoadMoreListener());
    }

    /** 初始化RecyclerView*/
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);     // 获取数据展示布局

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        taskAdapter = new GuestTaskAdapter(recyclerView);                 // 任务列表Adapter

        // Child clicks arrive with the adapter position, which is mapped back to a UTask through
        // the list presenter, not the adapter.
        taskAdapter.setOnItemChildClickListener(new TaskGuestFragment.TaskItemChildClickListener() );
        recyclerView.setAdapter(taskAdapter);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Runs each time the fragment becomes visible, so the list is reloaded from page 1 on
        // every return; the loading dialog is closed in hideLoading.
        showLoadingWithOptions("加载中...",false,true);
        pageNumber = 1;
        loadingMore = false;
        presenter.onRefreshData("getAllSubmitRedPackTaskCustomList");
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
    }

    /** Presenter回调 隐藏缓冲UI */
    @Override
    public void hideLoading() {
        // Both finish calls are made because this one callback ends refresh and load-more requests
        // alike.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideLoading2();
    }


    /** Presenter回调 展示成功Toast*/
    @Override
    public void loadSuccess(String asg) {
        showShortToast(asg);
    }


    /** Presenter回调 展示失败Toast*/
    @Override
    public void loadError(String asg) {
        if (loadingMore) {
            // Example: on page 2, a pull-up makes it 3; if that request fails it drops back to 2,
            // so the next pull-up asks for page 3 again. A failed refresh leaves the page at 1.
            pageNumber--;
            loadingMore = false;
        }
        showShortToast(asg);
    }

    /** Presenter回调 获取页码*/
    @Override
    public String getPageNumber() {
        return pageNumber + "";
    }

    /** Presenter回调 获取每页条数*/
    @Override
    public String getPageSize() {
        return "10";
    }


    /** Presenter回调 获取列表类型*/
    @Override
    public int getType() {
        return -1;
    }


    /** Presenter回调 获取Task列表*/
    @Override
    public void setTaskList(List<UTask> list) {
        loadingMore = false;
        // The adapter data is replaced by the list as given, so a load-more result must already
        // hold the earlier pages for them to stay on screen; list is expected to be non-null.
        taskAdapter.setData(list);
        // An empty result hides the RecyclerView and shows the shared empty layout instead.
        if (list.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            onVisibilityChanged(true);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            onVisibilityChanged(false);
        }
    }

    /**
     * isVisible refers to the empty layout, not the list: true shows the empty message.
     */
    private void onVisibilityChanged(boolean isVisible) {

        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);

        if (isVisible) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        TextView empty_msg = (TextView) findView(R.id.tv_empty_msg);

        // The message text is set on every call, whether or not the empty layout is showing.
        empty_msg.setText("暂无任务信息~");
    }


    /** Presenter回调 是否是最后一页*/
    @Override
    public void isLastPage(boolean isLast) {
        if (isLast) {
            // Marking no more data stops further pull-ups; the false branch clears that mark,
            // which is what lets load-more work again after a refresh that follows the last page.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    /** Presenter回调 展示重发结果*/
    @Override
    public void showOperationResult(String result) {
        // After showing the resend result, autoRefresh fires RefreshListener, which resets to page
        // 1 and reloads so the task's new state appears.
        loadSuccess(result);    // 提示结果
        // 刷新列表
        refreshLayout.autoRefresh();
    }


    /** Presenter回调 展示意图action*/
    @Override
    public void onIntentAction(Class action, Bundle bundle) {
        openActivityWithBundle(action, bundle);
    }


    /** 刷新监听器*/
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Paging is reset before the request because the presenter reads the page back through
            // getPageNumber.
            pageNumber = 1;
            loadingMore = false;
            presenter.onRefreshData("getAllSubmitRedPackTaskCustomList");
        }
    }


    /** 加载更多监听器*/
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The page is bumped before the request for the same reason; loadError undoes the bump
            // if the request fails.
            pageNumber ++;
            loadingMore = true;
            presenter.onLoadMoreData("getAllSubmitRedPackTaskCustomList");
        }
    }


    /** Item控件点击监听器*/
    public class TaskItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            // The task is looked up before checking which view was tapped, so every branch works
            // on the same UTask.
            UTask taskModel = presenter.getSelectoedTaskByPosition(position);

            if (childView.getId() == R.id.supplierLayout) {                                           // 供应商

                // Built on the first supplier or detail tap and reused afterwards.
                if (intentPresenter == null) intentPresenter = new TaskItemIntentPresenter(TaskGuestFragment.this);
                intentPresenter.onItemSupplierListener(taskModel);

            } else if (childView.getId() == R.id.contentLayout){

                // 点击 任务，跳转 任务详情页面
                if (intentPresenter == null) intentPresenter = new TaskItemIntentPresenter(TaskGuestFragment.this);
                intentPresenter.onQueryDetailsByGuestAction(taskModel);

            } else if (childView.getId() == R.id.statusLayout){                                       // 状态

                // A message is shown only for status 1 with sendStatus 3 and for status 2; status
                // taps in any other state do nothing.
                if (taskModel.status == 1 && taskModel.sendStatus == 3) {

                    String errorMsg = taskModel.getSendErrorMsg();

                    // The server's error text is shown when present; the built-in hint is used
                    // only when it is empty.
                    String toast = errorMsg.isEmpty() ? "您未绑定“超旅通平台”微信公众号，需绑定公众号才能领取红包，如已绑定,请点击再次发放按钮。" : errorMsg;

                    showLongToast(toast);

                } else if (taskModel.status == 2){

                    String errorMsg = taskModel.getSendErrorMsg();

                    String toast = errorMsg.isEmpty() ? "您提交的信息有误，请确认信息后到进行中再次申请。" : errorMsg;

                    showLongToast(toast);
                }

            } else if (childView.getId() == R.id.tv_fun) {                                            // 一键重发
                
                if (operationPresenter == null) operationPresenter = new TaskOperationPresenter(TaskGuestFragment.this);
                // Resend takes the task's record id and custom id; the result comes back through
                // showOperationResult.
                operationPresenter.onGuestSendAgainAction(taskModel.getRecordId(), taskModel.getCustomId());

            }
        }
    }

}

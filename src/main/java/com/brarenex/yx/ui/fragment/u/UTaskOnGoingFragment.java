/*
 * Shows the user's in-progress tasks as a paged list with pull-to-refresh and load-more. Several
 * presenters drive it and call back through the delegate interfaces this fragment implements.
 * pageNumber is the shared paging state. A refresh, a returned activity result and the reload
 * after an operation reset it to 1, while load-more increments it before the list presenter reads
 * it through getPageNumber with a page size of 10. Row taps are routed by child view id to the
 * operation presenter, to the item-intent presenter, or to a share tip for type 1 tasks.
 */
package com.brarenex.yx.ui.fragment.u;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.brarenex.yx.adapter.task.UTaskListAdapter;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.presenter.u.UTaskGetListPresenter;
import com.brarenex.yx.presenter.u.UTaskItemIntentPresenter;
import com.brarenex.yx.presenter.u.UTaskOperationPresenter;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.SPUtils;

import java.util.List;

/**
 * 进行中任务
 */

public class UTaskOnGoingFragment extends BaseFragment implements
        UTaskGetListPresenter.GetTaskListDelegate,
        UTaskItemIntentPresenter.TaskItemIntentDelegate,
        UTaskOperationPresenter.OnGoingTaskDelegate,
        UTaskOperationPresenter.TaskOperationDelegate {

    private RefreshLayout refreshLayout;
    private UTaskListAdapter taskAdapter;

    private int pageNumber = 1;
    private RecyclerView recyclerView;

    private UTaskGetListPresenter getListPresenter;
    private UTaskItemIntentPresenter itemIntentPresenter;
    private UTaskOperationPresenter operationPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_task_get;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The other presenters are created on first use, so each may still be null here; only the
        // ones that exist are released.
        if (getListPresenter != null) {
            getListPresenter.onDestroy();
        }
        if (operationPresenter != null) {
            operationPresenter.onDestroy();
        }
        if (itemIntentPresenter != null) {
            itemIntentPresenter.onDestroy();
        }
    }


    /**
     * 返回后刷新任务列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Neither code is checked. Any result delivered here, whether from request 9999 or not,
        // shows the loading dialog and reloads page 1.
        super.onActivityResult(requestCode, resultCode, data);

        LoadDialog.show(activity, "加载中...", false, false);
        pageNumber = 1;
        getListPresenter.onRefreshData("myTaskList");
    }

    private void initViews() {
        // Created here because onVisible, both list listeners and onActivityResult use it without
        // a null check.
        getListPresenter = new UTaskGetListPresenter(this);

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
        taskAdapter = new UTaskListAdapter(recyclerView);
        taskAdapter.setOnItemChildClickListener(new OnGoingItemChildClickListener());
        recyclerView.setAdapter(taskAdapter);
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Each time the tab becomes visible, RefreshListener runs and reloads from page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        // hideLoading carries no request type, so refresh, load-more and the loading dialog are
        // all closed together.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(activity);
    }


    @Override
    public void showMessage(String msg) {
        showToast((CharSequence) msg);
    }


    @Override
    public void showError(String errorMsg) {
        showToast((CharSequence) errorMsg);
    }

    @Override
    public int getRecordStatus() {
        return 0;
    }

    @Override
    public String getPageNumber() {
        // Worked example: after one refresh and two load-more swipes, this returns "3".
        return "" + pageNumber;
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public void setTaskList(List<UTask> taskList) {
        taskAdapter.setData(taskList);

        // An empty result hides the RecyclerView and shows the empty layout; a non-empty result
        // reverses both.
        if (taskList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            showEmptyView(true);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            showEmptyView(false);
        }
    }

    /**
     * 显示空视图
     *
     * @param isShow:是否显示
     */
    private void showEmptyView(boolean isShow) {

        // The views are looked up on each call, and the empty text is set even when the layout is
        // being hidden.
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (isShow) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        TextView tv_empty_mag = (TextView) findView(R.id.tv_empty_mag);
        tv_empty_mag.setText("暂无任务信息~");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // true puts load-more into the no-more-data state. false clears that state, which is
        // needed when a refresh follows a page that was the last one.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }

    /**
     * 删除成功
     *
     * @param msg:tip
     */
    @Override
    public void showOperationResult(String msg) {
        showMessage(msg);
        // The row removed is the position the list presenter reports as selected, so that position
        // must still refer to the deleted task.
        int position = getListPresenter.getSelectedPosition();
        taskAdapter.removeItem(position);

        LoadDialog.show(activity, "加载中...", false, false);

        // The Handler is bound to the calling thread's looper. After 1000 ms it reloads page 1,
        // and the dialog shown above is closed by hideLoading when that load finishes.
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                pageNumber = 1;
                getListPresenter.onRefreshData("myTaskList");
            }
        }.sendEmptyMessageDelayed(0, 1000);

    }

    /**
     * 点击进行中进入详情
     *
     * @param task
     */
    @Override
    public void onGoing(UTask task) {
        // SHOW_DIALOG defaults to true, so a type 1 task shows the share tip until the user
        // confirms it once. Other types, and later taps, go straight to the item-intent presenter.
        if ((Boolean) SPUtils.get("SHOW_DIALOG", true) && task.type == 1) {
            showShareTip(task);
        } else {
            if (itemIntentPresenter == null) {
                itemIntentPresenter = new UTaskItemIntentPresenter(this);
            }
            itemIntentPresenter.onItemListener(task, 0);
        }
    }

    /**
     * 删除任务
     *
     * @param task
     */
    @Override
    public void showDelete(UTask task) {
        new AlertDialogNew(getContext()).builder().setMsg("确定要删除该任务？").
                setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMessage("删除中...");
                        // Uses the task captured from the row and sends delReceiveTask with its
                        // recordId. The result returns in showOperationResult, which removes the
                        // row and reloads the list.
                        operationPresenter.onOperationTask("", task.getRecordId(), "delReceiveTask");
                    }
                }).
                setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }


    private void showShareTip(final UTask task) {
        new AlertDialogNew(getContext()).builder()
                .setMsg("在详情中分享图片到朋友圈才能完成任务哟")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is cleared on confirm, so later taps on type 1 tasks skip this
                        // tip and go through the item-intent presenter.
                        SPUtils.put("SHOW_DIALOG", false);

                        Bundle bundle = new Bundle();
                        bundle.putString("pId", task.getProductId());
                        bundle.putString("taskId", task.getTaskId());
                        openActivity(GProductDetailsActivity.class, bundle);
                    }
                })
                .show();

    }

    /**
     * 跳转
     *
     * @param toActivity
     * @param bundle
     */
    @Override
    public void onIntentAction(Class toActivity, Bundle bundle) {
        // Opening for result is what makes onActivityResult reload the list when the user comes
        // back.
        openActivityForResult(toActivity, bundle, 9999);
    }

    public class OnGoingItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            // Lookup by position goes through the list presenter, which holds the loaded tasks.
            UTask task = getListPresenter.getSelectoedTaskByPosition(position);

            if (childView.getId() == R.id.tv_fun) {

                if (operationPresenter == null) {
                    operationPresenter = new UTaskOperationPresenter(UTaskOnGoingFragment.this);
                }
                // The delegate is set on every click, before onGoingItemClick, so the presenter
                // can call this fragment back.
                operationPresenter.setOnGoingTaskDelegate(UTaskOnGoingFragment.this);
                operationPresenter.onGoingItemClick(task);
            } else if (childView.getId() == R.id.ll_supplier) {
                if (itemIntentPresenter == null) {
                    itemIntentPresenter = new UTaskItemIntentPresenter(UTaskOnGoingFragment.this);
                }
                itemIntentPresenter.onItemSupplierListener(task);
            } else if (childView.getId() == R.id.ll_product) {
                // Same check as onGoing: a type 1 task shows the share tip while SHOW_DIALOG is
                // still true.
                if ((Boolean) SPUtils.get("SHOW_DIALOG", true) && task.type == 1) {
                    showShareTip(task);
                } else {
                    if (itemIntentPresenter == null) {
                        itemIntentPresenter = new UTaskItemIntentPresenter(UTaskOnGoingFragment.this);
                    }
                    itemIntentPresenter.onItemListener(task, 0);
                }
            } else {
                childView.getId();
            }

        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            pageNumber = 1;
            getListPresenter.onRefreshData("myTaskList");
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Incremented before the request, so getPageNumber already reports the next page.
            pageNumber++;
            getListPresenter.onLoadMoreData("myTaskList");
        }
    }
}

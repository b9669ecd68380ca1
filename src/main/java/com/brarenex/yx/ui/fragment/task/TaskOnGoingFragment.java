/*
 * Shows the user's in-progress tasks as a paged, pull-to-refresh list, filtered by three top tabs
 * whose index is kept in tabType. The list presenter pulls its query from this fragment's delegate
 * getters (page number, page size, type) and pushes results back through setTaskList, isLastPage,
 * loadError and hideLoading. pageNumber and loadingMore are shared by every reload and load-more
 * path, so each full reload resets them before calling the presenter. Item clicks go to lazily
 * created operation and intent presenters, which call back into onGoingAction, onApplyAction,
 * showDelete or onIntentAction. Every screen opened from here uses request code 9999, so returning
 * to this fragment reloads the list from page 1.
 */
package com.brarenex.yx.ui.fragment.task;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter5.UTaskOnGoingAdapter;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.presenter.task.TaskGetListPresenter;
import com.brarenex.yx.presenter.task.TaskItemIntentPresenter;
import com.brarenex.yx.presenter.task.TaskOperationPresenter;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.activity.task.TaskApplyActivity;
import com.brarenex.yx.ui.activity.task.TaskPhotoDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.SPUtils;

import java.util.List;

/**
 * Acts as the delegate for all three task presenters, so the presenters depend on the callbacks
 * below keeping the list state consistent.
 */
public class TaskOnGoingFragment extends BaseFragment implements TaskGetListPresenter.GetTaskListDelegate, TaskItemIntentPresenter.TaskItemIntentDelegate,
        TaskOperationPresenter.OnGoingTaskDelegate, TaskOperationPresenter.TaskOperationDelegate {

    private RecyclerView recyclerView;
    private UTaskOnGoingAdapter taskAdapter;
    private RefreshLayout refreshLayout;
    /**
     * 1-based page number: full reloads set it to 1, load-more increments it, and a failed
     * load-more rolls it back.
     */
    private int pageNumber = 1;
    /**
     * True only while a load-more request is outstanding; loadError uses it to decide whether to
     * undo the page increment.
     */
    private boolean loadingMore = false;
    private TaskGetListPresenter getListPresenter;
    private TaskOperationPresenter operationPresenter;
    private TaskItemIntentPresenter itemIntentPresenter;

    // 顶部标签
    private ImageView allIcon, ordinaryIcon, guestIcon;// 各类型图标
    private TextView allText, ordinaryText, guestText;// 各类型文字
    private int tabType = 0;// 0全部;1普通;2交客
    /**
     * Tab that was last loaded; selectTab compares against it so that tapping the tab already
     * shown does not reload.
     */
    private int lastTabType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_get;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Only the list presenter is created here; the other two are created on the first item
        // click that needs them.
        initPresenterAndViews();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * Each presenter is released only if it was created, since two of them are lazy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9999 is the request code onIntentAction uses for every screen it opens, so returning
        // from any of them reloads page 1 without a cancelable loading dialog.
        if (requestCode == 9999) {
            showLoadingWithOptions("加载中...", false, false);
            pageNumber = 1;
            loadingMore = false;
            getListPresenter.onRefreshData("getRecievedRedPackTaskList");
        }
    }

    private void initPresenterAndViews() {
        getListPresenter = new TaskGetListPresenter(this);
        initTabViews();
        initRefreshLayout();
        initRecyclerView();
    }

    private void initTabViews() {
        RelativeLayout screenLayout = findView(R.id.screenLayout);
        screenLayout.setVisibility(View.VISIBLE);
        allIcon = findView(R.id.allIcon);
        allText = findView(R.id.allText);
        ordinaryIcon = findView(R.id.ordinaryIcon);
        ordinaryText = findView(R.id.ordinaryText);
        guestIcon = findView(R.id.guestIcon);
        guestText = findView(R.id.guestText);
        // 根据选择的类型选择标签
        tabType = 0;
        // Both tabType and lastTabType are 0 here, so this call only styles the tabs and sends no
        // request; the first fetch comes from onFirstVisible.
        selectTab();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(true);
        // Pull-down resets to page 1; pull-up fetches the next page.
        refreshLayout.setOnRefreshListener(new RefreshListener());// 刷新
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());// 加载
    }

    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        taskAdapter = new UTaskOnGoingAdapter(recyclerView);
        // Child-view clicks inside each row are routed by view id in ItemChildClickListener.
        taskAdapter.setOnItemChildClickListener(new ItemChildClickListener());
        recyclerView.setAdapter(taskAdapter);
    }

    /**
     * Clears every tab's style, highlights the one matching tabType, and reloads from page 1 only
     * when the tab differs from the one last loaded. For example, going from 0 to 2 reloads, but
     * tapping 2 again does nothing beyond restyling.
     */
    private void selectTab() {
        resetTabStyles();
        if (tabType == 0) {
            allIcon.setImageResource(R.drawable.g_invoice_address_select);
            allText.setTextColor(Color.parseColor("#0075FF"));
        } else if (tabType == 1) {
            ordinaryIcon.setImageResource(R.drawable.g_invoice_address_select);
            ordinaryText.setTextColor(Color.parseColor("#0075FF"));
        } else if (tabType == 2) {
            guestIcon.setImageResource(R.drawable.g_invoice_address_select);
            guestText.setTextColor(Color.parseColor("#0075FF"));
        }
        // 刷新数据
        if (lastTabType != tabType) {
            showLoadingWithOptions("加载中...", false, true);
            pageNumber = 1;
            loadingMore = false;
            getListPresenter.onRefreshData("getRecievedRedPackTaskList");
        }
        // Recorded after the comparison so the next tap is compared with the tab just loaded.
        lastTabType = tabType;
    }

    private void resetTabStyles() {
        allIcon.setImageResource(R.drawable.g_invoice_address_normal);
        allText.setTextColor(Color.parseColor("#666666"));
        ordinaryIcon.setImageResource(R.drawable.g_invoice_address_normal);
        ordinaryText.setTextColor(Color.parseColor("#666666"));
        guestIcon.setImageResource(R.drawable.g_invoice_address_normal);
        guestText.setTextColor(Color.parseColor("#666666"));
    }

    /**
     * Initial load happens when the fragment first becomes visible, not in initData.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        showLoadingWithOptions("加载中...", false, true);
        pageNumber = 1;
        loadingMore = false;
        getListPresenter.onRefreshData("getRecievedRedPackTaskList");
    }

    @Override
    protected void initListener() {
        findView(R.id.allLayout).setOnClickListener(new AllTabClickListener());
        findView(R.id.ordinaryLayout).setOnClickListener(new OrdinaryTabClickListener());
        findView(R.id.guestLayout).setOnClickListener(new GuestTabClickListener());
    }

    /**
     * Ends both the refresh and load-more animations whichever one was running, then closes the
     * loading dialog.
     */
    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideLoading2();
    }

    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    /**
     * A failed load-more takes back its increment. For example, on page 3 a pull-up sets
     * pageNumber to 4, and on failure it drops back to 3 so the next pull-up asks for page 4
     * again. Failed full reloads leave pageNumber at 1.
     */
    @Override
    public void loadError(String message) {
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

    /**
     * The current tab index is sent to the presenter as the task type filter.
     */
    @Override
    public int getType() {
        return tabType;
    }

    /**
     * Replaces the adapter's data with the list handed over and clears loadingMore; an empty list
     * hides the RecyclerView and shows the empty-state layout instead.
     */
    @Override
    public void setTaskList(List<UTask> taskList) {
        loadingMore = false;
        taskAdapter.setData(taskList);
        if (taskList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            onVisibilityChanged(true);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            onVisibilityChanged(false);
        }
    }

    /**
     * Toggles the shared empty-state layout and sets its message each time, whether it is shown or
     * hidden.
     */
    private void onVisibilityChanged(boolean isShow) {
        LinearLayout layout = findView(R.id.ll_base_empty);
        if (isShow) layout.setVisibility(View.VISIBLE);
        else layout.setVisibility(View.GONE);
        TextView tv = findView(R.id.tv_empty_msg);
        tv.setText("暂无任务信息~");
    }

    /**
     * When more pages exist, the no-more-data state is cleared so that pull-up loading works again
     * after a reload.
     */
    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) refreshLayout.finishLoadMoreWithNoMoreData();// 全部数据加载完毕
        else refreshLayout.setNoMoreData(false);
    }

    /**
     * Called after a task operation succeeds: shows the message, removes the row at the position
     * the list presenter last selected, then reloads from page 1.
     */
    @Override
    public void showOperationResult(String msg) {
        loadSuccess(msg);
        // The row is removed at once, so the list updates before the delayed reload below.
        taskAdapter.removeItem(getListPresenter.getSelectedPosition());
        showLoadingWithOptions("加载中...", false, false);
        // 刷新任务列表
        new Handler() {
            // Runs once, 1000 ms after the operation result, and resets paging before the full
            // reload.
            @Override
            public void handleMessage(Message msg) {
                pageNumber = 1;
                loadingMore = false;
                getListPresenter.onRefreshData("getRecievedRedPackTaskList");
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Opens the apply screen for a guest task, passing its record id; an empty record id shows an
     * error instead.
     */
    @Override
    public void onApplyAction(UTask task) {
        String recordId = task.getRecordId();
        if (recordId.isEmpty()) {
            loadError("交客任务记录id有误！");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("recordId", recordId);
        onIntentAction(TaskApplyActivity.class, bundle);
    }

    /**
     * Product-linked tasks (linkType 1) open product details with product and record ids,
     * album-linked ones (linkType 2) open the photo details screen with recordStatus 0, and any
     * other linkType shows an error.
     */
    @Override
    public void onGoingAction(UTask task) {
        // 需要分享到朋友圈才能完成的任务，完成前引导
        boolean showDialog = (boolean) SPUtils.get("SHOW_DIALOG", true);
        // The share prompt is shown only while the SHOW_DIALOG preference (default true) is set
        // and the task is type 1, product-linked, status 2, is an action task and is not yet sent
        // over; otherwise navigation proceeds directly.
        if (showDialog && task.type == 1 && task.getLinkType() == 1 && task.status == 2 && task.taskIsAction() && !task.isSendOver()) {
            showShareToFinishDialog(task);
            return;
        }
        if (task.getLinkType() == 1) {// 商品
            String recordId = task.getRecordId();
            String productId = task.getProductId();
            // Both ids must be non-empty before the product screen is opened.
            if (recordId.isEmpty() || productId.isEmpty()) {
                loadError("红包记录id或产品id有误！");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("pId", productId);
            bundle.putString("taskId", recordId);
            onIntentAction(GProductDetailsActivity.class, bundle);
        } else if (task.getLinkType() == 2) {// 相册
            Bundle bundle = new Bundle();
            bundle.putString("albumId", task.getAlbumId());
            bundle.putString("taskId", task.getId());
            bundle.putString("recordId", task.getRecordId());
            bundle.putInt("recordStatus", 0);
            onIntentAction(TaskPhotoDetailsActivity.class, bundle);
        } else {
            loadError("任务linkType有误！");
        }
    }

    /**
     * Asks for confirmation, then sends a deleteRecord operation for the task's record id; the
     * result comes back through showOperationResult.
     */
    @Override
    public void showDelete(UTask task) {
        new AlertDialogNew(getContext()).builder().setMsg("确定要删除该任务？").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSuccess("删除中...");
                operationPresenter.onOperationTask("", task.getRecordId(), "deleteRecord");
            }
        }).setNegativeButton("取消", null).show();
    }

    // 显示在朋友圈分享后才能完成任务对话框
    private void showShareToFinishDialog(UTask task) {
        // Only a confirm button is given, and confirming both clears the SHOW_DIALOG preference
        // and opens product details.
        new AlertDialogNew(getContext()).builder().setMsg("在详情中分享图片到朋友圈才能完成任务哟")
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set to false, so this prompt is not shown again, in onGoingAction or in
                        // the product-row click.
                        SPUtils.put("SHOW_DIALOG", false);
                        Bundle bundle = new Bundle();
                        bundle.putString("pId", task.getProductId());
                        bundle.putString("taskId", task.getRecordId());
                        onIntentAction(GProductDetailsActivity.class, bundle);
                    }
                }).show();
    }

    /**
     * Every navigation from this fragment goes through here, so every return triggers the reload
     * in onActivityResult.
     */
    @Override
    public void onIntentAction(Class clazz, Bundle bundle) {
        openActivityForResult(clazz, bundle, 9999);
    }

    /**
     * The three tab listeners only set tabType; selectTab decides whether a reload is needed.
     */
    private class AllTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tabType = 0;
            selectTab();
        }
    }

    private class OrdinaryTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tabType = 1;
            selectTab();
        }
    }

    private class GuestTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tabType = 2;
            selectTab();
        }
    }

    /**
     * Pull-down refresh always restarts at page 1, even on the same tab.
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            pageNumber = 1;
            loadingMore = false;
            getListPresenter.onRefreshData("getRecievedRedPackTaskList");
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Incremented before the request so getPageNumber reports the new page; loadError
            // undoes it if the request fails.
            pageNumber++;
            loadingMore = true;
            getListPresenter.onLoadMoreData("getRecievedRedPackTaskList");
        }
    }

    /**
     * Looks up the tapped task through the list presenter, then dispatches on the clicked child
     * view: the function button goes to the operation presenter, the supplier area to the supplier
     * handler, and the product area to the details query.
     */
    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            UTask task = getListPresenter.getSelectoedTaskByPosition(position);
            if (childView.getId() == R.id.tv_fun) {
                // Created on first use, and the ongoing-task delegate is set again on each click
                // before the click is passed on.
                if (operationPresenter == null) {
                    operationPresenter = new TaskOperationPresenter(TaskOnGoingFragment.this);
                }
                operationPresenter.setOnGoingTaskDelegate(TaskOnGoingFragment.this);
                operationPresenter.onGoingItemClick(task);
            } else if (childView.getId() == R.id.ll_supplier) {
                if (itemIntentPresenter == null) {
                    itemIntentPresenter = new TaskItemIntentPresenter(TaskOnGoingFragment.this);
                }
                itemIntentPresenter.onItemSupplierListener(task);
            } else if (childView.getId() == R.id.ll_product) {
                // 需要分享到朋友圈才能完成的任务，完成前引导
                boolean showDialog = (boolean) SPUtils.get("SHOW_DIALOG", true);
                // The same share prompt condition as in onGoingAction, checked here before the
                // product details query.
                if (showDialog && task.type == 1 && task.getLinkType() == 1 && task.status == 2 && task.taskIsAction() && !task.isSendOver()) {
                    showShareToFinishDialog(task);
                    return;
                }
                if (itemIntentPresenter == null) {
                    itemIntentPresenter = new TaskItemIntentPresenter(TaskOnGoingFragment.this);
                }
                itemIntentPresenter.onQueryDetailsByOnGoingAction(task);
            } else {
                childView.getId();
            }
        }
    }
}

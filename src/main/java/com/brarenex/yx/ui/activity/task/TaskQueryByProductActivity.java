/*
 * Shows the tasks for one product in a pull-to-refresh list with paging, and lets the user claim a
 * task, open its supplier or read the rules page. TaskQueryByProductPresenter loads the data and
 * calls back through ITaskQueryByProductInterface, reading the product id, page number and page
 * size from the activity. Claiming a task goes through a lazily created TaskOperationPresenter. On
 * success the list refreshes and the presenter's selected task is cached with the returned record
 * id. Scroll callbacks keep a top divider pinned and fade in a top title once the content title
 * has scrolled away.
 */
package com.brarenex.yx.ui.activity.task;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter5.UTaskByProductAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.presenter.task.TaskOperationPresenter;
import com.brarenex.yx.presenter.task.TaskQueryByProductPresenter;
import com.brarenex.yx.ui.activity.X5WebViewActivity;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.TaskCacheUtils;
import com.brarenex.yx.viewinterface.u.ITaskQueryByProductInterface;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class TaskQueryByProductActivity extends MvpActivity implements TaskOperationPresenter.TaskOperationDelegate,
        ITaskQueryByProductInterface, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;

    /**
     * 1-based page reported by getPageNumber. A refresh resets it to 1 and a load-more bumps it
     * first. A failed load-more steps it back, so after a failed request for page 2 the next
     * load-more asks for page 2 again.
     */
    private int pageNumber = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;

    /**
     * topTitle is the copy whose alpha is switched by scrolling, while contentTitle gives the
     * scroll threshold.
     */
    private TextView topTitle, contentTitle;

    /**
     * topLine is moved by hand in onScrollChanged, and contentLine gives its resting position.
     */
    private View topLine, contentLine;

    private TextView emptyView;

    private UTaskByProductAdapter adapter;

    private TaskOperationPresenter operationPresenter;

    @Override
    public BasePresenter loadSystemUnreadCount() {
        // Returns a fresh TaskQueryByProductPresenter, which the rest of the activity reaches by
        // casting the inherited presenter field.
        return createTaskQueryPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_query_by_product);
        ActivityManager.addActivity(this,"TaskQueryByProductActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both presenters are released here. The operation presenter may never have been created
        // if no task was claimed.
        if (this.presenter != null) {
            ((TaskQueryByProductPresenter) this.presenter).onDestroy();
        }
        if (this.operationPresenter != null) {
            this.operationPresenter.onDestroy();
        }
        ActivityManager.removeActivity("TaskQueryByProductActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTopViews();
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        //刷新监听器
        refreshLayout.setOnRefreshListener(new RefreshListener());
        //加载更多监听器
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initTopViews() {
        contentTitle = (TextView) getView(R.id.tv_content_title);
        contentLine = getView(R.id.v_content_line);
        topTitle = (TextView) getView(R.id.tv_top_title);
        //初始化TopViews的透明度
        topTitle.setAlpha(0);
        topLine = getView(R.id.v_top_line);

        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        //拿到根布局的View
        final View rootView = getView(R.id.ll_parent);
        ViewTreeObserver vto = rootView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A layout pass puts topLine back where the layout wants it, so the scroll
                // positioning is applied again after every global layout. This also gives a
                // correct first placement once views have real coordinates.
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the list scrolls with the outer CustomNestedScrollView, whose
        // scroll drives onScrollChanged.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new UTaskByProductAdapter(recyclerView);
        //子控件的点击事件的监听器
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getView(R.id.tv_rules).setOnClickListener(new RulesClickListener());
    }

    @Override
    protected void initListeners() {
        // Starting an automatic refresh fires RefreshListener, which makes the first page request.
        refreshLayout.autoRefresh();
    }

    // 子View点击事件
    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            UTask utask = ((TaskQueryByProductPresenter) presenter).getSelectoedTaskByPosition(position);
            if (childView.getId() == R.id.tv_fun) {
                // Only a task with an empty record id, meaning not yet claimed by the user, starts
                // a claim. The record id must be non-null here.
                if (utask.getRecordId().isEmpty()) {
                    // The in-progress message reuses the success toast path, so it is not treated
                    // as an error.
                    loadSuccess("任务领取中...");
                    if (operationPresenter == null) {
                        operationPresenter = new TaskOperationPresenter(TaskQueryByProductActivity.this);
                    }
                    operationPresenter.getTaskToMe(utask.getId());
                }
            } else if (childView.getId() == R.id.ll_supplier) {
                Bundle mBundle = new Bundle();
                mBundle.putString("businessId", utask.getBusinessId());
                openActivityWithBundle(getContext(), GSupplierActivity.class, mBundle);
            } else if (childView.getId() == R.id.ll_product) {

            } else if (childView.getId() == R.id.ll_child_list) {
                ((TaskQueryByProductPresenter) presenter).isOpenPList(position);
            }
        }
    }

    // 刷新数据 及加载更多数据请求监听
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // loadingMore is cleared so an error on a refresh never decrements the page.
            pageNumber = 1;
            loadingMore = false;
            ((TaskQueryByProductPresenter) presenter).onRefreshData();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            pageNumber++;
            loadingMore = true;
            ((TaskQueryByProductPresenter) presenter).onLoadMoreData();
        }
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The line sits at contentLine's top until the scroll passes it, then follows the scroll
        // offset so it stays at the viewport top. For example, with contentLine.getTop() 300,
        // y=120 draws it at 300 and y=450 draws it at 450.
        int top = Math.max(y, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());
        // The title is either fully hidden or fully shown, with no partial fade. With
        // contentTitle's bottom at 200, y=199 hides it and y=200 shows it.
        if (y >= contentTitle.getBottom()) {
            this.topTitle.setAlpha(1);
        } else {
            this.topTitle.setAlpha(0);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class RulesClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // An empty string is used when no rules URL has been stored.
            String url = (String) SPUtils.get(Contact.TASK_RULE_URL, "");
            Bundle mBundle = new Bundle();
            mBundle.putString("title", "规则说明");
            mBundle.putString("url", url);
            openActivityWithBundle(getContext(),X5WebViewActivity.class,mBundle);
        }
    }

    @Override
    public void hideLoading() {
        // Both are finished because either a refresh or a load-more may be the request that just
        // ended.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void loadSuccess(String message) {
        showToast2(message);
    }

    @Override
    public void loadError(String message) {
        // Only a pending load-more rolls the page back, and the flag is cleared so a second error
        // cannot decrement twice.
        if (loadingMore) {
            loadingMore = false;
            pageNumber--;
        }
        showToast2(message);
    }

    public TaskQueryByProductPresenter createTaskQueryPresenter() {
        return new TaskQueryByProductPresenter();
    }

    @Override
    public String getProductId() {
        // The launching intent must carry extras with the "pId" string; getExtras() returns null
        // when there are none.
        return getIntent().getExtras().getString("pId");
    }

    @Override
    public String getPageNumber() {
        return "" + pageNumber;
    }

    @Override
    public String getPageSize() {
        // Page size is fixed at 20 and sent as a string like the page number.
        return "20";
    }

    @Override
    public void setTaskList(List<UTask> orderList) {
        // Data arrived, so a later error must not undo this page's increment.
        loadingMore = false;
        adapter.setData(orderList);

        // The check reads the adapter after setData, so the empty hint follows what the adapter
        // actually holds.
        if (adapter.getData().size() == 0) {
           setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }
    }

    @Override
    public void isLastPage(boolean value) {
        // True ends loading and shows the no-more-data state. False clears that state so paging
        // works again after a refresh.
        if (value) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else {
            refreshLayout.setNoMoreData(false);
        }
    }

    public void setTranslucentFlag(boolean flag) {
        // The empty view is looked up once, on the first call, and reused.
        if (emptyView == null) {
            emptyView = (TextView) getView(R.id.tv_empty);
        }
        if (flag) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无内容！");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOperationResult(String recordId) {
        loadSuccess("领取成功！请及时完成！");
        // Refreshing reloads page 1 so the claimed task shows its new state.
        refreshLayout.autoRefresh();

        // 设置显示对象的缓存
        UTask model = ((TaskQueryByProductPresenter) presenter).getSelectedTask();
        TaskCacheUtils.getInstance().setTaskCacheData(model, recordId);
    }

    @Override
    public Context getContext() {
        return this;
    }
}

/*
 * Lists the tasks linked to one product, whose id comes from the pId extra, in pages of 20 under a
 * header whose compact title fades in on scroll. The MVP presenter reads the page number, page
 * size and product id back through the view interface and returns results through setTaskList and
 * isLastPage. Pull-to-refresh resets pageNumber to 1, and load-more increments it before asking
 * the presenter. Item taps can receive a task through a lazily made operation presenter, whose
 * reply triggers a full refresh; they can also open the supplier page or toggle a child list.
 */
package com.brarenex.yx.ui.activity.u;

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
import com.brarenex.yx.adapter.task.TaskListAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.UTask;
import com.brarenex.yx.presenter.u.UTaskOperationPresenter;
import com.brarenex.yx.presenter.u.UTaskQueryByProductPresenter;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.u.IUTaskQueryByProductInterface;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * <p>描述：U码包 关联产品列表</p>
 */
public class UTaskQueryByProductActivity extends MvpActivity implements UTaskOperationPresenter.TaskOperationDelegate, IUTaskQueryByProductInterface, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * Ends through hideLoading for both refresh and load-more, and isLastPage sets its
     * no-more-data state.
     */
    private RefreshLayout refreshLayout;
    private View contentLine;
    private View topLine;
    private TextView topTitle;
    private TextView contentTitle;
    private TaskListAdapter taskAdapter;
    private TextView emptyView;//空布局

    /**
     * The 1-based page requested next; the listeners set it before calling the presenter, which
     * reads it through getPageNumber. Refresh sets 1, and two load-mores then make it 3.
     */
    private int pageNumber = 1;
    /**
     * Created on the first receive tap and reused for later taps.
     */
    private UTaskOperationPresenter operationPresenter;

    @Override
    public BasePresenter createPresenter() {
        // The presenter type is named only in createProductPresenter; other methods cast presenter
        // back to UTaskQueryByProductPresenter.
        return createProductPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_task_query_by_product);
        ActivityManager.addActivity(this, "UTaskQueryByProductActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null){
            ((UTaskQueryByProductPresenter)presenter).onDestroy();
        }
        if (operationPresenter != null){
            operationPresenter.onDestroy();
        }
        ActivityManager.removeActivity("UTaskQueryByProductActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initHeaderViews();
        initRecyclerView();
    }

    private void initRefreshLayout(){
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.E(false);//是否启用上拉加载功能
        refreshLayout.C(true);//是否启用下拉刷新功能
        refreshLayout.B(true);//是否在列表不满一页时候开启上拉加载功能
        refreshLayout.A(false);//是否在全部加载结束之后Footer仍然保持动画，instance false是保持静止
        refreshLayout.setOnRefreshListener(new RefreshListener());
        // Paging depends on both listeners: refresh restarts at page 1 and load-more asks for the
        // next page.
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    //初始化标题栏
    private void initHeaderViews(){
        contentTitle = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitle = findView(R.id.tv_top_title);
        topTitle.setAlpha(0.0f);
        topLine = findView(R.id.v_top_line);

        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView)findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // Re-applies onScrollChanged after every layout pass, because a layout pass places topLine
        // back where its parent puts it, undoing the manual layout() call.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    //初始化列表
    private void initRecyclerView(){
        RecyclerView recyclerView = findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);//高度固定
        // Nested scrolling is disabled so the outer CustomNestedScrollView does the scrolling and
        // reports positions to onScrollChanged.
        recyclerView.setNestedScrollingEnabled(false);//不可滑动
        recyclerView.setFocusableInTouchMode(false);//是否获取焦点
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        taskAdapter = new TaskListAdapter(recyclerView);
        taskAdapter.setOnItemChildClickListener(new ItemChildClickListener());
        recyclerView.setAdapter(taskAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        findView(R.id.tv_rules).setOnClickListener(new RulesClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Pins the top divider: it stays at contentLine's top until the scroll offset passes that
        // point, then follows y. With contentLine at 200, y=50 keeps it at 200 and y=300 moves it
        // to 300.
        int maxLength = Math.max(y, contentLine.getTop());
        this.topLine.layout(0, maxLength, this.topLine.getWidth(), maxLength + topLine.getHeight());
        int topTitleH = this.contentTitle.getBottom();//头部h
        if(y >= topTitleH) {
            this.topTitle.setAlpha(1.0f);
        } else {
            this.topTitle.setAlpha(0.0f);
        }
    }

    @Override
    protected void initData() {
        // The first load goes through RefreshListener, which resets to page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading(){
        refreshLayout.finishRefresh();
        // Both are finished because the same callback ends either a refresh or a load-more.
        refreshLayout.finishLoadMore();
    }

    public void showInfo(String info){
        showToast(info);
    }

    @Override
    public void showError(String info){
        showToast(info);
    }

    public UTaskQueryByProductPresenter createProductPresenter(){
        return new UTaskQueryByProductPresenter();
    }

    @Override
    public String getProductId() {
        return getIntent().getExtras().getString("pId");
    }

    @Override
    public String getPageNumber() {
        // Sent as a string, for example "3" after two load-mores.
        return ""+pageNumber;
    }

    @Override
    public String getPageSize(){
        // A fixed page size of 20 for every request.
        return "20";
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setTaskList(List<UTask> productList){
        taskAdapter.setData(productList);
        // The empty view depends on the adapter's data after setData, not on the argument itself.
        if (taskAdapter.getData().size() == 0){
            //数据为空时显示提示
            showEmptyView(true);
        }else {
            showEmptyView(false);
        }
    }

    @Override
    public void isLastPage(boolean isLast) {
        if (isLast){
            // The last page blocks further load-more; any other page clears the no-more state, so
            // loading can resume after a refresh.
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else {
            refreshLayout.resetNoMoreData();
        }
    }

    public void showEmptyView(boolean show) {
        // Looked up on first use and cached for later calls.
        if (emptyView == null) {
            emptyView = (TextView) findView(R.id.tv_empty);
        }
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无内容！");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOperationResult(String message) {
        showInfo(message);
        //操作成功，刷新列表
        refreshLayout.autoRefresh();
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup viewGroup, View view, int position) {
            // The task is taken from the presenter by adapter position, so the presenter's list
            // must be in the adapter's order.
            UTask uTask = ((UTaskQueryByProductPresenter)presenter).getSelectoedTaskByPosition(position);
            if (view.getId() == R.id.tv_fun){
                // Only a task whose recordId is 0 is sent for receiving; tapping tv_fun on any
                // other task does nothing here.
                if (uTask.recordId == 0){
                    //显示操作中
                    showInfo("任务领取中...");
                    if (operationPresenter == null){
                        operationPresenter = new UTaskOperationPresenter(UTaskQueryByProductActivity.this);
                    }
                    // The empty second argument and the action "receiveTask" are passed as they
                    // are; the reply arrives in showOperationResult.
                    operationPresenter.onOperationTask(uTask.getTaskId(), "", "receiveTask");
                }
            }else if (view.getId() == R.id.ll_supplier){
                Bundle bundle = new Bundle();
                bundle.putString("businessId", uTask.getBusinessId());
                openActivity(getContext(), GSupplierActivity.class, bundle);
            }else if (view.getId() != R.id.ll_product && view.getId() == R.id.ll_child_list){
                ((UTaskQueryByProductPresenter)presenter).isOpenPList(position);
            }
        }
    }

    public class BackClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class RulesClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // The rule URL comes from stored preferences; when none is stored, an empty url is
            // passed to the web view screen.
            String ruleUrl = (String) SPUtils.get(Contact.TASK_RULE_URL,"");
            Bundle bundle = new Bundle();
            bundle.putString("title", "规则说明");
            bundle.putString("url", ruleUrl);
            openActivity(getContext(), GWebViewActivity.class, bundle);
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Reset before the presenter call because the presenter reads getPageNumber.
            pageNumber = 1;
            ((UTaskQueryByProductPresenter)presenter).onRefreshData();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Incremented before the request so that the presenter asks for the next page.
            pageNumber=pageNumber+1;
            ((UTaskQueryByProductPresenter)presenter).onLoadMoreData();
        }
    }
}

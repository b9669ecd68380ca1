/*
 * Shows the list of applied records in a RecyclerView inside a custom nested scroll view. The
 * first load runs in initListeners with a blocking loading dialog, and pull-to-refresh repeats the
 * same presenter request. The presenter reports back through the delegate methods: setApplyList
 * fills the adapter and toggles the empty message, and hideLoading ends both the dialog and the
 * refresh. Scrolling past the content heading reveals the top title bar. Double-tapping that title
 * scrolls back to the top.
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter5.TaskAppliedAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.presenter.task.TaskApplyedListPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * Desc：已申请任务列表
 */
public class TaskApplyedListActivity extends BaseActivity implements TaskApplyedListPresenter.IApplyedDelegate, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * Created in initListeners; RefreshListener calls it without a null check, so pull-to-refresh
     * relies on that having run.
     */
    private TaskApplyedListPresenter presenter;
    private RefreshLayout refreshLayout; //刷新
    private TaskAppliedAdapter adapter;

    private TextView titleText; //标题

    private CustomNestedScrollView scrollView;
    private TextView contentTitleText;
    private View topLine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_applyed_list);
        //添加到集合中
        ActivityManager.addActivity(this, "TaskApplyedActivity");
    }

    @Override
    protected void onDestroy() {
        // The key removed here must match the one registered in onCreate, which differs from the
        // class name.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        //从集合中移除
        ActivityManager.removeActivity("TaskApplyedActivity");
    }

    @Override
    protected void initView() {
        // All three setup steps must finish before initData, which uses the adapter and titleText
        // created here.
        applyStatusBarTint();
        //标题栏与滚动监听初始化
        loadSystemUnreadCount();
        //RecyclerView初始化
        initRecyclerView();
    }

    /**刷新初始化*/
    private void applyStatusBarTint() {
        //刷新
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        //刷新控件参数配置
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.N(false);
        // A pull-to-refresh reloads through the presenter, and the refresh indicator is stopped in
        // hideLoading.
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    /**标题栏与滚动监听初始化*/
    private void loadSystemUnreadCount() {
        contentTitleText = (TextView) getView(R.id.tv_content_title);
        titleText = (TextView) getView(R.id.tv_top_title);
        // The top title starts fully transparent and only appears once onScrollChanged decides the
        // content heading has scrolled away.
        titleText.setAlpha(0);
        topLine = getView(R.id.v_top_line);
        scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // Re-evaluates the title state after every layout pass, so it is right on first display
        // and when the content height changes without any scrolling. The listener is never
        // removed, so it runs on each pass.
        getView(R.id.rlParentLayout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView,scrollView.getScrollX(),scrollView.getScrollY());
            }
        });

    }

    /**RecyclerView初始化*/
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the outer scroll view does all the scrolling, so the y offset
        // in onScrollChanged covers the whole page.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TaskAppliedAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected void initData() {
        //返回上一层
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // The item-child listener body is empty, so child clicks currently have no effect.
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        // A single tap on the title only logs, and a double tap scrolls the page to the top.
        DoubleClick.registerDoubleClickListener(titleText, new DoubleClickListener());
    }

    //NestedScrollView
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Visibility switches at a hard threshold rather than fading. For example, if the
        // heading's bottom is at 120 px, y = 119 keeps the title hidden and y = 120 shows it with
        // the divider line.
        if (y>=contentTitleText.getBottom()) {
            titleText.setAlpha(1f);
            topLine.setVisibility(View.VISIBLE);
        }else {
            titleText.setAlpha(0f);
            topLine.setVisibility(View.GONE);

        }
    }

    /*********************************************************代理接口**************************************************************************/

    @Override
    protected void initListeners() {
        if (presenter == null) {
            presenter = new TaskApplyedListPresenter(this);
        }
        // The dialog is shown only for the first load; refreshes rely on the refresh indicator,
        // and hideLoading closes whichever is active.
        LoadDialog.show(getContext(), "加载中...", false, true);
        presenter.getApplyedListAction();
    }

    @Override
    public void hideLoading() {
        // Shared by the initial load and pull-to-refresh, so it stops both the refresh animation
        // and the dialog.
        refreshLayout.finishRefresh();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    @Override
    public void setApplyList(List<String> applyList) {
        // The list is replaced first and the empty message is then driven by its size, so a size
        // of 0 shows the placeholder and anything larger hides it.
        adapter.setData(applyList);
        if(applyList.size() == 0){ setTranslucentFlag(true); }
        else{ setTranslucentFlag(false); }
    }

    /**
     * 设置无数据
     */
    private void setTranslucentFlag(boolean isFlag) {
        // The placeholder text is set on every call, whether it ends up visible or not.
        TextView mTvEmptyMsg = (TextView) getView(R.id.tv_empty_msg);
        mTvEmptyMsg.setText("暂无申请明细~");
        if(isFlag){
            mTvEmptyMsg.setVisibility(View.VISIBLE);
        }else{
            mTvEmptyMsg.setVisibility(View.GONE);
        }
    }

    /**
     * 返回值是Activity
     */
    @Override
    public Context getContext() {
        return this;
    }
    /*********************************************************代理接口**************************************************************************/

    /**
     * 刷新事件
     */
    public class RefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(final RefreshLayout refreshlayout) {
            // Uses the same request as the first load, without the loading dialog.
            presenter.getApplyedListAction();
        }
    }

    /**
     * 列表Item点击事件回调接口
     */
    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
        }
    }

    //双击回到顶部
    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // scrollToTop is inherited from BaseActivity and is given the outer scroll view, since
            // that view, not the RecyclerView, holds the scroll position.
            scrollToTop(scrollView);
        }
    }

    /**
     * 返回上一层
     */
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }
}

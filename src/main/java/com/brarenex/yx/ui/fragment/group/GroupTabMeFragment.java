/*
 * Shows the user's own received group tasks in a paged, pull-to-refresh list and reacts to taps
 * inside each row. Data goes through GroupTabMePresenter: the fragment starts a refresh or
 * load-more, the presenter reads the page number and size back through getPage and getPageSize,
 * then answers through setTaskList, isLastPage, hideLoading and the toast callbacks. The page
 * field is shared by the listeners and getPage, so it is set before each presenter call. The
 * scroll position decides whether the compact top title and its line are shown. Deleting goes
 * through a confirm dialog, and the presenter keeps the last tapped task so onDeleteSuccess can
 * remove it from the adapter.
 */
package com.brarenex.yx.ui.fragment.group;

import android.os.Bundle;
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
import com.brarenex.yx.adapter3.GroupReceiveTaskAdapter;
import com.brarenex.yx.bean.GroupReceiveTask;
import com.brarenex.yx.presenter.group.GroupTabMePresenter;
import com.brarenex.yx.ui.activity.group.GroupApplyActivity;
import com.brarenex.yx.ui.activity.group.GroupMeDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class GroupTabMeFragment extends BaseFragment implements GroupTabMePresenter.IGroupMeCallbackDelegate, CustomNestedScrollView.NestedScrollViewListener {
    private RefreshLayout refreshLayout;
    private TextView topTitle;
    private View topLine;
    private TextView contentTitle;
    private CustomNestedScrollView scrollView;
    private GroupReceiveTaskAdapter taskAdapter;
    private TextView emptyMsgView;

    /**
     * Height in pixels of the content title, measured once after the first layout; while it is
     * still 0, every scrollY (0 or more) counts as past the title.
     */
    private int contentTitleHeight = 0;
    /**
     * One-based page index reported through getPage; set to 1 on first load and refresh and
     * incremented on load-more.
     */
    private int page = 1;
    /**
     * Created in onFirstVisible and released in onDestroy; the item, dialog and refresh listeners
     * all dereference it, so they rely on onFirstVisible having run.
     */
    private GroupTabMePresenter presenter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check covers a fragment destroyed before it was ever visible; clearing the field
        // drops the reference to the released presenter.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initTitle runs before initContent because the scroll listener registered there writes to
        // topTitle and topLine.
        initTitle();
        initContent();
        initRefresh();
        initRecycler();
    }

    private void initTitle() {
        topTitle = (TextView) findView(R.id.tv_top_title);
        // The top title starts fully transparent; onScrollChanged switches it between alpha 0 and
        // 1.
        topTitle.setAlpha(0);

        topLine = findView(R.id.vTopLine);
        topLine.setVisibility(View.GONE);//没有滑上去之前不显示

        TextView titleMsg = (TextView) findView(R.id.tv_base_title_back);
        titleMsg.setText("首页");
    }

    private void initContent() {
        contentTitle = (TextView) findView(R.id.tv_content_title);
        // The height is only known after layout, so a one-shot global layout listener reads it and
        // removes itself so later layout passes do not run it again.
        contentTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //移除监听
                contentTitle.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //获取高度值
                contentTitleHeight = contentTitle.getHeight();
            }
        });

        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // Refresh resets page to 1 and load-more advances it, both before calling the presenter,
        // which reads it back through getPage.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecycler() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the list scrolls as part of the outer CustomNestedScrollView
        // instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        taskAdapter = new GroupReceiveTaskAdapter(recyclerView);
        recyclerView.setAdapter(taskAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // Double-tapping the top title scrolls the content back to the top through
        // DoubleClickListener.
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());//去注册滑动到顶部事件
        taskAdapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView v, int scrollX, int scrollY) {
        // Example: with a 120 px content title, scrollY 119 keeps the top title transparent and
        // the line gone, while 120 shows both.
        if (scrollY >= contentTitleHeight) {
            topTitle.setAlpha(1);

            topLine.setVisibility(View.VISIBLE);//显示出来
        } else {
            topTitle.setAlpha(0);
            topLine.setVisibility(View.GONE);//不显示
        }
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();

        if (presenter == null) {
            presenter = new GroupTabMePresenter(this);
        }

        // The loading indicator stays until the presenter calls hideLoading.
        showLoading("加载中...");
        // Page is reset before the presenter asks for it, so the first request is for page "1".
        page = 1;
        presenter.onRefreshData();
    }

    @Override
    public void hideLoading() {
        hideLoading2();

        // Refresh and load-more are both finished because the presenter reports through this one
        // callback whichever request it served.
        refreshLayout.finishRefresh();//结束刷新
        refreshLayout.finishLoadMore();//结束加载更多
    }

    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_tab_me;
    }

    @Override
    public String getPage() {
        // Returned as a string, e.g. "2" after one load-more.
        return "" + page;
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public void setTaskList(List<GroupReceiveTask> tasks) {
        // The given list goes straight to the adapter; a zero-size list shows the empty message
        // and any other hides it.
        taskAdapter.setData(tasks);

        if (tasks.size() == 0) {
            onVisibilityChanged(true);
        } else {
            onVisibilityChanged(false);
        }
    }

    /**
     * 监听item中子控件的点击
     */
    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The tapped task is stored on the presenter before branching, so a later delete
            // success knows which row to remove.
            GroupReceiveTask task = taskAdapter.getData().get(position);
            presenter.setSelectTask(task);

            // Row body opens details; the status button opens the apply screen only while
            // isSendOver is not 1; the close icon asks for delete confirmation. A status button
            // tap when isSendOver is 1 matches no branch and only records the selection.
            if (childView.getId() == R.id.ll_item) {
                Bundle bundle = new Bundle();
                // The task id is passed under the key "taskId" as a string.
                bundle.putString("taskId", task.taskId + "");
                openActivityWithBundle(GroupMeDetailsActivity.class, bundle);
            } else if (task.isSendOver != 1 && childView.getId() == R.id.tvStatusBtn) {
                Bundle bundle = new Bundle();
                bundle.putString("taskId", task.taskId + "");
                bundle.putString("tradeName", task.tradeName);//名称
                openActivityWithBundle(GroupApplyActivity.class, bundle);
            } else if (childView.getId() == R.id.ivClose) {
                long taskId = task.taskId;

                //确认后删除该任务
                confirmDelete(taskId);
            }
        }
    }

    /**
     * 提示删除
     *
     * @param taskId
     */
    private void confirmDelete(final long taskId) {
        // Confirming shows a deleting indicator and asks the presenter to delete; success comes
        // back in onDeleteSuccess, which removes the presenter's selected task rather than looking
        // up taskId.
        AlertDialogNew dialogNew = new AlertDialogNew(getContext()).builder();
        dialogNew.setMsg("确定要删除吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading("删除中...");
                        presenter.onDeleteTaskAction(taskId);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 刷新监听
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Reset so getPage returns "1" while the refresh request is built.
            page = 1;
            //去刷新数据
            presenter.onRefreshData();
        }
    }

    /**
     * 加载更多
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Advanced before the request, e.g. from 1 to 2, so getPage reports the next page.
            page = page + 1;
            //去加载更多数据
            presenter.onLoadMoreData();
        }
    }

    @Override
    public void onDeleteSuccess(String message) {
        loadSuccess(message);

        // Removes the task stored by the last row tap on the presenter.
        GroupReceiveTask selectTask = presenter.getSelectTask();
        taskAdapter.removeItem(selectTask);
    }

    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(scrollView);
        }
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Closes the host activity.
            activity.finish();
        }
    }

    private void onVisibilityChanged(boolean flag) {
        // The empty-message view is looked up and its text set on first use, then reused on later
        // calls.
        if (emptyMsgView == null) {
            emptyMsgView = (TextView) findView(R.id.tv_empty_msg);
            emptyMsgView.setText("暂无内容~");
        }

        if (flag) {
            emptyMsgView.setVisibility(View.VISIBLE);
        } else {
            emptyMsgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // With no more data the footer shows everything is loaded; otherwise the no-more-data
        // state is cleared so load-more works again, e.g. after a refresh.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();//显示全部加载完毕
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }
}

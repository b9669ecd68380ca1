/*
 * Shows the daily points tasks. Delegate callbacks fill a RecyclerView of tasks and a progress
 * bar, pull-to-refresh reloads the list, and a title bar fades from transparent to opaque white as
 * the page scrolls. Tapping a task child view branches on the task id. One id triggers sign-in
 * through a second presenter. Two ids store a tab index, broadcast SelectTabByIndex and close both
 * this screen and the registered IntegralActivity. Any other id opens the activity the task maps
 * to. Both presenters are created lazily and released in onDestroy, and initView must run before
 * initData and initListeners.
 */
package com.brarenex.yx.ui.activity.integral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter4.PointsTaskDailyAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.integral.PointsTask;
import com.brarenex.yx.presenter.integral.DailyTaskPresenter;
import com.brarenex.yx.presenter.integral.SignPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class DailyTaskActivity extends BaseActivity implements DailyTaskPresenter.IDailyTaskDelegate, SignPresenter.ISignDelegate, CustomNestedScrollView.NestedScrollViewListener {

    private ImageView backIcon;
    private TextView backText, titleView;
    private RelativeLayout titleBar;
    private View titleLine;
    /**
     * bgColor -1 has every bit set, so it becomes opaque white once its alpha is replaced;
     * scrollStart and scrollEnd are the scroll offsets between which the bar's alpha climbs from 0
     * to 255.
     */
    private int bgColor = -1, scrollStart = 10, scrollEnd = 300; //头部透明变化区间

    private RefreshLayout refreshLayout;

    private DailyTaskPresenter taskPresenter;
    private SignPresenter signPresenter;

    private CustomNestedScrollView scrollView;

    private PointsTaskDailyAdapter taskAdapter;

    private ProgressBar progressBar;
    private TextView progressText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_task_daily_list);
        // The key must match the one removed in onDestroy, because ActivityManager entries are
        // found and removed by this string.
        ActivityManager.addActivity(this, "DailyTaskActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenters are only released if they were created; signPresenter stays null unless a
        // sign-in task was tapped.
        if (taskPresenter != null) {
            taskPresenter.onDestroy();
            taskPresenter = null;
        }
        if (signPresenter != null) {
            signPresenter.onDestroy();
            signPresenter = null;
        }
        ActivityManager.removeActivity("DailyTaskActivity");
    }

    @Override
    protected void initView() {
        applyStatusBarTint();
        loadSystemUnreadCount();
        initRecyclerView();
        initProgress();
    }

    private void applyStatusBarTint() {
        // Despite the method name, this only configures the refresh layout; only pull-to-refresh
        // gets a listener, and it reloads the task list.
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    private void loadSystemUnreadCount() {
        backIcon = (ImageView) getView(R.id.iv_base_title_back);
        backText = (TextView) getView(R.id.tv_base_title_back);
        titleBar = (RelativeLayout) getView(R.id.rl_title_bar);
        titleLine = getView(R.id.v_title_line);
        titleView = (TextView) getView(R.id.tv_top_title);
        // Starts white to match the transparent bar at scroll 0; onScrollChanged switches it to
        // black once alpha reaches 100.
        titleView.setTextColor(Color.parseColor("#FFFFFF"));
        titleView.setText("日常任务");

        TextView msg = (TextView) getView(R.id.tvContentMsg);
        msg.setText("日常任务完成进度");


        scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        // Routes every scroll offset to onScrollChanged, which drives the title bar fade.
        scrollView.setScrollListener(this);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.recyclerView);
        //数据改变时提高性能
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list scrolls as part of the outer CustomNestedScrollView
        // page.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        //使用线性布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //创建适配器
        taskAdapter = new PointsTaskDailyAdapter(recyclerView);
        //设置适配器
        recyclerView.setAdapter(taskAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initProgress() {
        progressBar = (ProgressBar) getView(R.id.progressbar);
        progressText = (TextView) getView(R.id.tvProgress);
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // taskAdapter is created in initRecyclerView, which initView calls, so initView must have
        // run before this line.
        taskAdapter.setOnItemChildClickListener(new TaskItemClickListener());

        // Double-tapping the title scrolls the page back to the top; a single tap only writes a
        // log line.
        DoubleClick.registerDoubleClickListener(titleView, new TitleDoubleClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Example with start 10 and end 300: y = 155 gives alpha 127, and from y = 124 on, alpha
        // reaches 100 and the bar switches to the blue back icon, black title and visible divider.
        int alpha = computeAlpha(y);
        //重置头部颜色
        if (titleBar != null) {
            // setAlphaComponent keeps bgColor's RGB and replaces only its alpha, so the bar fades
            // in rather than changing color.
            titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(bgColor, alpha));
        }

        // The switch point is 100, not 255, so the dark styling appears while the bar is still
        // partly transparent.
        if (alpha >= 100) {
            backIcon.setImageResource(R.drawable.u_base_title_back_blue);
            backText.setTextColor(Color.parseColor("#0075FF"));
            titleView.setTextColor(Color.parseColor("#000000"));
            titleLine.setVisibility(View.VISIBLE);
        } else {
            backIcon.setImageResource(R.drawable.u_base_title_back_white);
            backText.setTextColor(Color.parseColor("#FFFFFF"));
            titleView.setTextColor(Color.parseColor("#FFFFFF"));
            titleLine.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a scroll offset to 0..255. Because y is a float, the division is fractional rather than
     * integer: (155 - 10) / (300 - 10) = 0.5, times 255 is 127.5, truncated to 127. Offsets at or
     * below scrollStart give 0, and offsets at or beyond scrollEnd give 255.
     */
    private int computeAlpha(float y) {
        int alpha;
        if (scrollStart != 0) {
            if (y <= scrollStart) {
                alpha = 0;
            } else if (y >= scrollEnd) {
                alpha = 255;
            } else {
                float precent = (y - scrollStart) / (scrollEnd - scrollStart);
                alpha = (int) (precent * 255);
            }
        } else {
            // With scrollStart 0 the mapping runs the other way: alpha falls from 255 at y = 0 to
            // 0 just below scrollEnd, then is 255 from scrollEnd on.
            if (y >= scrollEnd) {
                alpha = 255;
            } else {
                float precent = (scrollEnd - y) / scrollEnd;
                alpha = (int) (precent * 255);
            }
        }
        return alpha;
    }

    @Override
    protected void initListeners() {
        if (taskPresenter == null) {
            taskPresenter = new DailyTaskPresenter(DailyTaskActivity.this);
        }
        // The dialog is shown before the request starts, and hideLoading dismisses it together
        // with any refresh state.
        LoadDialog.show(getContext(), "加载中...", false, true);
        taskPresenter.getDailyTaskListAction();
    }

    @Override
    public void hideLoading() {
        // The list never pages, because no load-more listener is registered, so load-more is
        // always finished with the no-more-data state.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMoreWithNoMoreData();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String toast) {
        showToast2(toast);
    }

    @Override
    public void loadError(String toast) {
        showToast2(toast);
    }

    @Override
    public void setProgress(int total, int progress) {
        // Max is set before progress because ProgressBar clamps progress to its current max. With
        // the default max of 100, total 200 and progress 150 would otherwise be stored as 100. The
        // text then reads, for example, "3/5".
        progressBar.setMax(total);
        progressBar.setProgress(progress);
        progressText.setText(progress + "/" + total);
    }

    @Override
    public void setDailyTaskList(List<PointsTask> data) {
        taskAdapter.setData(data);
        // The adapter is updated first; an empty list then shows the empty message and a non-empty
        // one hides it.
        if (data.size() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }
    }

    private void setTranslucentFlag(boolean flag) {
        // The view is looked up and given its text on every call, so the message is correct
        // whichever branch first shows it.
        TextView tv_empty_msg = (TextView) getView(R.id.tv_empty_msg);
        tv_empty_msg.setText("暂无日常任务~");
        if (flag) {
            tv_empty_msg.setVisibility(View.VISIBLE);
        } else {
            tv_empty_msg.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSignResult(String msg) {
        // Reloads the task list before toasting the result message; taskPresenter already exists
        // here because initListeners creates it.
        taskPresenter.getDailyTaskListAction();
        loadSuccess(msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * @desc 监听刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Runs the same load as initListeners but without the loading dialog; hideLoading ends
            // the pull indicator.
            taskPresenter.getDailyTaskListAction();
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class TitleDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(scrollView);
        }
    }

    class TaskItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // position indexes the adapter's current data, which setDailyTaskList replaces on each
            // load.
            PointsTask task = (PointsTask) taskAdapter.getData().get(position);
            // Id 1001 starts sign-in only while isEnd() is false; an ended 1001 task falls through
            // to the final branch and opens whatever getClassById returns.
            if (task.id == 1001L && task.isEnd() == false) {
                if (signPresenter == null) {
                    signPresenter = new SignPresenter(DailyTaskActivity.this);
                }
                LoadDialog.show(getContext(), "签到中...", false, true);
                signPresenter.onSignAction();
            } else if (task.id == 1003L) {
                // The tab index is stored before the broadcast so a receiver of SelectTabByIndex
                // can read it; id 1004 runs the same steps with index 2, and neither branch checks
                // isEnd().
                SPUtils.put(Contact.SELECT_TAB_INDEX, 1);
                sendBroadcast(new Intent().setAction("SelectTabByIndex"));
                // IntegralActivity registers itself under this key, so this lookup finds it,
                // closes it and drops it from the registry before this screen also finishes.
                Activity act = ActivityManager.getActivity("IntegralActivity");
                if (act != null) {
                    act.finish();
                    ActivityManager.removeActivity("IntegralActivity");
                }
                finish();
            } else if (task.id == 1004L) {
                SPUtils.put(Contact.SELECT_TAB_INDEX, 2);
                sendBroadcast(new Intent().setAction("SelectTabByIndex"));
                Activity act = ActivityManager.getActivity("IntegralActivity");
                if (act != null) {
                    act.finish();
                    ActivityManager.removeActivity("IntegralActivity");
                }
                finish();
            } else {
                Class targetClass = task.getClassById();
                // A task whose id maps to no class does nothing when tapped.
                if (targetClass == null) {
                    return;
                }
                openActivity(getContext(), targetClass);
            }

        }
    }
}

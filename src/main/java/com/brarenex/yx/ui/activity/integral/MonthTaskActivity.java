/*
 * Shows the month's points tasks as a list, with a completion progress bar and a title bar that
 * fades in as the page scrolls. initView must run before initData, because initData uses the
 * adapter and titleText that initView creates. initListeners creates the presenter, shows a
 * loading dialog and requests the list. Answers come back through setProgress, setMonthTaskList
 * and hideLoading. Pull-to-refresh repeats the same request, and double-tapping the title scrolls
 * back to the top.
 */
package com.brarenex.yx.ui.activity.integral;

import android.content.Context;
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
import com.brarenex.yx.adapter4.PointsTaskMonthAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.integral.PointsTask;
import com.brarenex.yx.presenter.integral.MonthTaskPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 积分月度任务
 */
public class MonthTaskActivity extends BaseActivity implements MonthTaskPresenter.IMonthTaskDelegate,
        CustomNestedScrollView.NestedScrollViewListener {

    private TextView backText;
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView;
    private ImageView backIcon;
    private TextView titleText;
    private View titleLine;
    private RelativeLayout titleBar;
    private TextView progressText;
    private ProgressBar progressBar;

    /**
     * The base colour of the title bar. Only its alpha changes with scrolling.
     */
    private int titleBarColor = Color.WHITE;
    /**
     * fadeStart and fadeEnd give the scroll range over which computeTitleAlpha rises from 0 to
     * 255.
     */
    private int fadeStart = 10;
    private int fadeEnd = 300;

    private PointsTaskMonthAdapter adapter;
    private MonthTaskPresenter presenter;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_task_daily_list);
        ActivityManager.addActivity(this, "MonthTaskActivity");
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("MonthTaskActivity");
    }

    /**
     * 初始化UI内容
     */
    @Override
    protected void initView () {
        applyStatusBarTint();
        // Despite its name, this call binds the title-bar views and the scroll listener. It must
        // come before initData, which registers the double-click on titleText.
        loadSystemUnreadCount();
        // Builds the adapter that initData later attaches the item click listener to.
        initRecyclerView();
        initProgress();
    }

    private void applyStatusBarTint () {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // Only a refresh listener is attached here. hideLoading marks load-more as having no more
        // data after every response.
        refreshLayout.setOnRefreshListener(new RefreshListener());

    }

    private void loadSystemUnreadCount() {
        backIcon = (ImageView) getView(R.id.iv_base_title_back);
        backText = (TextView) getView(R.id.tv_base_title_back);
        titleBar = (RelativeLayout) getView(R.id.rl_title_bar);
        titleLine = getView(R.id.v_title_line);
        titleText = (TextView) getView(R.id.tv_top_title);
        // The title starts white to suit the transparent bar at scroll position 0. onScrollChanged
        // switches it to black once the bar is opaque enough.
        titleText.setTextColor(Color.parseColor("#FFFFFF"));
        titleText.setText("月度任务");
        TextView tvContentMsg = (TextView) getView(R.id.tvContentMsg);
        tvContentMsg.setText("月度任务完成进度");

        scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        // Scroll offsets arrive in onScrollChanged, which drives the title-bar fade.
        scrollView.setScrollListener(this);
    }

    private void initRecyclerView () {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the outer scroll view does the scrolling, and its offsets
        // drive the fade.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PointsTaskMonthAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initProgress () {
        progressBar = (ProgressBar) getView(R.id.progressbar);
        progressText = (TextView) getView(R.id.tvProgress);
    }

    @Override
    protected void initData () {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        DoubleClick.registerDoubleClickListener(titleText, new TitleDoubleClickListener());
    }

    @Override
    protected void initListeners () {
        if (presenter == null) {
            presenter = new MonthTaskPresenter(this);
        }
        LoadDialog.show(getContext(), "加载中...", false, true);
        presenter.getMonthTaskListAction();
    }

    @Override
    public void onScrollChanged (CustomNestedScrollView nestedScrollView, int x, int y) {
        // With the defaults 10 and 300, a scroll of y = 155 gives (145 / 290) * 255 = 127.5,
        // truncated to 127.
        int alpha = computeTitleAlpha(y);
        if(titleBar != null){
            titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(titleBarColor, alpha));
        }
        // An alpha of 100 or more switches to the dark style. With the defaults this first happens
        // at y = 124, where (114 / 290) * 255 is about 100.2. At y = 123 the alpha is 99.
        if(alpha >= 100){
            backIcon.setImageResource(R.drawable.u_base_title_back_blue);
            backText.setTextColor(Color.parseColor("#0075FF"));
            titleText.setTextColor(Color.parseColor("#000000"));
            titleLine.setVisibility(View.VISIBLE);
        }else{
            backIcon.setImageResource(R.drawable.u_base_title_back_white);
            backText.setTextColor(Color.parseColor("#FFFFFF"));
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            titleLine.setVisibility(View.GONE);
        }
    }

    /**
     * Taking y as a float keeps the division fractional before the cast to int. With a non-zero
     * fadeStart, alpha is 0 up to fadeStart and 255 from fadeEnd onward, linear in between. When
     * fadeStart is 0, the result is (fadeEnd - y) / fadeEnd * 255, for example 127 at y = 150 with
     * fadeEnd 300.
     */
    private int computeTitleAlpha(float y){
        if(fadeStart == 0){
            if(y >= fadeEnd){
                return 255;
            }
            return (int) ((fadeEnd - y) / fadeEnd * 255);
        }
        if(y <= fadeStart){
            return 0;
        }
        if(y >= fadeEnd){
            return 255;
        }
        return (int) (((y - fadeStart) / (fadeEnd - fadeStart)) * 255);
    }

    @Override
    public void hideLoading () {
        // The list is treated as a single page, so each response ends the refresh animation and
        // also marks load-more as finished with no more data.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMoreWithNoMoreData();
        LoadDialog.dismiss(MonthTaskActivity.this);
    }

    @Override
    public void loadSuccess (String msg){
        showToast2(msg);
    }

    @Override
    public void loadError (String msg){
        showToast2(msg);
    }

    @Override
    public void setProgress (int maxCount, int progress){
        // The maximum is set before the progress so the new value is not clamped against the old
        // maximum. For example, maxCount 5 and progress 3 show "3/5".
        progressBar.setMax(maxCount);
        progressBar.setProgress(progress);
        progressText.setText(progress + "/" + maxCount);
    }

    @Override
    public void setMonthTaskList (List<PointsTask> items){
        adapter.setData(items);
        // An empty result reveals the placeholder text, and any other result hides it.
        if (items.size() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }
    }

    /**
     * Toggles the empty-state text, which says there are no monthly tasks yet.
     */
    private void setTranslucentFlag (boolean flag){
        TextView textview = (TextView) getView(R.id.tv_empty_msg);
        textview.setText("暂无月度任务~");
        if (flag) {
            textview.setVisibility(View.VISIBLE);
        } else {
            textview.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext () {
        return this;
    }


    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Looks up the tapped task by its adapter position.
            PointsTask task = (PointsTask) adapter.getData().get(position);
        }
    }

    /**
     * 开启监听
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Reissues the initial request without the loading dialog. hideLoading then ends the
            // refresh animation.
            presenter.getMonthTaskListAction();
        }
    }

    /**
     * 点击监听
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick (View v){
            finish();
        }
    }

    public class TitleDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick (View v){
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick (View v){
            // Double-tapping the title scrolls the page back to the top.
            scrollToTop(scrollView);
        }
    }
}

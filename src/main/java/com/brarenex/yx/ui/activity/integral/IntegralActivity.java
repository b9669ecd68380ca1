/*
 * Shows the user's points. One presenter fills a summary of total points, expiry time and today's
 * points, and another fills a paged RecyclerView of point records with pull-to-refresh and
 * load-more. Both loads start together in initListeners behind one loading dialog. Refresh reloads
 * both, load-more asks only the list presenter for the next page, and isLastPage toggles whether
 * more can be loaded. A title bar fades from transparent to white on scroll, and four entry views
 * open the daily, monthly, invite and shop screens. The activity registers as "IntegralActivity",
 * the key DailyTaskActivity uses to close it.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter4.MyPointsAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.integral.MyPoints;
import com.brarenex.yx.presenter.integral.GetMyPointsListPresenter;
import com.brarenex.yx.presenter.integral.GetMyPointsPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class IntegralActivity extends BaseActivity implements GetMyPointsListPresenter.IPointListDelegate, GetMyPointsPresenter.IIntegralDelegate, CustomNestedScrollView.NestedScrollViewListener {

    private ImageView backIcon;
    private TextView backText, titleView;
    private RelativeLayout titleBar;
    private View titleLine;
    /**
     * bgColor -1 has every bit set, so it becomes opaque white once its alpha is replaced; the
     * bar's alpha goes from 0 to 255 between scroll offsets 10 and 300.
     */
    private int bgColor = -1, scrollStart = 10, scrollEnd = 300; //头部透明变化区间

    private CustomNestedScrollView scrollView;
    private TextView totalPointsText, expiryText, dayPointsText;
    private RefreshLayout refreshLayout;

    private MyPointsAdapter pointsAdapter;

    private GetMyPointsPresenter pointsPresenter;
    private GetMyPointsListPresenter pointsListPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        // This key is both removed in onDestroy and looked up by DailyTaskActivity, so the strings
        // must stay identical.
        ActivityManager.addActivity(this, "IntegralActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only presenters that exist are released; both are normally created in initListeners.
        if (pointsPresenter != null) {
            pointsPresenter.onDestroy();
            pointsPresenter = null;
        }
        if (pointsListPresenter != null) {
            pointsListPresenter.onDestroy();
            pointsListPresenter = null;
        }
        ActivityManager.removeActivity("IntegralActivity");
    }

    @Override
    protected void initView() {
        applyStatusBarTint();
        loadSystemUnreadCount();
        initRecyclerView();
    }

    private void applyStatusBarTint() {
        // Despite the method name, this binds the title bar, scroll view and summary views; the
        // title starts white over the transparent bar.
        backIcon = (ImageView) getView(R.id.iv_base_title_back);
        backText = (TextView) getView(R.id.tv_base_title_back);
        titleBar = (RelativeLayout) getView(R.id.rl_title_bar);
        titleLine = getView(R.id.v_title_line);
        titleView = (TextView) getView(R.id.tv_top_title);
        titleView.setTextColor(Color.parseColor("#FFFFFF"));

        scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);

        totalPointsText = (TextView) getView(R.id.tvIntegralTotal);
        expiryText = (TextView) getView(R.id.tvClearTime);
        dayPointsText = (TextView) getView(R.id.tvPointByDay);
    }

    private void loadSystemUnreadCount() {
        // Despite the method name, this wires the refresh layout, and this screen registers both a
        // refresh listener and a load-more listener.
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.recyclerView);
        //数据改变时提高性能
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list scrolls with the outer CustomNestedScrollView page,
        // and load-more is driven by the refresh layout.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //使用线性布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        //创建适配器
        pointsAdapter = new MyPointsAdapter(recyclerView);
        //设置适配器
        recyclerView.setAdapter(pointsAdapter);
        // Item child clicks only show the tapped position as a toast.
        pointsAdapter.setOnItemChildClickListener(new PointItemClickListener());
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // Double-tapping the title scrolls the page to the top; a single tap only logs.
        DoubleClick.registerDoubleClickListener(titleView, new TitleDoubleClickListener());
        //日常任务
        getView(R.id.dailyTaskLayout).setOnClickListener(new DailyClickListener());
        // Each entry only starts its screen; the monthly entry goes through openActivityWithBundle
        // with a null bundle.
        getView(R.id.monthlyTaskLayout).setOnClickListener(new MonthlyClickListener());
        getView(R.id.inviteTaskLayout).setOnClickListener(new InviteClickListener());
        getView(R.id.convertLayout).setOnClickListener(new ShopClickListener());
    }

    @Override
    protected void initListeners() {
        // Presenters are created once here and reused by the refresh and load-more listeners,
        // which call them without null checks.
        if (pointsPresenter == null) {
            pointsPresenter = new GetMyPointsPresenter(IntegralActivity.this);
        }
        if (pointsListPresenter == null) {
            pointsListPresenter = new GetMyPointsListPresenter(IntegralActivity.this);
        }

        // One dialog covers both requests; hideLoading dismisses it and ends any refresh or
        // load-more in progress.
        LoadDialog.show(getContext(), "加载中...", false, true);
        pointsPresenter.getMyPointAction();
        pointsListPresenter.onRefreshData();
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        // Uses plain finishLoadMore, because whether more pages remain is decided separately in
        // isLastPage.
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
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
    public Context getContext() {
        return this;
    }

    /**
     * 页面滚动的监听
     *
     * @param nestedScrollView
     * @param scrollX
     * @param scrollY
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView nestedScrollView, int scrollX, int scrollY) {
        // Example with start 10 and end 300: scrollY 124 gives alpha 100, the first offset where
        // the styling below turns dark, and 300 or more gives 255.
        int alpha = computeAlpha(scrollY);
        //重置头部颜色
        if (titleBar != null) {
            // setAlphaComponent keeps white's RGB and replaces only the alpha, so the bar fades in
            // rather than changing color.
            titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(bgColor, alpha));
        }

        // The switch happens at 100 of 255, so the dark icon, title and divider appear while the
        // bar is still partly transparent.
        if (alpha >= 100) {//变为纯色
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
     * Same mapping as in DailyTaskActivity; the float parameter keeps the division fractional,
     * e.g. (82 - 10) / 290 = 0.248, times 255 is 63.3, stored as 63.
     */
    private int computeAlpha(float scrollY) {
        int alpha;
        if (scrollStart != 0) {
            if (scrollY <= scrollStart) {
                alpha = 0;
            } else if (scrollY >= scrollEnd) {
                alpha = 255;
            } else {
                float precent = (scrollY - scrollStart) / (scrollEnd - scrollStart);
                alpha = (int) (precent * 255);
            }
        } else {
            // With scrollStart 0 the mapping is inverted: 255 at offset 0, falling toward 0 just
            // below scrollEnd, then 255 from scrollEnd on.
            if (scrollY >= scrollEnd) {
                alpha = 255;
            } else {
                float precent = (scrollEnd - scrollY) / scrollEnd;
                alpha = (int) (precent * 255);
            }
        }
        return alpha;
    }


    @Override
    public void setMyPoints(MyPoints myPoints, String todayPoints) {
        // The total is joined with an empty string so it is shown as text; the expiry time and
        // today's points are displayed as passed in.
        totalPointsText.setText(myPoints.getTotalPoints() + "");
        expiryText.setText(myPoints.getExpiryTime());
        dayPointsText.setText(todayPoints);
    }

    @Override
    public void setPointsList(List<MyPoints> data) {
        pointsAdapter.setData(data);
        // The adapter gets the list first; an empty list then shows the "no records" message and a
        // non-empty one hides it.
        if (data.size() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }
    }

    @Override
    public void isLastPage(boolean flag) {
        if (flag) {
            // On the last page, load-more ends in the no-more-data state; otherwise that state is
            // reset to false so load-more works again, for example after a refresh that follows
            // the last page.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    private void setTranslucentFlag(boolean flag) {
        TextView tv_empty_msg = (TextView) getView(R.id.tv_empty_msg);
        // The view is looked up and given its text on each call, so either branch leaves it with
        // the right message.
        tv_empty_msg.setText("暂无积分明细~");
        if (flag) {
            tv_empty_msg.setVisibility(View.VISIBLE);
        } else {
            tv_empty_msg.setVisibility(View.GONE);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * @desc 监听刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Refresh reloads both the summary and the list from its start, without the loading
            // dialog.
            pointsPresenter.getMyPointAction();
            pointsListPresenter.onRefreshData();
        }
    }

    /**
     * @desc 监听加载更多
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Only the list pages; the summary is left as it is.
            pointsListPresenter.onLoadMoreData();
        }
    }

    public class PointItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Positions are zero-based, so tapping the first item shows "点击Item：0".
            String content = "点击Item：" + position;
            showToast2(content);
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
            // Jumps the outer scroll view to the top, which also resets the title bar through
            // onScrollChanged.
            scrollToTop(scrollView);
        }
    }

    public class DailyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openActivity(getContext(), DailyTaskActivity.class);
        }
    }

    public class MonthlyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Passes a null bundle, so MonthTaskActivity is started with no extras from here.
            openActivityWithBundle(getContext(), MonthTaskActivity.class, null);
        }
    }

    public class InviteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openActivity(getContext(), InviteTaskActivity.class);
        }
    }

    public class ShopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openActivity(getContext(), ShopTabActivity.class);
        }
    }
}

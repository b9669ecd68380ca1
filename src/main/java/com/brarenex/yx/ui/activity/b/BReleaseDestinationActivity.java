/*
 * Shows a three-column grid of destinations for the board id passed in the intent and lets the
 * user pick some. The picks live in the ScreeningDestination singleton, which DestinationAdapter
 * updates. GGetDestinationPresenter loads the list on each pull-to-refresh and hands it back
 * through setDestinationList. The confirm button appears only while something is picked. It
 * returns the joined selection string to the caller with result code 4000.
 */
package com.brarenex.yx.ui.activity.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.business.DestinationAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Destination;
import com.brarenex.yx.presenter.b.GGetDestinationPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.ScreeningDestination;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 描述: 选择目的地界面
 */
public class BReleaseDestinationActivity extends BaseActivity
        implements GGetDestinationPresenter.DestinationDelegate, CustomNestedScrollView.NestedScrollViewListener {

    private Context context;
    private RefreshLayout refreshLayout;
    private TextView confirmView;

    private TextView topTitle;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;

    private DestinationAdapter adapter;

    // Presenter
    private GGetDestinationPresenter presenter = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_b_release_destination);

        ActivityManager.addActivity(this, "BReleaseDestinationActivity");
    }

    /**
     * Lets the presenter release its resources before the activity is dropped from
     * ActivityManager's registry.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) presenter.onDestroy();

        ActivityManager.removeActivity("BReleaseDestinationActivity");
    }

    @Override
    protected void initViews() {
        initHeader();
        initRefreshLayout();
        initRecyclerView();
    }

    private void initHeader() {
        confirmView = (TextView) findView(R.id.iv_confirm);
        // Hidden until DestinationSelectListener sees at least one picked destination.
        confirmView.setVisibility(View.GONE);

        topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setAlpha(0f);
        topLine = findView(R.id.v_top_line);

        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);

        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.ns_u_destination);
        scrollView.setScrollListener(this);
        // Re-runs the header positioning after each layout pass, because layout restores topLine's
        // laid-out position and undoes the manual layout() from onScrollChanged.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.G(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());

    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_destination);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);
        // Padding and item spacing are in raw pixels, so on-screen gaps change with screen
        // density.
        recyclerView.setPadding(40, 40, 40, 40);
        recyclerView.addItemDecoration(new SpacesItemDecoration(10));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));

        adapter = new DestinationAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        confirmView.setOnClickListener(new ConfirmClickListener());
        adapter.setOnSelectChangedListener(new DestinationSelectListener());
    }

    /**
     * Pins topLine at contentLine's top until the scroll goes past it, then follows scrollY.
     * Example: contentLine top 120, scrollY 0 gives 120; scrollY 400 gives 400. The top title
     * turns fully visible once the content title has scrolled past.
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
        int cy = Math.max(scrollY, contentLine.getTop());
        topLine.layout(0, cy, topLine.getWidth(), cy + topLine.getHeight());

        if (scrollY >= contentTitle.getBottom()){
            topTitle.setAlpha(1.0f);
        }else {
            topTitle.setAlpha(0f);
        }
    }

    @Override
    protected void initData() {
        // The presenter must exist before autoRefresh, since the refresh callback immediately asks
        // it for destinations.
        if (presenter == null) presenter = new GGetDestinationPresenter(this);
        refreshLayout.autoRefresh();
    }

    /**
     * 获取boardId
     * */
    public String getBoardId() {
        // Returns an empty string instead of null when the caller passed no "boardId", so the
        // presenter always receives a non-null id.
        return getIntent().getStringExtra("boardId") == null ? "" : getIntent().getStringExtra("boardId");
    }

    @Override
    public void setDestinationList(List<Destination> list) {
        adapter.setData(list);
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void showMessage(String msg) {
        toast(msg);
    }

    @Override
    public void showToast(String msg) {
        toast(msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Each pull-to-refresh reloads destinations for the same board id; results come back
            // through setDestinationList and hideLoading.
            presenter.getDestinationAction(getBoardId());
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 确认按钮
     * */
    public class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reuses the launching intent and adds the selection under "msg", so the caller gets
            // back its original extras together with the result.
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putString("msg", ScreeningDestination.getInstance().getLableStr());

            intent.putExtras(bundle);
            setResult(4000, intent);
            finish();
        }
    }

    public class DestinationSelectListener implements DestinationAdapter.OnSelectChangedListener {

        @Override
        public void onSelectChanged() {
            if (ScreeningDestination.getInstance().getLableSize() > 0) {
                confirmView.setVisibility(View.VISIBLE);
            } else {
                confirmView.setVisibility(View.GONE);
            }
        }
    }
}

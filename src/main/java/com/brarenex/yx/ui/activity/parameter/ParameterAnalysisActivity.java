/*
 * Shows a summary of eight figures for a chosen date range and store, plus a selectable list of
 * stores with pull-to-refresh and load-more paging. The view fields are looked up in initView,
 * click handlers are wired in initData, and initListeners creates the ParameterAnalysisPresenter
 * and starts the first refresh. The presenter is driven through refresh, load-more, filter and
 * store-click events, and it reaches back through the IAnalysisDelegate methods: hideLoading,
 * setAnalysisResult, setStoreList and isLastPage. Dates picked in GCalendarActivity come back
 * through onActivityResult into the two date TextViews, which getStartDate and getEndDate read.
 * Scrolling fades in the title bar and swaps the title colours.
 */
package com.brarenex.yx.ui.activity.parameter;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.parameter.ParameterAnalysis;
import com.brarenex.yx.bean.parameter.UnionStore;
import com.brarenex.yx.parameter.adapter.UnionStoreSelectAdapter;
import com.brarenex.yx.presenter.parameter.ParameterAnalysisPresenter;
import com.brarenex.yx.ui.activity.g.GCalendarActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class ParameterAnalysisActivity extends BaseActivity implements ParameterAnalysisPresenter.IAnalysisDelegate, CustomNestedScrollView.NestedScrollViewListener {
    /**
     * Shared by both date pickers; onActivityResult tells start from end by the returned
     * selectPosition, not by this code.
     */
    private static final int REQUEST_CODE_SELECT_DATE = 1000;
    private ImageView backButtonIcon;
    private TextView backButtonText;
    private RelativeLayout titleBar;
    private View titleLine;
    private TextView titleText;
    private CustomNestedScrollView scrollView;
    /**
     * As an ARGB int, -1 is opaque white; only its alpha is replaced when the title bar fades in.
     */
    private int titleBarColor = -1;
    /**
     * Scroll offsets in pixels between which computeTitleAlpha ramps from 0 to 255.
     */
    private int fadeStart = 10;
    private int fadeEnd = 300;
    private UnionStoreSelectAdapter storeAdapter;

    private TextView peopleNumText;
    private TextView receivableText;
    private TextView receivedText;
    private TextView uncollectedText;
    private TextView profitText;
    private TextView payableText;
    private TextView paidText;
    private TextView unpaidText;
    private RefreshLayout refreshLayout;

    /**
     * Created lazily in initListeners and released and nulled in onDestroy, so the listeners that
     * call it assume the activity is alive.
     */
    private ParameterAnalysisPresenter presenter;

    private TextView startDateText;
    private TextView endDateText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameter_analysis);
        // The string key must match the one passed to removeActivity in onDestroy.
        ActivityManager.addActivity(this, "ParameterAnalysisActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        // Same key as in onCreate, so the registry entry added there is removed.
        ActivityManager.removeActivity("ParameterAnalysisActivity");
    }

    @Override
    protected void initView() {
        // applyStatusBarTint must run first: it assigns titleText, scrollView and the date fields
        // that initData and the scroll callback use.
        applyStatusBarTint();
        loadSystemUnreadCount();
        initRecyclerView();
    }

    private void applyStatusBarTint() {
        backButtonIcon = (ImageView) getView(R.id.iv_base_title_back);
        backButtonText = (TextView) getView(R.id.tv_base_title_back);
        titleBar = (RelativeLayout) getView(R.id.rl_title_bar);
        titleLine = getView(R.id.v_title_line);
        titleText = (TextView) getView(R.id.tv_top_title);
        titleText.setTextColor(Color.parseColor("#FFFFFF"));
        // Registering this activity as the scroll listener drives onScrollChanged and the title
        // fade.
        scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        peopleNumText = (TextView) getView(R.id.tvPeopleNum);
        // Placeholders shown until setAnalysisResult fills in real values.
        peopleNumText.setText("0");
        receivableText = (TextView) getView(R.id.tvReceivable);
        receivableText.setText("0.0");
        receivedText = (TextView) getView(R.id.tvReceived);
        receivedText.setText("0.0");
        uncollectedText = (TextView) getView(R.id.tvUncollected);
        uncollectedText.setText("0.0");
        profitText = (TextView) getView(R.id.tvProfit);
        profitText.setText("0.0");
        payableText = (TextView) getView(R.id.tvPayable);
        payableText.setText("0.0");
        paidText = (TextView) getView(R.id.tvPaid);
        paidText.setText("0.0");
        unpaidText = (TextView) getView(R.id.tvUnpaid);
        unpaidText.setText("0.0");
        startDateText = (TextView) getView(R.id.tvStartDate);
        endDateText = (TextView) getView(R.id.tvEndDate);
    }

    private void loadSystemUnreadCount() {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // Pull-down restarts from the first page with cleared dates; pull-up asks the presenter
        // for the next page.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off, so the outer CustomNestedScrollView does all scrolling and its
        // listener receives the offsets.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        storeAdapter = new UnionStoreSelectAdapter(recyclerView);
        recyclerView.setAdapter(storeAdapter);
        // Only child clicks are handled; see StoreItemChildClickListener.
        storeAdapter.setOnItemChildClickListener(new StoreItemChildClickListener());
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // A single tap on the title only logs; a double tap scrolls back to the top.
        DoubleClick.registerDoubleClickListener(titleText, new TitleDoubleClickListener());
        startDateText.setOnClickListener(new StartDateClickListener());
        endDateText.setOnClickListener(new EndDateClickListener());
        getView(R.id.tvScreen).setOnClickListener(new FilterClickListener());
    }

    @Override
    protected void initListeners() {
        // Guarded so a repeated call reuses the existing presenter instead of creating a second
        // one.
        if (presenter == null) {
            presenter = new ParameterAnalysisPresenter(this);
        }
        LoadDialog.show(getContext(), "加载中...", false, true);
        presenter.onRefreshData();
    }

    @Override
    public void hideLoading() {
        // Finishes both the refresh and load-more indicators and closes the dialog, so one
        // callback covers whichever request was running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String errorMsg) {
        showToast2(errorMsg);
    }

    @Override
    public String getStartDate() {
        return startDateText.getText().toString();
    }

    @Override
    public String getEndDate() {
        return endDateText.getText().toString();
    }

    @Override
    public void setAnalysisResult(ParameterAnalysis result) {
        // Concatenating with an empty string turns the count into text before it is set.
        peopleNumText.setText(result.getPeopleNum() + "");
        receivableText.setText(result.getReceivable());
        receivedText.setText(result.getReceived());
        uncollectedText.setText(result.getUncollected());
        profitText.setText(result.getProfit());
        payableText.setText(result.getPayable());
        paidText.setText(result.getPaid());
        unpaidText.setText(result.getUnpaid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the date picker result is handled; position 1 fills the start date and any other
        // position fills the end date.
        if (requestCode == REQUEST_CODE_SELECT_DATE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String selectDate = bundle.getString("selectDate");
                int position = bundle.getInt("selectPosition");
                LogManager.w("TAG", "selectDate>>>>>>>" + selectDate + ">>>>>>>>>position>>>>>>>" + position);
                if (position == 1) {
                    startDateText.setText(selectDate);
                } else {
                    endDateText.setText(selectDate);
                }
            }
        }
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Example with fadeStart 10 and fadeEnd 300: y = 123 gives 99 and keeps the white style,
        // while y = 124 gives 100 and switches to the dark style.
        int alpha = computeTitleAlpha(y);
        if (titleBar != null) {
            titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(titleBarColor, alpha));
        }
        // 100 of 255 is the threshold where the white icons would become hard to read on the
        // fading-in bar, so the colours switch there.
        if (alpha >= 100) {
            backButtonIcon.setImageResource(R.drawable.u_base_title_back_blue);
            backButtonText.setTextColor(Color.parseColor("#0075FF"));
            titleText.setTextColor(Color.parseColor("#000000"));
            titleLine.setVisibility(View.VISIBLE);
        } else {
            backButtonIcon.setImageResource(R.drawable.u_base_title_back_white);
            backButtonText.setTextColor(Color.parseColor("#FFFFFF"));
            titleText.setTextColor(Color.parseColor("#FFFFFF"));
            titleLine.setVisibility(View.GONE);
        }
    }

    private int computeTitleAlpha(float translationY) {
        // With no start offset the formula runs from 255 at y = 0 down to 0 at fadeEnd, and
        // anything at or past fadeEnd returns 255.
        if (fadeStart == 0) {
            if (translationY >= fadeEnd)
                return 255;
            return (int) ((fadeEnd - translationY) / fadeEnd * 255);
        }
        if (translationY <= fadeStart)
            return 0;
        if (translationY >= fadeEnd)
            return 255;
        // Float arithmetic, truncated to int; for example y = 155 gives (145 / 290) * 255 = 127.5,
        // returned as 127.
        return (int) ((translationY - fadeStart) / (fadeEnd - fadeStart) * 255);
    }

    @Override
    public void onRefreshAnalysis() {
        // Takes the id of the first store marked selected, or -1 when none is selected;
        // FilterClickListener repeats this lookup.
        long storeId = -1;
        List<UnionStore> list = storeAdapter.getData();
        for (UnionStore store : list) {
            if (store.isSelect()) {
                storeId = store.getId();
                break;
            }
        }
        LoadDialog.show(getContext(), "加载中...", false, true);
        presenter.getAnalysisAction(storeId);
    }

    @Override
    public void setStoreList(List<UnionStore> storeList) {
        storeAdapter.setData(storeList);
        // Shows the empty-message view only when the list has no entries.
        if (storeList.size() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // When more pages exist, the no-more-data state is reset so load-more works again after an
        // earlier last page.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    private void setTranslucentFlag(boolean isShow) {
        // The message text is set on every call, whether the view ends up shown or hidden.
        TextView emptyTv = (TextView) getView(R.id.tv_empty_msg);
        emptyTv.setText("暂无更多信息~");
        if (isShow) {
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            emptyTv.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getKeyword() {
        // This screen supplies no keyword, so an empty string is passed back.
        return "";
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Clearing both dates first means getStartDate and getEndDate return empty strings
            // during the refresh.
            startDateText.setText("");
            endDateText.setText("");
            presenter.onRefreshData();
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            presenter.onLoadMoreData();
        }
    }

    public class TitleDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // Scrolls the outer scroll view, the only one that scrolls because the list's nested
            // scrolling is off.
            scrollToTop(scrollView);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    public class StartDateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), GCalendarActivity.class);
            // Position 1 makes onActivityResult write the result into the start date field.
            intent.putExtra("selectPosition", 1);
            intent.putExtra("selectable", true);
            // Fixed bounds for the selectable range in the picker's dot-separated format.
            intent.putExtra("startTime", "2000.1.1");
            intent.putExtra("endTime", "3000.12.12");
            startActivityForResult(intent, REQUEST_CODE_SELECT_DATE);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
        }
    }

    public class EndDateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String startDate = getStartDate();
            Intent intent = new Intent(getContext(), GCalendarActivity.class);
            intent.putExtra("selectPosition", 2);
            intent.putExtra("selectable", true);
            // The current start date becomes the earliest selectable end date; hyphens become
            // dots, so Y-M-D is passed as Y.M.D, and an empty start passes an empty bound.
            intent.putExtra("startTime", startDate.isEmpty() ? "" : startDate.replaceAll("-", "."));
            intent.putExtra("endTime", "3000.12.12");
            startActivityForResult(intent, REQUEST_CODE_SELECT_DATE);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_anim_no);
        }
    }

    public class FilterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Same first-selected-store lookup as onRefreshAnalysis; -1 means no store is
            // selected.
            long storeId = -1;
            List<UnionStore> list = storeAdapter.getData();
            for (UnionStore store : list) {
                if (store.isSelect()) {
                    storeId = store.getId();
                    break;
                }
            }
            LoadDialog.show(getContext(), "筛选中...", false, true);
            presenter.getAnalysisAction(storeId);
        }
    }

    public class StoreItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            List<UnionStore> list = storeAdapter.getData();
            switch (childView.getId()) {
                case R.id.itemLayout:
                    // The presenter gets the whole list and the clicked store so it can update the
                    // selection state across all stores.
                    presenter.checkSelectStatus(list, list.get(position));
                    break;
            }
        }
    }
}

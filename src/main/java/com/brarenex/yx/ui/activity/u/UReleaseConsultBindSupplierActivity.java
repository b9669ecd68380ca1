/*
 * Loads a supplier list through a presenter, lets the user toggle rows, and returns the chosen
 * suppliers to the caller. initListeners creates the presenter, shows a loading dialog and starts
 * a refresh. Results arrive in setSupplierList, which switches between the list and the empty view
 * and recomputes whether the confirm button shows. Confirm collects the selected rows into brand
 * names and ids, attaches them to the launching intent and finishes with result code 3000. A
 * scroll listener pins a divider line and toggles a top title as the content title scrolls away.
 */
package com.brarenex.yx.ui.activity.u;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter6.BindSupplierAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.UReleaseConsultBindSupplier;
import com.brarenex.yx.presenter.u.UReleaseConsultBindSupplierListPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * U端-发布咨讯-关联供应商
 */
public class UReleaseConsultBindSupplierActivity extends BaseActivity implements UReleaseConsultBindSupplierListPresenter.ISupplierListDelegate, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BindSupplierAdapter adapter;
    private TextView confirmButton;
    /**
     * Created in initListeners; onDestroy and the item listener check it for null, while the
     * refresh and load-more listeners assume it exists.
     */
    private UReleaseConsultBindSupplierListPresenter presenter;
    private LinearLayout emptyLayout;
    private TextView emptyMsg;
    private TextView contentTitle;
    private TextView topTitle;
    private View contentLine;
    private View topLine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_b_release_tweet_bind);
        ActivityManager.addActivity(this, UReleaseConsultBindSupplierActivity.class.getSimpleName());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        ActivityManager.removeActivity(UReleaseConsultBindSupplierActivity.class.getSimpleName());
    }


    @Override
    protected void initView() {
        /** 初始化刷新控件*/
        initRefreshLayout();
        /** 初始化头部*/
        initTitleViews();
        /** 初始化列表控件*/
        initRecyclerView();
        /** 初始化确认按钮；*/
        initConfirmButton();
    }


    /**
     * 初始化刷新控件
     */
    private void initRefreshLayout() {
        refreshLayout = getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.L(false);
        refreshLayout.N(false);
        // Pull-to-refresh and load-more both delegate to the presenter; hideLoading ends both
        // states.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }


    /**
     * 初始化头部
     */
    private void initTitleViews() {
        emptyLayout = getView(R.id.ll_base_empty);
        emptyMsg = getView(R.id.tv_empty_msg);
        ((TextView) getView(R.id.tv_back_type)).setText(getBackType());
        contentTitle = getView(R.id.tv_content_title);
        contentLine = getView(R.id.v_content_line);
        topTitle = getView(R.id.tv_top_title);
        // Starts hidden; onScrollChanged shows it once the content title has scrolled past.
        topTitle.setAlpha(0f);
        topLine = getView(R.id.v_top_line);
        CustomNestedScrollView scrollView = getView(R.id.ns_b_p_manage);
        scrollView.setScrollListener(this);
        // Re-runs onScrollChanged with the current scroll offsets after every layout pass. This is
        // needed because onScrollChanged places topLine by calling layout() directly, which a
        // later layout pass recomputes, and because content size changes after data loads without
        // any scroll event. The listener is never removed, so this runs on every layout.
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int scrollX = scrollView.getScrollX();
                int scrollY = scrollView.getScrollY();
                onScrollChanged(scrollView, scrollX, scrollY);
            }
        });
    }


    /**
     * 初始化列表控件
     */
    private void initRecyclerView() {
        recyclerView = getView(R.id.rv_p_manage);
        recyclerView.setHasFixedSize(true);
        // The RecyclerView does not scroll on its own; the outer CustomNestedScrollView scrolls it
        // together with the titles.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 显示、隐藏的Title，以及空白都需要设置
        topTitle.setText("选择供应商");
        contentTitle.setText("选择供应商");
        emptyMsg.setText("暂无供应商~");
        adapter = new BindSupplierAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }


    /**
     * 初始化确认按钮
     */
    private void initConfirmButton() {
        confirmButton = findViewById(R.id.tv_confirm);
        // initView must call initRecyclerView before this, since updateConfirmVisibility iterates
        // the adapter's data.
        updateConfirmVisibility();
    }


    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        confirmButton.setOnClickListener(new ConfirmClickListener());
    }


    public class BackClickListener extends OnMultiClickListener {


        @Override
        public void onMultiClick(View view) {
            finish();
        }
    }


    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Keeps topLine at contentLine's top until the scroll passes it, then moves it down with
        // the scroll offset so it stays at the visible top. Example: with contentLine top 200, y
        // 50 gives top 200; y 300 gives top 300, and the bottom is 300 plus the line height.
        int topLineTop = Math.max(y, contentLine.getTop());
        int topLineBottom = topLineTop + topLine.getHeight();
        topLine.layout(0, topLineTop, topLine.getWidth(), topLineBottom);
        // The top title switches fully on or off with no partial fade: with contentTitle bottom
        // 120, y 119 hides it and y 120 shows it.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }


    /**
     * 加载供应商数据
     */
    @Override
    protected void initListeners() {
        if (presenter == null) {
            presenter = new UReleaseConsultBindSupplierListPresenter(this);
        }
        showLoading("加载中...");
        presenter.onRefreshAction();
    }


    @Override
    public void hideLoading() {
        // Ends both refresh and load-more, whichever one started, then closes the dialog opened in
        // initListeners.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }


    /**
     * Falls back to "返回" when there are no extras, no "backType" key, or an empty value.
     */
    public String getBackType() {
        if (getIntentExtras() == null) {
            return "返回";
        }
        String backType = getIntentExtras().getString("backType");
        if (backType != null && !backType.isEmpty()) {
            return backType;
        }
        return "返回";
    }


    private Bundle getIntentExtras() {
        return getIntent().getExtras();
    }


    private void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }


    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {


        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            presenter.onRefreshAction();

        }
    }


    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {


        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            presenter.onLoadAction();

        }
    }


    public class ItemChildClickListener implements BGAOnItemChildClickListener {


        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            if (presenter == null) {
                return;
            }
            // The bean comes from the presenter's list by position, not from the adapter.
            UReleaseConsultBindSupplier businessBean = presenter.getBusinessByPosition(position);
            if (childView.getId() == R.id.ll_item) {
                // Only taps on the row layout toggle selection.
                presenter.updateSelectStatus(businessBean);
            }
        }
    }


    @Override
    public void loadSuccess(String msg) {
        showToast(msg);
    }


    @Override
    public void loadError(String error) {
        showToast(error);
    }


    private void updateConfirmVisibility() {
        boolean isShow = false;
        // Shows the button when at least one row is selected, stopping at the first match; an
        // empty list hides it.
        for (UReleaseConsultBindSupplier supplierBean : adapter.getData()) {
            if (supplierBean.isSelected()) {
                isShow = true;
                break;
            }
        }
        if (isShow) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
    }


    /**
     * Unlike getBackType, these getters read extras without a null check, so the caller must pass
     * an extras bundle; a missing key yields null.
     */
    @Override
    public String getDestinationIds() {
        return getIntentExtras().getString("destinationIds");
    }


    @Override
    public String getBoardParentId() {
        return getIntentExtras().getString("boardParentId");
    }


    @Override
    public void setSupplierList(List<UReleaseConsultBindSupplier> data) {
        // Null and empty lists are handled the same way: the adapter is cleared, the list hidden
        // and the empty view shown.
        if (data != null && data.size() != 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.setData(data);
        } else {
            adapter.clear();
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        updateConfirmVisibility();
        // Each delivery puts the footer into its no-more-data state, including after a load-more.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }


    public class ConfirmClickListener extends OnMultiClickListener {


        @Override
        public void onMultiClick(View view) {
            // Example: selected suppliers with brands A and B and ids 5 and 9 give brandNames "A B
            // " (trailing space kept) and ids "5,9,", which is trimmed below to "5,9"; with none
            // selected, both stay empty.
            String brandNames = "";
            String ids = "";
            for (UReleaseConsultBindSupplier supplierBean : adapter.getData()) {
                if (supplierBean.isSelected()) {
                    brandNames += supplierBean.businessBrand + " ";
                    ids += supplierBean.businessId + ",";
                }
            }
            // Strips the final comma only when something was appended, so an empty string is left
            // as is.
            ids = ids.isEmpty() ? ids : ids.substring(0, ids.length() - 1);
            Bundle bundle = new Bundle();
            // The launching intent is reused, so its original extras such as destinationIds go
            // back with the result alongside brandNames and ids.
            Intent intent = getIntent();
            bundle.putString("brandNames", brandNames);
            bundle.putString("ids", ids);
            intent.putExtras(bundle);
            // Result code 3000 is the value the caller must match when handling the result.
            setResult(3000, intent);
            finish();
        }
    }


    @Override
    public Context getContext() {
        return this;
    }
}

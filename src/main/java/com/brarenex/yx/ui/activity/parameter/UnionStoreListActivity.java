/*
 * Shows a paged list of union stores, with pull-to-refresh and load-more. initData creates the
 * presenter, opens a loading dialog and asks for the first page. The presenter reads the id and
 * keyword back through getId and getKeyword, then delivers results through setUnionStoreList,
 * isLastPage and hideLoading. While the nested scroll view scrolls, a top divider follows the
 * content divider and then sticks, and a top title appears once the content title has scrolled
 * away. A tap on an item child either toasts the brand or opens the store screen for that item's
 * id.
 */
package com.brarenex.yx.ui.activity.parameter;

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
import com.brarenex.yx.parameter.adapter.UnionStoreListAdapter;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.parameter.UnionStore;
import com.brarenex.yx.presenter.parameter.UnionStoreListPresenter;
import com.brarenex.yx.ui.activity.g.GStoreActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class UnionStoreListActivity extends BaseActivity implements UnionStoreListPresenter.IUnionStoreListDelegate, CustomNestedScrollView.NestedScrollViewListener {
    private TextView contentTitleView;
    private View contentLineView;
    private TextView topTitleView;
    private View topLineView;
    private CustomNestedScrollView nestedScrollView;
    private RefreshLayout refreshLayout;

    private UnionStoreListAdapter adapter;
    /**
     * Created lazily in initData, then released and nulled in onDestroy, so a later initData
     * builds a fresh one.
     */
    private UnionStoreListPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameter_union_store_list);
        // Registered under this fixed key; onDestroy removes the same string, so the two must stay
        // equal.
        ActivityManager.addActivity(this, "UnionStoreListActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before initData has created the presenter.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("UnionStoreListActivity");
    }

    @Override
    protected void initView() {
        initTitleViews();
        initRefreshLayout();
        initRecyclerView();
    }

    /**
     * 初始化UI
     */
    private void initTitleViews() {
        contentTitleView = (TextView) findView(R.id.tv_content_title);
        contentLineView = findView(R.id.v_content_line);

        topTitleView = (TextView) findView(R.id.tv_top_title);
        // The top title starts invisible; onScrollChanged switches its alpha between 0 and 1 only.
        topTitleView.setAlpha(0);
        topLineView = findView(R.id.v_top_line);

        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);

        ViewTreeObserver vto = findView(R.id.ll_parent).getViewTreeObserver();
        // This listener is never removed, so it runs after every layout pass. The top line and
        // title are therefore placed for the current offset before any scroll, and again whenever
        // new list content changes the layout.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    /**
     * 初始化数据加载控件
     */
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new UnionStoreRefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the enclosing CustomNestedScrollView does the scrolling and
        // reports its offsets to onScrollChanged.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        
        adapter = new UnionStoreListAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new UnionStoreBackClickListener());
    }

    @Override
    protected void initData() {
        // A repeated initData reuses the existing presenter rather than creating a second one.
        if (presenter == null) {
            presenter = new UnionStoreListPresenter(this);
        }
        // hideLoading closes this dialog and also ends any refresh or load-more animation.
        showLoading("加载中...");
        presenter.onRefreshData();
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The top divider sits at the content divider until the scroll offset passes it, then
        // sticks at the offset. With the content line's top at 120, y=50 places it at 120 and
        // y=300 places it at 300.
        int lineTop = Math.max(y, contentLineView.getTop());
        topLineView.layout(0, lineTop, topLineView.getWidth(), lineTop + topLineView.getHeight());
        // The title is fully shown once the offset reaches the content title's bottom edge. With a
        // bottom of 80, y=80 shows it and y=79 hides it.
        if (y >= contentTitleView.getBottom()) {
            topTitleView.setAlpha(1);
        } else {
            topTitleView.setAlpha(0);
        }
    }

    public class UnionStoreRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Pull-down and load-more both go to the presenter; results return through
            // setUnionStoreList and isLastPage.
            presenter.onRefreshData();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            presenter.onLoadMoreData();
        }
    }

    public class UnionStoreBackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // position indexes the adapter's current data list, and the cast expects UnionStore
            // items there.
            UnionStore model = (UnionStore) adapter.getData().get(position);
            if (childView.getId() == R.id.itemLayout) {
                // A tap on the item body only toasts the brand through loadSuccess.
                loadSuccess("点击Item：" + model.getBrand());

            } else if (childView.getId() == R.id.tvStore) {
                Bundle bundle = new Bundle();
                // The id is passed as a string under businessId; id 42 becomes "42".
                bundle.putString("businessId", model.id + "");
                openActivityWithBundle(getContext(),GStoreActivity.class,bundle);
            }
        }

    }

    /*********************************************
     * 接口回调函数
     *******************************************
     * @param msg
     */
    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hideLoading() {
        // Ends both the refresh and load-more states, because this one callback closes either kind
        // of request, then closes the dialog.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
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
    public Context getContext() {
        return this;
    }

    @Override
    public long getId() {
        // Returns -1 when the intent has no extras at all. If extras exist but lack unionId,
        // Bundle.getLong yields 0.
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            return -1;
        }
        return bundle.getLong("unionId");
    }

    @Override
    public String getKeyword() {
        // Always an empty keyword.
        return "";
    }

    @Override
    public void setUnionStoreList(List<UnionStore> list) {
        // The new list replaces the adapter data. An empty list shows the empty-message text, and
        // any other size hides it.
        adapter.setData(list);
        if (list.size() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }
    }

    /**
     * 设置提示文字
     *
     * @param flag
     */
    private void setTranslucentFlag(boolean flag) {
        // The view is looked up and its text set again on every call.
        TextView tvEmpty = (TextView) findView(R.id.tv_empty_msg);
        tvEmpty.setText("暂无联盟门店信息~");

        if (flag) {
            tvEmpty.setVisibility(View.VISIBLE);
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void isLastPage(boolean flag) {
        // true stops further load-more. false clears the no-more-data state, so a refresh after
        // reaching the end can load more pages again.
        if (flag) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

}

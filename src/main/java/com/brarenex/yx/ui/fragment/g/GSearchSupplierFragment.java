/*
 * Runs the supplier tab of the search screen. It has the same structure as the store tab, but it
 * only accepts results tagged 2 and sends 2 to the activity when it becomes visible. On becoming
 * visible it registers itself with the host GSearchActivity. Results are kept in resultList and
 * shown through SearchAdapter. A refresh restarts from page 1. A load-more raises pageNumber and
 * sets loadingMore, so that setSearchResult adds the next page to the end of the list instead of
 * replacing it.
 */
package com.brarenex.yx.ui.fragment.g;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.SearchAdapter;
import com.brarenex.yx.bean.Search;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.activity.g.GSearchActivity;
import com.brarenex.yx.ui.activity.g.GStoreActivity;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.viewinterface.g.IGSearchTextChangeListener;

import java.util.ArrayList;
import java.util.List;

public class GSearchSupplierFragment extends BaseFragment implements IGSearchTextChangeListener {
    private RefreshLayout refreshLayout;
    private SearchAdapter adapter;
    /**
     * This is the next page to request. A refresh, clearList and a replacing result each set it
     * back to 1.
     */
    private int pageNumber = 1;
    private String keyword = "";

    /**
     * The list is null until onFirstVisible creates it. The adapter always receives this same
     * instance.
     */
    private List<Search> resultList;

    private TextView emptyView;

    /**
     * Marks a pending load-more, so that the next supplier result is added to the end of the list
     * rather than replacing it.
     */
    private boolean loadingMore = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initListener relies on the adapter created by initRecyclerView.
        initRefreshLayout();
        initRecyclerView();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SearchAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);

        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }


    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        adapter.setListener(new SearchAdapter.OnSearchItemClickListener() {
            @Override
            public void onItemClick(String id, int type) {
                Bundle bundle = new Bundle();
                // Type 1 opens product details under the key pId. Type 2 opens the supplier page,
                // and other types open the store page, both under the key businessId.
                if (type == 1) {
                    bundle.putString("pId", id);
                    openActivityWithBundle(GProductDetailsActivity.class, bundle);
                } else if (type == 2) {
                    bundle.putString("businessId", id);
                    openActivityWithBundle(GSupplierActivity.class, bundle);
                } else {
                    bundle.putString("businessId", id);
                    openActivityWithBundle(GStoreActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_search_all;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        resultList = new ArrayList<>();
    }

    @Override
    protected void onVisible() {
        ((GSearchActivity) activity).sendSystemUnreadBroadcast(2);
        ((GSearchActivity) activity).setTextChangeListener(this);
        // A refresh runs only if the activity's word has changed since this tab last received one.
        if (!keyword.equals(((GSearchActivity) activity).getWord())) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setSearchWord(String s) {
        keyword = s;
    }

    @Override
    public void clearList(boolean b) {
        // Nothing happens when the flag is true. Otherwise the list is emptied and the adapter
        // shows the empty list.
        if (!b) {
            resultList.clear();
            pageNumber = 1;
            adapter.setData(resultList);
        }
    }

    @Override
    public void setFinishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setSearchResult(List<Search> list, int searchType) {
        // Only supplier results, tagged 2, are applied here.
        if (searchType == 2) {
            // A result that is not part of a load-more replaces the list. For example, with 10
            // items shown, a refresh result of 4 leaves 4. After a load-more, the same 4 would
            // make 14.
            if (!loadingMore && resultList.size() > 0) {
                resultList.clear();
                pageNumber = 1;
            }
            resultList.addAll(list);
            adapter.setKeyword(keyword);
            adapter.setData(resultList);
            // Resetting the flag lets the next load-more move on to a new page.
            loadingMore = false;
            if (resultList.size() == 0) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
            }
        }
    }

    @Override
    public void isLasePage(boolean b) {
        // true shows the no-more-data state. false turns load-more back on.
        if (b) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    public void showEmptyView(boolean show) {
        // The empty view is looked up once and reused.
        if (emptyView == null) {
            emptyView = (TextView) findView(R.id.tv_empty);
        }
        if (show) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无更多供应商！");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * description: 刷新监听
     */
    public class RefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // The list is emptied and page 1 is requested with false. Load-more uses true.
            resultList.clear();
            pageNumber = 1;
            ((GSearchActivity) activity).search(pageNumber, false);
        }
    }

    /**
     * description: 加载更多监听
     */
    public class LoadMoreListener implements OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Paging is requested even when nothing is loaded. The flag is set first so the page
            // is appended. A page that was never delivered is asked for again.
            if (!loadingMore) {
                pageNumber++;
            }
            loadingMore = true;
            ((GSearchActivity) activity).search(pageNumber, true);
        }
    }
}

/*
 * One tab of the search screen, listing mixed product, supplier and store results that
 * GSearchActivity fetches page by page. Each time the tab becomes visible it registers itself as
 * the activity's listener, and results come back through setSearchResult, clearList, isLasePage
 * and setFinishRefresh. Pull-to-refresh resets to page 1 and asks the activity for a fresh search.
 * Load-more bumps the page and appends, with loadingMore deciding between appending and replacing.
 * searchList is the list the adapter shows, so every change to it is followed by setData.
 */
package com.brarenex.yx.ui.fragment.g;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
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

public class GSearchAllFragment extends BaseFragment implements IGSearchTextChangeListener {

    private RefreshLayout                                                   refreshLayout;
    private SearchAdapter                                       adapter;
    private List<Search>                                        searchList;
    /**
     * One-based page counter, reset to 1 by refresh and by clearList.
     */
    private int                                                 pageNum = 1;
    private TextView                                            emptyView;
    /**
     * The word of the results on screen; onVisible compares it with the activity's word to decide
     * whether to search again.
     */
    private String                                              searchWord = "";
    /**
     * True from a load-more request until the next key-0 result. While it is set, results are
     * appended, and a repeated load-more does not skip a page.
     */
    private boolean  loadingMore = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        initRefreshLayout();
        initAdapter();
    }

    private void initAdapter() {
        RecyclerView resView = (RecyclerView) findView(R.id.recyclerView);
        resView.setLayoutManager(new LinearLayoutManager(getContext()));
        resView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SearchAdapter(resView);
        resView.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new SearchRefreshListener());
        refreshLayout.setOnLoadMoreListener(new SearchLoadMoreListener());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        adapter.setListener(new SearchAdapter.OnSearchItemClickListener() {
            @Override
            public void onItemClick(String id,int type) {
                Bundle bundle  = new Bundle();
                // Type 1 opens product details with pId, type 2 opens the supplier page, and any
                // other value opens the store page, both of the latter with businessId.
                if(type == 1){
                    bundle.putString("pId",id);
                    openActivityWithBundle(GProductDetailsActivity.class,bundle);
                }else if(type == 2){
                    bundle.putString("businessId",id);
                    openActivityWithBundle(GSupplierActivity.class,bundle);
                }else {
                    bundle.putString("businessId",id);
                    openActivityWithBundle(GStoreActivity.class,bundle);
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
        searchList = new ArrayList<>();
    }

    @Override
    protected void onVisible() {
        GSearchActivity mActivity = (GSearchActivity) activity;
        mActivity.sendSystemUnreadBroadcast(0);
        mActivity.setTextChangeListener(this);
        // Refreshes only when the activity's word differs from the shown one. For example, the
        // initial "" against any typed word triggers a search; returning with the same word keeps
        // the list.
        if(!searchWord.equals(mActivity.getWord())){
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void setSearchWord(String word) {
        searchWord = word ;
    }

    @Override
    public void clearList(boolean isLoadingMore) {
        if(!isLoadingMore){
            searchList.clear();
            pageNum = 1 ;
            adapter.setData(searchList);
        }
    }

    @Override
    public void setFinishRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setSearchResult(List<Search> list,int key) {
        if(key == 0){
            if(!loadingMore){
                if(searchList.size() > 0){
                    searchList.clear();
                    pageNum = 1 ;
                }
            }
            searchList.addAll(list);
            adapter.setKeyword(searchWord);
            adapter.setData(searchList);
            loadingMore = false;
            if(searchList.size() == 0){
                onVisibilityChanged(true);
            }else {
                onVisibilityChanged(false);
            }
        }
    }

    @Override
    public void isLasePage(boolean lasePage) {
        if(lasePage){
            refreshLayout.finishLoadMoreWithNoMoreData();
        }else {
            refreshLayout.setNoMoreData(false);
        }
    }

    public class SearchRefreshListener implements OnRefreshListener {//刷新监听

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            searchList.clear();
            pageNum = 1 ;
            ((GSearchActivity)activity).search(pageNum,false);
        }
    }

    public class SearchLoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {//加载监听

        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Both the flag and the page are bumped before the request. From page 1 this asks for
            // page 2, and the result is appended. A page that was never delivered is asked for
            // again.
            if(!loadingMore){
                pageNum ++ ;
            }
            loadingMore = true;
            ((GSearchActivity)activity).search(pageNum,true);
        }

    }

    /**
     * The empty view is looked up once and cached for later calls.
     */
    public void onVisibilityChanged(boolean visible) {
        if(emptyView == null){
            emptyView = (TextView) findView(R.id.tv_empty);
        }
        if (visible){
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无更多结果！");
        }else {
            emptyView.setVisibility(View.GONE);
        }
    }

}

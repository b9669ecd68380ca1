/*
 * Shows a product search list that can be paged and sorted, and lets the user pick products to
 * share; the presenter fetches data and handles selection, while this activity supplies request
 * parameters and draws the results. The presenter reads the keyword, sort, site id, page number,
 * page size and maximum count through the view-interface getters. It calls back setProducts,
 * isLastPage, updateSelectedCount, loadError and the empty-layout methods. The pageNumber and
 * loadingMore fields are shared between the listeners and those callbacks: search, refresh and a
 * sort choice reset to page 1, load-more moves forward a page, and a failed load-more moves back.
 * A scroll listener fades in a top title and pins a divider while the content scrolls.
 */
package com.brarenex.yx.ui.activity.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.photo.adapter.SearchAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Search;
import com.brarenex.yx.presenter.photo.GPhotoProductSearchPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.PhotoRankingPopup;
import com.brarenex.yx.utils.PhotoScreeningProduct;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.photo.IGPhotoProductSearchViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class GPhotoProductSearchActivity extends MvpActivity implements IGPhotoProductSearchViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    private TextView topTitle;

    private TextView contentTitle;
    private View contentLine;
    private View topLine;

    private RecyclerView productRecycler;
    private SearchAdapter productAdapter;
    private TextView selectCountText;
    private RelativeLayout bottomLayout;

    private ImageView searchIcon;
    private TextView searchEdit;
    private LinearLayout emptyLayout;
    private TextView emptyMsg;
    private LinearLayout rankingLayout;
    private TextView rankingText;

    /**
     * Default sort key that getSort hands to the presenter until setSort replaces it.
     */
    private String sort = "productUpdateTime";

    /**
     * Created on the first ranking tap and reused after that, so its labels and listener are set
     * only once.
     */
    private PhotoRankingPopup rankingPopup = null;
    /**
     * One-based page index, sent as a string by getPageNumber.
     */
    private int pageNumber = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    /**
     * Switches the search icon between search mode and clear mode; it flips at the end of every
     * tap except one with an empty keyword, which returns early.
     */
    private boolean searching = false;

    @Override
    public BasePresenter loadSystemUnreadCount() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_product_search);
        // Registers under a fixed key that onDestroy uses to remove the activity again, so the two
        // strings must match.
        ActivityManager.addActivity(this, "GPhotoProductSearchActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GPhotoProductSearchPresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("GPhotoProductSearchActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        // initHeaderViews must run before initBottomBar, because updateBottomVisibility reads
        // rankingLayout.
        initHeaderViews();
        initRecyclerView();
        initBottomBar();
    }

    private void initRefreshLayout() {
        refreshLayout = getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initHeaderViews() {
        emptyLayout = getView(R.id.ll_base_empty);
        emptyMsg = getView(R.id.tv_empty_msg);
        emptyMsg.setText("暂无产品~");
        TextView tvBackType = getView(R.id.tv_back_type);
        tvBackType.setText(getBackType());

        searchEdit = getView(R.id.et_search);
        searchIcon = getView(R.id.iv_search);
        rankingLayout = getView(R.id.ll_ranking);
        rankingText = getView(R.id.tv_ranking);

        //顶部标签
        contentTitle = getView(R.id.tv_content_title);
        contentLine = getView(R.id.v_content_line);

        topTitle = getView(R.id.tv_top_title);
        // Transparent until the content title scrolls past; onScrollChanged changes it after that.
        topTitle.setAlpha(0f);
        topLine = getView(R.id.v_top_line);

        CustomNestedScrollView scrollView = getView(R.id.ns_b_p_manage);
        scrollView.setScrollListener(this);
        View parentView = getView(R.id.ll_parent);
        // Runs the scroll logic again after every layout pass, because a relayout puts topLine
        // back at its laid-out position; this also sets the divider and title correctly before the
        // first scroll event.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        productRecycler = getView(R.id.rv_p_manage);
        productRecycler.setHasFixedSize(true);
        // With nested scrolling off, the outer CustomNestedScrollView does all the scrolling and
        // reports it to onScrollChanged.
        productRecycler.setNestedScrollingEnabled(false);
        productRecycler.setFocusableInTouchMode(false);
        productRecycler.setItemAnimator(new DefaultItemAnimator());
        productRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        productAdapter = new SearchAdapter(productRecycler);
        productRecycler.setAdapter(productAdapter);
    }

    private void initBottomBar() {
        bottomLayout = getView(R.id.rl_bottom);
        selectCountText = findViewById(R.id.tv_select_count);

        // Clears labels left from an earlier screen, so the share check and the count start from
        // none.
        PhotoScreeningProduct.getInstance().clearLables();
        updateBottomVisibility();
    }

    @Override
    protected void initListeners() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getView(R.id.tv_go_share).setOnClickListener(new ShareClickListener());
        productAdapter.setOnItemChildClickListener(new ProductChildClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
        rankingLayout.setOnClickListener(new RankingClickListener());
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        //让顶部分隔线随滚动悬停
        int heightLimit = Math.max(y, contentLine.getTop());
        topLine.layout(0, heightLimit, topLine.getWidth(), heightLimit + topLine.getHeight());
        //判断Y是否达到了内容标题的底部
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1.0f);
        } else {
            topTitle.setAlpha(0f);
        }
    }

    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (PhotoScreeningProduct.getInstance().getLableSize() == 0) {
                showToast2("请选择产品！！！");
                return;
            }

            // Sends the incoming intent back unchanged with result code 10003.
            setResult(10003, getIntent());
            finish();
        }
    }

    public class ProductChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            ((GPhotoProductSearchPresenter) presenter).onSelectedProductShare(position);
        }
    }

    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            if (!searching) {
                // An empty keyword shows a toast, leaves searching unchanged and keeps the icon in
                // search mode.
                if (getSearchWord().isEmpty()) {
                    loadError("请输入关键字！");
                    return;
                }
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                // A new search starts from page 1 and is not a load-more, so a failure must not
                // lower the page.
                pageNumber = 1;
                loadingMore = false;
                ((GPhotoProductSearchPresenter) presenter).onRefreshAction();
            } else {
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchEdit.setText("");
                searchEdit.setHint("请输入关键字");
                ((GPhotoProductSearchPresenter) presenter).clearList();
            }
            searching = !searching;
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A pull-to-refresh resets paging in the same way as a new search.
            pageNumber = 1;
            loadingMore = false;
            ((GPhotoProductSearchPresenter) presenter).onRefreshAction();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page moves forward before the request so that getPageNumber sends the next page;
            // for example, 3 becomes 4 and returns to 3 if loadError arrives.
            pageNumber += 1;
            loadingMore = true;
            ((GPhotoProductSearchPresenter) presenter).onLoadMoreAction();
        }
    }

    public class RankingClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            if (rankingPopup != null) {
                rankingPopup.show(rankingText);
            } else {
                showRankingPopup();
            }
        }
    }

    private void showRankingPopup() {
        rankingPopup = new PhotoRankingPopup(getContext());
        rankingPopup.show(rankingText);
        rankingPopup.setSelectedItem("albumUpdateTime");
        rankingPopup.setUpdatetimeText("时间排序");
        rankingPopup.setSurnameText("价格排序");

        rankingPopup.setOnFunctionBtnListener(new PhotoRankingPopup.IFunctionBtnListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onConfirm(String updatetime) {
                // A new sort order restarts paging from the first page.
                pageNumber = 1;
                loadingMore = false;
                ((GPhotoProductSearchPresenter) presenter).checkRankingText(updatetime);
            }
        });
    }

    @Override
    public void hideLoading() {
        // Ends both indicators, because this callback does not say which kind of request finished.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public String getBackType() {
        // Falls back to the label "返回" when there are no extras, or when backType is missing or
        // empty.
        if (getIntentExtras() == null) {
            return "返回";
        }
        String backType = getIntentExtras().getString("backType");
        if (backType == null || backType.isEmpty()) {
            return "返回";
        }
        return backType;
    }

    private Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    @Override
    public String getSiteIds() {
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    @Override
    public String getPageSize() {
        // Fixed page size of ten, sent as a string like the page number.
        return "10";
    }

    @Override
    public String getSort() {
        return sort;
    }

    @Override
    public void setSort(String sort) {
        this.sort = sort;
    }

    @Override
    public void showRangkingText(String text) {
        rankingText.setText(text);
    }

    @Override
    public String getSearchWord() {
        return searchEdit.getText().toString().trim();
    }

    @Override
    public String getPageNumber() {
        return pageNumber + "";
    }

    @Override
    public int getMaxCount() {
        if (getIntentExtras() == null) {
            // Without extras the limit is 9, the same default used when the key is missing.
            return 9;
        }
        // 9 applies when there are no extras or the extras carry no "maxCount".
        return getIntentExtras().getInt("maxCount", 9);
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        // Only a pending load-more rolls back; for example, page 4 returns to 3, so the next
        // load-more asks for 4 again.
        if (loadingMore) {
            loadingMore = false;
            pageNumber--;
        }
        showToast2(msg);
    }

    @Override
    public void showNullLayout() {
        productRecycler.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNullLayout() {
        productRecycler.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    public GPhotoProductSearchPresenter newPresenter() {
        return new GPhotoProductSearchPresenter();
    }

    @Override
    public void setProducts(List<Search> list) {
        // A successful load clears the pending flag, so a later error does not roll back a page
        // that already loaded.
        loadingMore = false;
        // Check views are cleared before new data is set, so they follow the new list.
        productAdapter.clearCheckViews();
        productAdapter.setData(list);
        updateBottomVisibility();
    }

    @Override
    public void isLastPage(boolean islastPage) {
        // The last page stops load-more; any other page turns it back on, which lets a refresh
        // after reaching the end allow more pages again.
        if (islastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void updateSelectedCount(int selectedCount) {
        // For example, three chosen with the default limit shows "已选3/9".
        selectCountText.setText("已选" + selectedCount + "/" + getMaxCount());
    }

    private void updateBottomVisibility() {
        // The ranking control and the bottom bar show only while the presenter holds products;
        // this runs at setup and after every setProducts.
        if (((GPhotoProductSearchPresenter) presenter).getAllProduct().size() == 0) {
            rankingLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            rankingLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifySelectorType() {
        // Asks the adapter to redraw its check marks after the presenter changes the selection.
        productAdapter.refreshChecks();
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }
}

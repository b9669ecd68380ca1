/*
 * Lists the photography products the user follows, page by page, and lets the user pick some of
 * them to share. initListeners starts an auto refresh. RefreshListener resets to page 1, while
 * LoadMoreListener raises the page and sets loadingMore; both then call the presenter. The
 * presenter reads getPageNumber, getPageSize and getMaxCount, and answers through setProducts,
 * isLastPage, the empty-layout methods, hideLoading and loadError. The selection lives in the
 * shared PhotoScreeningProduct instance, which is cleared when the screen opens and again by the
 * clear button. Share returns result 10003 only when something is selected, and a scroll listener
 * keeps the top line and title in step with the scroll position.
 */
package com.brarenex.yx.ui.activity.photo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.photo.adapter.ProductFocusAdapter;
import com.brarenex.yx.presenter.photo.UPhotoProductFocusPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.PhotoScreeningProduct;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.photo.IUPhotoProductFocusViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
* @ressum: 摄影-我的关注产品
*/
public class UPhotoProductFocusActivity extends MvpActivity implements
        ITimeView, IUPhotoProductFocusViewInfo, CustomNestedScrollView.NestedScrollViewListener {
    /**
     * 1-based page sent to the presenter as a string; reset to 1 on refresh, raised before each
     * load-more and lowered again if that load fails.
     */
    private int pageNumber = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private TextView emptyMessage;
    private ProductFocusAdapter adapter;

    private TextView topTitle;
    private View topLine;
    private TextView contentTitle;
    private View contentLine;
    private TextView selectCountView; // 已选择数量
    private TextView cancelView; //清空

    @Override
    public BasePresenter loadSystemUnreadCount() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_u_product_focus);
        ActivityManager.addActivity(this, "UPhotoProductFocusActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((UPhotoProductFocusPresenter) presenter).stopOkGoRequest();
        ((UPhotoProductFocusPresenter) presenter).stopThread();
        // Unregistered under the same key used in onCreate, after the presenter has stopped its
        // request and thread.
        ActivityManager.removeActivity("UPhotoProductFocusActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout(); //刷新加载布局
        initScrollView(); //空布局、标题与滑动监听
        initRecyclerView(); //RecyclerView
        // cancelView is only looked up in initSelector, and initData attaches a listener to it, so
        // this call must come before initData.
        initSelector(); //已选/清空
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener()); //刷新监听
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener()); //加载监听
    }

    private void initScrollView() {
        emptyLayout = (LinearLayout) getView(R.id.ll_base_empty);
        emptyMessage = (TextView) getView(R.id.tv_empty_msg);
        emptyMessage.setText("暂无产品~");
        //返回文字显示
        ((TextView) getView(R.id.tv_back_type)).setText(getBackType());

        contentTitle = (TextView) getView(R.id.tv_content_title);
        contentLine = getView(R.id.v_content_line);
        //初始化顶部标题透明
        topTitle = (TextView) getView(R.id.tv_top_title);
        // Starts fully transparent; onScrollChanged makes it opaque once the scroll reaches
        // contentTitle's bottom.
        topTitle.setAlpha(0.0F);
        topLine = getView(R.id.v_top_line);

        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView) getView(R.id.ns_b_p_manage);
        nestedScrollView.setScrollListener(this); //滑动监听

        // The listener is never removed, so the scroll handler re-runs on every layout pass; this
        // keeps the top line and title correct when the content changes height without any
        // scrolling.
        ViewTreeObserver vto = getView(R.id.ll_parent).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) getView(R.id.rv_p_manage);
        recyclerView.setHasFixedSize(true);  //固定大小
        recyclerView.setNestedScrollingEnabled(false); //禁止嵌套滑动
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ProductFocusAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setListener(new ProductFocusAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                ((UPhotoProductFocusPresenter) presenter).onSelectedProductShare(pos);
                updateCancelVisibility();
            }
        });
    }

    private void initSelector() {
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        selectCountView = (TextView) findViewById(R.id.tv_select_count);
        //先清空
        PhotoScreeningProduct.getInstance().clearLables();
        updateCancelVisibility();
    }

    @Override
    protected void initData() {
        //返回
        getView(R.id.ll_back).setOnClickListener(new FinishClickListener());
        //分享
        getView(R.id.tv_go_share).setOnClickListener(new ShareClickListener());
        //清空选择
        cancelView.setOnClickListener(new ClearSelectionListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int l, int t) {
        //刷新线条位置
        int top = Math.max(t, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

        // 滑动半透明变实色
        if (t >= contentTitle.getBottom()) {
            topTitle.setAlpha(1.0F);
        } else {
            topTitle.setAlpha(0.0F);
        }
    }

    @Override
    public void notifyData() {
        adapter.refreshEndTimes();
    }

    @Override
    protected void initListeners() {
        // autoRefresh fires RefreshListener.onRefresh, which sets page 1 and asks the presenter
        // for the first page.
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {       //隐藏加载
        // Both are finished because this one callback ends either a pull-to-refresh or a
        // load-more, and the activity does not track which one is running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public String getBackType() { //获取界面值
        // Falls back to 返回 when there are no extras, no backType, or an empty one.
        if (getIntentExtras() == null) {
            return "返回";
        }
        String type = getIntentExtras().getString("backType");
        if (type == null || type.isEmpty()) {
            return "返回";
        }
        return type;
    }

    private Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    @Override
    public String getPageNumber() {
        // For example, after two load-mores from page 1 this reports "3".
        return pageNumber + "";
    }

    @Override
    public String getPageSize() {
        // The page size is fixed at 10 and, like the page number, is sent as a string.
        return "10";
    }

    @Override
    public int getMaxCount() {
        // 9 is used when the intent has no extras or when the extras have no "maxCount".
        if (getIntentExtras() == null) {
            return 9;
        }
        return getIntentExtras().getInt("maxCount", 9);
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        // Only a failed load-more rolls the page back, because LoadMoreListener raised it before
        // the request. A failed request for page 3 leaves pageNumber at 2, so the next load-more
        // asks for 3 again. A failed refresh stays on page 1.
        if (loadingMore) {
            loadingMore = false;
            pageNumber--;
        }
        showToast2(msg);
    }

    @Override
    public void showNullLayout() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNullLayout() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    public UPhotoProductFocusPresenter newPresenter() {
        return new UPhotoProductFocusPresenter(this);
    }

    @Override
    public void setProducts(List<BaseProduct> note) {
        // Any delivered list ends the pending load-more, so a later error will not roll the page
        // back.
        loadingMore = false;
        adapter.setProducts(note);
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // finishLoadMoreWithNoMoreData stops further loading at the end of the list;
        // setNoMoreData(false) turns loading back on, which matters after a refresh that follows a
        // last page.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void updateSelectedCount(int count) {
        // The count is shown over the limit from getMaxCount; for example, 3 selected with no
        // maxCount extra gives 已选3/9.
        selectCountView.setText("已选" + count + "/" + getMaxCount());
    }

    private void updateCancelVisibility() {
        // The clear button is visible only while the shared selection holds at least one label.
        if (PhotoScreeningProduct.getInstance().getLableSize() == 0) {
            cancelView.setVisibility(View.GONE);
        } else {
            cancelView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifySelectorType() {
        adapter.refreshShareStatus();
    }

    @Override
    public Context getContext() {
        return this;
    }

    //返回
    public class FinishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    //分享
    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Sharing needs at least one selected product; with none, only the toast is shown.
            if (PhotoScreeningProduct.getInstance().getLableSize() == 0) {
                showToast2("请选择产品！！！");
                return;
            }
            // Returns code 10003 with this activity's own launch intent as the data; the selection
            // is not put into the intent and stays in the shared PhotoScreeningProduct instance.
            setResult(10003, getIntent());
            finish();
        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // A refresh always restarts at page 1 and drops any pending load-more flag, so a
            // refresh error never changes the page.
            pageNumber = 1;
            loadingMore = false;
            ((UPhotoProductFocusPresenter) presenter).onRefreshData();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is raised before the request so getPageNumber already reports the new page;
            // loadingMore lets loadError undo the raise.
            pageNumber++;
            loadingMore = true;
            ((UPhotoProductFocusPresenter) presenter).onLoadMoreData();
        }
    }

    private class ClearSelectionListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Resets the shared selection, the counter text (to 0), the adapter's share marks and
            // the clear button, in that order.
            PhotoScreeningProduct.getInstance().clearLables();
            updateSelectedCount(0);
            notifySelectorType();
            updateCancelVisibility();
        }
    }
}

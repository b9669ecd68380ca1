/*
 * Shows a paged list of shares for an album or a tweet, with pull-to-refresh and load-more. The
 * refresh and load-more listeners change the shared page counter and then call the presenter,
 * which reads page, page size and the ids from the intent through the getters here. Results come
 * back through setPhotoShareList, isLastPage, hideLoading and loadError. The data load starts from
 * autoRefresh in initListeners, so the first page and every later refresh follow the same path.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.PhotoShare;
import com.brarenex.yx.photo.adapter.ShareAdapter;
import com.brarenex.yx.presenter.photo.GPhotoShareDetailsPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.viewinterface.photo.IGPhotoShareDetailsViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 注释：分享详情
 */

public class GPhotoShareDetailsActivity extends MvpActivity implements IGPhotoShareDetailsViewInfo, CustomNestedScrollView.NestedScrollViewListener{
    private RefreshLayout refreshLayout;

    private TextView topTitle;
    private TextView contentTitle;

    private View contentLine;
    private View topLine;

    /**
     * A 1-based page number, sent as a string through getPage. Refresh sets it to 1, load-more
     * adds one, and loadError steps it back.
     */
    private int page = 1 ;

    private ShareAdapter shareAdapter;

    @Override
    public BasePresenter loadSystemUnreadCount() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_g_share_details);

        //把GPhotoShareDetailsActivity加入到Stack中
        ActivityManager.addActivity(this, "GPhotoShareDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The presenter is checked for null before its onDestroy is called.
        if (presenter != null) {
            ((GPhotoShareDetailsPresenter)presenter).onDestroy();
        }

        ActivityManager.removeActivity("GPhotoShareDetailsActivity");
    }

    @Override
    protected void initView() {
        // initRecyclerView must run before initData, which attaches a listener to shareAdapter.
        initRefreshLayout();

        initTopViews();

        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);

        // Pull-to-refresh restarts from page 1. The listener passed to setOnLoadMoreListener()
        // advances the page for the next batch.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /***********************************************************************************************************************
     * Title: initTopViews
     * Description: 初始化标题栏
     ***********************************************************************************************************************/
    private void initTopViews() {
        contentTitle =(TextView)getView(R.id.tv_content_title);
        contentLine = getView(R.id.v_content_line);
        topTitle =(TextView)getView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        topLine = getView(R.id.v_top_line);

        final CustomNestedScrollView scrollView = (CustomNestedScrollView) getView(R.id.ns_u_supplierlist);
        scrollView.setScrollListener(this);

        View view = getView(R.id.ll_parent);
        // 布局完成后按当前滚动位置同步标题栏
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    //----------------------------------------------------------------------------------------------------------------------
    private void initRecyclerView(){
        RecyclerView recyclerView = (RecyclerView) getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        //关闭RecyclerView自身的嵌套滚动
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);

        shareAdapter=new ShareAdapter(recyclerView);

        recyclerView.setAdapter(shareAdapter);

        //设置Item增加、移除动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    protected void initData() {


        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        shareAdapter.setOnItemChildClickListener(new ItemChildClickListener());

    }

    /***********************************************************************************************************************
     * Title: onScrollChanged
     * Description: 响应：当滚动改变时（标题显示/隐藏）
     * @param scrollView 滚动视图
     * @param x 滚动位置
     * @param y 滚动位置
     ***********************************************************************************************************************/
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // Pins topLine at the content line until the scroll passes it, then keeps it at the top of
        // the visible area. For example, with the content line at 120: y=50 gives top=120, and
        // y=300 gives top=300.
        int top = Math.max(y, contentLine.getTop());

        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

        // The top title switches between fully hidden and fully shown once y reaches the content
        // title's bottom edge.
        if (y >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);

        } else {
            topTitle.setAlpha(0);
        }
    }

    /***********************************************************************************************************************
     * Title: initListeners
     * Description: 初始化数据对象
     ***********************************************************************************************************************/
    @Override
    protected void initListeners() {
        //初始化数据
        refreshLayout.autoRefresh();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void hideLoading() {

        // Ends both the refresh and the load-more indicator, because the same callback serves
        // either kind of request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        LoadDialog.dismiss(GPhotoShareDetailsActivity.this);
    }

    @Override
    public void loadSuccess(String msg) {

        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        // Rolls the page back so the next load-more asks for the same page again. For example, a
        // failed page 3 returns to 2, and the next load-more requests 3. Page 1 is never lowered.
        if (page > 1) {
            page--;
        }
        showToast2(msg);

    }

    public GPhotoShareDetailsPresenter newPresenter(){

        return new GPhotoShareDetailsPresenter();
    }

    /***********************************************************************************************************************
     * Title：setPhotoShareList
     * Description：获取最新更新的图片分享列表
     * @param photoShareList 最新更新的图片分享列表
     ***********************************************************************************************************************/
    @Override
    public void setPhotoShareList(List<PhotoShare> photoShareList) {

        // The adapter shows exactly the list passed in. An empty list shows the empty hint, and a
        // non-empty list hides it.
        shareAdapter.setData(photoShareList);

        if (photoShareList.size() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }
    }

    // 显示/隐藏空数据提示
    private void setTranslucentFlag(boolean m) {

        // Both views are looked up again on each call, and the hint text is set each time, even
        // when hidden.
        LinearLayout ll_base_empty = (LinearLayout)getView(R.id.ll_base_empty);

        // 显示提示框
        if (m) {
            ll_base_empty.setVisibility(View.VISIBLE);
        }else{
            ll_base_empty.setVisibility(View.GONE);
        }

        // 提示文本
        TextView tv_empty_msg = (TextView) getView(R.id.tv_empty_msg);

        tv_empty_msg.setText("暂无分享量~");
    }

    @Override
    public String getPage() {
        return page+"";
    }

    @Override
    public String getPageSize() {
        // A fixed page size of 20 items per request.
        return "20";
    }

    @Override
    public String getAlbumId() {
        // These getters assume the intent carries extras; each value is read by key, and a missing
        // key yields null.
        return this.getIntent().getExtras().getString("albumId");
    }

    @Override
    public String getAlbumType() {
        return this.getIntent().getExtras().getString("albumType");
    }

    @Override
    public String getTweetId() {
        return this.getIntent().getExtras().getString("tweetId");
    }

    @Override
    public String getTweetType() {
        return this.getIntent().getExtras().getString("tweetType");
    }

    @Override
    public boolean isTweetsDetails() {
        // Defaults to false when the "isTweets" key is absent.
        return this.getIntent().getExtras().getBoolean("isTweets",false);
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if(isLastPage){
            // Marks the list as ended, so load-more stops offering more pages.
            refreshLayout.finishLoadMoreWithNoMoreData();

        }else{
            // Clears any earlier no-more-data state, for example after a refresh following a last
            // page, so load-more works again.
            refreshLayout.setNoMoreData(false);

        }
    }

    /***********************************************************************************************************************
     * Title:点击事件
     * Description: 返回
     ***********************************************************************************************************************/
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            GPhotoShareDetailsActivity.this.finish();
        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {

            page = 1;

            ((GPhotoShareDetailsPresenter)presenter).onRefreshAction();

        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {

            // If this request fails, loadError steps page back so the same page is requested next
            // time.
            page = page + 1;

            ((GPhotoShareDetailsPresenter)presenter).onLoadAction();
        }
    }

    /***********************************************************************************************************************
     * Title: ItemChildClickListener
     * Description: 列表子控件点击
     ***********************************************************************************************************************/
    class ItemChildClickListener implements BGAOnItemChildClickListener{
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            ((GPhotoShareDetailsPresenter)presenter).getSelectPhotoShareByPosition(position);

            if(childView.getId()==R.id.ll_item){
            }else{

            }
        }
    }
}

/*
 * Shows the group-buying products for brand id "3" under a banner carousel, with pull-to-refresh
 * and paged loading. The fragment implements a banner presenter's and a product presenter's
 * delegate interfaces. setBanners, setProducts, isLastPage and hideLoading receive results, and
 * getPage, getPageSize, getBrandId and getSiteIds expose request values. The banner key is built
 * from getBrandId, giving "teamTaskBannerList3". initListener dereferences banner and
 * productAdapter, so initView must run before it.
 */
package com.brarenex.yx.ui.fragment.group;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter3.GroupProductAdapter;
import com.brarenex.yx.app.YXApplication;
import com.brarenex.yx.bean.Banner;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.GroupProduct;
import com.brarenex.yx.presenter.g.GGetBannerPresenter;
import com.brarenex.yx.presenter.group.GroupGetHomePresenter;
import com.brarenex.yx.ui.activity.group.GroupDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.BannerAction;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 *  拼团产品列表界面
 */

public class GroupCJFragment extends BaseFragment implements GGetBannerPresenter.GetBannerDelegate,
        GroupGetHomePresenter.IGetGroupCallbackDelegate {
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;

    private XBanner banner;
    private GroupProductAdapter productAdapter;

    private GroupGetHomePresenter homePresenter;            // 获取拼团首页数据
    private GGetBannerPresenter bannerPresenter;            // 获取顶部轮播数据

    /**
     * 1-based page number sent through getPage. It is reset to 1 by the first load and by refresh,
     * and raised by one on each new load-more.
     */
    private int page = 1;
    /**
     * True from a load-more request until setProducts runs or a refresh resets it. While it is
     * true, onLoadMore does not raise page.
     */
    private boolean loadMorePending = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_cj;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Presenters and the scroll view are built before the refresh listeners and the banner
        // binder that call them.
        initPresenters();           // 初始化Presenter
        initRefreshLayout();        // 初始化刷新布局
        initBanner();               // 初始化轮播
        initRecyclerView();         // 初始化列表
    }

    @Override
    protected void initListener() {
        banner.setOnItemClickListener(new BannerClickListener());                                  // 添加轮播点击事件
        productAdapter.setOnItemChildClickListener(new ProductChildClickListener());               // 添加拼团产品点击事件
    }

    @Override
    protected void onVisible() {
        // On every visibility this tab registers its scroll view with the parent under index 1.
        // The cast throws ClassCastException if the parent is not a GroupTabHomeFragment.
        super.onVisible();
        ((GroupTabHomeFragment) getParentFragment()).setScrollTarget(1, nestedScrollView);
    }

    @Override
    protected void onFirstVisible() {
        // The dialog shows immediately. The first requests run 500 ms later on the looper of the
        // thread that created the Handler.
        showLoading("加载中...");
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // This mirrors a pull-to-refresh, so loading begins at page 1 with nothing
                // pending.
                page = 1;
                loadMorePending = false;
                // The key is built from getBrandId, e.g. "teamTaskBannerList" + "3" gives
                // "teamTaskBannerList3".
                bannerPresenter.getTaskBannersAction("teamTaskBannerList"+getBrandId());        // 获取轮播
                homePresenter.onRefreshData();                                      // 获取拼团产品数据
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenters may be null if the fragment is destroyed before initView.
        if (homePresenter != null) {
            homePresenter.onDestroy();
        }
        if (bannerPresenter != null) {
            bannerPresenter.onDestroy();
        }
    }

    /**
     * 初始化Presenter
     */
    private void initPresenters() {
        homePresenter = new GroupGetHomePresenter(this);
        bannerPresenter = new GGetBannerPresenter(this);

        nestedScrollView = findView(R.id.nestedScrollView);
    }

    /**
     * 初始化刷新布局
     */
    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());          // 刷新监听事件
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());         // 加载更多监听事件
    }

    /**
     * 初始化轮播
     */
    private void initBanner() {
        banner = findView(R.id.xBanner);
        banner.setSlideScrollMode(1);
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The banner is read from the presenter by position, not from the model argument,
                // so the presenter's order must match the list given to setBanners.
                Banner mBannerModel = bannerPresenter.getBannerByPosition(position);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);
                // The image is loaded with the application context, and loading_img is shown until
                // it arrives.
                Picasso.with(YXApplication.getAppContext()).load(mBannerModel.imgUrl).placeholder(R.drawable.loading_img).into(imageView);
            }
        });
        banner.setPageTransformer(Transformer.Default);
        // Page changes take 1300 ms, and the auto-play interval is 3000 ms.
        banner.setPageChangeDuration(1300);
        banner.setAutoPalyTime(3000);
    }

    /**
     * 初始化列表
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is disabled so that the outer nestedScrollView drives the scrolling of
        // the list too.
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());                // 设置默认动画
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));                               // 垂直列表
        recyclerView.setNestedScrollingEnabled(false);

        productAdapter = new GroupProductAdapter(recyclerView);
        recyclerView.setAdapter(productAdapter);
    }

    @Override
    public void loadSuccess(String response) {
        showShortToast(response);
    }

    @Override
    public void loadError(String errorMsg) {
        showShortToast(errorMsg);
    }

    @Override
    public void hideLoading() {
        // One callback ends either kind of request, so both the refresh and load-more indicators
        // are finished.
        hideLoading2();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public String getPage() {
        // e.g. page 3 is sent as "3".
        return page + "";
    }

    @Override
    public String getPageSize() {
        // Ten products per page.
        return "10";
    }

    @Override
    public String getBrandId() {
        // This brand id also forms the banner key used on first load and refresh.
        return "3";
    }

    @Override
    public void setBanners(List<Banner> banners) {
        // Banners are inflated from include_g_base_banner_item. This list's positions are the ones
        // the binder and the click listener pass to getBannerByPosition.
        banner.setData(R.layout.include_g_base_banner_item, banners, null);
    }

    /**
     * 设置数据
     */
    @Override
    public void setProducts(List<GroupProduct> groupProducts) {
        // Any arrival of data clears the pending flag, so the next load-more moves on to a new
        // page.
        loadMorePending = false;
        // The list replaces the adapter's data. An empty list reveals the empty view, and a null
        // list would throw at size().
        productAdapter.setData(groupProducts);

        if (groupProducts.size() == 0) { onVisibilityChanged(true); } else { onVisibilityChanged(false); }
    }

    private void onVisibilityChanged(boolean b) {
        // The views are fetched on each call. The image is always hidden, while the container and
        // message text follow the flag.
        LinearLayout llBaseEmpty = findView(R.id.ll_base_empty);
        if (b) { llBaseEmpty.setVisibility(View.VISIBLE); } else { llBaseEmpty.setVisibility(View.GONE); }

        // 隐藏空数据图片
        ImageView ivMsg = findView(R.id.iv_empty_img);
        ivMsg.setVisibility(View.GONE);

        TextView tvMsg = findView(R.id.tv_empty_msg);
        tvMsg.setText("暂无产品~");
    }

    @Override
    public String getSiteIds() {
        // A missing value yields the default given here. The cast assumes a String is stored under
        // SITE_ID.
        String siteIds = (String) SPUtils.get(Contact.SITE_ID, "");
        return siteIds;
    }

    /**
     *
     * @param isLastPage    是否是最后一页
     */
    @Override
    public void isLastPage (boolean isLastPage) {

        // The last page stops the load-more footer. A non-final page, e.g. after a refresh, turns
        // it back on with setNoMoreData(false).
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * 轮播点击事件
     */
    public class BannerClickListener implements XBanner.OnItemClickListener {
        @Override
        public void onItemClick(XBanner banner, Object model, View view, int position) {
            // Skips clicks that come before the presenter is created.
            if (bannerPresenter == null)
                return;
            Banner mBannerModel = bannerPresenter.getBannerByPosition(position);
            // The banner id is reported to the presenter first, then BannerAction acts on the
            // banner.
            bannerPresenter.onClickBannerCallback(mBannerModel.id);
            new BannerAction(getContext()).onSwitchActionId(mBannerModel);
        }
    }

    /**
     *  拼团产品点击事件
     */
    class ProductChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View view, int position) {
            // Any child click in a row opens the details, since the view id is not checked.
            // productId is passed as a String under "pId".
            GroupProduct gProduct = productAdapter.getData().get(position);

            Bundle b = new Bundle();
            b.putString("pId", gProduct.productId + "");
            openActivityWithBundle(GroupDetailsActivity.class, b);
        }
    }

    /**
     * 刷新监听事件
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Paging state is reset before the requests, so getPage reports 1.
            page = 1;
            loadMorePending = false;
            bannerPresenter.getTaskBannersAction("teamTaskBannerList"+getBrandId());        // 获取轮播
            homePresenter.onRefreshData();                                                  // 获取拼团产品数据
        }
    }

    /**
     * 加载更多监听事件
     */
    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is raised before the request so getPage() returns the next page, e.g. 1
            // becomes 2. A page whose products never arrived is asked for again instead of
            // skipped.
            if (!loadMorePending) page++;
            loadMorePending = true;
            homePresenter.onLoadMoreData();
        }
    }
}

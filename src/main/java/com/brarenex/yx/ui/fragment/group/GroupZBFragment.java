/*
 * Shows a banner carousel above a paged, pull-to-refresh list of group products for the fixed
 * brand id "1". Two presenters feed it: GGetBannerPresenter delivers banners to setBanners and
 * supplies the banner for each position when pages are drawn or clicked, while
 * GroupGetHomePresenter reads page, page size, brand and site ids through the getters and answers
 * with setProducts, isLastPage and hideLoading. The page counter and the loadMorePending flag are
 * shared by the refresh and load-more listeners and the product callback. Each time it becomes
 * visible it hands its scroll view to the parent GroupTabHomeFragment as scroll target 3.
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

public class GroupZBFragment extends BaseFragment implements GGetBannerPresenter.GetBannerDelegate, GroupGetHomePresenter.IGetGroupCallbackDelegate {
    private XBanner banner;
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView;

    private GroupProductAdapter productAdapter;
    private GroupGetHomePresenter homePresenter;
    private GGetBannerPresenter bannerPresenter;

    private int page = 1;
    /**
     * True from a load-more request until setProducts runs; while true, a further load-more keeps
     * the same page number. First load and refresh clear it.
     */
    private boolean loadMorePending = false;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Presenters are created first because the banner adapter and listeners set up next call
        // bannerPresenter; initPresenters also finds the scroll view.
        initPresenters();

        initRefresh();
        initBanner();
        initRecycler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each presenter is released only if initView created it; the fields keep their references
        // afterward.
        if (homePresenter != null) {
            homePresenter.onDestroy();
        }

        if (bannerPresenter != null) {
            bannerPresenter.onDestroy();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 初始化presenter
     */
    private void initPresenters() {
        homePresenter = new GroupGetHomePresenter(this);
        bannerPresenter = new GGetBannerPresenter(this);

        //初始化滚动控件
        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * 初始化banner
     */
    private void initBanner() {
        banner = (XBanner) findView(R.id.xBanner);
        banner.setSlideScrollMode(1);

        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The image for each page comes from the presenter's banner at the same position,
                // not from the model argument; a placeholder shows while Picasso loads imgUrl.
                Banner childBanner = bannerPresenter.getBannerByPosition(position);
                ImageView imgView = (ImageView) view.findViewById(R.id.iv_banner);
                Picasso.with(YXApplication.getAppContext())
                        .load(childBanner.imgUrl)//加载图片地址
                        .placeholder(R.drawable.loading_img)
                        .into(imgView);
            }
        });
        banner.setPageTransformer(Transformer.Default);//设置viewPager切换效果
        banner.setPageChangeDuration(1300);//设置viewPager切换速度
        banner.setAutoPalyTime(3000);//设置自动轮播间隔时间
    }

    private void initRecycler() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the list scrolls as part of the outer CustomNestedScrollView.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);

        productAdapter = new GroupProductAdapter(recyclerView);
        recyclerView.setAdapter(productAdapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        banner.setOnItemClickListener(new BannerItemClickListener());//去注册banner点击事件
        productAdapter.setOnItemChildClickListener(new ProductItemChildClickListener());//注册子控件监听器
    }

    @Override
    protected void onVisible() {
        // The cast assumes the parent fragment is a GroupTabHomeFragment and throws
        // ClassCastException otherwise.
        super.onVisible();

        ((GroupTabHomeFragment) getParentFragment()).setScrollTarget(3, scrollView);
    }

    @Override
    protected void onFirstVisible() {
        // The loading indicator shows at once, but the requests run 500 ms later from a Handler
        // message; a Handler made with no arguments is bound to the calling thread's looper, so
        // handleMessage runs on that thread.
        showLoading("加载中...");
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //必须重置
                page = 1;
                // Resetting inside the delayed message means the first product request always asks
                // for page 1 with no pending load-more.
                loadMorePending = false;

                //去请求 banner
                bannerPresenter.getTaskBannersAction("teamTaskBannerList" + getBrandId());
                //去刷新发单数据
                homePresenter.onRefreshData();
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * 实现IGetGroupCallbackDelegate接口
     */
    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void loadError(String message) {
        showShortToast(message);
    }

    @Override
    public void hideLoading() {
        // Refresh and load-more are both finished because one callback serves both requests.
        hideLoading2();

        refreshLayout.finishRefresh();//结束刷新
        refreshLayout.finishLoadMore();//结束加载更多
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_cj;
    }

    @Override
    public String getBrandId() {
        // Fixed at "1"; the banner request key is built from it, giving "teamTaskBannerList1".
        return "1";
    }

    @Override
    public String getPage() {
        return "" + page;
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public void setProducts(List<GroupProduct> products) {
        //去刷新产品
        loadMorePending = false;
        // Clearing the flag lets the next load-more advance to a new page; a zero-size list shows
        // the empty view and any other hides it.
        productAdapter.setData(products);

        if (products.size() == 0) {
            onVisibilityChanged(true);
        } else {
            onVisibilityChanged(false);
        }
    }

    private void onVisibilityChanged(boolean flag) {
        // The views are looked up on every call; the image is always hidden and the message text
        // set whether or not the empty view is shown.
        LinearLayout ll_base_empty = (LinearLayout) findView(R.id.ll_base_empty);
        if (flag) {
            ll_base_empty.setVisibility(View.VISIBLE);
        } else {
            ll_base_empty.setVisibility(View.GONE);
        }

        //直接隐藏了，不用图片
        ImageView iv_empty_img = (ImageView) findView(R.id.iv_empty_img);
        iv_empty_img.setVisibility(View.GONE);

        TextView tv_empty_msg = (TextView) findView(R.id.tv_empty_msg);
        tv_empty_msg.setText("暂无产品~");
    }

    @Override
    public String getSiteIds() {
        // Read from SPUtils under Contact.SITE_ID with an empty-string default.
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            // With no more data the footer shows everything is loaded; otherwise the no-more-data
            // state is cleared so load-more works again.
            refreshLayout.finishLoadMoreWithNoMoreData();//显示全部加载完毕
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    class ProductItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Any child view tap opens the product details; the tapped view's id is not checked.
            GroupProduct addGroup = productAdapter.getData().get(position);

            Bundle bundle = new Bundle();
            bundle.putString("pId", addGroup.productId + "");//pId表示产品的id
            openActivityWithBundle(GroupDetailsActivity.class, bundle);
        }
    }

    /**
     * 刷新监听
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Refresh reloads the banners as well as the first page of products.
            page = 1;
            loadMorePending = false;

            //去请求 banner
            bannerPresenter.getTaskBannersAction("teamTaskBannerList" + getBrandId());
            homePresenter.onRefreshData();//去刷新发单数据
        }
    }

    /**
     * 加载更多
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // A page whose products never arrived is asked for again instead of skipped.
            if (!loadMorePending) page = page + 1;
            // Example: a load-more asks for page 2 and no products arrive; the next pull still
            // asks for page 2 because the flag is still set; once setProducts runs the flag clears
            // and the following pull asks for page 3.
            loadMorePending = true;

            //去加载更多数据
            homePresenter.onLoadMoreData();
        }
    }

    /**
     * 设置Banner数据
     */
    @Override
    public void setBanners(List<Banner> banners) {
        // The banner pages are drawn by the adapter set in initBanner, which takes each banner
        // from the presenter by position.
        banner.setData(R.layout.include_g_base_banner_item, banners, null);
    }

    public class BannerItemClickListener implements XBanner.OnItemClickListener {
        @Override
        public void onItemClick(XBanner banner, Object model, View view, int position) {
            if (bannerPresenter == null) {
                return;
            }

            // The banner id is sent to the presenter for statistics before BannerAction carries
            // out the banner's action.
            Banner childBanner = bannerPresenter.getBannerByPosition(position);
            //去投放统计
            bannerPresenter.onClickBannerCallback(childBanner.id);
            new BannerAction(getContext()).onSwitchActionId(childBanner);
        }
    }
}

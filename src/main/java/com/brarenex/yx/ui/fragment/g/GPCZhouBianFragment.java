/*
 * Shows a banner carousel above a paged, pull-to-refresh product list in which products can be
 * collected. Three presenters work together: GGetBannerPresenter fills and resolves the banners,
 * GGetProductAllPresenter loads products, and GProductCollectPresenter handles collect toggles. A
 * refresh resets page to 1 and asks for both banners and products, while load-more raises page and
 * asks only for products. The product presenter reads its query back through getPage, getBrandId,
 * getPageSize, getSort and getType, then answers through setProducts, setListSize, isLastPage and
 * hideLoading. One product list feeds a staggered adapter and, once the style is switched, a
 * linear adapter, and each update goes to both.
 */
package com.brarenex.yx.ui.fragment.g;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.brarenex.yx.adapter2.BaseProductListAdapter;
import com.brarenex.yx.adapter2.BaseProductStaggeredAdapter;
import com.brarenex.yx.app.YXApplication;
import com.brarenex.yx.bean.Banner;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.presenter.g.GGetBannerPresenter;
import com.brarenex.yx.presenter.g.GGetProductAllPresenter;
import com.brarenex.yx.presenter.g.GProductCollectPresenter;
import com.brarenex.yx.ui.activity.g.GProductCenterActivity;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.BannerAction;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 周边的商品列表
 */

public class GPCZhouBianFragment extends BaseFragment implements GGetBannerPresenter.GetBannerDelegate,
        GGetProductAllPresenter.IGGetProductAllDelegate, GProductCollectPresenter.CollectDelegate, ITimeView {
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView;
    private XBanner banner;
    private TextView totalSizeText;
    private ImageView sortingIcon;
    private TextView sortingText;
    private RecyclerView productRecycler;
    private BaseProductStaggeredAdapter staggeredAdapter;
    private BaseProductListAdapter linearAdapter;
    private ImageView itemStyleIcon;

    /**
     * All three presenters are created in initPresenterAndViews and released and set to null in
     * onDestroy.
     */
    private GGetProductAllPresenter productPresenter;
    private GGetBannerPresenter bannerPresenter;
    private GProductCollectPresenter collectPresenter;

    /**
     * The 1-based page number the presenter reads through getPage. Load-more raises it before the
     * request, and loadError lowers it when that request fails: from 2, load-more asks for "3",
     * and an error sets it back to 2.
     */
    private int page = 1;

    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 初始化Presenter和各个控件
        initPresenterAndViews();

        // 下拉刷新控件
        initRefreshLayout();

        // 初始化Banner
        initBanner();
        
        // 初始化Recyclerview
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (productPresenter != null) {
            productPresenter.onDestroy();
            // Setting each presenter to null lets the banner click listener detect a destroyed
            // fragment and return early.
            productPresenter = null;
        }
        if (collectPresenter != null) {
            collectPresenter.onDestroy();
            collectPresenter = null;
        }
        if (bannerPresenter != null) {
            bannerPresenter.onDestroy();
            bannerPresenter = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 初始化Presenter和控件
     */
    private void initPresenterAndViews() {
        productPresenter = new GGetProductAllPresenter(this, this);
        collectPresenter = new GProductCollectPresenter(this);
        bannerPresenter = new GGetBannerPresenter(this);

        totalSizeText = (TextView) findView(R.id.tv_total_size);
        sortingIcon = (ImageView) findView(R.id.iv_sorting);
        sortingText = (TextView) findView(R.id.tv_sorting);
        itemStyleIcon = (ImageView) findView(R.id.iv_check_item);
        itemStyleIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);
        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 初始化smartRefreshLayout
     */
    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * 初始化Banner
     */
    private void initBanner() {
        banner = (XBanner) findView(R.id.xBanner);
        banner.setSlideScrollMode(1);
        // Each slide is drawn from the Banner that bannerPresenter holds at that position; the
        // model argument is not used.
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View itemView, int position) {
                Banner netImage = bannerPresenter.getBannerByPosition(position);
                ImageView image = (ImageView) itemView.findViewById(R.id.iv_banner);
                // Picasso loads the image through the application context and shows loading_img
                // until the download is done.
                Picasso.with(YXApplication.getAppContext()).load(netImage.getImgUrl()) // 待显示的图片
                        .placeholder(R.drawable.loading_img) // 加载默认的图片
                        .into(image);
            }
        });
        banner.setPageTransformer(Transformer.Default);   // 切换效果
        // Page changes run for 1300 ms, and auto-play moves to the next slide every 3000 ms.
        banner.setPageChangeDuration(1300); // 切换时间
        banner.setAutoPalyTime(3000);
    }


    /**
     * 初始化Recyclerview
     */
    private void initRecyclerView() {
        productRecycler = (RecyclerView) findView(R.id.rv_product);

        productRecycler.setHasFixedSize(true);
        productRecycler.setNestedScrollingEnabled(false);
        // The list cannot take focus in touch mode, and nested scrolling is off, so the enclosing
        // CustomNestedScrollView scrolls the banner and the list together.
        productRecycler.setFocusableInTouchMode(false);
        // Padding is in raw pixels; SpacesItemDecoration(20) adds the spacing between items.
        productRecycler.setPadding(40, 40, 40, 40);

        RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(20);// 设置间隔大小
        productRecycler.addItemDecoration(itemDecoration);
        productRecycler.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        productRecycler.setLayoutManager(manager);
        productRecycler.setNestedScrollingEnabled(false);

        staggeredAdapter = new BaseProductStaggeredAdapter(productRecycler);
        productRecycler.setAdapter(staggeredAdapter);
        staggeredAdapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    @Override
    protected void initListener() {
        // Listeners are attached here, after initView has found banner and itemStyleIcon.
        banner.setOnItemClickListener(new BannerItemClickListener());
        itemStyleIcon.setOnClickListener(new ItemStyleClickListener());
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_p_c_zhoubian;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        ((GProductCenterActivity) activity).setCurrentScroll(2, scrollView);
    }

    @Override
    protected void onFirstVisible() {
        // The first time the fragment is shown, this runs RefreshListener, which loads banners and
        // the first page of products.
        refreshLayout.autoRefresh();// 自动刷新
    }

    public class BannerItemClickListener implements XBanner.OnItemClickListener {
        @Override
        public void onItemClick(XBanner banner, Object model, View itemView, int position) {
            // After onDestroy the presenter is null, and a late click is ignored.
            if (bannerPresenter == null) return;
            Banner bannerData = bannerPresenter.getBannerByPosition(position);
            // The banner's id is reported to the presenter, and then BannerAction carries out what
            // the banner data asks for.
            bannerPresenter.onClickBannerCallback(bannerData.id);

            // 执行Banner的响应事件
            BannerAction action = new BannerAction(getContext());
            action.onSwitchActionId(bannerData);
        }
    }

    public class SortingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            page = 1;
            // A sort change restarts at page 1 and clears loadingMore, so a failure does not lower
            // page.
            loadingMore = false;
            productPresenter.onCheckSortingStyle();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            page = 1;
            loadingMore = false;
            // Banners are fetched again on every refresh, with 31L and the same brand id the
            // product query uses.
            bannerPresenter.getBannersAction(31L, getBrandId());
            productPresenter.onRefreshData();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            page++;
            // Only load-more sets this flag; loadError reads it to decide whether to roll page
            // back.
            loadingMore = true;
            productPresenter.onLoadMoreData();
        }
    }

    public class ItemStyleClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The presenter chooses the new style and calls setItemStyle.
            productPresenter.onCheckItemStyle();
        }
    }


    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Whichever adapter raised the click, the product is looked up by position in the
            // staggered adapter's data.
            BaseProduct product = (BaseProduct) staggeredAdapter.getData().get(position);
            if (childView.getId() == R.id.itemLayout) {
                Bundle bundle = new Bundle();
                bundle.putString("pId", product.getId() + "");
                openActivityWithBundle(GProductDetailsActivity.class, bundle);
            } else if (childView.getId() == R.id.tvCollect) {
                // A toast is shown now, because the outcome comes later through addCollectSuccess
                // or cancelCollectSuccess.
                loadSuccess("\u64cd\u4f5c\u4e2d\uff0c\u8bf7\u7a0d\u7b49...");
                collectPresenter.onCollectAction(product);
            }
        }
    }

    /* ----------------------------------- 需要复写的接口 ---------------------------------*/
    /**
     * 获取品牌id
     */
    @Override
    public String getBrandId() {
        // These fixed strings are the query parameters the product presenter reads for each
        // request.
        return "1";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getSort() {
        return "startPrice";
    }

    @Override
    public String getType() {
        return "1";
    }

    @Override
    public void notifyData() {
        staggeredAdapter.refreshEndTimes();
        // The linear adapter is refreshed only after the first switch to list style has created
        // it.
        if (linearAdapter != null) linearAdapter.refreshEndTimes();
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        // Only a failed load-more takes page back; a refresh or sort failure keeps page at 1.
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showShortToast(msg);
    }

    @Override
    public void hideLoading() {
        // Both indicators are closed on every call, since one callback serves refresh and
        // load-more alike.
        refreshLayout.finishRefresh();// 刷新结束
        refreshLayout.finishLoadMore();// 加载结束
    }

    @Override
    public String getPage() {
        return page+ "";
    }

    @Override
    public void setBanners(List<Banner> banners) {
        // The carousel gets the item layout and the list. No tips are passed, and each slide is
        // then drawn by the loadBanner callback above.
        banner.setData(R.layout.include_g_base_banner_item, banners, null);
    }

    @Override
    public void setProducts(List<BaseProduct> products) {
        // A successful load ends the pending load-more, so a later error leaves page as it is.
        loadingMore = false;
        staggeredAdapter.clearHolders();
        staggeredAdapter.setData(products);
        if (linearAdapter != null) {
            linearAdapter.clearHolders();
            linearAdapter.setData(products);
        }

        // An empty list shows the empty layout. A null list would throw here.
        if (products.size() == 0) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
    }

    private void setEmptyVisible(boolean visible) {
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (visible) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        ImageView emptyImg = (ImageView) findView(R.id.iv_empty_img);
        // The empty-state image is hidden on every call, so only the message shows.
        emptyImg.setVisibility(View.GONE);
        TextView emptyMsg = (TextView) findView(R.id.tv_empty_msg);
        emptyMsg.setText("\u6682\u65e0\u4ea7\u54c1~");
    }

    @Override
    public void setItemStyle(int resId, int type) {
        itemStyleIcon.setImageResource(resId);
        // 1: 瀑布流样式，其他: 列表样式
        if (type == 1) {
            // A fresh layout manager is set on each switch, and the chosen adapter is refilled
            // from the presenter's getProductList.
            productRecycler.setLayoutManager(new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL));
            productRecycler.setAdapter(staggeredAdapter);

            staggeredAdapter.clearHolders();
            staggeredAdapter.setData(productPresenter.getProductList());
        } else {
            productRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            // The linear adapter is built once, on the first switch to list style, with the same
            // child-click listener.
            if (linearAdapter == null) {
                linearAdapter = new BaseProductListAdapter(productRecycler);
                linearAdapter.setOnItemChildClickListener(new ItemChildClickListener());
            }
            productRecycler.setAdapter(linearAdapter);

            linearAdapter.clearHolders();
            linearAdapter.setData(productPresenter.getProductList());
        }
    }

    @Override
    public void setListSize(String size) {
        totalSizeText.setText("\u4ea7\u54c1\u6570\u91cf\uff1a" + size + "\u6761");
    }

    @Override
    public void setSortingIcon(int resId) {
        sortingIcon.setImageResource(resId);
    }

    @Override
    public void setSortingTextColor(int resId) {
        this.sortingText.setTextColor(resId);
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            // The last page shows the no-more-data footer. Any other page clears that state so
            // load-more works again.
            refreshLayout.finishLoadMoreWithNoMoreData();//全部加载完毕
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void addCollectSuccess(String msg) {
        loadSuccess(msg);
        // The collect presenter's stored product is updated in both adapters, with false after an
        // add and true after a cancel.
        BaseProduct product = collectPresenter.getSelectProduct();
        staggeredAdapter.updateCollectText(false, product);
        if (linearAdapter != null) linearAdapter.updateCollectIcon(false, product);
    }

    @Override
    public void cancelCollectSuccess(String msg) {
        loadSuccess(msg);
        BaseProduct product = collectPresenter.getSelectProduct();
        staggeredAdapter.updateCollectText(true, product);
        if (linearAdapter != null) linearAdapter.updateCollectIcon(true, product);
    }
}

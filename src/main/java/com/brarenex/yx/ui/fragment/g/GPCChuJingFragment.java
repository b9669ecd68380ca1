/*
 * Shows one product-center tab: a banner carousel, a four-column grid of sub-sections and a paged
 * product list with pull-to-refresh and load-more. Four presenters fetch the data and call back
 * into this fragment through its delegate methods, which push results into the banner and
 * adapters. The page counter and the loadingMore flag are shared by the refresh, sorting and
 * load-more listeners and the error callback, so a failed load-more can roll the page back. The
 * first fetch starts from onFirstVisible, and the product list can switch between a staggered grid
 * and a linear list without refetching.
 */
package com.brarenex.yx.ui.fragment.g;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.squareup.picasso.Picasso;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.BaseProductListAdapter;
import com.brarenex.yx.adapter2.BaseProductStaggeredAdapter;
import com.brarenex.yx.adapter2.SectionAdapter;
import com.brarenex.yx.app.YXApplication;
import com.brarenex.yx.bean.Banner;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.presenter.g.GGetBannerPresenter;
import com.brarenex.yx.presenter.g.GGetChildListPresenter;
import com.brarenex.yx.presenter.g.GGetProductAllPresenter;
import com.brarenex.yx.presenter.g.GProductCollectPresenter;
import com.brarenex.yx.ui.activity.g.GPCChildActivity;
import com.brarenex.yx.ui.activity.g.GPCMorePlateActivity;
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
 * Acts as the view for all four presenters at once; each presenter reads request parameters
 * through the getters below and reports results through the setters and success/error callbacks.
 */
public class GPCChuJingFragment extends BaseFragment implements GGetBannerPresenter.GetBannerDelegate,
        GGetChildListPresenter.IGGettChildListDelegate, GGetProductAllPresenter.IGGetProductAllDelegate,
        GProductCollectPresenter.CollectDelegate, ITimeView {

    /**
     * 控件相关变量
     ***********/
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private XBanner banner;
    private SectionAdapter childAdapter;
    private RelativeLayout morePlateLayout;
    private TextView totalSizeText;
    private ImageView sortingIcon;
    private TextView sortingText;
    private RecyclerView productRecyclerView;
    private BaseProductStaggeredAdapter productAdapter;
    private BaseProductListAdapter productLinearAdapter;
    private ImageView checkItemIcon;

    /**
     * Presenter层相关类
     *******/
    private GGetProductAllPresenter productAllPresenter;
    private GGetChildListPresenter childListPresenter;
    private GGetBannerPresenter bannerPresenter;
    private GProductCollectPresenter collectPresenter;

    /**
     * 数据相关变量
     ********/
    private int page = 1;

    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_p_c_chujing;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 初始化Presenter层
        initPresenters();
        // 初始化刷新界面控件
        initRefresh();
        // 初始化广告条
        initBanner();
        // 初始化子板块
        initChildList();
        // 初始化出境产品列表
        initProductList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (productAllPresenter != null) {
            productAllPresenter.onDestroy();
            productAllPresenter = null;
        }
        if (collectPresenter != null) {
            collectPresenter.onDestroy();
            collectPresenter = null;
        }
        if (bannerPresenter != null) {
            bannerPresenter.onDestroy();
            bannerPresenter = null;
        }
        if (childListPresenter != null) {
            childListPresenter.onDestroy();
            childListPresenter = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        /**Banner点击监听类**/
        banner.setOnItemClickListener(new BannerItemClickListener());
        /***产品列表的展示风格(瀑布流或者列表)*****/
        checkItemIcon.setOnClickListener(new ItemStyleClickListener());
        /***排序方式*****/
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());
        /***查看更多板块图标监听*****************/
        morePlateLayout.setOnClickListener(new MorePlateClickListener());
    }


    @Override
    protected void onVisible() {
        super.onVisible();
        /**当前滚动到顶部***/
        ((GProductCenterActivity) activity).setCurrentScroll(0,nestedScrollView);
    }

    @Override
    protected void onFirstVisible() {
        refreshLayout.autoRefresh();
    }

    private void initPresenters() {
        productAllPresenter = new GGetProductAllPresenter(this, this);
        childListPresenter = new GGetChildListPresenter(this);
        bannerPresenter = new GGetBannerPresenter(this);
        collectPresenter = new GProductCollectPresenter(this);

        /** 获取控件*********/
        totalSizeText = (TextView) findView(R.id.tv_total_size);
        sortingIcon = (ImageView) findView(R.id.iv_sorting);
        sortingText = (TextView) findView(R.id.tv_sorting);
        checkItemIcon = (ImageView) findView(R.id.iv_check_item);
        // The icon starts on the staggered style to match the staggered layout manager set in
        // initProductList.
        checkItemIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);
        /**获取更多板块按钮的展示与隐藏***/
        morePlateLayout = (RelativeLayout) findView(R.id.rl_plate_more);
        // Stays hidden until the child-list presenter calls showMore.
        morePlateLayout.setVisibility(View.GONE);
        /***获取NestedScrollView******/
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // Pull-down goes to RefreshListener and pull-up to LoadMoreListener; both change the
        // shared page counter.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initBanner() {
        banner = (XBanner) findView(R.id.xBanner);
        banner.setSlideScrollMode(1);
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The Banner is taken from the presenter by position rather than from the model
                // argument, so the presenter's list has to line up with the data given to
                // setBanners.
                Banner result = bannerPresenter.getBannerByPosition(position);
                ImageView adImg = (ImageView) view.findViewById(R.id.iv_banner);
                Picasso.with(YXApplication.getAppContext()).load(result.getImgUrl()).placeholder(R.drawable.loading_img)
                        .into(adImg);
            }
        });
        banner.setPageTransformer(Transformer.Default);
        // Both values are in milliseconds: each page change is animated over 1.3 s, and auto-play
        // advances every 3 s.
        banner.setPageChangeDuration(1300);
        banner.setAutoPalyTime(3000);
    }

    private void initChildList() {
        RecyclerView childGridRecyclerView = (RecyclerView) findView(R.id.rv_section);
        childGridRecyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the outer CustomNestedScrollView scrolls the whole page
        // instead of the grid scrolling by itself.
        childGridRecyclerView.setNestedScrollingEnabled(false);
        childGridRecyclerView.setFocusableInTouchMode(false);
        childGridRecyclerView.setPadding(40, 40, 40, 40);
        childGridRecyclerView.addItemDecoration(new SpacesItemDecoration(10));
        childGridRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Four sub-section columns per row.
        childGridRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        childAdapter = new SectionAdapter(childGridRecyclerView);
        childAdapter.setOnItemChildClickListener(new ChildItemClickListener());
        childGridRecyclerView.setAdapter(childAdapter);
    }


    private void initProductList() {
        productRecyclerView = (RecyclerView) findView(R.id.rv_product);
        productRecyclerView.setHasFixedSize(true);
        productRecyclerView.setNestedScrollingEnabled(false);
        productRecyclerView.setFocusableInTouchMode(false);
        productRecyclerView.setPadding(40, 40, 40, 40);
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(20);
        productRecyclerView.addItemDecoration(spacesItemDecoration);
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Two-column staggered grid by default, the same layout setItemStyle restores for style 1.
        productRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        productRecyclerView.setNestedScrollingEnabled(false); //不允许嵌套滚动
        productAdapter = new BaseProductStaggeredAdapter(productRecyclerView);
        productRecyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(new ProductItemChildClickListener());
    }


    @Override
    public String getBrandId() {
        // A fixed id used by the presenters as a query value and passed on as boardParentId when
        // opening the more-plates screen.
        return "3";
    }

    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void loadError(String message) {
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showShortToast(message);
    }

    @Override
    public void hideLoading() {
        // Both are finished because this one callback ends refresh and load-more requests alike.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }


    @Override
    public String getPage() {
        // The presenters take parameters as strings, so the int page is turned into text here.
        return "" + page;
    }

    @Override
    public String getPageSize() {
        // Fixed at ten products per page.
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
    public void setBanners(List<Banner> infos) {
        banner.setData(R.layout.include_g_base_banner_item, infos, null);
    }

    @Override
    public void showMore() {
        morePlateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setChilds(List<UChild> datas) {
        childAdapter.setData(datas);
    }

    @Override
    public void setProducts(List<BaseProduct> products) {
        loadingMore = false;
        productAdapter.clearHolders();
        productAdapter.setData(products);
        if (productLinearAdapter != null) {
            productLinearAdapter.clearHolders();
            productLinearAdapter.setData(products);
        }
        /**显示为空的页面***/
        if (products.size() == 0) {
            onVisibilityChanged(true);
        } else {
            onVisibilityChanged(false);
        }
    }

    private void onVisibilityChanged(boolean visible) {
        // Only the container visibility follows the flag; the image is hidden and the message text
        // is set on every call.
        LinearLayout emptyView = (LinearLayout) findView(R.id.ll_base_empty);
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        ImageView emptyImg = (ImageView) findView(R.id.iv_empty_img);
        TextView emptyMsg = (TextView) findView(R.id.tv_empty_msg);
        emptyImg.setVisibility(View.GONE);
        emptyMsg.setText("暂无产品~");
    }


    @Override
    public void setItemStyle(int iconId, int style) {
        checkItemIcon.setImageResource(iconId);
        List<BaseProduct> datas = productAllPresenter.getProductList();
        if (style == 1) {
            productRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            productRecyclerView.setAdapter(productAdapter);
            productAdapter.clearHolders();
            productAdapter.setData(datas);
        } else {
            productRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            if (productLinearAdapter == null) {
                // The linear adapter is created only the first time the linear style is chosen,
                // and it gets the same product click listener.
                productLinearAdapter = new BaseProductListAdapter(productRecyclerView);
                productLinearAdapter.setOnItemChildClickListener(new ProductItemChildClickListener());
            }
            productRecyclerView.setAdapter(productLinearAdapter);
            productLinearAdapter.clearHolders();
            productLinearAdapter.setData(datas);
        }
    }

    @Override
    public void setListSize(String total) {
        totalSizeText.setText("产品数量：" + total + "条");
    }

    @Override
    public void setSortingIcon(int resId) {
        sortingIcon.setImageResource(resId);
    }

    @Override
    public void setSortingTextColor(int color) {
        sortingText.setTextColor(color);
    }


    @Override
    public void isLastPage(boolean lastPage) {
        // On the last page further load-more is blocked; otherwise the no-more-data state is
        // cleared so pulling up works again.
        if (lastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    /******************
     * 通知数据倒计时改变
     *****************************************************/
    @Override
    public void notifyData() {
        // Called by the countdown timer through ITimeView; both adapters refresh their end times
        // so the hidden one is correct when shown.
        productAdapter.refreshEndTimes();
        if (productLinearAdapter != null) {
            productLinearAdapter.refreshEndTimes();
        }
    }


    @Override
    public void addCollectSuccess(String message) {
        loadSuccess(message);
        // The product is the one the presenter stored in onCollectAction. This method passes false
        // to the adapters and cancelCollectSuccess passes true; the staggered adapter updates text
        // and the linear one an icon.
        BaseProduct product = collectPresenter.getSelectProduct();
        productAdapter.updateCollectText(false, product);
        if (productLinearAdapter != null) {
            productLinearAdapter.updateCollectIcon(false, product);
        }
    }

    @Override
    public void cancelCollectSuccess(String message) {
        loadSuccess(message);
        BaseProduct product = collectPresenter.getSelectProduct();
        productAdapter.updateCollectText(true, product);
        if (productLinearAdapter != null) {
            productLinearAdapter.updateCollectIcon(true, product);
        }
    }


    /**
     * **********版块子View监听回调事件***********************
     */

    /**
     * 查看更多的按钮监听事件
     ***/
    public class MorePlateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The target screen reads the parent board id from this key.
            Bundle bundle = new Bundle();
            bundle.putString("boardParentId", getBrandId());
            openActivityWithBundle(GPCMorePlateActivity.class, bundle);
        }
    }

    /**
     * 排序按钮监听事件
     ***/
    public class SortingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Sorting restarts from page 1 and clears any pending load-more before the presenter
            // switches the sort style and reloads.
            page = 1;
            loadingMore = false;
            productAllPresenter.onCheckSortingStyle();
        }
    }


    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The page is raised before the request so getPage returns the next page; loadingMore
            // lets loadError undo the increment.
            page++;
            loadingMore = true;
            productAllPresenter.onLoadMoreData();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Banners, products and sub-sections are all requested again, and each presenter
            // reports back through its own callback.
            page = 1;
            loadingMore = false;
            bannerPresenter.getBannersAction(31L,getBrandId());
            productAllPresenter.onRefreshData();
            childListPresenter.onRefreshData();
        }
    }


    public class ItemStyleClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            productAllPresenter.onCheckItemStyle();
        }
    }


    public class BannerItemClickListener implements XBanner.OnItemClickListener {
        @Override
        public void onItemClick(XBanner banner, Object model, View view, int position) {
            // bannerPresenter is null after onDestroy, so a late click is ignored.
            if (bannerPresenter == null) return;
            Banner data = bannerPresenter.getBannerByPosition(position);
            // The click is reported with the banner id first, then BannerAction handles the
            // banner's action.
            bannerPresenter.onClickBannerCallback(data.id);
            new BannerAction(getContext()).onSwitchActionId(data);
        }
    }


    public class ChildItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The presenter owns the child list, and its id and name are passed to the child
            // screen as strings.
            UChild uChild = childListPresenter.getSelectedChildByPosition(position);
            Bundle bundle = new Bundle();
            bundle.putString("id", "" + uChild.getChildId());
            bundle.putString("title", uChild.getChildName());
            openActivityWithBundle(GPCChildActivity.class, bundle);
        }
    }


    public class ProductItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // 获取列表对应位置的产品
            BaseProduct product = (BaseProduct) productAdapter.getData().get(position);
            // 点击事件为产品详情
            if (childView.getId() == R.id.itemLayout) {
                Bundle bundle = new Bundle();
                bundle.putString("pId", "" + product.getId());
                openActivityWithBundle(GProductDetailsActivity.class, bundle);
            } else if (childView.getId() == R.id.tvCollect) {
                // A "please wait" toast is shown before the collect request, whose result arrives
                // in addCollectSuccess or cancelCollectSuccess.
                loadSuccess("操作中，请稍等...");
                collectPresenter.onCollectAction(product);
            }
        }
    }
}

/*
 * Shows the domestic tab of the product center: a banner carousel, a four-column grid of child
 * sections, and a paged product list that can switch between a two-column staggered grid and a
 * single-column list. initView creates four presenters, and the fragment implements their delegate
 * interfaces, so results come back through callbacks such as setBanners, setChilds and
 * setProducts. The fragment owns the page counter: refresh and sort changes reset it to 1,
 * load-more advances it, and loadError rolls it back when a load-more fails. Nothing loads until
 * the tab first becomes visible, which triggers a pull-to-refresh. onDestroy releases every
 * presenter and clears its field.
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
 * 产品中心【国内】页
 */

public class GPCGuoNeiFragment extends BaseFragment implements GGetBannerPresenter.GetBannerDelegate, GGetChildListPresenter.IGGettChildListDelegate,
        GGetProductAllPresenter.IGGetProductAllDelegate, GProductCollectPresenter.CollectDelegate, ITimeView {
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private XBanner bannerView;
    private SectionAdapter childAdapter;
    private RelativeLayout morePlateLayout;
    private TextView totalSizeText;
    private ImageView sortingIcon;
    private TextView sortingText;
    private RecyclerView productRecycler;
    /**
     * Staggered-grid adapter, created in initProductList and never replaced; it is also the source
     * of items for product clicks.
     */
    private BaseProductStaggeredAdapter productAdapter;
    /**
     * List-mode adapter, created only the first time setItemStyle picks list mode, so every use of
     * it is guarded by a null check.
     */
    private BaseProductListAdapter listAdapter;
    private ImageView checkItemIcon;
    private GGetProductAllPresenter productAllPresenter;
    private GGetChildListPresenter childListPresenter;
    private GGetBannerPresenter bannerPresenter;
    private GProductCollectPresenter collectPresenter;
    /**
     * One-based page number, read back as a string by getPage, e.g. page 3 becomes "3".
     */
    private int page = 1;

    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_p_c_guonei;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initPresenters also finds views that later steps and initListener use, such as
        // checkItemIcon and morePlateLayout, so it runs first.
        initPresenters();
        initRefreshLayout();
        initBanner();
        initChildList();
        initProductList();
    }

    /**
     * Each presenter is released and its field set to null; BannerItemClickListener checks
     * bannerPresenter for null, so a banner click after this point does nothing.
     */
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

    /**
     * Uses views assigned during initView, so it must run after initView has finished.
     */
    @Override
    protected void initListener() {
        bannerView.setOnItemClickListener(new BannerItemClickListener());
        checkItemIcon.setOnClickListener(new ItemStyleClickListener());
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());
        morePlateLayout.setOnClickListener(new MorePlateClickListener());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Registers this tab as index 1 with its scroll view in the host; the cast throws
     * ClassCastException if the host is not GProductCenterActivity.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        ((GProductCenterActivity) activity).setCurrentScroll(1, nestedScrollView);
    }

    @Override
    protected void onFirstVisible() {
        // autoRefresh fires RefreshListener.onRefresh, so the first data load happens here rather
        // than in initView.
        refreshLayout.autoRefresh();
    }

    private void initPresenters() {
        productAllPresenter = new GGetProductAllPresenter(this, this);
        childListPresenter = new GGetChildListPresenter(this);
        collectPresenter = new GProductCollectPresenter(this);
        bannerPresenter = new GGetBannerPresenter(this);
        totalSizeText = (TextView) findView(R.id.tv_total_size);
        sortingIcon = (ImageView) findView(R.id.iv_sorting);
        sortingText = (TextView) findView(R.id.tv_sorting);
        checkItemIcon = (ImageView) findView(R.id.iv_check_item);
        // Starts on the staggered-grid icon to match the StaggeredGridLayoutManager set in
        // initProductList.
        checkItemIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);
        morePlateLayout = (RelativeLayout) findView(R.id.rl_plate_more);
        // The more-plate entry stays hidden until a presenter calls showMore.
        morePlateLayout.setVisibility(View.GONE);
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // 配置下拉刷新与上拉加载
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * The image URL comes from bannerPresenter.getBannerByPosition, not from the model argument,
     * so the presenter's banner list must line up with the list passed to setBanners.
     */
    private void initBanner() {
        bannerView = (XBanner) findView(R.id.xBanner);
        bannerView.setSlideScrollMode(1);
        bannerView.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // Looked up on each bind rather than cached, so each page shows the presenter's
                // current data.
                Banner bannerDetails = bannerPresenter.getBannerByPosition(position);
                ImageView bannerView = (ImageView) view.findViewById(R.id.iv_banner);
                // 加载banner图片
                Picasso.with(YXApplication.getAppContext()).load(bannerDetails.getImgUrl())
                        .placeholder(R.drawable.loading_img)
                        .into(bannerView);
            }
        });
        bannerView.setPageTransformer(Transformer.Default);
        bannerView.setPageChangeDuration(1300);
        bannerView.setAutoPalyTime(3000);
    }

    /**
     * Four-column section grid; nested scrolling is turned off so the outer CustomNestedScrollView
     * does all the scrolling.
     */
    private void initChildList() {
        RecyclerView sectionRecycler = (RecyclerView) findView(R.id.rv_section);
        sectionRecycler.setHasFixedSize(true);
        sectionRecycler.setNestedScrollingEnabled(false);
        sectionRecycler.setFocusableInTouchMode(false);
        // setPadding takes raw pixels, so this 40 is not scaled for screen density.
        sectionRecycler.setPadding(40, 40, 40, 40);
        sectionRecycler.addItemDecoration(new SpacesItemDecoration(10));
        sectionRecycler.setItemAnimator(new DefaultItemAnimator());
        sectionRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        childAdapter = new SectionAdapter(sectionRecycler);
        childAdapter.setOnItemChildClickListener(new ChildItemClickListener());
        sectionRecycler.setAdapter(childAdapter);
    }

    /**
     * The list starts in staggered two-column mode; setItemStyle later swaps both the layout
     * manager and the adapter on this same RecyclerView.
     */
    private void initProductList() {
        productRecycler = (RecyclerView) findView(R.id.rv_product);
        productRecycler.setHasFixedSize(true);
        productRecycler.setNestedScrollingEnabled(false);
        productRecycler.setFocusableInTouchMode(false);
        productRecycler.setPadding(40, 40, 40, 40);
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(20);
        productRecycler.addItemDecoration(itemDecoration);
        productRecycler.setItemAnimator(new DefaultItemAnimator());
        productRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        productRecycler.setNestedScrollingEnabled(false);
        productAdapter = new BaseProductStaggeredAdapter(productRecycler);
        productRecycler.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(new ProductItemChildClickListener());
    }

    /**
     * Reports the clicked banner's id to the presenter first, then hands the whole Banner to
     * BannerAction to carry out its action.
     */
    public class BannerItemClickListener implements XBanner.OnItemClickListener {
        @Override
        public void onItemClick(XBanner xBanner, Object model, View view, int position) {
            if (bannerPresenter == null) return;
            Banner bannerDetails = bannerPresenter.getBannerByPosition(position);
            bannerPresenter.onClickBannerCallback(bannerDetails.id);
            new BannerAction(getContext()).onSwitchActionId(bannerDetails);
        }
    }

    /**
     * Resets page to 1 and clears loadingMore so a failing refresh cannot move the page below 1,
     * then reloads banners, products and child sections.
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout layout) {
            page = 1;
            loadingMore = false;
            // The brand id passed here is the same fixed value that getBrandId returns.
            bannerPresenter.getBannersAction(31L, getBrandId());
            productAllPresenter.onRefreshData();
            childListPresenter.onRefreshData();
        }
    }

    /**
     * Advances the page before the request goes out; if it fails, loadError takes it back, e.g.
     * page 3 goes to 4, and a failure returns it to 3.
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout layout) {
            page++;
            loadingMore = true;
            productAllPresenter.onLoadMoreData();
        }
    }

    public class ChildItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup viewGroup, View view, int position) {
            // The child comes from the presenter by position, not from childAdapter's data.
            UChild childBean = childListPresenter.getSelectedChildByPosition(position);
            Bundle bundle = new Bundle();
            // The numeric id is turned into a string by concatenating it with an empty string.
            bundle.putString("id", "" + childBean.getChildId());
            bundle.putString("title", childBean.getChildName());
            openActivityWithBundle(GPCChildActivity.class, bundle);
        }
    }

    /**
     * Handles the product detail tap and the collect button; this same listener class is attached
     * to both adapters.
     */
    public class ProductItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup viewGroup, View view, int position) {
            // The item is always read from the staggered adapter's data, even while the list
            // adapter is showing.
            BaseProduct element = (BaseProduct) productAdapter.getData().get(position);
            if (view.getId() == R.id.itemLayout) {
                Bundle bundle = new Bundle();
                bundle.putString("pId", "" + element.getId());
                openActivityWithBundle(GProductDetailsActivity.class, bundle);
            } else if (view.getId() == R.id.tvCollect) {
                // Shows a waiting toast straight away; the outcome arrives later through
                // addCollectSuccess or cancelCollectSuccess.
                loadSuccess("操作中，请稍等...");
                collectPresenter.onCollectAction(element);
            }
        }
    }

    /**
     * A new sort order restarts paging, so page goes back to 1 and any pending load-more is
     * forgotten.
     */
    public class SortingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            page = 1;
            loadingMore = false;
            productAllPresenter.onCheckSortingStyle();
        }
    }

    public class ItemStyleClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            // The presenter chooses the next style and calls back setItemStyle with the icon and
            // show type to use.
            productAllPresenter.onCheckItemStyle();
        }
    }


    public class MorePlateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            // The fixed brand id is passed on as the parent board id.
            bundle.putString("boardParentId", getBrandId());
            openActivityWithBundle(GPCMorePlateActivity.class, bundle);
        }
    }

    /**
     * Refreshes end times in the staggered adapter, and in the list adapter only if it has been
     * created.
     */
    @Override
    public void notifyData() {
        productAdapter.refreshEndTimes();
        if (listAdapter != null) {
            listAdapter.refreshEndTimes();
        }
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        // Only a pending load-more rolls back the page; errors from a refresh or sort leave page
        // at 1.
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showShortToast(msg);
    }

    @Override
    public void hideLoading() {
        // Both finish calls are made because this callback does not say whether a refresh or a
        // load-more was running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public String getPage() {
        return page + "";
    }

    @Override
    public void setBanners(List<Banner> banners) {
        bannerView.setData(R.layout.include_g_base_banner_item, banners, null);
    }

    @Override
    public void showMore() {
        morePlateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setChilds(List<UChild> childBeans) {
        childAdapter.setData(childBeans);
    }

    /**
     * Replaces the whole data set in both adapters rather than appending, and clears loadingMore
     * so a later error cannot undo a page that did arrive.
     */
    @Override
    public void setProducts(List<BaseProduct> products) {
        loadingMore = false;
        productAdapter.clearHolders();
        productAdapter.setData(products);
        if (listAdapter != null) {
            listAdapter.clearHolders();
            listAdapter.setData(products);
        }
        // A non-null list is required here; an empty one shows the empty view.
        if (products.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    /**
     * Looks the empty-state views up on every call; the picture is always hidden and the message
     * is always reset.
     */
    private void showEmptyView(boolean isEmpty) {
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (isEmpty) {
            // 显示空view
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // 隐藏空view
            emptyLayout.setVisibility(View.GONE);
        }
        ((ImageView) findView(R.id.iv_empty_img)).setVisibility(View.GONE);
        ((TextView) findView(R.id.tv_empty_msg)).setText("暂无产品~");
    }

    @Override
    public void setItemStyle(int iconRes, int showType) {
        checkItemIcon.setImageResource(iconRes);
        // showType 1 selects the staggered grid; any other value selects the linear list.
        if (showType == 1) {
            productRecycler.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            productRecycler.setAdapter(productAdapter);
            productAdapter.clearHolders();
            // Each switch builds a new layout manager and reloads the adapter from the presenter's
            // current product list.
            productAdapter.setData(productAllPresenter.getProductList());
        } else {
            productRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            if (listAdapter == null) {
                // Created on first use and given its own click listener; later switches reuse it.
                listAdapter = new BaseProductListAdapter(productRecycler);
                listAdapter.setOnItemChildClickListener(new ProductItemChildClickListener());
            }
            productRecycler.setAdapter(listAdapter);
            listAdapter.clearHolders();
            listAdapter.setData(productAllPresenter.getProductList());
        }
    }

    @Override
    public void setListSize(String count) {
        // For example, count "25" is shown as "产品数量：25条".
        totalSizeText.setText("产品数量：" + count + "条");
    }

    @Override
    public void setSortingIcon(int iconRes) {
        sortingIcon.setImageResource(iconRes);
    }

    @Override
    public void setSortingTextColor(int colorRes) {
        sortingText.setTextColor(colorRes);
    }

    @Override
    public void isLastPage(boolean last) {
        // true stops further load-more; false clears an earlier no-more-data state so loading can
        // resume after a refresh.
        if (last) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void addCollectSuccess(String msg) {
        loadSuccess(msg);
        // The product updated is the one the presenter recorded as selected, not a position from
        // the click.
        BaseProduct select = collectPresenter.getSelectProduct();
        // The staggered adapter updates its text while the list adapter updates its icon; the add
        // case passes false and the cancel case passes true.
        productAdapter.updateCollectText(false, select);
        if (listAdapter != null) {
            listAdapter.updateCollectIcon(false, select);
        }
    }

    @Override
    public void cancelCollectSuccess(String msg) {
        loadSuccess(msg);
        BaseProduct select = collectPresenter.getSelectProduct();
        productAdapter.updateCollectText(true, select);
        if (listAdapter != null) {
            listAdapter.updateCollectIcon(true, select);
        }
    }

    /**
     * Fixed request values for this tab; the brand id is also used for banners and the more-plate
     * screen.
     */
    @Override
    public String getBrandId() {
        return "2";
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
}

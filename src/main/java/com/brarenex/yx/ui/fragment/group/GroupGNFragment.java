/*
 * Shows one tab of group products: a rotating banner sits above a paged product list, and two
 * presenters fetch both and call back into the methods here. The first show and every
 * pull-to-refresh reset paging to page 1 and request banners and products together, while
 * load-more advances the page and asks only for products. The presenters read request parameters
 * back through getBrandId, getPage, getPageSize and getSiteIds. They deliver results through
 * setBanners, setProducts, isLastPage and hideLoading. Each time the tab becomes visible it
 * registers its scroll view with the parent tab host, so a double-tap on the host's title can
 * scroll it to the top.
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
 * 境内
 */
public class GroupGNFragment extends BaseFragment implements GGetBannerPresenter.GetBannerDelegate,
        GroupGetHomePresenter.IGetGroupCallbackDelegate {
    /**
     * Page number handed to the presenter through getPage; set to 1 by the first load and by
     * refresh, and raised by load-more.
     */
    private int page = 1;
    /**
     * True while a load-more request is out and setProducts has not yet delivered its result; it
     * stops a repeated load-more gesture from advancing the page a second time.
     */
    private boolean loadMorePending = false;
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private XBanner banner;
    private GroupProductAdapter productAdapter;
    private GroupGetHomePresenter groupHomePresenter;
    private GGetBannerPresenter bannerPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_cj;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Presenters are created first because the banner adapter built in initBanner looks
        // banners up through bannerPresenter.
        initPresenters();
        initRefreshLayout();
        initBanner();
        initRecyclerView();
    }

    @Override
    protected void initListener() {
        banner.setOnItemClickListener(new BannerClickListener());
        productAdapter.setOnItemChildClickListener(new ItemChildClickListener());
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The position indexes the adapter's current data, which is the list last passed to
            // setProducts.
            GroupProduct groupProduct = productAdapter.getData().get(position);
            Bundle bundle = new Bundle();
            // The numeric product id becomes a string by concatenation and goes to the details
            // screen under the "pId" key.
            bundle.putString("pId", groupProduct.productId + "");
            openActivityWithBundle(GroupDetailsActivity.class, bundle);
        }
    }

    @Override
    protected void onVisible() {
        // Each time the tab becomes visible it registers index 2 and its scroll view with the
        // parent; 2 is this fragment's slot in the parent's pager adapter, and the cast fails
        // unless the parent is a GroupTabHomeFragment.
        super.onVisible();
        ((GroupTabHomeFragment) getParentFragment()).setScrollTarget(2, nestedScrollView);
    }

    @Override
    protected void onFirstVisible() {
        /*获取轮播图、产品列表*/
        showLoading("加载中...");
        // The no-argument Handler binds to the calling thread's looper, so the requests run there
        // 500 ms after the loading dialog appears; the body repeats the refresh steps, resetting
        // paging before fetching.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                page = 1;
                loadMorePending = false;
                // For brand "2" the banner key becomes "teamTaskBannerList2".
                bannerPresenter.getTaskBannersAction("teamTaskBannerList" + getBrandId());//获取轮播图
                groupHomePresenter.onRefreshData();
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    private void initPresenters() {
        groupHomePresenter = new GroupGetHomePresenter(this);
        bannerPresenter = new GGetBannerPresenter(this);
        // The nested scroll view is looked up here because onVisible later hands it to the parent
        // fragment.
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // Refresh reloads page 1 of banners and products, while load-more requests only the next
        // product page.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initBanner() {
        banner = (XBanner) findView(R.id.xBanner);
        banner.setSlideScrollMode(1);
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object viewObject, View view, final int position) {
                // Each page asks the presenter for the banner at the same position and loads its
                // image URL with Picasso, showing the loading drawable until the image arrives.
                com.brarenex.yx.bean.Banner banner_View = bannerPresenter.getBannerByPosition(position);
                ImageView view_banner = (ImageView) view.findViewById(R.id.iv_banner);
                Picasso.with(YXApplication.getAppContext())
                        .load(banner_View.imgUrl)
                        .placeholder(R.drawable.loading_img)
                        .into(view_banner);
            }
        });
        banner.setPageTransformer(Transformer.Default);
        banner.setPageChangeDuration(1300);// 设置页面滚动速度
        banner.setAutoPalyTime(3 * 1000);// 设置轮播图片间隔时间
    }

    private void initRecyclerView() {
        RecyclerView mRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);

        productAdapter = new GroupProductAdapter(mRecyclerView);
        mRecyclerView.setAdapter(productAdapter);
    }

    @Override
    public String getBrandId() {
        // Constant brand id, sent to the presenters and appended to the banner request key.
        return "2";
    }

    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void loadError(String message) {
        showShortToast(message);
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoading() {
        // Both the refresh and the load-more animations are ended, because the same callback
        // closes whichever gesture started the request.
        hideLoading2();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public String getPage() {
        // Returns the page as a string; after a refresh followed by one load-more it returns "2".
        return page + "";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    /**
     * 设置轮播图
     *
     * @param banners
     */
    @Override
    public void setBanners(List<Banner> banners) {
        banner.setData(R.layout.include_g_base_banner_item, banners, null);//第二个参数为集合
    }

    /**
     * 设置产品列表数据
     *
     * @param products
     */
    @Override
    public void setProducts(List<GroupProduct> products) {
        // Clearing the pending flag on arrival lets the next load-more move to a new page. The
        // list given replaces the adapter's data, and an empty list shows the empty-state panel.
        loadMorePending = false;
        productAdapter.setData(products);
        if (products.size() == 0) onVisibilityChanged(true);
        else onVisibilityChanged(false);
    }

    private void onVisibilityChanged(boolean isEmpty) {
        // Views are looked up on every call. The panel shows only for an empty list, its image is
        // always hidden and its message is set again each time.
        LinearLayout llEmpty = (LinearLayout) findView(R.id.ll_base_empty);
        if (isEmpty) llEmpty.setVisibility(View.VISIBLE);
        else llEmpty.setVisibility(View.GONE);

        ImageView ivEmpty = (ImageView) findView(R.id.iv_empty_img);
        ivEmpty.setVisibility(View.GONE);
        TextView tvEmptyMsg = (TextView) findView(R.id.tv_empty_msg);
        tvEmptyMsg.setText("暂无产品~");
    }

    /**
     * 获取选择站点id
     *
     * @return
     */
    @Override
    public String getSiteIds() {
        // Reads the stored site id under Contact.SITE_ID with an empty string passed as the
        // default, and casts the result to String.
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    /**
     * 判断是否为分页数最后一页
     */
    @Override
    public void isLastPage(boolean isLast) {
        // When more pages exist the no-more-data state is cleared, so load-more works again after
        // a refresh that follows a last page.
        if (isLast) refreshLayout.finishLoadMoreWithNoMoreData();//没有更多数据
        else refreshLayout.setNoMoreData(false);//开启加载功能
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Refresh restarts paging and drops any pending load-more, so the next load-more asks
            // for page 2.
            page = 1;
            loadMorePending = false;
            bannerPresenter.getTaskBannersAction("teamTaskBannerList" + getBrandId());//获取轮播图
            groupHomePresenter.onRefreshData();
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Incremented before the request, so after page 1 the presenter is asked for page 2.
            // A page whose products never arrived is asked for again instead of skipped.
            if (!loadMorePending) page++;
            loadMorePending = true;
            groupHomePresenter.onLoadMoreData();
        }
    }

    /**
     * banner点击事件
     */
    public class BannerClickListener implements XBanner.OnItemClickListener {
        @Override
        public void onItemClick(XBanner banner, Object model, View viewObject, int position) {
            // Clicks that arrive before the presenter exists are ignored.
            if (null == bannerPresenter) return;
            // The clicked banner is reported to the presenter by its id, and BannerAction then
            // acts on the full banner.
            Banner bnr = bannerPresenter.getBannerByPosition(position);
            bannerPresenter.onClickBannerCallback(bnr.id);
            new BannerAction(getContext()).onSwitchActionId(bnr);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks let this run even if the presenters were never created.
        if (groupHomePresenter != null) groupHomePresenter.onDestroy();
        if (bannerPresenter != null) bannerPresenter.onDestroy();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }
}

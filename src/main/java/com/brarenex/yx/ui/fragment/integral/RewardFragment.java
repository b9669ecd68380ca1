/*
 * Shows a points reward screen with three tabs, prizes, raffles and reward openings, selected by
 * tabType (1, 2 or 3), plus a banner that is visible only on the prize tab. Each tab has its own
 * list, adapter and presenter; the prize list is bound at start, the other two lists and every
 * presenter the first time their tab is shown. One refresh layout and one empty-message view serve
 * all tabs, so refresh and load-more gestures, data callbacks and empty texts are all routed by
 * tabType. The fragment also answers the presenters' delegate queries with fixed values: load type
 * 1, page size "10" and prize id -1. onDestroy releases all three presenters.
 */
package com.brarenex.yx.ui.fragment.integral;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter4.GoodsOpenRewardAdapter;
import com.brarenex.yx.adapter4.GoodsPrizeAdapter;
import com.brarenex.yx.adapter4.RaffleAdapter;
import com.brarenex.yx.app.YXApplication;
import com.brarenex.yx.bean.Banner;
import com.brarenex.yx.bean.integral.PointsGoods;
import com.brarenex.yx.bean.integral.Raffle;
import com.brarenex.yx.presenter.g.GGetBannerPresenter;
import com.brarenex.yx.presenter.integral.ShopOpenRewardPresenter;
import com.brarenex.yx.presenter.integral.ShopPrizePresenter;
import com.brarenex.yx.presenter.integral.ShopRafflePresenter;
import com.brarenex.yx.ui.activity.integral.RaffleListActivity;
import com.brarenex.yx.ui.activity.integral.ShopGoodsDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RewardFragment extends BaseFragment
        implements GGetBannerPresenter.GetBannerDelegate, ShopOpenRewardPresenter.IOpenRewardDelegate,
        ShopPrizePresenter.IPrizeDelegate, ShopRafflePresenter.IRaffleDelegate {

    private TextView prizeTab;
    private TextView raffleTab;
    private TextView openRewardTab;

    /**
     * Shown on the prize tab only; switchTab hides it for the other two.
     */
    private XBanner banner;

    private RecyclerView prizeList;
    private RecyclerView raffleList;
    private RecyclerView openRewardList;

    private RefreshLayout refreshLayout;

    private GoodsPrizeAdapter prizeAdapter;
    private RaffleAdapter raffleAdapter;
    private GoodsOpenRewardAdapter openRewardAdapter;

    private ShopPrizePresenter prizePresenter;
    private ShopRafflePresenter rafflePresenter;
    private ShopOpenRewardPresenter openRewardPresenter;

    // 1、奖品，2、抽奖，3、开奖
    private int tabType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_integral_reward;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The prize list is built here because prizes are the default tab; the raffle and opening
        // lists are built on demand.
        bindTabViews();
        initBanner();
        initRefreshLayout();
        initPrizeList();
    }

    @Override
    protected void initListener() {
        // Tab listeners only set tabType and call switchTab. The banner click handler does
        // nothing.
        prizeTab.setOnClickListener(new PrizeTabClickListener());
        raffleTab.setOnClickListener(new RaffleTabClickListener());
        openRewardTab.setOnClickListener(new OpenRewardTabClickListener());
        banner.setOnItemClickListener(new BannerItemClickListener());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        switchTab();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (prizePresenter != null) {
            prizePresenter.onDestroy();
            prizePresenter = null;
        }
        if (rafflePresenter != null) {
            rafflePresenter.onDestroy();
            rafflePresenter = null;
        }
        if (openRewardPresenter != null) {
            openRewardPresenter.onDestroy();
            openRewardPresenter = null;
        }
    }

    private void bindTabViews() {
        prizeTab = (TextView) findView(R.id.tvPrize);
        raffleTab = (TextView) findView(R.id.tvRaffle);
        openRewardTab = (TextView) findView(R.id.tvOpenReward);
    }

    /**
     * The loader ignores the item model and always loads the shop_prize_banner drawable into
     * iv_banner, with a loading placeholder, so the data list only decides how many pages there
     * are.
     */
    private void initBanner() {
        banner = (XBanner) findView(R.id.xBanner);
        banner.setSlideScrollMode(1);
        banner.loadImage(new XBanner.XBannerAdapter() {

            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                ImageView image = (ImageView) view.findViewById(R.id.iv_banner);
                Picasso.with(YXApplication.getAppContext())
                        .load(R.drawable.shop_prize_banner)
                        .placeholder(R.drawable.loading_img)
                        .into(image);
            }
        });
        banner.setPageTransformer(Transformer.Default);
        // 1300 is passed as the page change duration and 3000 as the autoplay interval.
        banner.setPageChangeDuration(1300);
        banner.setAutoPalyTime(3000);
        List<Integer> mDatas = new ArrayList<>();
        mDatas.add(R.drawable.shop_prize_banner);
        // A one-item list gives exactly one banner page.
        banner.setData(R.layout.include_g_base_banner_item, mDatas, null);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initPrizeList() {
        prizeList = (RecyclerView) findView(R.id.rvPrize);
        prizeList.setHasFixedSize(true);
        prizeList.setNestedScrollingEnabled(false);
        prizeList.setFocusableInTouchMode(false);
        prizeList.setItemAnimator(new DefaultItemAnimator());
        prizeList.setLayoutManager(new LinearLayoutManager(getContext()));
        prizeList.setNestedScrollingEnabled(false);
        prizeAdapter = new GoodsPrizeAdapter(prizeList);
        prizeList.setAdapter(prizeAdapter);
        prizeAdapter.setOnItemChildClickListener(new PrizeItemClickListener());
    }

    /**
     * The null check makes setup run once; every call then shows the raffle list and hides the
     * other two, guarding the opening list because it may not exist yet.
     */
    private void initRaffleList() {
        if (raffleList == null) {
            raffleList = (RecyclerView) findView(R.id.rvRaffle);
            raffleList.setHasFixedSize(true);
            raffleList.setNestedScrollingEnabled(false);
            raffleList.setFocusableInTouchMode(false);
            raffleList.setItemAnimator(new DefaultItemAnimator());
            raffleList.setLayoutManager(new LinearLayoutManager(getContext()));
            raffleList.setNestedScrollingEnabled(false);
            raffleAdapter = new RaffleAdapter(raffleList);
            raffleList.setAdapter(raffleAdapter);
            raffleAdapter.setOnItemChildClickListener(new RaffleItemClickListener());
        }
        // 隐藏奖品
        prizeList.setVisibility(View.GONE);
        // 展示抽奖信息
        raffleList.setVisibility(View.VISIBLE);
        // 隐藏开奖界面
        if (openRewardList != null) {
            openRewardList.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as initRaffleList; the prize list always exists, so only the raffle list needs
     * a null guard.
     */
    private void initOpenRewardList() {
        if (openRewardList == null) {
            openRewardList = (RecyclerView) findView(R.id.rvOpenReward);
            openRewardList.setHasFixedSize(true);
            openRewardList.setNestedScrollingEnabled(false);
            openRewardList.setFocusableInTouchMode(false);
            openRewardList.setItemAnimator(new DefaultItemAnimator());
            openRewardList.setLayoutManager(new LinearLayoutManager(getContext()));
            openRewardList.setNestedScrollingEnabled(false);
            openRewardAdapter = new GoodsOpenRewardAdapter(openRewardList);
            openRewardList.setAdapter(openRewardAdapter);
            openRewardAdapter.setOnItemChildClickListener(new OpenRewardItemClickListener());
        }
        prizeList.setVisibility(View.GONE);
        if (raffleList != null) {
            raffleList.setVisibility(View.GONE);
        }
        openRewardList.setVisibility(View.VISIBLE);
    }

    /**
     * 切换
     */
    private void switchTab() {

        // Resets all three tabs so that only the branch taken re-highlights its own tab.
        resetTabColors();

        // Any tabType other than 1 or 2 falls to the opening tab.
        if (tabType == 1) {
            prizeTab.setTextColor(Color.parseColor("#0075FF"));
            banner.setVisibility(View.VISIBLE);
            showPrizes();
        } else if (tabType == 2) {
            raffleTab.setTextColor(Color.parseColor("#0075FF"));
            banner.setVisibility(View.GONE);
            showRaffles();
        } else {
            openRewardTab.setTextColor(Color.parseColor("#0075FF"));
            banner.setVisibility(View.GONE);
            showOpenRewards();
        }
    }

    /**
     * 显示奖品
     */
    private void showPrizes() {

        // The other lists are hidden only if they were ever created.
        prizeList.setVisibility(View.VISIBLE);

        if (raffleList != null) {
            raffleList.setVisibility(View.GONE);
        }
        if (openRewardList != null) {
            openRewardList.setVisibility(View.GONE);
        }

        if (prizePresenter == null) {
            prizePresenter = new ShopPrizePresenter(this);
        }

        // An empty cached list counts as not loaded: a loading dialog is shown and a refresh
        // requested, and the data arrives in setPrizeGoodsList. A non-empty list, from an earlier
        // visit, is shown at once.
        List<PointsGoods> goodsList = prizePresenter.getGoodsList();
        if (goodsList.size() == 0) {
            showLoadingWithOptions("加载中...", false, true);
            prizePresenter.onRefreshData();
            return;
        }
        prizeAdapter.setData(goodsList);
        onVisibilityChanged(false);
    }

    /**
     * 显示抽奖列表
     */
    private void showRaffles() {

        // Also switches visibility to the raffle list, so it must run before the data is applied.
        initRaffleList();

        if (rafflePresenter == null) {
            rafflePresenter = new ShopRafflePresenter(this);
        }

        // Same load rule as showPrizes; a fetched result arrives in setRaffleList.
        List<Raffle> raffleList = rafflePresenter.getRaffleList();
        if (raffleList.size() == 0) {
            showLoadingWithOptions("加载中...", false, true);
            rafflePresenter.onRefreshData();
            return;
        }
        raffleAdapter.setData(raffleList);
        onVisibilityChanged(false);
    }

    /**
     * 展示开奖信息
     */
    private void showOpenRewards() {

        // Binds the opening list on first use and makes it the only visible list.
        initOpenRewardList();

        if (openRewardPresenter == null) {
            openRewardPresenter = new ShopOpenRewardPresenter(this);
        }

        // Same load rule as showPrizes; a fetched result arrives in setOpenRewardList.
        List<PointsGoods> openRewardList = openRewardPresenter.getOpenRewardList();
        if (openRewardList.size() == 0) {
            showLoadingWithOptions("加载中...", false, true);
            openRewardPresenter.onRefreshData();
            return;
        }
        openRewardAdapter.setData(openRewardList);
        onVisibilityChanged(false);
    }

    /**
     * 重置颜色
     */
    private void resetTabColors() {
        prizeTab.setTextColor(Color.parseColor("#999999"));
        raffleTab.setTextColor(Color.parseColor("#999999"));
        openRewardTab.setTextColor(Color.parseColor("#999999"));
    }

    /* ------------------------------------------------辅助回调------------------------------------------------ */

    @Override
    public void showLoadingWithOptions(String msg, boolean cancelable, boolean cancelOnTouchOutside) {
        // Only forwards to the base implementation, with the same arguments.
        super.showLoadingWithOptions(msg, cancelable, cancelOnTouchOutside);
    }

    @Override
    public void hideLoading() {
        // Both indicators are finished because a refresh or a load-more may have led here, then
        // the loading dialog is dismissed.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideLoading2();
    }

    @Override
    public void loadSuccess(String successMed) {
        showShortToast(successMed);
    }

    @Override
    public void loadError(String errorMsg) {
        showShortToast(errorMsg);
    }

    @Override
    public void setBanners(List<Banner> banners) {
        // The banners passed in are not used; the banner is reset to the same single local
        // drawable that initBanner sets.
        List<Integer> mDatas = new ArrayList<>();
        mDatas.add(R.drawable.shop_prize_banner);
        banner.setData(R.layout.include_g_base_banner_item, mDatas, null);
    }

    @Override
    public void setPrizeGoodsList(List<PointsGoods> goodsList) {
        // The adapter is filled whatever tab is current so the data is ready on return, but the
        // shared empty view and list visibility change only while tab 1 is current. Example: a
        // reply that lands after switching to raffles fills the adapter and leaves the raffle view
        // alone.
        prizeAdapter.setData(goodsList);
        if (tabType != 1) {
            return;
        }
        if (goodsList.size() == 0) {
            prizeList.setVisibility(View.GONE);
            onVisibilityChanged(true);
        } else {
            prizeList.setVisibility(View.VISIBLE);
            onVisibilityChanged(false);
        }
    }

    @Override
    public void setRaffleList(List<Raffle> raffleList) {
        // Same rule as setPrizeGoodsList, for tab 2.
        raffleAdapter.setData(raffleList);
        if (tabType != 2) {
            return;
        }
        if (raffleList.size() == 0) {
            this.raffleList.setVisibility(View.GONE);
            onVisibilityChanged(true);
        } else {
            this.raffleList.setVisibility(View.VISIBLE);
            onVisibilityChanged(false);
        }
    }

    @Override
    public void setOpenRewardList(List<PointsGoods> openRewardList) {
        // Same rule as setPrizeGoodsList, for tab 3.
        openRewardAdapter.setData(openRewardList);
        if (tabType != 3) {
            return;
        }
        if (openRewardList.size() == 0) {
            this.openRewardList.setVisibility(View.GONE);
            onVisibilityChanged(true);
        } else {
            this.openRewardList.setVisibility(View.VISIBLE);
            onVisibilityChanged(false);
        }
    }

    @Override
    public void isLastPage(boolean isLast) {
        // On the last page load-more is closed off; otherwise the no-more-data state is cleared so
        // paging works again after a refresh.
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public long getPrizeId() {
        // Always answers -1.
        return -1;
    }

    /**
     * true shows tv_empty_msg and false hides it. One text view serves all three tabs, so its
     * wording is picked from tabType at call time. Callers invoke it only while their own tab is
     * current.
     */
    private void onVisibilityChanged(boolean visibility) {
        // Looked up again on each call rather than cached in a field.
        TextView tvEmptyMsg = ((TextView) findView(R.id.tv_empty_msg));
        if (tabType == 1) {
            tvEmptyMsg.setText("暂无奖品~");
        } else if (tabType == 2) {
            tvEmptyMsg.setText("暂无抽奖券~");
        } else {
            tvEmptyMsg.setText("暂无开奖信息~");
        }
        if (visibility) {
            tvEmptyMsg.setVisibility(View.VISIBLE);
        } else {
            tvEmptyMsg.setVisibility(View.GONE);
        }
    }

    @Override
    public int loadType() {
        return 1;
    }

    @Override
    public String getPageSize() {
        // Returned as text, so the number 10 is concatenated into the string "10".
        return 10 + "";
    }

    private class PrizeTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tabType = 1;
            switchTab();
        }
    }

    private class RaffleTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tabType = 2;
            switchTab();
        }
    }

    private class OpenRewardTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            tabType = 3;
            switchTab();
        }
    }

    /**
     * Expects the current tab's presenter to have been created by its show method; refresh and
     * load-more always go only to that one presenter.
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            if (tabType == 1) {
                prizePresenter.onRefreshData();
            } else if (tabType == 2) {
                rafflePresenter.onRefreshData();
            } else {
                openRewardPresenter.onRefreshData();
            }
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            if (tabType == 1) {
                prizePresenter.onLoadMoreData();
            } else if (tabType == 2) {
                rafflePresenter.onLoadMoreData();
            } else {
                openRewardPresenter.onLoadMoreData();
            }
        }
    }

    public class BannerItemClickListener implements XBanner.OnItemClickListener {

        @Override
        public void onItemClick(XBanner banner, Object model, View view, int position) {
        }
    }

    public class PrizeItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // detailsType 2 is the value sent to the shared details screen for prizes;
            // ConvertFragment sends 1. position indexes the adapter's current data.
            PointsGoods data = (PointsGoods) prizeAdapter.getData().get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("detailsType", 2);
            bundle.putLong("goodsId", data.id);
            openActivityWithBundle(ShopGoodsDetailsActivity.class, bundle);
        }
    }

    public class RaffleItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            Raffle data = (Raffle) raffleAdapter.getData().get(position);

            // Only taps on the whole item open the raffle list, keyed by the item's prize id; taps
            // on other child views are ignored.
            if (childView.getId() == R.id.itemLayout) {
                Bundle bundle = new Bundle();
                bundle.putLong("prizeId", data.getPrizeId());
                openActivityWithBundle(RaffleListActivity.class, bundle);
            }
        }
    }

    public class OpenRewardItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {

            // The whole current list is read because the presenter is handed both the list and the
            // tapped item.
            List<PointsGoods> goodsList = openRewardAdapter.getData();

            // Only taps on the open button reach the presenter; a tap on the item layout or any
            // other child view does nothing.
            if (childView.getId() != R.id.itemLayout && childView.getId() == R.id.tvOpen) {
                openRewardPresenter.setOpenWinList(goodsList, goodsList.get(position));
            }
        }
    }
}

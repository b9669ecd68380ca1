/*
 * Shows one supplier's page: its header details, a horizontal strip of recommended products, and a
 * paged product list that can switch between a two-column staggered grid and a single-column list.
 * The main presenter, cast to GSupplierPresenter throughout, drives product paging, sorting and
 * item style. Separate presenters fetch the business details and recommendations and run product
 * and supplier follow actions, each reporting back through the delegate methods here. The fields
 * pageNumber and loadingMore are shared by the load-more, refresh and sorting paths and by
 * loadError, so a failed page request rolls the page number back. Scrolling the outer scroll view
 * fades the title bar in.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.BaseProductHorizontalAdapter;
import com.brarenex.yx.adapter2.BaseProductListAdapter;
import com.brarenex.yx.adapter2.BaseProductStaggeredAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.presenter.g.GGetBusinessPresenter;
import com.brarenex.yx.presenter.g.GProductCollectPresenter;
import com.brarenex.yx.presenter.g.GSupplierCollectPresenter;
import com.brarenex.yx.presenter.g.GSupplierPresenter;
import com.brarenex.yx.presenter.g.GetProductRecommendPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.g.IGSupplierInterface;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * 商家主页
 */
public class GSupplierActivity extends MvpActivity implements GGetBusinessPresenter.GetBusinessDelegate,
        GProductCollectPresenter.CollectDelegate,
        GSupplierCollectPresenter.CollectDelegate,
        GetProductRecommendPresenter.IGetProductRecommendDelegate,
        ITimeView,
        IGSupplierInterface,
        CustomNestedScrollView.NestedScrollViewListener {

    /**
     * Title bar views that onScrollChanged recolors and shows or hides as the page scrolls.
     */
    private ImageView backIcon;
    private TextView backText;
    private RelativeLayout titleBar;
    private View titleLine;
    private TextView topTitle;

    /**
     * Pull-to-refresh runs RefreshListener and reaching the bottom runs LoadMoreListener;
     * hideLoading finishes both states.
     */
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;

    /**
     * Created in initData and reused afterwards; refresh, the follow callbacks and
     * CollectClickListener all call it.
     */
    private GGetBusinessPresenter businessPresenter;
    private BGAImageView logoImage;
    private TextView supplierTitle;
    private TextView supplierTel;
    private TextView supplierAddress;
    private TextView collectText;

    /**
     * Created only on the first follow tap on a product; the follow callbacks read the product it
     * last handled.
     */
    private GProductCollectPresenter productCollectPresenter;

    private TextView recommendEmpty;
    /**
     * Adapter for the horizontal recommended-products strip.
     */
    private BaseProductHorizontalAdapter recommendAdapter;
    private GetProductRecommendPresenter recommendPresenter;

    private TextView totalSizeText;
    private TextView sortingText;
    private ImageView sortingIcon;
    private ImageView checkItemIcon;
    private RecyclerView productRecycler;
    private TextView emptyText;

    /**
     * Exists from initProductList on and always receives product data.
     */
    private BaseProductStaggeredAdapter productGridAdapter;
    /**
     * Stays null until the user first switches to list style, which is why every use checks for
     * null.
     */
    private BaseProductListAdapter productListAdapter;
    /**
     * Base color of the title bar; onScrollChanged only changes its alpha.
     */
    private int titleBarColor = Color.WHITE;
    /**
     * Scroll offsets where the title bar fade starts and ends; computeAlphaFromScroll maps offsets
     * between them onto an alpha of 0 to 255.
     */
    private int scrollStart = 10;
    private int scrollEnd = 300;
    /**
     * One-based page of the product list, sent as a string through getPage.
     */
    private int pageNumber = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;

    /**
     * Created only on the first tap of the supplier follow button.
     */
    private GSupplierCollectPresenter supplierCollectPresenter;

    /**
     * Returns the GSupplierPresenter that every cast of presenter in this class depends on.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return createSupplierPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_supplier);

        // Registers under a fixed key that onDestroy removes with the same string.
        ActivityManager.addActivity(this, "GSupplierActivity");
    }

    @Override
    protected void onDestroy() {
        // Stops the main presenter's pending requests and thread, then destroys each side
        // presenter. The null checks matter because the two follow presenters exist only if the
        // user tapped follow.
        super.onDestroy();

        ActivityManager.removeActivity("GSupplierActivity");

        ((GSupplierPresenter) presenter).stopOkGoRequest();
        ((GSupplierPresenter) presenter).stopThread();

        if (businessPresenter != null) {
            businessPresenter.onDestroy();
            businessPresenter = null;
        }
        if (recommendPresenter != null) {
            recommendPresenter.onDestroy();
            recommendPresenter = null;
        }
        if(productCollectPresenter != null){
            productCollectPresenter.onDestroy();
            productCollectPresenter = null;
        }
        if(supplierCollectPresenter != null){
            supplierCollectPresenter.onDestroy();
            supplierCollectPresenter = null;
        }
    }

    /**
     * bindViews must run before initListeners, because the listeners attach to fields it sets,
     * such as collectText and checkItemIcon.
     */
    @Override
    protected void initView() {
        bindViews();
        initRefreshLayout();
        initRecommendList();
        initProductList();
    }

    private void bindViews() {
        backIcon = (ImageView) getView(R.id.iv_base_title_back);
        backText = (TextView) getView(R.id.tv_base_title_back);
        titleBar = (RelativeLayout) getView(R.id.rl_title_bar);
        titleLine = getView(R.id.v_title_line);
        topTitle = (TextView) getView(R.id.tv_top_title);
        // Hidden at first; onScrollChanged switches it between VISIBLE and INVISIBLE.
        topTitle.setVisibility(View.GONE);

        logoImage = (BGAImageView) getView(R.id.iv_logo);
        supplierTitle = (TextView) getView(R.id.tv_supplier_title);
        supplierTel = (TextView) getView(R.id.tv_supplier_tel);
        supplierAddress = (TextView) getView(R.id.tv_supplier_address);
        collectText = (TextView) getView(R.id.tvCollect);
        // Users whose stored type makes canCollect return false never see the supplier follow
        // button.
        if(!canCollect()){
            collectText.setVisibility(View.GONE);
        }

        totalSizeText = (TextView) getView(R.id.tv_total_size);
        sortingText = (TextView) getView(R.id.tv_sorting);
        sortingIcon = (ImageView) getView(R.id.iv_sorting);
        checkItemIcon = (ImageView) getView(R.id.iv_check_item);
        // Grid icon, matching the staggered grid layout that initProductList installs first.
        checkItemIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);

        nestedScrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        // Every scroll of the outer view reaches onScrollChanged.
        nestedScrollView.setScrollListener(this);
    }

    private void initRefreshLayout() {
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) getView(R.id.refreshLayout);

        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // Both listeners change pageNumber and loadingMore before asking the presenter for data.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecommendList() {
        recommendEmpty = (TextView) getView(R.id.tvRecommendEmpty);

        RecyclerView recommendRecycler = (RecyclerView) getView(R.id.rvRecommend);

        recommendRecycler.setItemAnimator(new DefaultItemAnimator());
        // Horizontal layout, so recommendations scroll sideways inside the vertically scrolling
        // page.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRecycler.setLayoutManager(manager);

        recommendAdapter = new BaseProductHorizontalAdapter(recommendRecycler, true);
        recommendRecycler.setAdapter(recommendAdapter);
        // Taps on child views inside recommendation items go to RecommendItemClickListener.
        recommendAdapter.setOnItemChildClickListener(new RecommendItemClickListener());
    }

    private void initProductList() {
        productRecycler = (RecyclerView) getView(R.id.rv_product);

        productRecycler.setHasFixedSize(true);
        //禁止RecyclerView滑动
        productRecycler.setNestedScrollingEnabled(false);
        productRecycler.setFocusableInTouchMode(false);

        productRecycler.setItemAnimator(new DefaultItemAnimator());

        // Two columns, stacked vertically.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        productRecycler.setLayoutManager(manager);

        productGridAdapter = new BaseProductStaggeredAdapter(productRecycler);
        productGridAdapter.setShowRecommend(true);
        productRecycler.setAdapter(productGridAdapter);
        // Item taps on the grid resolve products from productGridAdapter's data.
        productGridAdapter.setOnItemChildClickListener(new ProductItemClickListener());
    }

    @Override
    protected void initListeners() {
        // Each clickable view gets its own listener class, defined below.
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        collectText.setOnClickListener(new CollectClickListener());
        checkItemIcon.setOnClickListener(new ItemStyleClickListener());
        getView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());
        getView(R.id.tvCall).setOnClickListener(new CallClickListener());
        getView(R.id.tvChat).setOnClickListener(new ChatClickListener());
        getView(R.id.tvPhoto).setOnClickListener(new PhotoClickListener());
        // A double tap on the title scrolls the page back to the top; a single tap only logs.
        DoubleClick.registerDoubleClickListener(topTitle, new TitleDoubleClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The alpha is applied to titleBarColor, so the bar goes from fully clear to solid white
        // as the page scrolls down.
        int alpha = computeAlphaFromScroll(y);

        if (titleBar != null) {
            /* 设置颜色及透明度 */
            titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(titleBarColor, alpha));
        }

        // With the default range, alpha first reaches 100 at y = 124 ((124 − 10) / 290 × 255 =
        // 100.2, truncated to 100). From there the back icon and text turn blue and the title and
        // divider appear.
        if (alpha >= 100) {
            backIcon.setImageResource(R.drawable.u_base_title_back_blue);
            backText.setTextColor(Color.parseColor("#0075FF"));
            topTitle.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        } else {
            backIcon.setImageResource(R.drawable.u_base_title_back_white);
            backText.setTextColor(Color.parseColor("#FFFFFF"));
            topTitle.setVisibility(View.INVISIBLE);
            titleLine.setVisibility(View.GONE);
        }
    }

    /**
     * scrollAmount is a float, so the division keeps its fraction until the final cast. With start
     * 10 and end 300, y = 155 gives (145 / 290) × 255 = 127.5, which becomes 127. When scrollStart
     * is 0, the second branch applies: y = 0 gives 255 and y = 150 gives 127.
     */
    private int computeAlphaFromScroll(float scrollAmount) {
        if (scrollStart != 0) {
            if (scrollAmount <= scrollStart) {
                return 0;
            } else if (scrollAmount >= scrollEnd) {
                return 255;
            } else {
                return (int) (((scrollAmount - scrollStart) / (scrollEnd - scrollStart)) * 255);
            }
        } else {
            if (scrollAmount >= scrollEnd) {
                return 255;
            } else {
                return (int) (((scrollEnd - scrollAmount) / scrollEnd) * 255);
            }
        }
    }

    /**
     * Reads the stored user type, defaulting to an empty string. Only the value "2" disables
     * following, so a missing value allows it.
     */
    public boolean canCollect(){
        String type = (String) SPUtils.get(Contact.TYPE,"");
        if("2".equals(type)){
            return false;
        }
        return true;
    }

    @Override
    protected void initData() {
        // Shows a blocking dialog, resets paging to the first page, and starts three independent
        // requests: products, business details and recommendations. hideLoading dismisses the
        // dialog.
        LoadDialog.show(getContext(), "加载中...", false, true);
        pageNumber = 1;
        loadingMore = false;
        ((GSupplierPresenter) presenter).onRefreshData();

        // Presenters are reused if initData runs again, so repeat calls do not pile up instances.
        if(businessPresenter == null){
            businessPresenter = new GGetBusinessPresenter(this);
        }
        businessPresenter.getBusinessDetailsAction(getBusinessId());

        if(recommendPresenter == null){
            recommendPresenter = new GetProductRecommendPresenter(this);
        }
        recommendPresenter.getRecommendProductAction();
    }

    @Override
    public String getBusinessId() {
        // Read from the starting intent on each call. The intent must carry extras, or the bundle
        // is null here.
        Bundle bundle = getIntent().getExtras();
        return bundle.getString("businessId");
    }

    @Override
    public void loadError(String message) {
        // Rolls back a page request that failed. For example, load-more raises pageNumber from 2
        // to 3; if loadError arrives while loadingMore is set, the page returns to 2, so the next
        // load-more asks for page 3 again.
        if (loadingMore) {
            loadingMore = false;
            pageNumber--;
        }
        showToast2(message);
    }

    @Override
    public void loadSuccess(String message) {
        showToast2(message);
    }

    @Override
    public void hideLoading() {
        // Finishes both refresh and load-more and dismisses the dialog, whichever of them started
        // the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    /**
     * Passes the product the collect presenter last handled to every adapter that shows products.
     * The list adapter is updated only if it exists. The cancel callback below passes true where
     * this passes false.
     */
    @Override
    public void addCollectSuccess(String message) {
        loadSuccess(message);
        BaseProduct product = productCollectPresenter.getSelectProduct();
        recommendAdapter.updateCollectText(false,product);
        productGridAdapter.updateCollectText(false,product);
        if(productListAdapter != null){
            productListAdapter.updateCollectIcon(false,product);
        }
    }

    @Override
    public void cancelCollectSuccess(String message) {
        loadSuccess(message);
        BaseProduct product = productCollectPresenter.getSelectProduct();
        recommendAdapter.updateCollectText(true,product);
        productGridAdapter.updateCollectText(true,product);
        if(productListAdapter != null){
            productListAdapter.updateCollectIcon(true,product);
        }
    }

    @Override
    public void addCollectBusinessSuccess(String message) {
        loadSuccess(message);
        // Fetches the business details again, so showBusinessDetails redraws the follow button
        // from the server's state.
        businessPresenter.getBusinessDetailsAction(getBusinessId());
    }

    @Override
    public void cancelCollectBusinessSuccess(String message) {
        loadSuccess(message);
        businessPresenter.getBusinessDetailsAction(getBusinessId());
    }

    @Override
    public void showBusinessDetails(Business business) {
        // An empty logo falls back to the default icon. The field must be non-null for isEmpty to
        // be called.
        if (business.logo.isEmpty()) {
            logoImage.setImageResource(R.drawable.base_user_icon);
        } else {
            ImageLoader.getInstance().displayImage(business.getLogo(), logoImage,
                    ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        supplierTitle.setText(business.brand);
        topTitle.setText(business.brand);
        supplierTel.setText(business.tel);
        supplierAddress.setText(business.address);
        // A value of 0 shows the "+关注" follow prompt; any other value shows the followed style.
        if (business.isCollect() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }
    }

    @Override
    public void setRecommendProductList(List<BaseProduct> recommendList) {
        // Clears old holders before handing over the new list. An empty list shows the
        // empty-recommendations text instead.
        recommendAdapter.clearHolders();
        recommendAdapter.setData(recommendList);
        if(recommendList.size() == 0){
            recommendEmpty.setVisibility(View.VISIBLE);
        }else{
            recommendEmpty.setVisibility(View.GONE);
        }
    }

    private void setTranslucentFlag(boolean visible) {
        // true shows the blue follow prompt on a filled background; false shows white "已关注" text
        // on an outlined background.
        if (visible) {
            collectText.setText("+关注");
            collectText.setTextColor(Color.parseColor("#0075ff"));
            collectText.setBackgroundResource(R.drawable.base_radius_white_fill_btn);
        } else {
            collectText.setText("已关注");
            collectText.setTextColor(Color.parseColor("#FFFFFF"));
            collectText.setBackgroundResource(R.drawable.base_radius_white_btn);
        }
    }

    @Override
    public void setSortingIcon(int iconResId) {
        sortingIcon.setImageResource(iconResId);
    }

    @Override
    public void setSortingTextColor(int color) {
        sortingText.setTextColor(color);
    }

    @Override
    public String getPage() {
        return "" + pageNumber;
    }

    /**
     * Any page result ends the pending load-more state. Both adapters get the same list, so
     * switching style later still lines up with it.
     */
    @Override
    public void setProducts(List<BaseProduct> products) {
        loadingMore = false;
        productGridAdapter.clearHolders();
        productGridAdapter.setData(products);
        if (null != productListAdapter) {
            productListAdapter.clearHolders();
            productListAdapter.setData(products);
        }
        // An empty result hides the recycler and shows the empty message in its place.
        if (products.size() == 0) {
            observeMessages(true);
        } else {
            observeMessages(false);
        }
    }

    private void observeMessages(boolean visible) {
        // Bound only on first use, since the empty message may never be needed.
        if(emptyText == null){
            emptyText = (TextView) getView(R.id.tv_empty);
        }
        if (visible) {
            productRecycler.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("没有更多内容了哦");
        } else {
            productRecycler.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyData() {
        // Refreshes the time displays in the grid adapter and, once it exists, the list adapter.
        productGridAdapter.refreshEndTimes();
        if(productListAdapter != null){
            productListAdapter.refreshEndTimes();
        }
    }

    @Override
    public void setItemStyle(int iconResId, int styleType) {
        checkItemIcon.setImageResource(iconResId);
        // Style 1 rebuilds the two-column grid; any other value uses a single-column list. A new
        // layout manager is set each time. Both branches reload the presenter's current product
        // list into the adapter being shown.
        if (styleType == 1) {
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            productRecycler.setLayoutManager(manager);

            productRecycler.setAdapter(productGridAdapter);
            productGridAdapter.clearHolders();
            productGridAdapter.setData(((GSupplierPresenter) presenter).getProductList());
        } else {
            LinearLayoutManager manager = new LinearLayoutManager(getContext());
            productRecycler.setLayoutManager(manager);
            // The list adapter is built once, on first use, then kept and reused on later
            // switches.
            if (null == productListAdapter) {
                productListAdapter = new BaseProductListAdapter(productRecycler);
                productListAdapter.setShowRecommend(true);
                productListAdapter.setOnItemChildClickListener(new ProductItemClickListener());
            }

            productRecycler.setAdapter(productListAdapter);
            productListAdapter.clearHolders();
            productListAdapter.setData(((GSupplierPresenter) presenter).getProductList());
        }
    }

    @Override
    public void setListSize(String size) {
        totalSizeText.setText("目前产品数量：" + size + "条");
    }

    @Override
    public void isLastPage(boolean isLast) {
        // On the last page, the layout stops offering load-more; otherwise the no-more-data flag
        // is cleared so paging can resume.
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    public GSupplierPresenter createSupplierPresenter() {
        return new GSupplierPresenter(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageSize() {
        // Every page request asks for 10 items, sorted by "startPrice".
        return "" + 10;
    }

    @Override
    public String getSort() {
        return "startPrice";
    }

    /**
     * Single taps only log; a double tap scrolls to the top.
     */
    public class TitleDoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(nestedScrollView);
        }
    }

    public class ProductItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Resolves the product from the grid adapter's data even when the list adapter is on
            // screen. Positions match only while both adapters hold the same list. An itemLayout
            // tap opens the product details with the product id; a tvCollect tap runs the follow
            // action.
            BaseProduct product = (BaseProduct) productGridAdapter.getData().get(position);
            if(childView.getId() == R.id.itemLayout){
                Bundle b = new Bundle();
                b.putString("pId", "" + product.getId());
                openActivityWithBundle(getContext(), GProductDetailsActivity.class, b);
            }else if(childView.getId() == R.id.tvCollect){
                if(productCollectPresenter == null){
                    productCollectPresenter = new GProductCollectPresenter(GSupplierActivity.this);
                }
                loadSuccess("操作中，请稍等...");
                productCollectPresenter.onCollectAction(product);
            }
        }
    }

    public class RecommendItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Ignores taps after onDestroy has nulled the recommendation presenter.
            if(recommendPresenter == null){return;}
            BaseProduct product = (BaseProduct) recommendAdapter.getData().get(position);
            if(childView.getId() == R.id.itemLayout){
                Bundle b = new Bundle();
                b.putString("pId", "" + product.getId());
                openActivityWithBundle(getContext(), GProductDetailsActivity.class, b);
            }else if(childView.getId() == R.id.tvCollect){
                if(productCollectPresenter == null){
                    productCollectPresenter = new GProductCollectPresenter(GSupplierActivity.this);
                }
                loadSuccess("操作中...");
                productCollectPresenter.onCollectAction(product);
            }
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            // The page number is raised before the request; loadError takes it back if loadingMore
            // is still set when an error arrives.
            pageNumber++;
            loadingMore = true;
            ((GSupplierPresenter) presenter).onLoadMoreData();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            // Resets to the first page and re-fetches all three sources. This relies on initData
            // having created businessPresenter and recommendPresenter.
            pageNumber = 1;
            loadingMore = false;
            ((GSupplierPresenter) presenter).onRefreshData();
            businessPresenter.getBusinessDetailsAction(getBusinessId());
            recommendPresenter.getRecommendProductAction();
        }
    }

    public class PhotoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Opens the supplier's photo screen with the same business id this page was opened
            // with.
            bundle.putString("businessId", getBusinessId());
            openActivityWithBundle(getContext(), GSupplierPhotoActivity.class, bundle);
        }
    }

    public class ChatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            // Chat and call both open the contact list for this business; only loadType differs, 1
            // here and 2 for call.
            bundle.putInt("loadType", 1);
            bundle.putString("businessId", getBusinessId());
            openActivityWithBundle(getContext(), GContactListActivity.class, bundle);
        }
    }

    public class CallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("loadType", 2);
            bundle.putString("businessId", getBusinessId());
            openActivityWithBundle(getContext(), GContactListActivity.class, bundle);
        }
    }

    public class SortingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Changing the sort starts again from page 1, with the same loading dialog as
            // initData.
            LoadDialog.show(getContext(), "加载中...", false, true);
            pageNumber = 1;
            loadingMore = false;
            ((GSupplierPresenter) presenter).onCheckSortingStyle();
        }
    }

    public class ItemStyleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((GSupplierPresenter) presenter).onCheckItemStyle(productRecycler);
        }
    }

    public class CollectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LoadDialog.show(getContext(), "操作中...", false, true);
            // Uses the business last fetched by businessPresenter; the dialog is dismissed through
            // hideLoading.
            Business business = businessPresenter.getBusiness();
            if(supplierCollectPresenter == null){
                supplierCollectPresenter = new GSupplierCollectPresenter(GSupplierActivity.this);
            }
            supplierCollectPresenter.onCollectAction(business);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes this screen; onDestroy then releases the presenters.
            finish();
        }
    }
}

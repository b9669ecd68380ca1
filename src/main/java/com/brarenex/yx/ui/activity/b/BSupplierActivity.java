/*
 * Supplier page: a header with logo, blurred background, brand, phone, address and follow icon,
 * above a two-column staggered grid of the supplier's products. BSupplierPresenter is built with
 * this activity and reads request parameters from getBusinessId, getPage, getPageSize and getSort.
 * It sends results back through setSupplierDetails, setProducts, setListSize and isLastPage.
 * currentPage is the shared paging state: refresh and sort changes reset it to 1 and load-more
 * increments it before the presenter is called. Scrolling fades the title bar from transparent to
 * white, and the call and chat buttons go through the presenter, which opens list dialogs built
 * here.
 */
package com.brarenex.yx.ui.activity.b;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.b.ProductAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.UHomeProductWeiDan;
import com.brarenex.yx.presenter.b.BSupplierPresenter;
import com.brarenex.yx.presenter.photo.ImageLoaderGlassBlur;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogList;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.Fglass;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.b.IBSupplierInterface;
import com.brarenex.yx.widget.CustomNestedScrollView;
import com.brarenex.yx.wy.session.SessionHelper;

import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * B端供应商页
 */
public class BSupplierActivity extends MvpActivity
        implements ITimeView, IBSupplierInterface, CustomNestedScrollView.NestedScrollViewListener {

    private android.widget.ImageView logoView;
    private android.widget.TextView supplierTitle;
    private android.widget.TextView supplierTel;
    private android.widget.TextView supplierAddress;
    private android.widget.ImageView focusIcon;
    private android.widget.TextView toFglassText;
    private android.widget.ImageView supplierBg;
    private android.widget.TextView topTitle;
    private ImageView backIcon;
    private RelativeLayout titleBar;
    private TextView backText;
    private View titleLine;
    private RefreshLayout refreshLayout;
    private RecyclerView productList;
    /**
     * Color of the title bar background; only its alpha changes with the scroll.
     */
    private int baseColor = Color.WHITE;

    /**
     * Scroll range in pixels over which the title bar alpha rises from 0 to 255.
     */
    private int alphaStartY = 10, alphaEndY = 300;

    private TextView totalSizeText;

    private TextView sortingText;

    private ImageView sortingIcon;

    private ImageView checkItemIcon;

    private TextView emptyText;

    private ProductAdapter productAdapter;

    private CustomNestedScrollView nestedScrollView;

    /**
     * One-based page number that getPage reports as a string; ProductRefreshListener and
     * SortingClickListener reset it, LoadMoreListener increments it.
     */
    private int currentPage = 1;

    /**
     * Built on first use and reused afterwards; the list passed to showPhoneList or showChatList
     * is stored only at creation, so later calls show the first list again.
     */
    private AlertDialogList phoneDialog;
    private AlertDialogList chatDialog;


    @Override
    public BasePresenter createPresenter2() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_supplier);
        ActivityManager.addActivity(this, "BSupplierActivity");
    }

    @Override
    protected void onDestroy() {
        // Presenter network requests and its thread are stopped after the base teardown; the cast
        // relies on createPresenter2 returning a BSupplierPresenter.
        super.onDestroy();
        ActivityManager.removeActivity("BSupplierActivity");
        ((BSupplierPresenter) presenter).stopOkGoRequest();
        ((BSupplierPresenter) presenter).stopThread();
    }

    @Override
    protected void initViews() {
        initTitleBar();
        initRefreshLayout();
        initProductList();
    }

    /**
     * 初始化顶部标题栏
     */
    private void initTitleBar() {
        backIcon = (ImageView) findView(R.id.iv_base_title_back);
        backText = (TextView) findView(R.id.tv_base_title_back);
        titleBar = (RelativeLayout) findView(R.id.rl_title_bar);
        titleLine = findView(R.id.v_title_line);
        topTitle = (TextView) findView(R.id.tv_top_title);
        topTitle.setVisibility(View.GONE);

        logoView = (ImageView) findView(R.id.iv_logo);
        supplierTitle = (TextView) findView(R.id.tv_supplier_title);
        supplierTel = (TextView) findView(R.id.tv_supplier_tel);
        supplierAddress = (TextView) findView(R.id.tv_supplier_address);

        focusIcon = (ImageView) findView(R.id.iv_focus);
        // Users whose stored type is "2" get no follow icon; any other value, including a missing
        // one, keeps it visible.
        if (!isNormalUser()) {
            focusIcon.setVisibility(View.GONE);
        }
        toFglassText = (TextView) findView(R.id.tv_to_fglass);
        supplierBg = (ImageView) findView(R.id.iv_supplier_bg);

        totalSizeText = (TextView) findView(R.id.tv_total_size);
        sortingText = (TextView) findView(R.id.tv_sorting);
        sortingIcon = (ImageView) findView(R.id.iv_sorting);
        checkItemIcon = (ImageView) findView(R.id.iv_check_item);
        // Initial list-style icon; setItemStyle later replaces it together with the adapter's item
        // type.
        checkItemIcon.setImageResource(R.drawable.u_home_list_icon);

        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(false);
        // Refresh and load-more both end in hideLoading, which closes both indicators.
        refreshLayout.setOnRefreshListener(new ProductRefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initProductList() {
        productList = (RecyclerView) findView(R.id.rv_product);
        productList.setHasFixedSize(true);
        productList.setNestedScrollingEnabled(false);
        productList.setFocusableInTouchMode(false);

        int px = 40;
        // Raw pixels, not density-scaled.
        productList.setPadding(px, px, px, px);

        //创建分割线对象
        int space = 20;
        SpacesItemDecoration form = new SpacesItemDecoration(space);
        productList.addItemDecoration(form);
        productList.setItemAnimator(new DefaultItemAnimator());
        // Two columns; items may differ in height, so columns stay ragged.
        productList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        productList.setNestedScrollingEnabled(false);

        productAdapter = new ProductAdapter(getContext());
        // Item type 1 is the starting style; ItemStyleClickListener asks the presenter to switch
        // it, which comes back through setItemStyle.
        productAdapter.setItemType(1);
        productList.setAdapter(productAdapter);
        productAdapter.setOnProductItemListener(new ProductItemListener());
    }


    @Override
    protected void bindListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackButtonClickListener());
        focusIcon.setOnClickListener(new FocusClickListener());
        checkItemIcon.setOnClickListener(new ItemStyleClickListener());
        findView(R.id.ll_sorting).setOnClickListener(new SortingClickListener());
        findView(R.id.ll_call).setOnClickListener(new CallClickListener());
        findView(R.id.ll_chat).setOnClickListener(new ChatClickListener());

        // A double tap on the top title scrolls the page to the top; a single tap only logs.
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
    }

    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View view) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View view) {
            // 双击顶部标题，回到顶部
            scrollToTop(nestedScrollView);
        }
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView nestedScrollView, int x, int y) {
        // 计算透明度值
        int alpha = computeAlpha(y);

        if (titleBar != null) {
            LogManager.d("TAG", "[onScrollChanged .. in ], 透明度 == " + alpha);
            // Keeps the RGB of baseColor and swaps in the computed alpha, e.g. alpha 127 gives a
            // half-transparent white bar.
            titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(baseColor, alpha));
        }

        // 当alpha >= 100时  变成非透明状态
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
     * Maps a scroll offset to an alpha from 0 to 255: at or above alphaEndY the result is 255, and
     * with alphaStartY at 10 the first branch handles every offset.
     */
    private int computeAlpha(float y) {
        // 透明 ~ 不透明
        if (alphaStartY != 0) {
            // With alphaStartY 10 and alphaEndY 300, y 5 gives 0, y 155 gives (145 / 290) * 255 =
            // 127.5, cast down to 127, and y 400 gives 255.
            if (y <= alphaStartY) {
                return 0;
            } else if (y >= alphaEndY) {
                return 255;
            }
            // y is a float, so the division keeps its fraction, and the int cast then truncates
            // the final value.
            return (int) ((y - alphaStartY) / (alphaEndY - alphaStartY) * 255);
        }

        // 不透明 ~ 透明
        if (y >= alphaEndY) {
            return 255;
        }
        return (int) ((alphaEndY - y) / alphaEndY * 255);
    }


    public boolean isNormalUser() {
        String type = (String) SPUtils.get(Contact.TYPE, "");
        // Only the exact string "2" counts as a non-normal user.
        return !"2".equals(type);
    }


    @Override
    protected void stopRefreshing() {
        refreshLayout.autoRefresh();
    }

    @Override
    public String getBusinessId() {
        // The activity must be started with extras holding "businessId"; with no extras at all
        // getExtras returns null and this call throws.
        return getIntent().getExtras().getString("businessId");
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setSupplierDetails(Business business) {
        // logo must not be null. Without a logo the default icon is used and a fixed drawable URI
        // feeds the background; both paths blur the background once loading completes.
        if (business.logo.isEmpty()) {
            logoView.setImageResource(R.drawable.base_user_icon);
            ImageLoader.getInstance().displayImage("drawable://2131230935", supplierBg, new BlurImageLoadListener());
        } else {
            ImageLoader.getInstance().displayImage(business.getLogo(), logoView, ImageLoaderOptions.getDisplayImageOptionsoptions());
            ImageLoader.getInstance().displayImage(business.getLogo(), supplierBg, ImageLoaderOptions.getDisplayImageOptionsoptions(), new BlurImageLoadListener());
        }
        supplierTitle.setText(business.brand);
        topTitle.setText(business.brand);
        supplierTel.setText(business.tel);
        supplierAddress.setText(business.address);
        // Any isCollect value other than 0 shows the followed icon.
        if (business.isCollect() == 0) {
            setFocusImageView(R.drawable.g_supplier_focus_normal);
        } else {
            setFocusImageView(R.drawable.g_supplier_focus_selected);
        }
    }

    /**
     * 毛玻璃效果
     */
    public class BlurImageLoadListener extends ImageLoaderGlassBlur {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Ignores the bitmap argument and blurs from the views themselves, so it runs only
            // after the image has been set on supplierBg.
            Fglass.blur(supplierBg, toFglassText, 25f, 10f);
        }
    }

    @Override
    public void setFocusImageView(int resId) {
        focusIcon.setImageResource(resId);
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
    public String getPage() {
        // Built from currentPage, so the page requested depends on which listener changed
        // currentPage last.
        return "" + currentPage;
    }

    @Override
    public String getPageSize() {
        // Page size is fixed at ten.
        return "10";
    }

    @Override
    public String getSort() {
        return "startPrice";
    }

    @Override
    public void setProducts(List<UHomeProductWeiDan> products) {
        // The adapter gets the list first, even an empty one; then either the grid or the empty
        // text is shown, never both.
        productAdapter.setData(products);
        if (products.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }


    /**
     * 如果产品列表为空，隐藏productList容器，显示空View
     *
     * @param isShow 是否显示空View
     */
    private void showEmptyView(boolean isShow) {
        // The empty-text view is looked up only on the first call and then reused.
        if (emptyText == null) {
            emptyText = (TextView) findView(R.id.tv_empty);
        }
        if (isShow) {
            productList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("没有更多内容了哦");
        } else {
            productList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }


    @Override
    public void notifyData() {
        productAdapter.refreshItems();
    }

    @Override
    public void setItemStyle(int iconResId, int itemType) {
        checkItemIcon.setImageResource(iconResId);
        productAdapter.setItemType(itemType);
        // notifyDataSetChanged rebinds every item so all of them switch to the new item type at
        // once.
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void setListSize(String size) {
        totalSizeText.setText("目前产品数量：" + size + "条");
    }

    @Override
    public void isLastPage(boolean lastPage) {
        if (lastPage) {
            // Marks the footer as having no more data so further load-more is blocked;
            // resetNoMoreData lifts that when another page exists.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }


    public BSupplierPresenter createPresenter() {
        return new BSupplierPresenter(this);
    }

    public class FocusClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((BSupplierPresenter) presenter).setOnIsFocusListener();
        }
    }

    public class ItemStyleClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((BSupplierPresenter) presenter).onCheckItemStyle(productList);
        }
    }

    public class SortingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The page resets before the presenter re-sorts, so the next load-more asks for page 2
            // of the new order.
            currentPage = 1;
            ((BSupplierPresenter) presenter).onCheckSortingStyle();
        }
    }

    public class ProductItemListener implements ProductAdapter.OnProductItemListener {

        @Override
        public void onItemClick(View view, int position) {
            Bundle b = new Bundle();
            b.putString("pId", "" + position);
            openActivity(getContext(), GProductDetailsActivity.class, b);
        }

        @Override
        public void onFocusClick(final UHomeProductWeiDan weiDan) {
            // showError is used only to show the waiting toast here.
            showError("操作中，请稍等...");
            // 延迟1.5秒后执行关注操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ((BSupplierPresenter) presenter).onFocusAction(weiDan);
                }
            }.sendEmptyMessageDelayed(0, 1500);
        }
    }

    public class ProductRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Refresh always restarts at page 1.
            currentPage = 1;
            ((BSupplierPresenter) presenter).onRefreshData();
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Incremented before the request, so getPage already returns the page being loaded
            // when the presenter reads it.
            currentPage++;
            ((BSupplierPresenter) presenter).onLoadMoreData();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result lets PermissionGen call the method annotated for this request
        // code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    private static final int CALL_PHONE = 1001;

    public class CallClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            PermissionGen.with((Activity) getContext())
                    .addRequestCode(CALL_PHONE)
                    .permissions(Manifest.permission.CALL_PHONE)
                    .request();
        }
    }

    /**
     * Runs only once CALL_PHONE has been granted; the presenter then supplies the phone list
     * through showPhoneList.
     */
    @PermissionSuccess(requestCode = CALL_PHONE)
    private void callPhone() {
        ((BSupplierPresenter) presenter).onCallAction();
    }


    public class ChatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            ((BSupplierPresenter) presenter).onChatAction();
        }
    }

    public class BackButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            finish();
        }
    }

    @Override
    public void showPromptDialog(String error) {
        // Single-button notice; the button handler adds no action of its own.
        new AlertDialogNew(getContext()).builder()
                .setTitle("提示")
                .setMsg(error)
                .setCancelable(true)
                .setNegativeButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

    @Override
    public void showPhoneList(List<String> tip) {
        if (phoneDialog == null) {
            phoneDialog = new AlertDialogList(getContext());
            phoneDialog.builder();
            phoneDialog.setCancelable(true);
            phoneDialog.setTitle("拨打电话");
            phoneDialog.setMsgData(tip);
            phoneDialog.setOnItemClickListener(new AlertDialogList.IOnItemClickListener() {
                @Override
                public void onItemClickListener(int n) {
                    // Both values come from the presenter entry at the tapped index n.
                    String phone = ((BSupplierPresenter) presenter).getPhoneNumberByPosition(n).phone;
                    final String accountId = ((BSupplierPresenter) presenter).getPhoneNumberByPosition(n).id;
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    // If the permission has been revoked since the request, the tap is silently
                    // ignored and neither doPhone nor the call runs.
                    if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    ((BSupplierPresenter) presenter).doPhone(accountId);
                    startActivity(intent);
                }
            });
        }
        phoneDialog.show();
    }

    // 聊天列表
    @Override
    public void showChatList(List<String> tip) {
        if (chatDialog == null) {
            chatDialog = new AlertDialogList(getContext());
            chatDialog.builder();
            chatDialog.setCancelable(true);
            chatDialog.setTitle("在线客服");
            chatDialog.setMsgData(tip);
            chatDialog.setOnItemClickListener(new AlertDialogList.IOnItemClickListener() {
                @Override
                public void onItemClickListener(int position) {
                    ((BSupplierPresenter) presenter).onChat(getContext(),
                            ((BSupplierPresenter) presenter).getChatAccountByPosition(position));
                }
            });
        }
        chatDialog.show();
    }


    @Override
    public void onAddFriendSuccess(String uAccount) {
        // Requests the account's user info from the remote server with no callback, then opens the
        // chat session without waiting for it.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(uAccount, null);
        SessionHelper.startSession(getContext(), uAccount);
    }

    @Override
    public Context getContext() {
        return this;
    }
}

/*
 * Drives a home screen with a banner carousel, a five-column function menu, a horizontal tweet
 * strip, a search hint and a paged product list that can switch between a two-column staggered
 * grid and a single-column list. Presenters created in initTopViews and initTweetList send their
 * results back through the delegate methods this class implements, and the fragment exposes site,
 * page, page size and filter values through the IUHomeInterface getters. Nothing is requested
 * until onFirstVisible's update check reaches onNext and the token refresh finishes.
 * Pull-to-refresh, a site change and that token finish all reset page to 1 and reload. Each
 * permission-gated action (scanning, photo capture or pick, APK download and install) makes a
 * PermissionGen request with a numeric code, and an annotated method handles that code's grant or
 * denial.
 */
package com.brarenex.yx.ui.fragment.u;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.squareup.picasso.Picasso;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter6.HomeFunctionAdapter;
import com.brarenex.yx.adapter6.HomeTweetAdapter;
import com.brarenex.yx.adapter2.BaseProductListAdapter;
import com.brarenex.yx.adapter2.BaseProductStaggeredAdapter;
import com.brarenex.yx.app.YXApplication;
import com.brarenex.yx.bean.Banner;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.bean.Tweet;
import com.brarenex.yx.bean.menu.MenuChild;
import com.brarenex.yx.presenter.config.GetMenuPresenter;
import com.brarenex.yx.presenter.g.GGetBannerPresenter;
import com.brarenex.yx.presenter.g.GGetKeywordPresenter;
import com.brarenex.yx.presenter.g.GGetTweetListPresenter;
import com.brarenex.yx.presenter.g.GProductCollectPresenter;
import com.brarenex.yx.presenter.u.UHomePresenter;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.activity.g.GScanQRCodeActivity;
import com.brarenex.yx.ui.activity.g.GSearchActivity;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.activity.g.GTweetDetailsActivity;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.ui.activity.u.UFocusActivity;
import com.brarenex.yx.ui.activity.u.UKnowImageActivity;
import com.brarenex.yx.ui.activity.u.USubscribeSiteStoreActivity;
import com.brarenex.yx.ui.activity.u.UTabActivity;
import com.brarenex.yx.ui.activity.u.UTweetListActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.ActionSheetDialog;
import com.brarenex.yx.utils.AlertDialog;
import com.brarenex.yx.utils.AlertDialogGuideUHome;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.BannerAction;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.FileUtil;
import com.brarenex.yx.utils.LQRPhotoSelectUtilsNew;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.NotifyDataManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.SpacesItemCustormDecoration;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.utils.TaskCacheUtils;
import com.brarenex.yx.utils.UpdateManager;
import com.brarenex.yx.utils.UpdateTokenThread;
import com.brarenex.yx.viewinterface.INotifyHomeListener;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.ITimeView;
import com.brarenex.yx.viewinterface.menu.IMenuCallBackDelegate;
import com.brarenex.yx.viewinterface.u.IUHomeInterface;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * One instance serves as the delegate for every presenter and as the source of the home
 * presenter's query values. The listener wiring in initListener dereferences views looked up in
 * initTopViews and initBanner, so those must have run first.
 */
public class UHomeFragment extends BaseFragment
        implements
        GetMenuPresenter.IGetMenuGroupDelegate,
        GGetBannerPresenter.GetBannerDelegate,
        GGetKeywordPresenter.GetKeywordDelegate,
        GGetTweetListPresenter.IGetTweetListDelegate,
        GProductCollectPresenter.CollectDelegate,
        INotifyHomeListener, ITimeView, IMenuCallBackDelegate, IUHomeInterface,
        CustomNestedScrollView.NestedScrollViewListener {

    /**
     * Most presenters are created in initTopViews, and tweetPresenter is created in initTweetList.
     * onDestroy releases each one and sets it to null, and the banner click handler checks
     * bannerPresenter for null before using it.
     */
    private GProductCollectPresenter collectPresenter;
    private UHomePresenter homePresenter;
    private GGetBannerPresenter bannerPresenter;
    private GetMenuPresenter menuPresenter;
    /**
     * Current product page, starting at 1. Load-more increments it before the request and
     * loadError takes it back, e.g. page 2, load more gives 3, a failure returns it to 2.
     * RefreshListener, the token refresh's onFinish and notifyData(Site) all reset it to 1.
     */
    private int page = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    /**
     * Its entries are replaced as a whole by setMenus and read by position in
     * MenuItemClickListener.
     */
    private HomeFunctionAdapter menuAdapter;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_u_home;
    }

    /**
     * Removes the recorded site id from preferences and stops the task-cache thread started in
     * onFirstVisible. It then releases each presenter and the token thread and nulls the fields,
     * so code that checks for null can tell they are gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        SPUtils.remove(Contact.RECORD_SITE_ID);
        TaskCacheUtils.getInstance().stopThread();
        if (homePresenter != null) {
            homePresenter.onDestroy();
            homePresenter = null;
        }
        if (installApk != null) {
            installApk.onDestroy();
            installApk = null;
        }
        if (collectPresenter != null) {
            collectPresenter.onDestroy();
            collectPresenter = null;
        }
        if (bannerPresenter != null) {
            bannerPresenter.onDestroy();
            bannerPresenter = null;
        }
        if (tweetPresenter != null) {
            tweetPresenter.onDestroy();
            tweetPresenter = null;
        }
        if (keywordPresenter != null) {
            keywordPresenter.onDestroy();
            keywordPresenter = null;
        }
        if (menuPresenter != null) {
            menuPresenter.onDestroy();
            menuPresenter = null;
        }
    }

    /**
     * Request code 0 is dropped. Every other code goes to the photo helper through
     * handleActivityResult, including 10000 from the scanner and 10001 or 10002 from the photo
     * intents.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                break;
            default:
                handleActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Order matters: initTopViews creates most presenters, which the banner loader and the refresh
     * listeners call later, and initTweetList creates tweetPresenter.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initTopViews();
        initRefresh();
        initBanner();
        initMenu();
        initProductList();
        initTweetList();
        initPhotoSelect();
    }

    /**
     * siteNameView shows the current site name. requestInstallPermission holds the search text
     * view whose hint setKeywordString fills.
     */
    private TextView siteNameView, requestInstallPermission;

    private void initTopViews() {

        // Each presenter is handed this fragment, which implements the matching delegate interface
        // (setBanners, setKeywordString, setMenus and the collect callbacks).
        homePresenter = new UHomePresenter(this, this);
        bannerPresenter = new GGetBannerPresenter(this);
        keywordPresenter = new GGetKeywordPresenter(this);
        collectPresenter = new GProductCollectPresenter(this);
        menuPresenter = new GetMenuPresenter(this);

        siteNameView = (TextView) findView(R.id.tv_home_site);
        // Shows the saved site name at once, before any network data arrives, and shows an empty
        // string when none is stored.
        siteNameView.setText((String) SPUtils.get(Contact.SITE_NAME, ""));
        checkItemIcon = (ImageView) findView(R.id.iv_check_item);
        // The starting icon matches the staggered layout set in initProductList, and setItemStyle
        // swaps it when the style toggles.
        checkItemIcon.setImageResource(R.drawable.check_style_staggeredgrid_icon);
        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topLine = findView(R.id.v_top_line);
        topTitleView = (TextView) findView(R.id.tv_top_title);
        // The sticky title starts hidden and the search bar visible. onScrollChanged swaps the two
        // once the content title has scrolled past.
        topTitleView.setVisibility(View.GONE);
        topSearchLayout = (LinearLayout) findView(R.id.ll_top_search);
        topSearchLayout.setVisibility(View.VISIBLE);
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        // onScrollChanged places topLine with View.layout, and the next layout pass would put it
        // back where the XML puts it. Re-running the scroll handler after each global layout keeps
        // the line at its scrolled position.
        findView(R.id.ll_parent)
                .getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 布局变化后按当前滚动位置重新摆放吸顶视图
                        onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
                    }
                });

        requestInstallPermission = (TextView) findView(R.id.tv_title_search);
        shareImgsLayout = (RelativeLayout) findView(R.id.sustain_share_imgs_layout);
        // The share-help banner shows by default. ShareTipClickListener stores false under the
        // same key once the user confirms closing it, so the banner stays hidden on later
        // launches.
        Boolean isShow = (Boolean) SPUtils.get("u_isShowShareImgs",true);
        if (isShow){
            shareImgsLayout.setVisibility(View.VISIBLE);
        }else {
            shareImgsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Built in onFirstVisible and used by both update-dialog buttons and by downloadApk.
     * apkDownloadUrl is filled in onUpdate before the update dialog opens.
     */
    private UpdateManager updateManager = null;
    /**
     * Token refresher created in onNext. Its onFinish callback starts the first data load.
     */
    private UpdateTokenThread installApk;
    private String apkDownloadUrl;

    /**
     * Empty, because loading starts in onFirstVisible instead.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Shows the guide until the user taps its positive button, which stores false under
     * U_HOME_SHOW_GUIDE. Cancelling with back leaves the flag true, so the guide appears again
     * next time.
     */
    private void showHomeGuide() {
        boolean isShow = (boolean) SPUtils.get("U_HOME_SHOW_GUIDE", true);
        if (!isShow) {
            return;
        }
        new AlertDialogGuideUHome(getContext())
                .builder().setCancelable(true).setCanceledOnTouchOutside(false)
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SPUtils.put("U_HOME_SHOW_GUIDE", false);
                    }
                }).show();
    }

    /**
     * Confirming closes the host activity without animation. The cast requires the host to be a
     * UTabActivity.
     */
    private void showErrorDialog(String msg) {
        new AlertDialogNew(getContext())
                .builder().setTitle("提示").setMsg(msg)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((UTabActivity) activity).finishWithoutAnimation();
                    }
                }).show();
    }

    /**
     * The dialog can't be cancelled, so the user must choose. Automatic asks for storage
     * permissions under code 1005, which leads to downloadApk. Manual opens the external download
     * URL in another app, or shows a toast when that URL is empty.
     */
    private void showUpdateDialog(String msg) {
        new AlertDialog(getContext())
                .builder().setTitle("软件更新").setMsg(msg).setCancelable(false).setPositiveButton("自动更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionGen.with(UHomeFragment.this)
                        .addRequestCode(1005)
                        .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .request();
            }
        }).setNegativeButton("手动更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String externalDownlodeUrl = updateManager.getExternalDownloadUrl();
                if (externalDownlodeUrl.isEmpty()) {
                    showShortToast("手动更新失败，请尝试自动更新！");
                } else {
                    Uri content_url = Uri.parse(externalDownlodeUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                    startActivity(intent);

                }
            }
        }).show();
    }

    /**
     * PermissionGen calls this once code 1005 is granted. It downloads from apkDownloadUrl, which
     * onUpdate set, and on success asks for storage again under 1006 so installation runs as its
     * own permission step. A failed download only shows the returned message as a toast.
     */
    @PermissionSuccess(requestCode = 1005)
    public void downloadApk() {
        updateManager.downLoadApk(apkDownloadUrl, new UpdateManager.IOnDownloadAPKListener() {
            @Override
            public void downloadSuccess() {

                //安装APK
                requestInstallPermission();
            }

            @Override
            public void downloadFail(String msg) {
                showShortToast(msg);
            }
        });
    }

    /**
     * Asks for the same permissions as 1005 but under a different code, so the grant is routed to
     * installApk instead of starting another download.
     */
    private void requestInstallPermission() {
        PermissionGen.with(UHomeFragment.this)
                .addRequestCode(1006)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    /**
     * The install path is built here separately from the download call, so both must agree on
     * SAVE_SD_PATH and APK_NAME.
     */
    @PermissionSuccess(requestCode = 1006)
    private void installApk() {
        FileUtil.installApk(activity, Contact.SAVE_SD_PATH + "APK/" + Contact.APK_NAME);
    }

    /**
     * First-show sequence: a loading dialog (later hidden by loadSuccess through hideLoading2),
     * the task cache, the saved site id, registration with NotifyDataManager, then the update
     * check. Data is only requested after the check calls onNext and the token refresh finishes.
     * If onUpdate or onError fires instead, no home data is requested here.
     */
    @Override
    protected void onFirstVisible() {
        showLoadingWithOptions("加载中...", false, true);

        TaskCacheUtils taskCacheUtils = TaskCacheUtils.getInstance();
        //初始化缓存任务，开始缓存并开启线程
        taskCacheUtils.initTaskCacheChildOnLoading();
        // The cache is set up, loaded and then its thread is started, in that order. onDestroy
        // stops the thread on the same singleton.
        taskCacheUtils.onLoading();
        taskCacheUtils.startThread();

        // getSiteId returns this value. notifyData(Site) replaces it when another site is picked.
        siteId = (String) SPUtils.get(Contact.SITE_ID, "");

        NotifyDataManager.getInstance().registerListtener(this);

        updateManager = new UpdateManager(getContext());
        updateManager.isUpdateAction(new UpdateManager.IOnUpdateListener() {
            @Override
            public void onError(String errMsg) {
                LogManager.w("TAG", "供应商首页-->检测更新：" + errMsg);
                showErrorDialog(errMsg);
            }

            @Override
            public void onUpdate(String msg, String url) {
                // Kept for downloadApk, which runs later, only after the storage permission is
                // granted.
                apkDownloadUrl = url;
                showUpdateDialog(msg);
            }

            @Override
            public void onNext() {
                // Stored in the installApk field so onDestroy can release it.
                installApk = new UpdateTokenThread();
                installApk.onRefreshToken(new UpdateTokenThread.IOnRefreshTokenListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError(String errMsg) {
                        LogManager.w("TAG", "门店首页刷新Token失败：" + errMsg);
                    }

                    @Override
                    public void onFinish() {
                        // Resets paging the same way RefreshListener does, except that
                        // tweetAdapter is not cleared first.
                        page = 1;
                        loadingMore = false;
                        bannerPresenter.getBannersAction(30L, "");
                        keywordPresenter.getKeywordAction();
                        homePresenter.onRefreshData();
                        tweetPresenter.onRefreshTweetListAction();
                        menuPresenter.getHomeMenuAction();
                    }
                });
            }

            @Override
            public void getVersion(long version) {
            }
        });
    }

    /**
     * Site the home data is loaded for. It is empty when no site id is saved.
     */
    private String siteId;

    @Override
    public String getSiteId() {
        return siteId;
    }

    /**
     * The page is returned as text, e.g. page 3 gives "3".
     */
    @Override
    public String getPage() {
        return "" + page;
    }

    /**
     * Fixed page size, returned as text.
     */
    @Override
    public String getPageSize() {
        return "10";
    }

    /**
     * The home list sets no business or price filter: this getter and the two price getters each
     * return an empty string.
     */
    @Override
    public String getBusinessIds() {
        return "";
    }

    @Override
    public String getStartPrice() {
        return "";
    }

    @Override
    public String getEndPrice() {
        return "";
    }


    /**
     * Ends both the refresh and the load-more animation, whichever one was running, and hides the
     * loading dialog. The message is not shown.
     */
    @Override
    public void loadSuccess(String message) {
        hideLoading2();
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void hideLoading() {
    }

    /**
     * A failed load-more takes the page step back, e.g. page went from 2 to 3 and returns to 2, so
     * the next pull asks for 3 again. When no load-more is pending, page is left as it is. The
     * message is shown as a toast in both cases.
     */
    @Override
    public void loadError(String message) {
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showShortToast(message);
    }


    /**
     * 横幅.
     */
    private XBanner banner;

    /**
     * Slides are bound by position: loadBanner ignores the model argument and asks bannerPresenter
     * for the Banner at that index, so the presenter's list must line up with the list given to
     * setBanners. Images load through Picasso with a placeholder. The page-change duration is 1300
     * and the auto-play interval 3000.
     */
    private void initBanner() {
        banner = (XBanner) findView(R.id.xBanner);
        banner.setSlideScrollMode(1);
        banner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {

                Banner pos = bannerPresenter.getBannerByPosition(position);

                ImageView imagePic = (ImageView) view.findViewById(R.id.iv_banner);
                Picasso.with(YXApplication.getAppContext())
                        .load(pos.getImgUrl())
                        .placeholder(R.drawable.loading_img)
                        .into(imagePic);
            }

        });
        banner.setPageTransformer(Transformer.Default);
        banner.setPageChangeDuration(1300);
        banner.setAutoPalyTime(3000);
    }

    /**
     * productAdapter drives the staggered layout and exists once initProductList has run.
     * listProductAdapter stays null until the first switch to the list style, which is why each
     * update checks it.
     */
    private RecyclerView productRecyclerView;
    private BaseProductStaggeredAdapter productAdapter;
    private BaseProductListAdapter listProductAdapter;

    /**
     * Five-column menu grid. Nested scrolling is off here and on the other lists so that the outer
     * CustomNestedScrollView does the scrolling and onScrollChanged sees it.
     */
    private void initMenu() {
        RecyclerView rlMenu = (RecyclerView) this.findView(R.id.rv_fun);
        rlMenu.setHasFixedSize(true);
        rlMenu.setNestedScrollingEnabled(false);
        rlMenu.setItemAnimator(new DefaultItemAnimator());
        rlMenu.setLayoutManager(new GridLayoutManager(getContext(), 5));
        menuAdapter = new HomeFunctionAdapter(rlMenu);
        menuAdapter.setOnItemChildClickListener(new MenuItemClickListener());
        rlMenu.setAdapter(menuAdapter);
    }

    /**
     * Each menu entry resolves its own target from its link type. It is handed this fragment,
     * which implements IMenuCallBackDelegate (see setMenuCallBackDelegate).
     */
    public class MenuItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            menuAdapter.getData().get(position).getIntentClassByLinkType(UHomeFragment.this);
        }
    }

    private LinearLayout tweetEmptyLayout;
    private HomeTweetAdapter tweetAdapter;
    private GGetTweetListPresenter tweetPresenter;

    /**
     * tweetPresenter is created here rather than with the other presenters, so this method must
     * run before any refresh. The strip scrolls horizontally, and two spacing decorations built
     * from 8dp values are layered on it.
     */
    private void initTweetList() {
        tweetPresenter = new GGetTweetListPresenter(this);
        tweetEmptyLayout = (LinearLayout) findView(R.id.ll_tweet_empty);
        RecyclerView rlTweet = (RecyclerView) this.findView(R.id.rv_tweet);
        rlTweet.setHasFixedSize(true);
        rlTweet.setNestedScrollingEnabled(false);
        rlTweet.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlTweet.addItemDecoration(
                new SpacesItemDecoration(0, 0, ScreenUtil.dip2px(8), ScreenUtil.dip2px(8), true));
        rlTweet.addItemDecoration(
                new SpacesItemCustormDecoration(ScreenUtil.dip2px(8), 0, 0, 0, 0));
        rlTweet.setLayoutManager(mLayoutManager);
        tweetAdapter = new HomeTweetAdapter(rlTweet);
        tweetAdapter.setOnItemChildClickListener(new TweetItemClickListener());
        rlTweet.setAdapter(tweetAdapter);
    }

    /**
     * Starts in the two-column staggered style. setPadding takes raw pixels, so the 40 padding is
     * not scaled the way the dip2px values in initTweetList are.
     */
    private void initProductList() {
        productRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        productRecyclerView.setHasFixedSize(true);
        productRecyclerView.setNestedScrollingEnabled(false);
        productRecyclerView.setPadding(40, 40, 40, 40); // 设置内间距;
        RecyclerView.ItemDecoration itemDecoration = new SpacesItemDecoration(20);
        productRecyclerView.addItemDecoration(itemDecoration); // 设置间距;
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        productRecyclerView.setLayoutManager(mLayoutManager);
        productRecyclerView.setNestedScrollingEnabled(false);
        productAdapter = new BaseProductStaggeredAdapter(productRecyclerView);
        productRecyclerView.setAdapter(productAdapter);
        productAdapter.setOnItemChildClickListener(new ProductItemClickListener());
    }

    /**
     * 刷新上拉下拉.
     */
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;

    /**
     * Pull-down runs RefreshListener and pull-up runs LoadMoreListener. loadSuccess finishes
     * whichever animation is running.
     */
    private void initRefresh() {
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);

        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());

    }

    /**
     * Reloads each section from page 1: banners, the first product page, tweets, the keyword hint
     * and the menu. The tweet strip is cleared first and stays empty until setTweetList arrives,
     * while products and menu keep showing until they are replaced.
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            page = 1;
            loadingMore = false;
            bannerPresenter.getBannersAction(30L, "");
            homePresenter.onRefreshData();
            tweetAdapter.clear();
            tweetPresenter.onRefreshTweetListAction();
            keywordPresenter.getKeywordAction();
            menuPresenter.getHomeMenuAction();
        }
    }

    /**
     * Only the product list pages. The page is stepped before onLoadMoreData runs, so getPage
     * already returns the new value, e.g. going from 1 to 2 returns "2".
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            page++;
            loadingMore = true;
            homePresenter.onLoadMoreData();
        }
    }

    private View contentLine, topLine;
    private TextView contentTitle, topTitleView;
    private CustomNestedScrollView nestedScrollView;
    private LinearLayout topSearchLayout;

    /**
     * The share-banner close button only opens a confirmation. The preference is written after the
     * user confirms.
     */
    @Override
    protected void initListener() {
        topSearchLayout.setOnClickListener(new SearchClickListener());
        findView(R.id.iv_scan).setOnClickListener(new CameraClickListener());
        banner.setOnItemClickListener(new BannerItemClickListener());
        checkItemIcon.setOnClickListener(new CheckStyleClickListener());
        findView(R.id.ll_home_site).setOnClickListener(new SubscribeSiteClickListener());
        // The top title is only visible once the content title has scrolled away, so the double
        // tap to return to the top is only reachable then.
        DoubleClick.registerDoubleClickListener(topTitleView, new HomeDoubleClickListener());
        findView(R.id.tv_tweet_more).setOnClickListener(new TweetMoreClickListener());
        shareImgsLayout.setOnClickListener(new ShareHelpClickListener());
        findView(R.id.tv_sustain_share_imgs_close).setOnClickListener(new ShareTipClickListener());
    }

    /**
     * 扫一扫
     **/
    public class CameraClickListener extends OnMultiClickListener {
        /**
         * Scanning needs the camera and read-storage permissions under code 1009. PermissionGen
         * then calls openScanQRCode or onCameraPermissionDenied.
         */
        @Override
        public void onMultiClick(View v) {
            PermissionGen.with(UHomeFragment.this)
                    .addRequestCode(1009).permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE).request();
        }
    }

    /**
     * Opens the scanner for a result with code 10000. That result reaches onActivityResult, which
     * hands any non-zero code to the photo helper.
     */
    @PermissionSuccess(requestCode = 1009)
    private void openScanQRCode() {
        openActivityForResult(GScanQRCodeActivity.class, null, 10000);
    }

    @PermissionFail(requestCode = 1009)
    private void onCameraPermissionDenied() {
        showShortToast("打开相机授权失败！！！");
    }

    /**
     * Shared by both product adapters but always reads the item from productAdapter.
     * setWeiDanProducts and setItemStyle give both adapters the same list, so positions line up.
     */
    public class ProductItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            BaseProduct product = (BaseProduct) productAdapter.getData().get(position);
            if (childView.getId() == R.id.itemLayout) {
                Bundle bundle = new Bundle();
                // The id is sent as text under pId, e.g. id 42 becomes "42".
                bundle.putString("pId", "" + product.getId());
                openActivityWithBundle(GProductDetailsActivity.class, bundle);
            } else if (childView.getId() == R.id.tvCollect) {
                // loadSuccess ignores its message, so this call only hides the loading dialog and
                // ends any refresh or load-more animation before the collect request starts.
                loadSuccess("操作中，请稍等...");
                collectPresenter.onCollectAction(product);
            }
        }
    }

    private ImageView checkItemIcon;
    private GGetKeywordPresenter keywordPresenter;
    private RelativeLayout shareImgsLayout;

    /**
     * The tweet is read by position from tweetPresenter, not from tweetAdapter. A tap on rl_tweet
     * opens the details page with moreType 1, a tap on rl_top opens the supplier page by
     * businessId, and any other child does nothing.
     */
    public class TweetItemClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            Tweet tweet = tweetPresenter.getTweetByPosition(position);
            Bundle bundle = new Bundle();
            if (childView.getId() == R.id.rl_tweet) {
                bundle.putString("tweetId", "" + tweet.getWordsId());
                bundle.putInt("moreType", 1);
                openActivityWithBundle(GTweetDetailsActivity.class, bundle);
            } else if (childView.getId() == R.id.rl_top) {
                bundle.putString("businessId", tweet.getBusinessId());
                openActivityWithBundle(GSupplierActivity.class, bundle);
            }
        }
    }

    /**
     * 切换尾单item的样式
     */
    public class CheckStyleClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            homePresenter.onCheckItemStyle();
        }
    }

    public class SubscribeSiteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openActivity(USubscribeSiteStoreActivity.class);
        }
    }

    public class FocusClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openActivity(UFocusActivity.class);
        }
    }

    public class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            openActivity(GSearchActivity.class);
        }
    }

    public class SwitchTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((UTabActivity) activity).sendSystemUnreadBroadcast(2);
        }
    }

    /**
     * 横幅item点击.
     */
    public class BannerItemClickListener implements XBanner.OnItemClickListener {
        /**
         * The null guard matters because onDestroy nulls bannerPresenter. The click is reported
         * with the banner's id before BannerAction acts on the banner.
         */
        @Override
        public void onItemClick(XBanner banner, Object model, View view, int position) {
            if (bannerPresenter == null) return;
            final Banner item = bannerPresenter.getBannerByPosition(position);
            bannerPresenter.onClickBannerCallback(item.id);
            new BannerAction(getContext()).onSwitchActionId(item);
        }
    }

    /**
     * Each page inflates include_g_base_banner_item, and loadBanner then fills it by position.
     */
    @Override
    public void setBanners(List<Banner> list) {
        banner.setData(R.layout.include_g_base_banner_item, list, null);
    }

    /**
     * Clearing loadingMore here marks the pending page as loaded, so a later loadError won't take
     * it back. Both adapters receive the list so a style switch shows current data, and a null or
     * empty list shows the empty layout.
     */
    @Override
    public void setWeiDanProducts(List<BaseProduct> list) {
        loadingMore = false;
        productAdapter.clearHolders();
        productAdapter.setData(list);

        if (listProductAdapter != null) {
            listProductAdapter.clearHolders();
            listProductAdapter.setData(list);
        }


        if (list != null && list.size() != 0) {
            onVisibilityChanged(false);
        } else {
            onVisibilityChanged(true);
        }
    }

    /**
     * The flag is about the empty layout, not the list: true shows the empty view. Whatever the
     * flag, the empty image is hidden and the message set to the no-products text.
     */
    private void onVisibilityChanged(boolean isVisible) {
        LinearLayout linearLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (isVisible) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
        ((ImageView) findView(R.id.iv_empty_img)).setVisibility(View.GONE);
        ((TextView) findView(R.id.tv_empty_msg)).setText("暂无尾单产品~");
    }

    /**
     * type 1 restores the two-column staggered grid with productAdapter. Any other value uses a
     * vertical list with listProductAdapter, which is built once and then reused. The layout
     * manager is replaced each time, and data is reloaded from homePresenter.getProductList so
     * both styles show the same list.
     */
    @Override
    public void setItemStyle(int iconId, int type) {
        checkItemIcon.setImageResource(iconId);
        if (type == 1) {
            productRecyclerView.setLayoutManager(new
                    StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
            productRecyclerView.setAdapter(productAdapter);
            productAdapter.clearHolders();
            productAdapter.setData(homePresenter.getProductList());
        } else {
            productRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            if (listProductAdapter == null) {
                listProductAdapter = new BaseProductListAdapter(productRecyclerView);
                listProductAdapter.setOnItemChildClickListener(new ProductItemClickListener());
            }
            productRecyclerView.setAdapter(listProductAdapter);
            listProductAdapter.clearHolders();
            listProductAdapter.setData(homePresenter.getProductList());
        }
    }

    /**
     * Asks each adapter to refresh its end times, skipping listProductAdapter until it exists.
     */
    @Override
    public void notifyData() {
        productAdapter.refreshEndTimes();
        if (listProductAdapter != null) {
            listProductAdapter.refreshEndTimes();
        }
    }


    /**
     * Switches site: the name and siteId change and paging resets before autoRefresh runs
     * RefreshListener, so the reload uses the new site id.
     */
    @Override
    public void notifyData(Site site) {
        siteNameView.setText(site.getName());
        page = 1;
        loadingMore = false;
        siteId = site.getId();
        refreshLayout.autoRefresh();
    }


    /**
     * Example: content line top 600, content title bottom 550. At y = 200 the top line sits at 600
     * and the search bar shows. At y = 560 the title replaces the search bar but the line stays at
     * 600. At y = 900 the line is drawn at 900, pinned to the visible top.
     */
    @Override
    public void onScrollChanged(CustomNestedScrollView nestedScrollView, int x, int y) {

        // 分割线吸顶，滚过内容标题后切换顶部标题和搜索栏
        int top = Math.max(y, contentLine.getTop());

        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

        if (y >= contentTitle.getBottom()) {
            topTitleView.setVisibility(View.VISIBLE);
            topSearchLayout.setVisibility(View.GONE);
        } else {
            topTitleView.setVisibility(View.GONE);
            topSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFocusToast(String message) {
        showShortToast(message);
    }

    /**
     * On the last page, load-more closes with the no-more-data state. Otherwise it is reopened,
     * which matters when a refresh follows a list that had earlier reached its end.
     */
    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * Opens the full tweet list with no extras.
     */
    public class TweetMoreClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            openActivityWithBundle(UTweetListActivity.class, null);
        }
    }

    /**
     * A single tap only logs. A double tap calls scrollToTop on nestedScrollView.
     */
    public class HomeDoubleClickListener implements IOnDoubleClickListener {

        @Override
        public void OnSingleClick(View view) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View view) {
            scrollToTop(nestedScrollView);
        }
    }

    /**
     * Opens the help page in the in-app web view with a fixed title and address.
     */
    public class ShareHelpClickListener extends OnMultiClickListener{
        @Override
        public void onMultiClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "新版微信多图分享解决方案");
            bundle.putString("url", "http://app.example/appwap/help/helpshareandroid");
            openActivityWithBundle(GWebViewActivity.class, bundle);
        }
    }
    /**
     * Closing asks first. Only the confirm button stores the flag and hides the banner, so the
     * banner stays until the user confirms.
     */
    public class ShareTipClickListener extends OnMultiClickListener{
        @Override
        public void onMultiClick(View view) {
            new AlertDialogNew(getContext())
                    .builder()
                    .setMsg("关闭后可在帮助中心常见问题中查看")
                    .setPositiveButton("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SPUtils.put("u_isShowShareImgs",false);
                            shareImgsLayout.setVisibility(View.GONE);
                        }
                    }).show();
        }
    }

    private LQRPhotoSelectUtilsNew photoSelectUtils;

    private void initPhotoSelect() {
        photoSelectUtils = new LQRPhotoSelectUtilsNew(activity, new LQRPhotoSelectUtilsNew.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                String imgUrl = "file://" + outputFile.getAbsolutePath();

                Bundle bundle = new Bundle();
                bundle.putString("path",imgUrl);
                openActivityWithBundle(UKnowImageActivity.class,bundle);

                LogManager.w("TAG", ">>>>回来了>>>>>>>>>>>>>>>" + imgUrl);
            }
        }, false);
    }

    /**
     * Only reached through menu id 1037. Each sheet item asks for permissions first, and the
     * camera or picker starts in takePhoto or selectPhoto once PermissionGen reports the grant.
     */
    private void showPhotoSheet() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(activity).builder();
        actionSheetDialog.setTitle("选择");
        actionSheetDialog.setCancelable(true);
        actionSheetDialog.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestCameraPermission();
                    }
                }).addSheetItem("从相册选取", ActionSheetDialog.SheetItemColor.Grey,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        requestStoragePermission();
                    }
                }).show();
    }

    /**
     * Code 10001 covers the camera plus both storage permissions, and the same code is reused as
     * the camera intent's request code.
     */
    public void requestCameraPermission() {
        PermissionGen.with(this).addRequestCode(10001)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .request();
    }

    /**
     * Picking needs the storage permissions only. Code 10002 is also reused as the picker's
     * request code.
     */
    public void requestStoragePermission() {
        PermissionGen.with(this).addRequestCode(10002)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request();
    }

    /**
     * Every non-zero result arrives here, so the helper receives scanner results (10000) as well
     * as the 10001 and 10002 photo results.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * The intent is started with the fragment's startActivityForResult, so its result comes back
     * to this fragment's onActivityResult.
     */
    @PermissionSuccess(requestCode = 10001)
    private void takePhoto() {
        photoSelectUtils.takePhoto(new LQRPhotoSelectUtilsNew.TakePhotoListener() {
            @Override
            public void onIntentAction(Intent intent) {
                startActivityForResult(intent, 10001);
            }
        });
    }

    @PermissionSuccess(requestCode = 10002)
    private void selectPhoto() {
        photoSelectUtils.selectPhoto(new LQRPhotoSelectUtilsNew.SelectPhotoListener() {
            @Override
            public void onIntentAction(Intent intent) {
                startActivityForResult(intent, 10002);
            }
        });
    }

    /**
     * Both photo denials share one dialog, which offers to open the system settings page.
     */
    @PermissionFail(requestCode = 10001)
    private void onTakePhotoPermissionDenied() {
        showPermissionSettingsDialog();
    }

    @PermissionFail(requestCode = 10002)
    private void onSelectPhotoPermissionDenied() {
        showPermissionSettingsDialog();
    }

    /**
     * Without this forward, the annotated success and fail methods would never run. PermissionGen
     * matches requestCode against their annotations.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 拍照或选图的权限被拒绝时，弹出提示dialog，用户选择"去设置"可跳转到系统设置页
     */
    public void showPermissionSettingsDialog() {
        new AlertDialog(activity).builder().setTitle("权限申请")
                .setMsg("在设置-应用-虎嗅-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
                .setPositiveButton("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this app's details page in system settings, built from a package:
                        // URI, and the new-task flag starts it in its own task.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * The product is read back from collectPresenter.getSelectProduct. Adding passes false to both
     * adapters and cancelling passes true; the staggered adapter updates its text and the list
     * adapter its icon.
     */
    @Override
    public void addCollectSuccess(String msg) {
        showShortToast(msg);
        BaseProduct product = collectPresenter.getSelectProduct();
        productAdapter.updateCollectText(false, product);
        if (listProductAdapter != null) {
            listProductAdapter.updateCollectIcon(false, product);
        }
    }

    @Override
    public void cancelCollectSuccess(String msg) {
        showShortToast(msg);
        BaseProduct product = collectPresenter.getSelectProduct();
        productAdapter.updateCollectText(true, product);
        if (listProductAdapter != null) {
            listProductAdapter.updateCollectIcon(true, product);
        }
    }

    /**
     * A non-empty list replaces the strip and hides the empty layout. A null or empty list clears
     * the adapter and shows the empty layout.
     */
    @Override
    public void setTweetList(List<Tweet> list) {
        if (list != null && list.size() != 0) {
            tweetAdapter.setData(list);
            tweetEmptyLayout.setVisibility(View.GONE);
        } else {
            tweetAdapter.clear();
            tweetEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The keyword becomes the hint of the search text view held in requestInstallPermission.
     */
    @Override
    public void setKeywordString(String hint) {
        requestInstallPermission.setHint(hint);
    }

    @Override
    public void setMenus(List<MenuChild> list) {
        menuAdapter.setData(list);
    }


    /**
     * Checked in this order. Menu 1037 opens the photo sheet even when clz is null. Otherwise a
     * null class shows the not-yet-available message through loadError. Menu 1033 calls
     * homePresenter.showWebViewAction and ignores clz and bundle. Any other id opens clz with the
     * bundle. Example: menuId 1033 with a class runs the web view action, not that class.
     */
    @Override
    public void setMenuCallBackDelegate(Class clz, Bundle bundle, int menuId) {
        if (menuId == 1037) {
            showPhotoSheet();
            return;
        }
        if (clz == null) {
            loadError("暂未实现该功能，敬请期待...");
            return;
        }
        if (menuId == 1033) {
            homePresenter.showWebViewAction();
        } else {
            openActivityWithBundle(clz, bundle);
        }
    }
}

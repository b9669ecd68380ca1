/*
 * Supplier home screen that shows the current site name, a banner carousel filled by
 * GGetBannerPresenter, role-dependent function entries, and a header that swaps between a search
 * bar and a title as the content scrolls. loadData registers for site-change notifications and
 * then runs an update check. A forced update leads to storage permission request 1005, the APK
 * download, request 1006 and then install. An update error shows a dialog that exits the app.
 * onNext starts a token refresh whose onFinish triggers autoRefresh, which fetches banners, and
 * setBanners ends the refresh. Function taps go to BHomePresenter, which reads getSiteId and opens
 * screens through setSelectedFunAction.
 */
package com.brarenex.yx.ui.fragment.b;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.squareup.picasso.Picasso;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.brarenex.yx.R;
import com.brarenex.yx.app.YXApplication;
import com.brarenex.yx.bean.Banner;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Site;
import com.brarenex.yx.presenter.b.BHomePresenter;
import com.brarenex.yx.presenter.g.GGetBannerPresenter;
import com.brarenex.yx.ui.activity.b.BSubscribeSiteSupplierActivity;
import com.brarenex.yx.ui.activity.b.BTabActivity;
import com.brarenex.yx.ui.activity.g.GSearchActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoScanQRCodeActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialog;
import com.brarenex.yx.utils.AlertDialogGuideBHome;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.FileUtil;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.NotifyDataManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ScreenUtils;
import com.brarenex.yx.utils.UBannerAction;
import com.brarenex.yx.utils.UpdateManager;
import com.brarenex.yx.utils.UpdateTokenThread;
import com.brarenex.yx.viewinterface.INotifyHomeListener;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.b.IBHomeInterface;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 供应商-首页
 */
public class BHomeFragment extends BaseFragment implements GGetBannerPresenter.GetBannerDelegate, INotifyHomeListener, IBHomeInterface, CustomNestedScrollView.NestedScrollViewListener {
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView;
    private XBanner banner;
    private TextView topTitle;
    private LinearLayout topSearchLayout;
    private TextView contentTitle;
    private View contentLine;
    private View topLine;
    private TextView siteName;
    /**
     * Read by the presenter through getSiteId; loadData sets it from the stored SITE_ID and
     * notifyData replaces it when the site changes.
     */
    private String siteId;
    private BHomePresenter presenter;
    private GGetBannerPresenter bannerPresenter;
    private View managerLine;
    private View storeLine;
    private LinearLayout administratorLayout;
    /**
     * Created only on the update check's onNext path, so it stays null otherwise, which is why
     * onDestroy checks it.
     */
    private UpdateTokenThread tokenThread;
    /**
     * Set by onUpdate and read by downloadApk once permission request 1005 is granted; it is null
     * before an update is offered.
     */
    private String apkUrl;
    private UpdateManager updateManager = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the stored SELECTED_SITE_ID when the fragment goes away, so it does not carry over
        // to the next time the home screen is created.
        SPUtils.remove(Contact.SELECTED_SITE_ID);
        if (tokenThread != null) {
            tokenThread.onDestroy();
        }
        if (bannerPresenter != null) {
            bannerPresenter.onDestroy();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_b_home;
    }

    /**
     * initViews must run first because it creates both presenters and the scroll-related views;
     * setListener later uses topSearchLayout, banner and topTitle, which are assigned here.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
        initTypeViews();
        initRefreshLayout();
        initBanner();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    private void initViews() {

        presenter = new BHomePresenter(this);
        bannerPresenter = new GGetBannerPresenter(this);

        siteName = (TextView) findView(R.id.tv_home_site);
        // Falls back to an empty string when no site name has been stored.
        siteName.setText((String) SPUtils.get(Contact.SITE_NAME, ""));

        contentTitle = (TextView) findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topLine = findView(R.id.v_top_line);
        topTitle = (TextView) findView(R.id.tv_top_title);
        // Starts in the unscrolled state, with the search bar shown and the title hidden, which
        // matches what onScrollChanged picks at scroll offset 0.
        topTitle.setVisibility(View.GONE);
        topSearchLayout = (LinearLayout) findView(R.id.ll_top_search);
        topSearchLayout.setVisibility(View.VISIBLE);

        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        // 自定义滚动监听
        scrollView.setScrollListener(this);
        // The listener is never removed, so the header logic reruns on every layout pass with the
        // current offsets. Without it, positions placed by topLine.layout() would be lost when the
        // parent lays out again, and the header would only update on real scrolls.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }


    /**
     * 初始化身份模块
     */
    private void initTypeViews() {
        administratorLayout = (LinearLayout) findView(R.id.ll_type_administrator);
        administratorLayout.setVisibility(View.GONE);
        managerLine = findView(R.id.v_manager_line);
        managerLine.setVisibility(View.GONE);

        storeLine = findView(R.id.v_store_line);
        // Only a stored LIMIT_TYPE of "1" shows the administrator block and its divider. Any other
        // value, including the empty default, keeps them hidden and instead gives storeLine
        // margins of 12dp on top and 5dp below.
        if ("1".equals((String) SPUtils.get(Contact.LIMIT_TYPE, ""))) {
            administratorLayout.setVisibility(View.VISIBLE);
            managerLine.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) storeLine.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtil.dip2px(12), 0, ScreenUtil.dip2px(5));
            storeLine.setLayoutParams(layoutParams);
        }
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.y(false);
        refreshLayout.G(false);
        // A pull-down runs HomeRefreshListener, which asks for banners; the spinner is stopped by
        // hideLoading when setBanners arrives.
        refreshLayout.setOnRefreshListener(new HomeRefreshListener());
    }

    /**
     * 初始化轮播图
     */
    private void initBanner() {
        banner = (XBanner) findView(R.id.bn_u_home_banner);
        // The banner is a quarter of the screen height, truncated by integer division; for
        // example, a 1920px-high screen gives 480px. The cast below needs the banner's parent to
        // be a LinearLayout.
        int bannerHeight = ScreenUtils.getScreenHeight(mActivity) / 4;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = bannerHeight;
        banner.setLayoutParams(layoutParams);
        banner.setSlideScrollMode(1);
        banner.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                // The model argument is ignored and each page's image is looked up by position in
                // the presenter, so the presenter's list must line up with the list passed to
                // setData.
                Banner mBanner = bannerPresenter.getBannerByPosition(position);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_banner);
                Picasso.with(YXApplication.getInstance()).load(mBanner.getImgUrl()).placeholder(R.drawable.loading_img).into(imageView);
            }
        });
        banner.setPageTransformer(Transformer.Default);
        // Each page transition takes 1300 ms and autoplay advances every 3000 ms.
        banner.setPageChangeDuration(1300);
        banner.setAutoPalyTime(3000);
    }


    @Override
    protected void setListener() {
        topSearchLayout.setOnClickListener(new SearchClickListener());
        banner.setOnItemClickListener(new BannerClickListener());
        findView(R.id.ll_home_site).setOnClickListener(new SubscribeClickListener());
        findView(R.id.iv_scan).setOnClickListener(new ScanClickListener());
        // Every function entry shares one listener class; the presenter tells them apart by view
        // id.
        findView(R.id.ll_p_center).setOnClickListener(new FunctionClickListener());
        findView(R.id.ll_p_manager).setOnClickListener(new FunctionClickListener());
        findView(R.id.ll_p_top).setOnClickListener(new FunctionClickListener());
        findView(R.id.ll_s_top).setOnClickListener(new FunctionClickListener());
        findView(R.id.ll_supplier).setOnClickListener(new FunctionClickListener());
        findView(R.id.ll_store).setOnClickListener(new FunctionClickListener());
        findView(R.id.ll_a_manager).setOnClickListener(new FunctionClickListener());
        findView(R.id.ll_s_analysis).setOnClickListener(new FunctionClickListener());
        findView(R.id.ll_s_statistics).setOnClickListener(new FunctionClickListener());
        findView(R.id.ll_v_statistics).setOnClickListener(new FunctionClickListener());
        findView(R.id.ll_l_statistics).setOnClickListener(new FunctionClickListener());
        findView(R.id.ll_c_statistics).setOnClickListener(new FunctionClickListener());
        findView(R.id.ll_share_imgs).setOnClickListener(new FunctionClickListener());
        // The title is visible only once the content is scrolled past contentTitle; a double tap
        // on it scrolls back to the top, while a single tap only logs.
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
    }


    @Override
    protected void loadData() {
        // Registers this fragment as an INotifyHomeListener so that notifyData receives site
        // changes.
        NotifyDataManager.getInstance().registerListtener(this);
        siteId = (String) SPUtils.get(Contact.SITE_ID, "");

        updateManager = new UpdateManager(getContext());
        updateManager.isUpdateAction(new UpdateManager.IOnUpdateListener() {
            @Override
            public void onError(String error) {
                LogManager.w("TAG", "供应商首页-->检测更新：" + error);
                // Logs the update-check error and shows a dialog whose only button exits the app.
                showUpdateErrorDialog(error);
            }

            @Override
            public void onUpdate(String versionName, String apkUrl) {
                BHomeFragment.this.apkUrl = apkUrl;
                showUpdateDialog(versionName);
            }

            @Override
            public void onNext() {
                // The token refresh thread is started only in onSuccess. onFinish performs the
                // first autoRefresh, so the initial banner load waits until the token refresh has
                // finished.
                tokenThread = new UpdateTokenThread();
                tokenThread.onRefreshToken(new UpdateTokenThread.IOnRefreshTokenListener() {
                    @Override
                    public void onSuccess() {
                        // 启动刷新线程
                        tokenThread.start();
                    }

                    @Override
                    public void onError(String error) {
                        LogManager.w("TAG", "供应商首页刷新Token失败：" + error);
                    }

                    @Override
                    public void onFinish() {
                        refreshLayout.autoRefresh();
                    }
                });
            }

            @Override
            public void getVersion(long version) {

            }
        });
    }

    @Override
    public void showMessage(String message) {
        showToast((CharSequence) message);
    }

    @Override
    public void showError(String message) {
        showToast((CharSequence) message);
    }

    @Override
    public void hideLoading() {
        // Ends the pull-to-refresh animation; setBanners calls it before showing new data.
        refreshLayout.finishRefresh();
    }

    @Override
    public String getSiteId() {
        return siteId;
    }

    @Override
    public void setSelectedFunAction(Class activity, Bundle bundle) {
        openActivity(activity, bundle);
    }

    @Override
    public void notifyData(Site site) {
        // A null site falls back to the stored name and id; in both cases the data is then
        // reloaded for the resulting siteId.
        siteName.setText(site == null ? (String) SPUtils.get(Contact.SITE_NAME, "") : site.name);
        siteId = site == null ? (String) SPUtils.get(Contact.SITE_ID, "") : site.id;
        refreshLayout.autoRefresh();
    }

    @Override
    public void setBanners(List<Banner> list) {
        hideLoading();
        // Passes the list straight to XBanner. Images are bound by position through the adapter
        // set in initBanner, and clicks are resolved the same way.
        banner.setData(R.layout.include_g_base_banner_item, list, null);
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int l, int t) {
        // Pins topLine at whichever is lower: its natural place or the top of the viewport. With
        // contentLine.getTop() = 600, t = 200 places it at 600 and t = 900 places it at 900.
        // layout() moves the view without changing its layout params.
        int top = Math.max(t, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());
        // The header switches once the scroll passes the bottom of contentTitle; with getBottom()
        // = 700, t = 700 shows the title and hides the search bar, while t = 699 does the reverse.
        if (t >= contentTitle.getBottom()) {
            topTitle.setVisibility(View.VISIBLE);
            topSearchLayout.setVisibility(View.GONE);
        } else {
            topTitle.setVisibility(View.GONE);
            topSearchLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * PermissionGen calls this when request 1009 (camera and storage, from ScanClickListener) is
     * granted; it opens the scanner with request code 10000.
     */
    @PermissionSuccess(requestCode = 1009)
    private void startScan() {
        openActivityForResult(GPhotoScanQRCodeActivity.class, null, 10000);
    }

    @PermissionFail(requestCode = 1009)
    private void onCameraPermissionDenied() {
        showToast("打开相机授权失败！！！");
    }

    /**
     * 展示首次登录引导提示，当true表示展示，false关闭
     */
    private void showGuideDialog() {
        // The flag defaults to true; tapping the positive button stores false, so the guide is
        // shown only until it is acknowledged once.
        if (!((Boolean) SPUtils.get("B_HOME_SHOW_GUIDE", true))) return;
        new AlertDialogGuideBHome(getContext()).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SPUtils.put("B_HOME_SHOW_GUIDE", false);
                    }
                }).show();
    }


    private void showUpdateErrorDialog(String error) {
        new AlertDialogNew(getContext())
                .builder()
                .setTitle("提示")
                .setMsg(error)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BTabActivity) mActivity).exitApp();
                    }
                })
                .show();
    }

    private void showUpdateDialog(String mUpdateMsg) {
        // 强制更新的提示
        new AlertDialog(mActivity).builder()
                .setTitle("软件更新")
                .setMsg(mUpdateMsg)
                .setCancelable(false)
                .setPositiveButton("更新", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionGen.with(BHomeFragment.this)
                                .addRequestCode(1005)
                                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .request();
                    }
                })
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards every permission result to PermissionGen, which dispatches it to the
        // @PermissionSuccess and @PermissionFail methods for codes 1005, 1006 and 1009.
        PermissionGen.onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 1005)
    public void downloadApk() {
        // Downloads from the apkUrl saved by onUpdate. On success it moves on to request 1006; on
        // failure it only shows the error message.
        updateManager.downLoadApk(apkUrl, new UpdateManager.IOnDownloadAPKListener() {
            @Override
            public void downloadSuccess() {
                requestInstallPermission();
            }

            @Override
            public void downloadFail(String error) {
                showToast((CharSequence) error);
            }
        });
    }

    private void requestInstallPermission() {
        // Asks for the same storage permissions again under code 1006; a grant runs installApk.
        PermissionGen.with(BHomeFragment.this)
                .addRequestCode(1006)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    @PermissionSuccess(requestCode = 1006)
    private void installApk() {
        // Installs from SAVE_SD_PATH followed by "APK/" and APK_NAME.
        FileUtil.installApk(mActivity, Contact.SAVE_SD_PATH + "APK/" + Contact.APK_NAME);
    }


    /**
     * 切换搜索
     */
    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            openActivity(GSearchActivity.class);
        }
    }

    /**
     * Banner广告栏，进行页面跳转
     */
    public class BannerClickListener implements XBanner.OnItemClickListener {
        @Override
        public void onItemClick(XBanner banner, int position) {
            Banner mBanner = bannerPresenter.getBannerByPosition(position);
            // The banner at the tapped position is handed to UBannerAction, which decides where to
            // navigate.
            new UBannerAction(getContext()).onSwitchActionId(mBanner);
        }
    }

    /**
     * 切换站点
     */
    public class SubscribeClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            openActivity(BSubscribeSiteSupplierActivity.class);
        }
    }

    /**
     * 扫描二维码
     */
    public class ScanClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            PermissionGen.with(BHomeFragment.this)
                    .addRequestCode(1009)
                    .permissions(Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }
    }

    /**
     * 跳转功能点
     */
    public class FunctionClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            presenter.setOnFunctionListener(v.getId());
        }
    }

    /**
     * 双击事件监听
     */
    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(scrollView);
        }
    }

    /**
     * 刷新监听
     */
    public class HomeRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Every refresh reloads the banners with 0L and an empty string; siteId is not passed
            // here.
            bannerPresenter.getBannersAction(0L, "");
        }
    }
}

/*
 * Shows one account owner's photo albums as a paged, pull-to-refresh list, with a header that
 * blurs the owner's avatar and a title bar that fades in as the page scrolls. A
 * GGetPhotoListPresenter does the loading: it pulls paging, search and account filters from this
 * activity's getter methods and pushes results back through setPhotoList, updatePhotoList,
 * isLastPage and hideLoading. pageIndex and loadingMore are shared by every reload path, and
 * loadError rolls a failed load-more back by one page. Sharing runs along two paths: type-2 items
 * go through the UMeng share board, and other items first get storage permissions and then use
 * GPhotoSharePresenter, with product share info fetched beforehand when needed. The shareReturning
 * flag joins onShareAction to onResume, so that a share is recorded after the user comes back from
 * the external share screen.
 */
package com.brarenex.yx.ui.activity.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.yx.R;
import com.brarenex.yx.photo.adapter.AlbumAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoAccount;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.presenter.g.GChatPresenter;
import com.brarenex.yx.presenter.photo.GGetPhotoListPresenter;
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.presenter.photo.ImageLoaderGlassBlur;
import com.brarenex.yx.presenter.u.UGetShareInfoPresenter;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.Fglass;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.IsUrl;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.PhotoBrandPopupWindow;
import com.brarenex.yx.utils.ShareSyntheticImgUtils;
import com.brarenex.yx.utils.UMengShare;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.photo.IGGetPhotoViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;
import com.brarenex.yx.wy.session.SessionHelper;

import java.io.File;
import java.util.List;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Acts as the view for the list presenter and as the callback target for the chat, photo-share and
 * share-info presenters.
 */
public class UPhotoUserHomeActivity extends MvpActivity implements BGANinePhotoLayout.Delegate,
        GChatPresenter.OnChatDelegate, GPhotoSharePresenter.SharePhotoDelegate,
        UGetShareInfoPresenter.ShareInfoDelegate, IGGetPhotoViewInfo {

    /**
     * Built on the first chat click and released in onDestroy.
     */
    private GChatPresenter chatPresenter;

    // 定义默认颜色 - toolbar
    private int toolbarColor = Color.WHITE;
    // 标题栏渐变的开始偏移
    private int blurStartOffset = 50;
    // 标题栏渐变的结束偏移
    private int blurEndOffset = 300;

    private ImageView logoBgView;
    private ImageView logoView;
    private TextView totalText;
    private TextView searchEdit;
    private ImageView searchIcon;
    private LinearLayout typeLayout;     // 右上角弹窗触发布局
    private TextView photoTypeText;
    private CustomNestedScrollView scrollView;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private AlbumAdapter photoAdapter;
    private TextView emptyText;

    /**
     * One-based page number sent through getPage. Refresh, search, brand change and share success
     * reset it to 1, and load more adds one.
     */
    private int pageIndex = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    private String photoType = "0";        // 选中的账号id，默认0

    /**
     * Stays null until setShareInfoResult stores the product share data. onResume passes it back
     * into the share presenter.
     */
    private List<ShareInfo> shareInfoList;
    private UGetShareInfoPresenter shareInfoPresenter;
    private GPhotoSharePresenter sharePresenter;

    /**
     * Built lazily by shareAlbum for type-2 items, and reused afterwards so that the panel setup
     * runs once.
     */
    private UMengShare umengShare = null;
    /**
     * Handles taps on the UMeng share board for the album the presenter currently has selected.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform shareboardConfig, SHARE_MEDIA share_media) {
            // A null platform marks a custom board item. Only the "app_name" keyword is checked,
            // and nothing is done for it.
            if (share_media == null) {  // 自定义点击项
                String setting = shareboardConfig.mKeyword;
                if (setting.equals("app_name")) {
                    // 自定义项不做处理
                }
            } else { // 平台
                // Puts the mood description on the clipboard before the web share is built from
                // the title, the description, the tweet URL and the image.
                ClipboardManagerUtils.copyToClipboard(((GGetPhotoListPresenter)presenter).getSelectPhotoAlbum().getMoodDsc());

                umengShare.onShareWebUrl(((GGetPhotoListPresenter)presenter).getSelectPhotoAlbum().title,
                        ((GGetPhotoListPresenter)presenter).getSelectPhotoAlbum().getMoodDsc(),
                        ((GGetPhotoListPresenter)presenter).getSelectPhotoAlbum().tweetUrl,
                        ((GGetPhotoListPresenter)presenter).getSelectPhotoAlbum().getImgUrl(),
                        share_media);

                umengShare.share();
            }
        }
    };
    /**
     * Reports the outcome of a UMeng share. Only a successful result records the share and reloads
     * the list.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Records the share for the selected album's id with the fixed value "2" and the
            // platform, then reloads from page 1.
            umengShare.onRecordShareTweets(((GGetPhotoListPresenter)presenter).getSelectPhotoAlbum().id + "", // 动态id
                    "2",
                    share_media);   // 平台

            showLoading("加载中...");
            pageIndex = 1;
            loadingMore = false;
            ((GGetPhotoListPresenter)presenter).onRefreshAction();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogManager.w("TAG", "分享出错");
            // Goes through loadError, so the message is shown as a toast, and a pending load-more,
            // if any, gets its page taken back.
            loadError("分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "分享取消");
            loadError("分享取消");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_home_user);
        // Registered under a fixed key; onDestroy removes it with the same key.
        ActivityManager.addActivity(this, "UPhotoUserHomeActivity");

    }

    @Override
    protected void initView() {
        // initListeners later dereferences views and the adapter that these steps assign, so it
        // must run after them.
        initTopViews();
        initTitleBar();
        initRefresh();
        initRecyclerView();
    }

    /**
     * 初始化顶部各个组件
     */
    private void initTopViews() {
        toFglassText = (TextView) getView(R.id.tv_to_fglass);
        logoBgView = (ImageView) getView(R.id.iv_logo_bg);
        logoView = (ImageView) getView(R.id.iv_logo);
        brandText = (TextView) getView(R.id.tv_brand);

        // Read from the intent extras as the "avatar" string. It supplies both the round logo and
        // the blurred background.
        String avatar = getAvatar(); // 获取相册主人头像/背景

        // 设置头像
        if(avatar.isEmpty()) {
            logoView.setImageResource(R.drawable.base_user_icon);
            ImageLoader.getInstance().displayImage("drawable://2131230932", logoBgView, new GlassBlurLoader());
        } else {
            ImageLoader.getInstance().displayImage(avatar, logoView, ImageLoaderOptions.getDisplayImageOptionsoptions());
            ImageLoader.getInstance().displayImage(avatar, logoBgView, ImageLoaderOptions.getDisplayImageOptionsoptions(), new GlassBlurLoader());
        }


        totalText = (TextView) getView(R.id.tv_total);
        searchEdit = (TextView) getView(R.id.et_search);
        searchIcon = (ImageView) getView(R.id.iv_search);
        // This layout is later handed to GPhotoSharePresenter.setBitmapCallback as the view used
        // for image composition.
        includeLayout = (LinearLayout) getView(R.id.include_layout);

        brandText.setText(getNickName()); // 右上方主人名字

        typeLayout = (LinearLayout) getView(R.id.ll_type);
        photoTypeText = (TextView) getView(R.id.tv_photo_type);
    }

    private ImageView backIcon;
    private TextView backText;
    private RelativeLayout titleBar;
    private TextView titleText;
    private View titleLine;
    private TextView toFglassText;
    private TextView brandText;
    private LinearLayout includeLayout;

    /**
     * 初始化头部标题
     */
    private void initTitleBar() {
        backIcon = (ImageView) getView(R.id.iv_base_title_back);
        backText = (TextView) getView(R.id.tv_base_title_back);
        titleBar = (RelativeLayout) getView(R.id.rl_title_bar);
        titleText = (TextView) getView(R.id.tv_title_bar);
        // The title text and its divider start hidden. ScrollListener shows them once the header
        // has scrolled past blurEndOffset.
        titleText.setVisibility(View.INVISIBLE);

        titleText.setText(getNickName());
        titleLine = getView(R.id.v_title_bar);
        titleLine.setVisibility(View.INVISIBLE);

    }

    /**
     * 初始化刷新
     */
    private void initRefresh() {
        scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // Pull-down resets to page 1, and pull-up asks for the next page. Both go through the list
        // presenter.
        refreshLayout.setOnRefreshListener(new RefreshListener());  // 刷新监听
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());   // 加载更多监听
    }

    /**
     * 初始化RecyclerView列表
     */
    private void initRecyclerView() {
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = (RecyclerView) getView(R.id.recyclerView);
        // Passing the adapter the RecyclerView lets it bind item child clicks. Menu and sync views
        // are turned off for this screen.
        recyclerView.setHasFixedSize(true);
        // 加上这一句，让RecyclerView不再拥有滚动效果
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Passing the adapter the RecyclerView lets it bind item child clicks. Menu and sync views
        // are turned off for this screen.
        photoAdapter = new AlbumAdapter(recyclerView);
        photoAdapter.setShowMenu(false);
        photoAdapter.setShowSyncClq(false);
        recyclerView.setAdapter(photoAdapter);
    }

    @Override
    protected void initData() {
        BGAImage.setImageLoader(new BGAUILImageLoader());
        showLoading("加载中...");
        pageIndex = 1;
        loadingMore = false;
        ((GGetPhotoListPresenter)presenter).setSelectedPhotoAcount(getAccountId()); // 设置选中的相册用户id
        ((GGetPhotoListPresenter)presenter).onRefreshAction();

    }

    /**
     * 创建相册列表presenter
     *
     * @return
     */
    public GGetPhotoListPresenter createPhotoPresenter() {
        // The "account" argument is the same mode string that the share calls in this class pass,
        // so the presenter runs in account-album mode.
        return new GGetPhotoListPresenter(this, "account");
    }

    @Override
    protected void initListeners() {
        // 返回
        getView(R.id.ic_title_back).setOnClickListener(new BackClickListener());
        // Nine-photo taps come back to onClickNinePhotoItem, and child views of each row come back
        // to ItemChildClickListener.
        photoAdapter.setDelegate(this);
        photoAdapter.setOnItemChildClickListener(new ItemChildClickListener()); // 点击ItemRecyclerView

        searchIcon.setOnClickListener(new SearchClickListener());    // 查询按钮
        // A double tap on the title scrolls back to the top, and a single tap only logs.
        DoubleClick.registerDoubleClickListener(titleText, new DoubleClickListener());
        scrollView.setScrollListener(new ScrollListener());
        getView(R.id.tv_chat).setOnClickListener(new ChatClickListener());  // 会话
        typeLayout.setOnClickListener(new BrandClickListener()); // 右上方弹窗
    }

    /**
     * Built on the first brand tap and then reused, so the brand list is read from the presenter
     * only once.
     */
    private PhotoBrandPopupWindow brandPopup;    // 右上方弹窗

    /**
     * 品牌列表
     *
     * @param view
     * @param bottomView
     */
    private void showBrandPopup(View view, ViewGroup bottomView) {
        // Reuses an existing popup. Otherwise createBrandPopup builds it and shows it.
        if (brandPopup != null) {
            brandPopup.show(view, bottomView);
        } else {
            createBrandPopup(view, bottomView);
        }
    }
    /**
     * 创建品牌列表
     *
     * @param view
     * @param bottomView
     */
    private void createBrandPopup(View view, ViewGroup bottomView) {
        brandPopup = new PhotoBrandPopupWindow(getContext());

        // Loads the presenter's current brand accounts into the popup before showing it.
        brandPopup.setChildData(((GGetPhotoListPresenter)presenter).getPhotoBrands());
        brandPopup.show(view, bottomView);
        // 功能菜单 属性设置
        brandPopup.setOnFunctionBtnListener(new PhotoBrandPopupWindow.IFunctionBtnListener() {
            @Override
            public void onDismiss() {
                LogManager.w("TAG", "关闭了");
            }

            @Override
            public void onConfirm(PhotoAccount account) {
                LogManager.w("TAG", "选中了：" + account.getNickName());
                photoTypeText.setText(account.getNickName());
                // Confirming an account changes the filter that getType returns, and then reloads
                // from page 1 so the request uses it.
                photoType = account.getAccountId() + "";

                showLoading("加载中...");
                pageIndex = 1;
                loadingMore = false;
                ((GGetPhotoListPresenter)presenter).onRefreshAction();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each presenter is destroyed and then nulled. The delayed handler in showFirstShareFail
        // checks for null and stops once the activity is gone.
        if(presenter != null) {
            ((GGetPhotoListPresenter)presenter).onDestroy();
            presenter = null;
        }
        if(sharePresenter != null) {
            sharePresenter.onDestroy();
            sharePresenter = null;
        }
        if(shareInfoPresenter != null) {
            shareInfoPresenter.onDestroy();
            shareInfoPresenter = null;
        }
        if(chatPresenter != null) {
            chatPresenter.onDestroy();
            chatPresenter = null;
        }
        ActivityManager.removeActivity("UPhotoUserHomeActivity");
    }

    /**
     * 计算标题栏渐变透明度
     *
     * @param offset
     * @return
     */
    private int calcBlurAlpha(float offset) {
        // Maps scroll offset to title-bar alpha from 0 to 255. With blurStartOffset at 50, the
        // first branch runs: for example, end 300 and offset 175 give (125 / 250) * 255 = 127.5,
        // which truncates to 127. Offsets at or below 50 give 0, and those at or past the end give
        // 255.
        if(blurStartOffset != 0) {
            if (offset <= blurStartOffset) {
                return 0;
            } else if (offset >= blurEndOffset) {
                return 255;
            } else {
                return (int) (((offset - blurStartOffset) / (blurEndOffset - blurStartOffset)) * 255);
            }
        } else { // 默认
            if (offset >= blurEndOffset) {
                return 255;
            } else {
                return (int) ((blurEndOffset - offset) / blurEndOffset * 255);
            }
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        previewNinePhotos(ninePhotoLayout); // 图片预览
    }
    /**
     * 图片预览
     *
     * @param ninePhotoLayout
     */
    private void previewNinePhotos(BGANinePhotoLayout ninePhotoLayout) {
        // A null layout returns at once, before any preview is started.
        if (ninePhotoLayout == null) return;

        File saveImgDir = new File(Contact.SAVE_SD_PATH, "saveImg");

        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
                .saveImgDir(saveImgDir); // 保存图片的目录

        // One image previews only the clicked photo. Several images preview the whole set, opened
        // at the clicked index. With zero images, the builder carries only the save directory.
        if (ninePhotoLayout.getItemCount() == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(ninePhotoLayout.getCurrentClickItem());
        } else if (ninePhotoLayout.getItemCount() > 1) {
            // 预览多张图片
            photoPreviewIntentBuilder.previewPhotos(ninePhotoLayout.getData())
                    .currentPosition(ninePhotoLayout.getCurrentClickItemPosition()); // 当前预览图片的索引
        }
        startActivity(photoPreviewIntentBuilder.build());
    }

    /**
     * 保存相册/动态到我
     *
     * @param photoAlbum
     */
    private void openAlbum(PhotoAlbum photoAlbum) {
        Bundle bundle = new Bundle();   // 创建Bundle对象

        // Type 1 opens the save-to-me screen with the album itself. Type 2 copies the album into a
        // Tweets object for the release screen. Other types do nothing.
        if(photoAlbum.type == 1) {
            bundle.putString("releaseType", "2");
            bundle.putSerializable("PhotoAlbum", photoAlbum);
            openActivityWithBundle(getContext(), GPhotoSaveToMeActivity.class, bundle);
        } else if(photoAlbum.type == 2) {
            // Fields are copied one by one from the album. The mood text comes from getMoodDsc
            // rather than from a direct field.
            Tweets tweets = new Tweets();
            tweets.tweetId = photoAlbum.id;
            tweets.title = photoAlbum.title;
            tweets.tweetUrl = photoAlbum.tweetUrl;
            tweets.imgUrl = photoAlbum.imgUrl;
            tweets.moodDsc = photoAlbum.getMoodDsc();
            bundle.putString("releaseType", "2");
            bundle.putBoolean("isSaveToMe", true); // 来自保存到我
            bundle.putSerializable("Tweets", tweets);
            openActivityWithBundle(getContext(), GTweetsReleaseActivity.class, bundle);
        }
    }

    /**
     * 分享相册
     *
     * @param photoAlbum
     */
    private void shareAlbum(PhotoAlbum photoAlbum) {
        // Type-2 items share through UMeng. Every other type has to obtain storage permissions
        // before the share dialog path can start.
        if(photoAlbum.type == 2) { // 动态--友盟分享
            if(umengShare == null) {
                umengShare = new UMengShare(getContext());
                umengShare.setOnUMShareListener(umShareListener);
                umengShare.setOnShareBoardlistener(shareBoardListener);
                // The panel setup sits inside the null check, so it runs only when umengShare is
                // first built. openNoCustorm runs on every share.
                umengShare.onOpenSharePanel2();
            }
            umengShare.openNoCustorm();
        } else {
            // Request code 10000 has to match the @PermissionSuccess annotation on
            // shareAlbumWithProducts, which runs once both permissions are granted. The photoAlbum
            // argument is not used on this path.
            PermissionGen.with(this)
                    .addRequestCode(10000)
                    .permissions(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards permission results to PermissionGen, which then calls the annotated method for
        // code 10000.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs after the storage permissions are granted. It reads the album that the presenter has
     * selected, not one passed in.
     */
    @PermissionSuccess(requestCode = 10000)
    private void shareAlbumWithProducts() {
        PhotoAlbum photoAlbum = ((GGetPhotoListPresenter)presenter).getSelectPhotoAlbum();

        // Albums with products first fetch share info for their product ids, and
        // setShareInfoResult then opens the dialog. Albums without products open the dialog at
        // once with null share info.
        if(photoAlbum.isProduct()) { // 含有产品的
            LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");

            String productIds = photoAlbum.getProductIds();
            if(shareInfoPresenter == null) {
                shareInfoPresenter = new UGetShareInfoPresenter(this);
            }
            shareInfoPresenter.getShareMsgInfoAction(productIds);  // 获取合成产品信息
        } else {
            if(sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new BitmapCallbackImpl());
            }
            // The share presenter is built lazily, with the same callback setup used in onResume
            // and setShareInfoResult.
            sharePresenter.updateShareInfo(null, photoAlbum);
            sharePresenter.showShareDialog("account");
        }
    }

    /**
     * 合成 - 成功/失败 回调
     */
    private class BitmapCallbackImpl implements ShareSyntheticImgUtils.IBitmapCallback {
        @Override
        public void onLoading(Bitmap whiteBgImg) {

        }

        /**
         * The composition result is handed back on the UI thread through runOnUiThread, so this
         * callback can come from any thread.
         */
        @Override
        public void onBitmapLoaded(final Bitmap syntheticImg, final File whiteImgFile, final SyntheticImg syntheticImgInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(syntheticImg, whiteImgFile, syntheticImgInfo);
                }
            });
        }

        @Override
        public void onBitmapFailed() {
            // When local composition fails, the dialog is dismissed and composition falls back to
            // the server, if the share presenter still exists.
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            // 直接请求服务器合成
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if(sharePresenter != null) {
                sharePresenter.getImgsByServer();
            }
        }

        @Override
        public void onFinish(List<File> syntheticImgs) { // 分享
            // Passes the finished composed files on to the share presenter, which shares them.
            sharePresenter.onSyntheticImgSuccess(syntheticImgs);
        }
    }

    @Override
    public void hideLoading() {
        // Stops both the refresh and the load-more indicators, along with the dialog, so one call
        // covers every loading path.
        refreshLayout.finishRefresh();  // 完成刷新
        refreshLayout.finishLoadMore();   // 完成加载
        LoadDialog.dismiss(getContext());   //隐藏dialog
    }

    /**
     * 获取相册主人id
     *
     * @return
     */
    public long getAccountId() {
        Bundle bundle = getIntent().getExtras();
        // Bundle.getLong returns 0 when the key is absent.
        long accountId = bundle.getLong("accountId"); // 相册主人id
        return accountId;
    }

    /**
     * 显示等待加载进度框
     * @param message       提示文本
     */
    private void showLoading(String message) {
        LoadDialog.show(getContext(), message, true, true);
    }

    @Override
    public void loadSuccess(String message) {
        showToast2(message);
    }

    @Override
    public void loadError(String message) {
        // Undoes the LoadMoreListener increment, so the next pull-up asks for the same page again:
        // a failure while loading page 3 sets the page back to 2.
        if (loadingMore) {
            loadingMore = false;
            pageIndex--;
        }
        showToast2(message);
    }

    /**
     * 获取相册主人头像
     *
     * @return
     */
    private String getAvatar() {
        return getIntentExtras().getString("avatar");
    }

    /**
     * 获取相册主人NickName
     *
     * @return
     */
    private String getNickName() {
        return getIntentExtras().getString("nickName");
    }

    /**
     * 和相册主人聊天用到的uuid
     *
     * @return
     */
    private String getUuid() {
        return getIntentExtras().getString("uuid");
    }

    /**
     * 获取Extras
     *
     * @return
     */
    private Bundle getIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        return bundle;
    }

    @Override
    public String getPage() {
        // getPage, getPageSize, getBusinessId, getSearchWord and getType are the query values the
        // list presenter reads from this activity; this screen uses a fixed page size of 10 and an
        // empty business id.
        return pageIndex + "";
    }
    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getBusinessId() {
        return "";
    }
    @Override
    public String getSearchWord() {
        // Trimmed text, so input made only of spaces counts as empty in SearchClickListener.
        return searchEdit.getText().toString().trim();
    }
    @Override
    public String getType() {
        return photoType;
    }

    @Override
    public void updateTitle(String title) {
        totalText.setText("相册数量：" + title + "个");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page, further load-more is disabled. Otherwise the no-more-data state is
        // cleared, so that pull-up works again after a refresh.
        if(isLastPage) { // 最后一页
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setPhotoList(List<PhotoAlbum> photoAlbumList) {
        // A first-page result ends any pending load-more. An empty or null list clears the adapter
        // and shows the empty-state text.
        loadingMore = false;
        if(photoAlbumList == null || photoAlbumList.size() == 0) {
            photoAdapter.clear();
            showEmptyView(true);
        } else {
            photoAdapter.setData(photoAlbumList);
            showEmptyView(false);
        }
    }

    @Override
    public void updatePhotoList(List<PhotoAlbum> photoAlbumList) {
        // Called for later pages. Unlike setPhotoList, it does not touch the empty view or
        // loadingMore.
        photoAdapter.setData(photoAlbumList);
    }

    /**
     * 空视图
     *
     * @param isShow
     */
    @Override
    public void showEmptyView(boolean isShow) {
        // The empty-state view is looked up on first use and cached.
        if(emptyText == null) {
            emptyText = (TextView) getView(R.id.tv_empty);
        }
        if(isShow) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("暂无相册~");
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * 会话
     */
    public class ChatClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Built on the first tap. The presenter resolves the owner's uuid from the extras and
            // answers through showChatResult.
            if(chatPresenter == null) {
                chatPresenter = new GChatPresenter(UPhotoUserHomeActivity.this);
            }
            chatPresenter.onChat(getUuid());
        }
    }

    @Override
    public void showChatResult(String accountId) {
        // Starts a remote user-info fetch with no callback, then opens a one-to-one session with
        // the returned account id.
        NimUserInfoCache.getInstance().getUserInfoFromRemote(accountId, null);
        SessionHelper.startP2PSession(getContext(), accountId); // 启动聊天（单聊）
    }

    // 是否从分享返回
    private boolean shareReturning = false;
    /**
     * 分享 - 操作
     *
     * @param intent
     */
    @Override
    public void onShareAction(Intent intent) {
        // 设置分享回来标识为true，分享完毕回跳会 调用onResume方法，如果此时标识是true则说明点的是分享，则记录分享
        shareReturning = true;
        // Setting the flag before leaving lets onResume tell a return from sharing apart from any
        // other resume.
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records the share for the selected album when coming back from sharing. A null selection
        // skips recording. The flag is always cleared.
        if(shareReturning) {
            if(sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new BitmapCallbackImpl());
            }
            sharePresenter.updateShareInfo(shareInfoList, ((GGetPhotoListPresenter)presenter).getSelectPhotoAlbum());
            if(((GGetPhotoListPresenter)presenter).getSelectPhotoAlbum() == null) {
                shareReturning = false;
                return;
            }
            sharePresenter.onRecordShare("account",
                    "" + ((GGetPhotoListPresenter)presenter).getSelectPhotoAlbum().id);
        }
        shareReturning = false;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public BasePresenter loadSystemUnreadCount() {
        // The rest of the class casts presenter to GGetPhotoListPresenter, so this factory has to
        // return that type.
        return createPhotoPresenter();
    }

    /**
     * 滚动监听
     */
    public class ScrollListener implements CustomNestedScrollView.NestedScrollViewListener {

        @Override
        public void onScrollChanged(CustomNestedScrollView v, int l, int t) {

            // The fade end is recomputed on every scroll as the blurred header's bottom minus
            // 48dp. For example, a bottom at 600px with 48dp equal to 144px gives 456, so the bar
            // turns opaque once the header slides under it.
            blurEndOffset = logoBgView.getBottom() - ScreenUtil.dip2px(48); // 定义结束的偏移
            int blurPercent = calcBlurAlpha(t);

            if (titleBar != null) {
                LogManager.d("TAG", "[onScrollChanged .. in ], 透明度 == " + blurPercent);
                titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(
                        toolbarColor, blurPercent));
            }

            // Past the fade end, the bar uses blue back controls and shows the title and divider.
            // Before that point, the controls are white and the title is hidden.
            if (t >= blurEndOffset) {
                backIcon.setImageResource(R.drawable.u_base_title_back_blue);
                backText.setTextColor(Color.parseColor("#0075FF"));
                titleText.setVisibility(View.VISIBLE);
                titleLine.setVisibility(View.VISIBLE);
            } else {
                backIcon.setImageResource(R.drawable.u_base_title_back_white);
                backText.setTextColor(Color.parseColor("#FFFFFF"));
                titleText.setVisibility(View.INVISIBLE);
                titleLine.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 双击事件
     */
    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(scrollView); // 双击回到顶部
        }
    }

    public class GlassBlurLoader extends ImageLoaderGlassBlur {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // The blur is posted to the view's queue so it runs on the UI thread after loading. It
            // reads from logoBgView and draws into toFglassText.
            toFglassText.post(new Runnable() {
                @Override
                public void run() {
                    Fglass.blur(logoBgView, toFglassText ,25, 10);// 图片模糊度和缩小比例
                }
            });
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
            // The page moves forward before the request is sent, and loadingMore marks it, so
            // loadError can roll it back.
            pageIndex++;
            loadingMore = true;
            ((GGetPhotoListPresenter)presenter).onLoadAction();
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
            // Clearing loadingMore keeps a later error from lowering page 1.
            pageIndex = 1;
            loadingMore = false;
            ((GGetPhotoListPresenter)presenter).onRefreshAction();
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int childPosition) {
            // The album is resolved by position before the switch on view id, so each branch acts
            // on the tapped row.
            PhotoAlbum photoAlbum = ((GGetPhotoListPresenter)presenter).getPhotoAlbumByPosition(childPosition);
            if(childView.getId() == R.id.ll_item) { // 整个条目布局，不处理

            } else if(childView.getId() == R.id.tv_expandOrCollapse) {  // 展开收起
                ((GGetPhotoListPresenter)presenter).isExpandDetails(photoAlbum);
            } else if(childView.getId() == R.id.tv_share) {
                shareAlbum(photoAlbum);
            } else if(childView.getId() == R.id.tv_save_left) {
                openAlbum(photoAlbum);
            } else if(childView.getId() == R.id.ll_tweets) {    // 点击标题打开原文链接
                // The original link opens in the in-app web view only when IsUrl accepts it.
                // Otherwise an error toast is shown.
                if(!IsUrl.isUrl(photoAlbum.tweetUrl)) {
                    loadError("原文链接有误！");
                    return;
                }
                Bundle bundle = new Bundle();   // 创建Bundle对象
                bundle.putString("title", photoAlbum.title);
                bundle.putString("url", photoAlbum.tweetUrl);
                openActivityWithBundle(getContext(), GWebViewActivity.class, bundle);
            }
        }
    }

    // 是否处于查询模式
    private boolean searchMode = false;
    /**
     * 查询点击事件
     */
    public class SearchClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // Entering search needs a keyword. An empty keyword returns early, before the toggle
            // at the end, so the mode stays off.
            if(!searchMode) {
                if (getSearchWord().isEmpty()) {
                    loadError("请输入关键字！");
                    return;
                }
                // 进入查询模式
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);

                pageIndex = 1;
                loadingMore = false;
                ((GGetPhotoListPresenter)presenter).onSearchAction();
            } else {
                // 退出查询
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);

                // Leaving search clears the keyword before the refresh, so getSearchWord is empty
                // for the reload.
                searchEdit.setText("");
                searchEdit.setHint("请输入关键字");
                pageIndex = 1;
                loadingMore = false;
                ((GGetPhotoListPresenter)presenter).onRefreshAction();
            }
            // The mode flips only after a branch has run without returning early.
            searchMode = !searchMode;
        }
    }

    /**
     * 右上角品牌弹窗点击监听
     */
    public class BrandClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The popup is anchored to the type layout and uses the list as its bottom view.
            showBrandPopup(typeLayout, recyclerView);
        }
    }

    public class BackClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showShareSuccess(String isFirstShare) {
        // Shows the returned message, then reloads from page 1.
        loadSuccess(isFirstShare);
        pageIndex = 1;
        loadingMore = false;
        ((GGetPhotoListPresenter)presenter).onRefreshAction();
    }

    @Override
    public void showFirstShareFail() { // 首次分享失败
        // 弹窗内分享失败，则开启验证中提示
        LoadDialog.show(getContext(), "验证中，请稍等...", false, false);

        // After 3000 ms the dialog is dismissed and the share is recorded for the selected album.
        // It skips recording if onDestroy has already nulled the presenters.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                if (sharePresenter == null || presenter == null)
                    return;
                // 记录分享
                sharePresenter.onRecordShare("account", ((GGetPhotoListPresenter)presenter).getSelectPhotoAlbum().id + "");
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void setShareInfoResult(List<ShareInfo> shareInfo) {
        // Kept so that onResume can pass the same share info back after returning from sharing.
        shareInfoList = shareInfo;
        if(sharePresenter == null) {
            sharePresenter = new GPhotoSharePresenter(getContext(), this);
            sharePresenter.setBitmapCallback(includeLayout, new BitmapCallbackImpl());
        }
        // Arrives after getShareMsgInfoAction for a product album. It feeds the share info and the
        // selected album into the share presenter, then opens the dialog.
        sharePresenter.updateShareInfo(shareInfoList, ((GGetPhotoListPresenter)presenter).getSelectPhotoAlbum());
        sharePresenter.showShareDialog("account");
    }
}

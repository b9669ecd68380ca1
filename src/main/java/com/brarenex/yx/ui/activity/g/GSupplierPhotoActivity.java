/*
 * Shows one supplier's profile and a paged list of its photo albums, and lets the user follow the
 * supplier, filter or search the albums, preview pictures and share an album. The activity is the
 * view for several presenters. The list presenter reads paging, search and account values back
 * through the getters here and answers through setPhotoList, isLastPage and hideLoading. The
 * business, follow, share-info and share presenters are created lazily on first use. pageNumber
 * and loadingMore are shared by every refresh, search, load-more and error path, and sharing runs
 * through a permission request, an optional share-info fetch, image compositing and a recorded
 * share that is retried after a delay.
 */
package com.brarenex.yx.ui.activity.g;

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
import cn.bingoogolapple.photopicker.widget.BGAImageView;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoAccount;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.photo.adapter.AlbumAdapter;
import com.brarenex.yx.presenter.g.GGetBusinessPresenter;
import com.brarenex.yx.presenter.g.GSupplierCollectPresenter;
import com.brarenex.yx.presenter.photo.GGetPhotoListPresenter;
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.presenter.u.UGetShareInfoPresenter;
import com.brarenex.yx.ui.activity.X5WebViewActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoSaveToMeActivity;
import com.brarenex.yx.ui.activity.photo.GTweetsReleaseActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.DoubleClick;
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

import java.io.File;
import java.util.List;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Each delegate interface listed here is handed to a presenter as this activity, so callbacks from
 * the list, business, follow, share and share-info presenters all land in the methods below, and
 * the scroll view reports offsets through onScrollChanged.
 */
public class GSupplierPhotoActivity extends MvpActivity
        implements BGANinePhotoLayout.Delegate, GGetBusinessPresenter.GetBusinessDelegate,
                   GSupplierCollectPresenter.CollectDelegate,
                   GPhotoSharePresenter.SharePhotoDelegate,
                   UGetShareInfoPresenter.ShareInfoDelegate,
                   IGGetPhotoViewInfo, CustomNestedScrollView.NestedScrollViewListener{

    /**
     * Opaque white base colour for the title bar; onScrollChanged keeps its RGB and replaces only
     * the alpha, so the bar fades from transparent to white.
     */
    private int titleColor = 0xFFFFFFFF;
    /**
     * Scroll offsets between scrollStart and scrollEnd map linearly onto alpha 0 to 255 in
     * getAlphaForScroll; at or below 10 the bar is fully transparent, at or beyond 300 it is fully
     * opaque.
     */
    private int scrollStart = 10;
    private int scrollEnd = 300;

    /**
     * 返回、返回图标
     */
    private ImageView backIcon;
    private TextView backText;
    /**
     * 标题相关
     */
    private RelativeLayout titleBar;
    private View titleLine;
    private TextView titleText;
    /**
     * 刷新
     */
    private RefreshLayout refreshLayout;
    /**
     * One-based page index sent through getPage; every full reload resets it to 1 and load-more
     * increments it, with loadError stepping it back when a load-more fails.
     */
    private int pageNumber = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    /**
     * ScrollView
     */
    private CustomNestedScrollView scrollView;
    /**
     * 供应商Logo
     */
    private BGAImageView logoImage;
    /**
     * 供应商名称
     */
    private TextView supplierNameText;
    /**
     * 供应商电话
     */
    private TextView telText;
    /**
     * 供应商地址
     */
    private TextView addressText;
    /**
     * 关注按钮
     */
    private TextView collectButton;
    /**
     * 搜索相关
     */
    private TextView totalText;
    private TextView searchInput;
    private ImageView searchIcon;
    /**
     * Whether the search icon currently acts as a close button; it flips only after a search or a
     * clear has actually been started.
     */
    private boolean searchMode = false;

    private RecyclerView recyclerView;
    private TextView emptyText;

    private AlbumAdapter albumAdapter;
    private LinearLayout typeLayout;
    private TextView photoTypeText;
    /**
     * Account filter returned by getType and so sent with each list request; it starts as "0" and
     * is replaced by the account chosen in the brand popup.
     */
    private String accountId = "0";


    /**
     * 分享信息列表
     */
    private List<ShareInfo> shareInfos;
    /**
     * 这一块布局id，合成图片
     */
    private LinearLayout includeLayout;

    /**
     * 供应商业务逻辑
     */
    private GGetBusinessPresenter businessPresenter;
    private GSupplierCollectPresenter collectPresenter;
    private GPhotoSharePresenter sharePresenter;
    private UGetShareInfoPresenter shareInfoPresenter;
    /**
     * Created on the first retry and cleared of pending messages in onDestroy, because its handler
     * dereferences sharePresenter, which onDestroy sets to null.
     */
    private Handler shareRetryHandler;


    /**
     * 分享相关
     */
    private UMengShare shareHelper = null;
    /**
     * 分享面板点击监听
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        // A null share_media means a custom board button was tapped; only real platforms go on to
        // share.
        @Override public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("app_name")) {

                }
            }
            else {
                // The album's mood description is put on the clipboard before sharing so the user
                // can paste it as text; the web share then uses the title, that description, the
                // tweet URL and the image URL of the presenter's selected album.
                ClipboardManagerUtils.copyToClipboard(((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().getMoodDsc());
                shareHelper.onShareWebUrl(((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().title,
                        ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().getMoodDsc(),
                        ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().tweetUrl,
                        ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().getImgUrl(),
                        share_media);
                shareHelper.share();
            }

        }
    };
    /**
     * Receives the outcome of a platform share started by shareHelper.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override public void onStart(SHARE_MEDIA share_media) {

            LogManager.w("TAG", "开始分享");
        }

        // On success the share is reported with the selected album id, then the list reloads from
        // page 1 so updated album data is shown.
        @Override public void onResult(SHARE_MEDIA share_media) {
            //上报服务器
            shareHelper.onRecordShareTweets(((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().id + "", "1",
                    share_media);

            //刷新相册列表
            showLoading("加载中...");
            pageNumber = 1;
            loadingMore = false;
            ((GGetPhotoListPresenter) presenter).onRefreshAction();
        }

        // Errors and cancels go through loadError, which also rolls back pageNumber if a load-more
        // happens to be pending.
        @Override public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogManager.w("TAG", "分享出错");
            loadError("分享出错");
        }

        @Override public void onCancel(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "分享取消");
            loadError("分享取消");
        }
    };


    /**
     * Supplies the presenter for the base class; every cast of presenter to GGetPhotoListPresenter
     * in this class matches the type returned here.
     */
    @Override public BasePresenter loadSystemUnreadCount() {
        return createPhotoListPresenter();
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_supplier_photo);
        // Registered under a fixed key that onDestroy removes again, so the two strings must stay
        // equal.
        ActivityManager.addActivity(this, "GSupplierPhotoActivity");
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ActivityManager.removeActivity("GSupplierPhotoActivity");

        // Pending retry messages are removed first, because the handler calls sharePresenter,
        // which is set to null a few lines later.
        if (shareRetryHandler != null) {
            shareRetryHandler.removeCallbacksAndMessages(null);
        }

        ((GGetPhotoListPresenter) presenter).onDestroy();

        // Each secondary presenter may never have been created, so each one is checked, destroyed
        // and set to null.
        if (businessPresenter != null) {
            businessPresenter.onDestroy();
            businessPresenter = null;
        }

        if (collectPresenter != null) {
            collectPresenter.onDestroy();
            collectPresenter = null;
        }

        if (sharePresenter != null) {
            sharePresenter.onDestroy();
            sharePresenter = null;
        }

        if (shareInfoPresenter != null) {
            shareInfoPresenter.onDestroy();
            shareInfoPresenter = null;
        }
    }

    @Override protected void initView() {
        bindTitleViews();

        initRefreshLayout();

        initRecyclerView();
    }

    private void bindTitleViews() {
        backIcon = (ImageView) getView(R.id.iv_base_title_back);
        backText = (TextView) getView(R.id.tv_base_title_back);
        titleBar = (RelativeLayout) getView(R.id.rl_title_bar);
        titleLine = getView(R.id.v_title_line);
        titleText = (TextView) getView(R.id.tv_top_title);
        // The small title text starts hidden and is revealed only once the title bar becomes
        // mostly opaque while scrolling.
        titleText.setVisibility(View.GONE);
        logoImage = (BGAImageView) getView(R.id.iv_logo);
        supplierNameText = (TextView) getView(R.id.tv_supplier_title);
        telText = (TextView) getView(R.id.tv_supplier_tel);
        addressText = (TextView) getView(R.id.tv_supplier_address);
        collectButton = (TextView) getView(R.id.tvCollect);
        collectButton.setVisibility(View.VISIBLE);
        scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        // Scroll offsets are fed to onScrollChanged, which fades the title bar.
        scrollView.setScrollListener(this);
        totalText = (TextView) getView(R.id.tv_total);
        searchInput = (TextView) getView(R.id.et_search);
        searchIcon = (ImageView) getView(R.id.iv_search);
        includeLayout = (LinearLayout) getView(R.id.include_layout);
        typeLayout = (LinearLayout) getView(R.id.ll_type);
        photoTypeText = (TextView) getView(R.id.tv_photo_type);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // Pull-to-refresh reloads page 1 and the supplier details; pulling up requests the next
        // page.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        //统一设置图片加载器
        BGAImage.setImageLoader(new BGAUILImageLoader());

        recyclerView = (RecyclerView) getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the list moves with the outer CustomNestedScrollView, whose
        // offset drives the title bar fade.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        albumAdapter = new AlbumAdapter(recyclerView);
        // The per-item menu and sync actions are hidden on this supplier screen.
        albumAdapter.setShowMenu(false);
        albumAdapter.setShowSyncClq(false);
        recyclerView.setAdapter(albumAdapter);
    }

    @Override protected void initListeners() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());

        collectButton.setOnClickListener(new CollectClickListener());

        //双击标题回到顶部
        DoubleClick.registerDoubleClickListener(titleText, new TitleDoubleClickListener());

        //设置图片监听
        albumAdapter.setDelegate(this);

        //添加子项的点击事件
        albumAdapter.setOnItemChildClickListener(new PhotoItemChildClickListener());

        //搜索
        searchIcon.setOnClickListener(new SearchClickListener());

        //相册分类点击监听
        typeLayout.setOnClickListener(new PhotoTypeClickListener());
    }

    /**
     * Derives an alpha from the vertical offset and recolors the title bar. At alpha 100 or more
     * it switches to the dark back icon, blue back text and a visible title and divider. For
     * example, an offset of 124 gives alpha 100 and shows the title, while 123 gives 99 and keeps
     * the light style.
     */
    @Override public void onScrollChanged(CustomNestedScrollView v, int oldX, int oldY) {
        //返回透明度
        int alpha = getAlphaForScroll(oldY);
        //标题栏背景色透明度
        if (null != titleBar) {
            titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(titleColor, alpha));
        }

        if (alpha >= 100) {
            backIcon.setImageResource(R.drawable.u_base_title_back_blue);
            backText.setTextColor(Color.parseColor("#0075FF"));
            titleText.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
        }
        else {
            backIcon.setImageResource(R.drawable.u_base_title_back_white);
            backText.setTextColor(Color.parseColor("#FFFFFF"));
            titleText.setVisibility(View.INVISIBLE);
            titleLine.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a vertical offset to the range 0–255. With scrollStart 10 and scrollEnd 300, an offset
     * of 155 gives (155 − 10) / 290 = 0.5 and alpha 127 after truncation. The division is done in
     * float because y is a float, so a partial fraction does not round down to zero.
     */
    private int getAlphaForScroll(float y) {
        if (scrollStart == 0) {
            if (y >= scrollEnd) {
                return 255;
            }
            else {
                float percent = (scrollEnd - y) / scrollEnd;
                return (int) (255 * percent);
            }
        }

        if (y <= scrollStart) {
            return 0;
        }
        else if (y >= scrollEnd) {
            return 255;
        }
        else {
            float percent = (y - scrollStart) / (scrollEnd - scrollStart);
            return (int) (255 * percent);
        }
    }

    /**
     * The popup is built once and then reused, so the brand list it shows is the one the presenter
     * held when it was first opened.
     */
    private void showBrandPopup(View anchor, ViewGroup viewGroup) {
        if (brandPopup != null) {
            brandPopup.show(anchor, viewGroup);
        }
        else {
            createBrandPopup(anchor, viewGroup);
        }
    }

    private PhotoBrandPopupWindow brandPopup;

    private void createBrandPopup(View anchor, ViewGroup viewGroup) {
        brandPopup = new PhotoBrandPopupWindow(getContext());
        brandPopup.setChildData(((GGetPhotoListPresenter) presenter).getPhotoBrands());
        brandPopup.show(anchor, viewGroup);
        // Choosing an account stores its id for getType and reloads the list from page 1 with that
        // filter.
        brandPopup.setOnFunctionBtnListener(new PhotoBrandPopupWindow.IFunctionBtnListener() {
            @Override public void onDismiss() {
                LogManager.w("TAG", "关闭了");
            }

            @Override public void onConfirm(PhotoAccount photoAccount) {
                LogManager.w("TAG", "选中了：" + photoAccount.getNickName());
                photoTypeText.setText(photoAccount.getNickName());
                accountId = photoAccount.getAccountId() + "";

                showLoading("加载中...");
                pageNumber = 1;
                loadingMore = false;
                ((GGetPhotoListPresenter) presenter).onRefreshAction();
            }
        });
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        //预览九宫格图片
        previewNinePhotos(ninePhotoLayout);
    }

    /**
     * Opens the library's preview screen with downloads saved under a saveImg folder. A single
     * picture previews just the tapped item, and several pictures preview the whole grid starting
     * at the tapped position. With zero items neither branch runs, and the intent carries only the
     * save folder.
     */
    private void previewNinePhotos(BGANinePhotoLayout ninePhotoLayout) {
        if (ninePhotoLayout == null) {
            return;
        }
        File downloadDir = new File(Contact.SAVE_SD_PATH, "saveImg");
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext()).saveImgDir(downloadDir);
        if (ninePhotoLayout.getItemCount() == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(ninePhotoLayout.getCurrentClickItem());
        }
        else if (ninePhotoLayout.getItemCount() > 1) {
            // 预览多张图片
            photoPreviewIntentBuilder.previewPhotos(ninePhotoLayout.getData())
                    .currentPosition(ninePhotoLayout.getCurrentClickItemPosition()); // 当前预览图片的位置
        }
        startActivity(photoPreviewIntentBuilder.build());
    }

    /**
     * Type 1 albums open the save-to-my-album screen with the album itself; type 2 albums are
     * copied field by field into a Tweets object for the release screen; any other type does
     * nothing. Both branches pass releaseType 1.
     */
    private void openAlbumDetail(PhotoAlbum photoAlbum) {
        Bundle bundle = new Bundle();
        if (photoAlbum.type == 1) {
            bundle.putString("releaseType", "1");
            bundle.putSerializable("PhotoAlbum", photoAlbum);
            openActivityWithBundle(getContext(), GPhotoSaveToMeActivity.class, bundle);
        }
        else if (photoAlbum.type == 2) {
            Tweets tweets = new Tweets();
            tweets.tweetId = photoAlbum.id;
            tweets.title = photoAlbum.title;
            tweets.tweetUrl = photoAlbum.tweetUrl;
            tweets.imgUrl = photoAlbum.imgUrl;
            tweets.moodDsc = photoAlbum.getMoodDsc();
            bundle.putString("releaseType", "1");
            bundle.putBoolean("isSaveToMe", true);
            bundle.putSerializable("Tweets", tweets);
            openActivityWithBundle(getContext(), GTweetsReleaseActivity.class, bundle);
        }
    }

    /**
     * Type 2 albums go straight to the share board. Every other type first asks for storage
     * permissions, and shareSelectedAlbum continues only when they are granted.
     */
    private void shareAlbum(PhotoAlbum photoAlbum) {
        //动态调用分享
        if (photoAlbum.type == 2) {
            // The share helper and its two listeners are set up once and reused for later shares.
            if (shareHelper == null) {
                shareHelper = new UMengShare(getContext());
                shareHelper.setOnUMShareListener(umShareListener);
                shareHelper.setOnShareBoardlistener(shareBoardListener);
                shareHelper.onOpenSharePanel2();
            }
            shareHelper.openNoCustorm();
            return;
        }

        //动态权限请求
        PermissionGen.with(this).addRequestCode(10000).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).request();
    }

    /**
     * Shows the loading dialog, reloads the album list from page 1 and requests the supplier
     * details. The business presenter is created here, and the refresh and follow handlers rely on
     * it existing afterwards.
     */
    @Override protected void initData() {
        showLoading("加载中...");

        pageNumber = 1;
        loadingMore = false;

        ((GGetPhotoListPresenter) presenter).onRefreshAction();

        if (businessPresenter == null) {
            businessPresenter = new GGetBusinessPresenter(this);
        }
        businessPresenter.getBusinessDetailsAction(getBusinessId());
    }

    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which calls the method annotated with the matching
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Reached through PermissionGen after storage access is granted for request code 10000. Albums
     * with products first fetch share info for their product ids and continue in
     * setShareInfoResult. Albums without products open the share dialog at once with no share
     * info.
     */
    @PermissionSuccess(requestCode = 10000)
    private void shareSelectedAlbum() {
        //获取当前选中项
        PhotoAlbum photoAlbum = ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum();

        //处理分享
        if (photoAlbum.isProduct()) { //包含产品
            LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");
            String productIds = photoAlbum.getProductIds();
            if (shareInfoPresenter == null) {
                shareInfoPresenter = new UGetShareInfoPresenter(this);
            }
            shareInfoPresenter.getShareMsgInfoAction(productIds);
        }
        else { //如果不包含产品,则只需要转发消息
            // Created lazily with the composite layout and bitmap callback; onResume and
            // setShareInfoResult build it the same way, so whichever path runs first creates the
            // instance the others reuse.
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
            }
            sharePresenter.updateShareInfo(null, photoAlbum);
            sharePresenter.showShareDialog("business");
        }
    }

    @Override public String getBusinessId() {
        // The supplier id comes from the launching intent's extras under businessId and is read
        // again on each call.
        return getIntent().getExtras().getString("businessId");
    }

    @Override public String getType() {
        return accountId;
    }

    @Override public void updateTitle(String total) {
        totalText.setText("相册数量：" + total + "个");
    }

    public void showLoading(String content) {
        LoadDialog.show(getContext(), content, false, true);
    }

    /**
     * Rolls the page back only while a load-more is pending, so a failed page 3 returns pageNumber
     * to 2 and the next pull asks for 3 again. The flag is cleared first, so a second error cannot
     * step back twice.
     */
    @Override public void loadError(String err) {
        if (loadingMore) {
            loadingMore = false;
            pageNumber--;
        }
        showToast2(err);
    }

    @Override public void loadSuccess(String msg) {
        showToast2(msg);
    }

    /**
     * Ends the refresh indicator, the load-more indicator and the dialog, whichever of them was
     * started.
     */
    @Override public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    /**
     * Re-requesting the details makes showBusinessDetails redraw the follow button with the new
     * state.
     */
    @Override public void addCollectBusinessSuccess(String msg) {
        loadSuccess(msg);
        //刷新供应商状态
        businessPresenter.getBusinessDetailsAction(getBusinessId());
    }

    @Override public void cancelCollectBusinessSuccess(String msg) {
        loadSuccess(msg);
        //刷新供应商状态
        businessPresenter.getBusinessDetailsAction(getBusinessId());
    }

    @Override public void showBusinessDetails(Business business) {
        // An empty logo string shows the default icon instead of loading an image.
        if (business.logo.isEmpty()) {
            logoImage.setImageResource(R.drawable.base_user_icon);
        }
        else {
            ImageLoader.getInstance().displayImage(business.getLogo(), logoImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        supplierNameText.setText(business.brand);
        titleText.setText(business.brand);
        telText.setText(business.tel);
        addressText.setText(business.address);
        // A value of 0 from isCollect shows the blue follow label on a filled button; any other
        // value shows the followed label in white.
        if (business.isCollect() == 0) {
            setTranslucentFlag(true);
        }
        else {
            setTranslucentFlag(false);
        }
    }

    /**
     * The flag chooses between the two follow-button styles: true gives the follow label and false
     * gives the followed label.
     */
    private void setTranslucentFlag(boolean isCollect) {
        if (isCollect) {
            collectButton.setText("+关注");
            collectButton.setTextColor(Color.parseColor("#0075ff"));
            collectButton.setBackgroundResource(R.drawable.base_radius_white_fill_btn);
        }
        else {
            collectButton.setText("已关注");
            collectButton.setTextColor(Color.parseColor("#FFFFFF"));
            collectButton.setBackgroundResource(R.drawable.base_radius_white_btn);
        }
    }

    @Override public String getPage() {
        // Sent as a string, like the other paging values the presenter reads.
        return pageNumber + "";
    }

    @Override public String getSearchWord() {
        // Trimmed, so a keyword of only spaces counts as empty in SearchClickListener.
        return searchInput.getText().toString().trim();
    }

    /**
     * The empty view is looked up lazily on first use, and the list and the empty text are never
     * visible at the same time.
     */
    @Override public void showEmptyView(boolean isEmpty) {
        if (emptyText == null) {
            emptyText = (TextView) getView(R.id.tv_empty);
        }
        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("没有更多内容了哦");
        }
        else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * On the last page, further pulling up is disabled. Otherwise the no-more-data state is
     * cleared, which re-enables loading after a refresh that follows an earlier last page.
     */
    @Override public void isLastPage(boolean isLast) {
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();//没有更多内容,并不再在上拉加载更多内容
        }
        else {
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * Replaces the adapter data without touching the empty view or the load-more flag.
     */
    @Override public void updatePhotoList(List<PhotoAlbum> albums) {
        albumAdapter.setData(albums);
    }

    /**
     * Marks any pending load-more as finished. Null or empty input clears the adapter and shows
     * the empty text; otherwise the new albums are shown.
     */
    @Override public void setPhotoList(List<PhotoAlbum> albums) {
        loadingMore = false;
        if (albums == null || albums.size() == 0) {
            albumAdapter.clear();
            showEmptyView(true);
        }
        else {
            albumAdapter.setData(albums);
            showEmptyView(false);
        }
    }

    public GGetPhotoListPresenter createPhotoListPresenter() {
        return new GGetPhotoListPresenter(this, "business");
    }


    /**
     * Set before leaving for the share target, so onResume records the share when the user comes
     * back.
     */
    @Override public void onShareAction(Intent galleryIntent) {
        //onResume监听回调
        sharePending = true;
        startActivity(galleryIntent);
    }

    /**
     * 分享跳转后返回时记录分享
     */
    private boolean sharePending = false;

    /**
     * When returning from a share, updates the share presenter with the latest share info and
     * selected album, then records the share for that album id. The flag is cleared on every path,
     * so the record is sent once.
     */
    @Override protected void onResume() {
        super.onResume();

        if (sharePending) {
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
            }
            sharePresenter.updateShareInfo(shareInfos, ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum());
            if (((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum() == null) {
                sharePending = false;
                return;
            }
            sharePresenter.onRecordShare("business", ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().id + "");
        }
        sharePending = false;
    }

    /**
     * After the share is recorded, the list reloads from page 1 to show updated album data.
     */
    @Override public void showShareSuccess(String msg) {
        loadSuccess(msg);
        //刷新相册列表
        pageNumber = 1;
        loadingMore = false;
        ((GGetPhotoListPresenter) presenter).onRefreshAction();
    }

    /**
     * Shows a waiting dialog and records the share again after 3000 ms; each call queues one more
     * retry on the same handler.
     */
    @Override public void showFirstShareFail() {
        //延时后重新记录分享
        showLoading("验证中，请稍等...");
        if (shareRetryHandler == null) {
            shareRetryHandler = new Handler() {
                @Override public void handleMessage(Message msg) {
                    LoadDialog.dismiss(getContext());

                    sharePresenter.onRecordShare("business", ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().id + "");
                }
            };
        }
        shareRetryHandler.sendEmptyMessageDelayed(0, 3000);
    }


    /**
     * Resolves the album at the tapped position through the presenter, then acts according to
     * which child view was tapped.
     */
    public class PhotoItemChildClickListener implements BGAOnItemChildClickListener {
        @Override public void onItemChildClick(ViewGroup parent, View convertView, int position) {
            PhotoAlbum photoAlbum = ((GGetPhotoListPresenter) presenter).getPhotoAlbumByPosition(position);
            if (convertView.getId() == R.id.ll_item) {

            }
            else if (convertView.getId() == R.id.tv_expandOrCollapse) {
                //更新视图
                ((GGetPhotoListPresenter) presenter).isExpandDetails(photoAlbum);
            }
            else if (convertView.getId() == R.id.tv_share) {
                //分享
                shareAlbum(photoAlbum);
            }
            else if (convertView.getId() == R.id.tv_save_left) {
                //转存到我的相册
                openAlbumDetail(photoAlbum);
            }
            else if (convertView.getId() == R.id.ll_tweets) {
                //判断是否是一个网址，是则打开
                if (!IsUrl.isUrl(photoAlbum.tweetUrl)) {
                    // The tweet link is checked with IsUrl before the web view opens; an invalid
                    // link only shows a message.
                    loadError("原文链接有误！");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", photoAlbum.title);
                bundle.putString("url", photoAlbum.tweetUrl);
                openActivityWithBundle(getContext(), X5WebViewActivity.class, bundle);
            }
        }
    }

    /**
     * Stores the share info for later use in onResume and opens the share dialog for the selected
     * album with it.
     */
    @Override public void setShareInfoResult(List<ShareInfo> shareInfos) {
        //保存分享信息
        this.shareInfos = shareInfos;
        if (sharePresenter == null) {
            sharePresenter = new GPhotoSharePresenter(getContext(), this);
            sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
        }
        sharePresenter.updateShareInfo(shareInfos, ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum());
        sharePresenter.showShareDialog("business");
    }

    @Override public Context getContext() {
        return this;
    }

    /**
     * Fixed page size of 10, sent with each list request.
     */
    @Override public String getPageSize() {
        return "10";
    }


    /**
     * Receives composited share images. Loaded bitmaps go to the share presenter on the UI thread,
     * finished file lists are passed on directly, and a failed local composition asks the server
     * to build the images instead.
     */
    private class SyntheticBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {
        @Override public void onBitmapLoaded(final Bitmap bitmap, final File picFile, final SyntheticImg syntheticImg) {
            // Handed to the presenter through runOnUiThread, so the resulting view work happens on
            // the main thread.
            runOnUiThread(new Runnable() {
                @Override public void run() {
                    sharePresenter.setBitmapResult(bitmap, picFile, syntheticImg);
                }
            });
        }

        @Override public void onFinish(List<File> result) {
            //直接拿到合成图片,转发
            sharePresenter.onSyntheticImgSuccess(result);
        }

        @Override public void onLoading(Bitmap bitmap) {

        }

        /**
         * Dismisses the dialog and falls back to server-side composition when the share presenter
         * exists.
         */
        @Override public void onBitmapFailed() {
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            //如果图片合成失败,则二次申请服务器合成
            if (sharePresenter != null) {
                sharePresenter.getImgsByServer();
            }
        }
    }


    public class BackClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            finish();
        }
    }

    /**
     * Shows a dialog and passes the currently loaded business to the follow presenter, which
     * reports back through addCollectBusinessSuccess or cancelCollectBusinessSuccess.
     */
    public class CollectClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            LoadDialog.show(getContext(), "操作中...", false, true);

            Business business = businessPresenter.getBusiness();

            if (collectPresenter == null) {
                collectPresenter = new GSupplierCollectPresenter(GSupplierPhotoActivity.this);
            }
            collectPresenter.onCollectAction(business);
        }
    }


    /**
     * 刷新数据
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        /**
         * Resets paging and reloads both the album list and the supplier details.
         */
        @Override public void onRefresh(RefreshLayout refreshlayout) {
            pageNumber = 1;
            loadingMore = false;
            ((GGetPhotoListPresenter) presenter).onRefreshAction();

            businessPresenter.getBusinessDetailsAction(getBusinessId());
        }
    }

    public class SearchClickListener extends OnMultiClickListener {
        @Override public void onMultiClick(View v) {
            // Starting a search needs a non-empty trimmed keyword; the early return leaves
            // searchMode unchanged, so the icon keeps its search role.
            if (!searchMode) { //搜索状态
                if (getSearchWord().isEmpty()) {
                    loadError("请输入关键字！");
                    return;
                }
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                pageNumber = 1;
                loadingMore = false;
                ((GGetPhotoListPresenter) presenter).onSearchAction();
            }
            else { //关闭状态
                // Clearing empties the input and reloads the unfiltered list from page 1.
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchInput.setText("");
                searchInput.setHint("请输入关键字");
                pageNumber = 1;
                loadingMore = false;
                ((GGetPhotoListPresenter) presenter).onRefreshAction();
            }
            // Flipped only after one of the two branches has run.
            searchMode = !searchMode;
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        /**
         * Advances the page and marks a load-more as pending, so loadError can undo the increment
         * if the request fails.
         */
        @Override public void onLoadMore(RefreshLayout refreshlayout) {
            pageNumber++;
            loadingMore = true;
            ((GGetPhotoListPresenter) presenter).onLoadAction();
        }
    }

    public class TitleDoubleClickListener implements IOnDoubleClickListener {
        @Override public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        /**
         * A double tap on the title scrolls the outer scroll view back to the top.
         */
        @Override public void OnDoubleClick(View v) {
            //滚动到顶部
            scrollToTop(scrollView);
        }
    }

    public class PhotoTypeClickListener extends OnMultiClickListener {
        /**
         * Anchors the account popup on the type row, with the album list as its container.
         */
        @Override public void onMultiClick(View v) {
            showBrandPopup(typeLayout, recyclerView);
        }
    }

}

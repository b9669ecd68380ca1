/*
 * Shows the merchant's own album list under a scrolling header that fades in a title bar, pins a
 * copy of the filter bar once the header scrolls away, and routes each album's item buttons to
 * top, edit, delete, share, save-to-mine and share-detail actions. All list work goes through
 * presenter cast to GGetPhotoListPresenter, the type loadSystemUnreadCount builds; it reads
 * paging, search word and account type back through the view getters and answers through
 * setPhotoList, updatePhotoList, isLastPage and the loading callbacks. The fields page and
 * loadingMore are shared by every reload path: each full reload sets page to 1 first, load-more
 * raises it, and loadError lowers it again while a load-more is pending. Presenters for delete,
 * top, filter, share and share info are created on first use, and onDestroy destroys and nulls
 * them so delayed handlers can see the activity is gone.
 */
package com.brarenex.yx.ui.activity.photo;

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
import com.nostra13.universalimageloader.core.ImageLoader;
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
import com.brarenex.yx.presenter.photo.GGetPhotoListPresenter;
import com.brarenex.yx.presenter.photo.GPhotoDeletePresenter;
import com.brarenex.yx.presenter.photo.GPhotoScreeningPresenter;
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.presenter.photo.GPhotoUpdateTimePresenter;
import com.brarenex.yx.presenter.photo.ImageLoaderGlassBlur;
import com.brarenex.yx.presenter.u.UGetShareInfoPresenter;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.Fglass;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.IsUrl;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.PhotoBrandPopupWindow;
import com.brarenex.yx.utils.PhotoReleasePopup;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ShareSyntheticImgUtils;
import com.brarenex.yx.utils.UMengShare;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.photo.IGGetPhotoViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import java.io.File;
import java.util.List;

/**
 * U我相册
 */
public class UPhotoActivity extends MvpActivity implements BGANinePhotoLayout.Delegate, GGetBusinessPresenter.GetBusinessDelegate,
        GPhotoDeletePresenter.DeletePhotoDelegate, GPhotoScreeningPresenter.PhotoScreeningDelegate,
        GPhotoSharePresenter.SharePhotoDelegate, GPhotoUpdateTimePresenter.UpdateTimePhotoDelegate,
        UGetShareInfoPresenter.ShareInfoDelegate, IGGetPhotoViewInfo {

    /**
     * Only the alpha of this color changes on scroll; ColorUtils.setAlphaComponent keeps the white
     * RGB and replaces its alpha byte with the computed 0–255 value.
     */
    private int titleBgColor = 0xffffffff; //标题栏的背景色
    private int alphaStartOffset = 50; //滚动距离<alphaStartOffset --> alpha为0
    /**
     * Overwritten on every scroll event with the logo background's bottom minus 48dp, so this
     * starting value only matters before the first scroll.
     */
    private int alphaEndOffset = 300; //滚动距离>alphaEndOffset --> alpha为255

    /**
     * One-based page index read by the presenter through getPage; every full reload sets it to 1
     * before calling the presenter, and load-more raises it before onLoadAction.
     */
    private int page = 1; //页数
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    private ImageView backIcon; //返回图标
    private TextView backText; //返回按钮
    private View titleDivider; //顶部分割线
    private TextView releaseText; //发布
    private RelativeLayout titleBar; //标题栏
    private TextView titleText; //标题栏文案
    private TextView fglassText; //模糊标题文本
    private ImageView logoBgImage, logoImage; //标题logo图片
    private TextView brandText; //热销品牌

    private ImageView searchIcon; //搜索图标
    private TextView searchEdit;  // 搜索
    private LinearLayout contentLayout; // 头布局布局和内容布局
    private TextView resultText; //类型筛选结果
    private TextView totalText; //天前、相册数量
    private LinearLayout screeningLayout; //筛选布局
    private TextView photoTypeText; //自有自拍
    private TextView emptyText; //空白页提示

    private LinearLayout topLayout; //顶部固定布局
    private TextView topTotalText; //天前、相册数量
    private LinearLayout topScreeningLayout; //筛选布局
    private TextView topResultText; //类型筛选结果
    private TextView topPhotoTypeText; //自有自拍

    /**
     * Set by ScrollListener while the pinned bar is visible; the filter and brand listeners use it
     * to anchor their popups to the pinned bar instead of the in-list one.
     */
    private boolean isTopMode = false; //是否是置顶模式

    /**
     * Returned by getType for the presenter; it starts as "0" and is replaced by the account id
     * confirmed in the brand popup.
     */
    private String photoAccountType = "0"; //类型账号id

    private RecyclerView recyclerView; //相册列表控件
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout; //控制刷新
    private CustomNestedScrollView scrollView; //自定义滑动监听
    /**
     * Handed to the share presenter together with the bitmap callback each time that presenter is
     * built.
     */
    private LinearLayout includeLayout;  //分享时加载的部分布局

    private AlbumAdapter adapter; //相册适配器
    private GGetBusinessPresenter businessPresenter; //获取商家数据
    private GPhotoDeletePresenter deletePresenter; //删除相册p层
    private GPhotoUpdateTimePresenter updateTimePresenter; //修改时间
    private GPhotoScreeningPresenter screeningPresenter; //筛选
    private PhotoBrandPopupWindow brandPopup; //相册品牌Popup
    private GPhotoSharePresenter sharePresenter; //分享相册
    private UGetShareInfoPresenter shareInfoPresenter; //获取商品分享的数据

    private PhotoReleasePopup releasePopup = null; //发布的popup
    private UMengShare shareHelper = null; //三方分享
    /**
     * Handles taps on the share board of the share helper: a null media marks a custom button,
     * otherwise the selected album's mood text is copied to the clipboard and its title, text,
     * link and image are shared to the chosen platform.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() { //分享监听
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) { //自定义按钮
                snsPlatform.mKeyword.equals("app_name");
            } else {
                ClipboardManagerUtils.copyToClipboard(((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().getMoodDsc());
                shareHelper.onShareWebUrl(((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().title,
                        ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().getMoodDsc(),
                        ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().tweetUrl,
                        ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().getImgUrl(), share_media);
                shareHelper.share();
            }
        }
    };
    /**
     * Result callbacks for shares started from the board above: success records the share and
     * reloads page 1, while error and cancel go through loadError, so they show a toast and roll
     * back a pending load-more.
     */
    private UMShareListener umShareListener = new UMShareListener() { // 分享监听
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Records the share against the selected album id with type "1" and the platform used,
            // then reloads the list from page 1 behind the loading dialog.
            shareHelper.onRecordShareTweets("" + ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().id, "1", platform);
            showLoading("加载中...");
            page = 1;
            loadingMore = false;
            ((GGetPhotoListPresenter) presenter).onRefreshAction(); //刷新列表
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogManager.w("TAG", "分享出错");
            loadError("分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogManager.w("TAG", "分享取消");
            loadError("分享取消");
        }
    };

    /**
     * Toggled by SearchClickListener; true means the search icon currently acts as a clear button.
     */
    private boolean isSearching = false; //是否在搜索
    /**
     * Product share data from setShareInfoResult; kept so onResume can pass it to the share
     * presenter again after returning from an external share.
     */
    private List<ShareInfo> shareInfoList; //商品分享信息
    /**
     * Set in onShareAction just before the external share intent starts, and checked and cleared
     * in onResume, so a share is recorded only on the resume that follows that intent.
     */
    private boolean waitingShareResult = false; //调到微信分享时的标识

    /**
     * Builds the list presenter in business mode through createPhotoListPresenter; every list call
     * in this class casts presenter to GGetPhotoListPresenter.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return createPhotoListPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_u);
        // Registered under a fixed tag so onDestroy can remove the same entry by that tag.
        ActivityManager.addActivity(this, "UPhotoActivity");

    }

    /**
     * initScreeningViews also looks up the pinned filter views through initTopScreeningViews,
     * which initListeners and the popup listeners need.
     */
    @Override
    protected void initView() {
        initHeaderViews(); //初始化头部布局
        initTitleBar(); //初始化标题
        initRefreshLayout(); //初始化刷新控件
        initRecyclerView(); //初始化RecyclerView
        initScreeningViews(); //筛选布局
    }

    /**
     * 初始化头部布局
     */
    private void initHeaderViews() {
        releaseText = getView(R.id.tv_release); // 发布
        fglassText = getView(R.id.tv_to_fglass); //模糊文本
        logoBgImage = getView(R.id.iv_logo_bg); // 背景
        logoImage = getView(R.id.iv_logo); //logo
        brandText = getView(R.id.tv_brand); //品牌
        contentLayout = getView(R.id.ll_content_layout); //内容布局
        resultText = getView(R.id.tv_result); //结果
        // Both filter labels start with the same default text, which onSelectedResult restores
        // when account id 0 is chosen.
        resultText.setText("筛选");
        totalText = getView(R.id.tv_total); //总数

        topLayout = getView(R.id.ll_top_layout);
        // The pinned copy of the filter bar stays hidden until ScrollListener finds the content
        // scrolled under the title bar.
        topLayout.setVisibility(View.GONE);
        topTotalText = getView(R.id.tv_top_total);
        topResultText = getView(R.id.tv_top_result);
        topResultText.setText("筛选");

        searchEdit = getView(R.id.et_search); //搜索文本
        searchIcon = getView(R.id.iv_search); //搜索图标
        includeLayout = getView(R.id.include_layout); //分享时加载的布局
    }

    /**
     * 初始化标题
     */
    private void initTitleBar() {
        backIcon = getView(R.id.iv_base_title_back);
        backText = getView(R.id.tv_base_title_back); //返回文本
        titleBar = getView(R.id.rl_title_bar); //标题栏
        titleText = getView(R.id.tv_title_bar); //标题
        // Title text and divider start INVISIBLE, so they keep their layout space, and
        // ScrollListener shows them once the header is scrolled past the fade end.
        titleText.setVisibility(View.INVISIBLE); //隐藏
        titleDivider = getView(R.id.v_title_bar); //顶部分割线
        titleDivider.setVisibility(View.INVISIBLE);
    }

    /**
     * 初始刷新控件
     */
    private void initRefreshLayout() {
        // The nested scroll view moves the header and the list together; its vertical offset
        // drives the title fade and the pinned bar.
        scrollView = getView(R.id.nestedScrollView);
        refreshLayout = getView(R.id.refreshLayout);
        refreshLayout.K(false); //是否在列表不满一页时候开启上拉加载功能
        refreshLayout.z(true); //设置是否可以下拉刷新
        refreshLayout.y(true); //设置是否可以上拉加载
        refreshLayout.L(false); //设置刷新是否触发列表滚动
        // Pull-down reloads page 1 and refetches merchant details; pull-up asks for the next page.
        refreshLayout.setOnRefreshListener(new RefreshListener()); //下拉监听
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener()); //加载上拉监听
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // 设置图片加载器
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true); //让RecyclerView避免重新计算大小
        // With nested scrolling off, the outer nested scroll view owns all scrolling, so the list
        // is laid out in full and scrolls together with the header.
        recyclerView.setNestedScrollingEnabled(false); //禁止滚动，显示全列表
        recyclerView.setItemAnimator(new DefaultItemAnimator()); //设置默认动画
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext())); //设置LayoutManager
        adapter = new AlbumAdapter(recyclerView); //初始化adapter
        adapter.setShowMenu(true); //展示菜单
        adapter.setShowSyncClq(false); //不显示同步到超旅圈
        recyclerView.setAdapter(adapter); //把adapter赋值给控件

    }

    /**
     * 初始化头部筛选布局
     */
    private void initTopScreeningViews() {
        topScreeningLayout = getView(R.id.ll_top_screening);
        topPhotoTypeText = getView(R.id.tv_top_photo_type);
    }

    /**
     * 初始化筛选布局
     */
    private void initScreeningViews() {
        initTopScreeningViews();
        screeningLayout = getView(R.id.ll_screening); //中间筛选布局
        photoTypeText = getView(R.id.tv_photo_type); //类别
    }

    @Override
    protected void initData() {
        // The business presenter is created once here and reused by RefreshListener.
        if (businessPresenter == null) {
            businessPresenter = new GGetBusinessPresenter(this);
        }
        // Starts the page-1 list load and the merchant details request; the business id is read
        // from shared preferences.
        showLoading("加载中...");
        page = 1;
        loadingMore = false;
        ((GGetPhotoListPresenter) presenter).onRefreshAction();
        businessPresenter.getBusinessDetailsAction((String) SPUtils.get(Contact.BUSSINESS_ID, "")); //获取商家数据
    }

    // 创建UPresenter
    public GGetPhotoListPresenter createPhotoListPresenter() {
        // Returns a new instance on each call; loadSystemUnreadCount is its caller in this class.
        return new GGetPhotoListPresenter(this, "business"); //商家（u我）
    }


    @Override
    protected void initListeners() {
        getView(R.id.ic_title_back).setOnClickListener(new BackClickListener()); //返回
        releaseText.setOnClickListener(new ReleaseClickListener()); //发布
        adapter.setDelegate(this); //代理
        adapter.setOnItemChildClickListener(new ItemChildClickListener()); //item中监听
        searchIcon.setOnClickListener(new SearchClickListener()); //搜索
        // Both filter bars share one listener class and both type rows open the same brand popup;
        // which bar anchors the popup is decided at click time from isTopMode.
        screeningLayout.setOnClickListener(new ScreeningClickListener()); //筛选布局
        topScreeningLayout.setOnClickListener(new ScreeningClickListener()); //置顶的筛选布局
        getView(R.id.ll_type).setOnClickListener(new BrandPopupClickListener()); //品牌类别筛选
        getView(R.id.ll_top_type).setOnClickListener(new BrandPopupClickListener()); //品牌类别筛选
        // A double tap on the title text scrolls back to the top; a single tap only logs.
        DoubleClick.registerDoubleClickListener(titleText, new DoubleClickListener());
        scrollView.setScrollListener(new ScrollListener()); //监听滚动
        getView(R.id.tv_u_photo).setOnClickListener(new TabClickListener()); //开启U我相册
    }

    @Override
    public void onDestroy() {
        // Each presenter gets onDestroy and is then set to null; the delayed handlers in
        // showUpdateTimeResult and showFirstShareFail check for null and skip their work once this
        // has run.
        super.onDestroy();
        if (presenter != null) {
            ((GGetPhotoListPresenter) presenter).onDestroy();
            presenter = null;
        }
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
            sharePresenter = null;
        }
        if (deletePresenter != null) {
            deletePresenter.onDestroy();
            deletePresenter = null;
        }
        if (updateTimePresenter != null) {
            updateTimePresenter.onDestroy();
            updateTimePresenter = null;
        }
        if (screeningPresenter != null) {
            screeningPresenter.onDestroy();
            screeningPresenter = null;
        }
        if (shareInfoPresenter != null) {
            shareInfoPresenter.onDestroy();
            shareInfoPresenter = null;
        }
        ActivityManager.removeActivity("UPhotoActivity");
    }

    /**
     * 根据滚动距离改变标题透明度
     */
    private int calculateTitleAlpha(float tScrollYDistance) {
        // Maps scroll distance linearly onto 0–255 between the two offsets. Example with start 50
        // and end 300: a distance of 175 gives (175 − 50) / 250 × 255 = 127.5, truncated to 127;
        // 50 or less gives 0 and 300 or more gives 255. The division runs in float because the
        // distance is a float.
        if (alphaStartOffset != 0) {
            if (tScrollYDistance <= alphaStartOffset) {
                return 0;
            } else if (tScrollYDistance >= alphaEndOffset) {
                return 255;
            } else {
                return (int) ((tScrollYDistance - alphaStartOffset) / (alphaEndOffset - alphaStartOffset) * 255);
            }
        } else {
            // With a zero start offset, this branch returns 255 at or past the end offset and
            // otherwise (end − distance) / end × 255; for example end 300 and distance 100 give
            // 170.
            if (tScrollYDistance >= alphaEndOffset) {
                return 255;
            } else {
                return (int) ((alphaEndOffset - tScrollYDistance) / alphaEndOffset * 255);
            }
        }
    }

    /**
     * 点击图片
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> data) {
        // The tapped position and URL are not used directly; the preview reads the click position
        // and data back from the layout.
        previewNinePhoto(ninePhotoLayout);
    }

    /**
     * @param ninePhotoLayout 预览
     */
    private void previewNinePhoto(BGANinePhotoLayout ninePhotoLayout) {
        if (ninePhotoLayout == null) {
            return;
        }
        // 预览的文件夹
        File saveFile = new File(Contact.SAVE_SD_PATH, "saveImg");
        // item当前的位置  ninePhotoLayout.getItemCount() 图片的个数
        BGAPhotoPreviewActivity.IntentBuilder previewBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext()).saveImgDir(saveFile); // 保存图片的目录
        // One image opens a single-photo preview of the clicked item; more than one opens the
        // whole set at the clicked index; with zero items the intent carries only the save
        // directory.
        if (ninePhotoLayout.getItemCount() == 1) {
            // 预览单张图片
            previewBuilder.previewPhoto(ninePhotoLayout.getCurrentClickItem());
        } else if (ninePhotoLayout.getItemCount() > 1) {
            // 预览多张图片
            previewBuilder.previewPhotos(ninePhotoLayout.getData())
                    .currentPosition(ninePhotoLayout.getCurrentClickItemPosition()); // 当前预览图片的索引
        }
        startActivity(previewBuilder.build());
    }

    @Override
    public void showBusinessDetails(Business businessObj) {
        // An empty logo shows the placeholder icon and blurs a drawable loaded through Universal
        // Image Loader's drawable scheme as background; otherwise the logo URL is loaded twice,
        // plainly into the icon and through GlassBlurImageLoader into the background.
        if (businessObj.getLogo().isEmpty()) {
            logoImage.setImageResource(R.drawable.base_user_icon); //占位图
            ImageLoader.getInstance().displayImage("drawable://2131230932", logoBgImage, new
                    UPhotoActivity.GlassBlurImageLoader()); //默认背景
        } else {
            ImageLoader.getInstance().displayImage(businessObj.getLogo(), logoImage, ImageLoaderOptions.getDisplayImageOptionsoptions()); //原始加载器
            //毛玻璃加载器
            ImageLoader.getInstance().displayImage(businessObj.getLogo(), logoBgImage, ImageLoaderOptions.getDisplayImageOptionsoptions(),
                    new GlassBlurImageLoader());
        }
        // The brand shows both in the header and in the title text that ScrollListener reveals.
        brandText.setText(businessObj.brand);
        titleText.setText(businessObj.brand);
    }

    /**
     * 显示发布的Popup
     */
    private void showReleasePopup() {
        // Created on the first release tap only; ReleaseClickListener reuses it afterwards. Both
        // options open a child screen with request code 10004, whose result can trigger a reload
        // in onActivityResult.
        releasePopup = new PhotoReleasePopup(getContext());
        releasePopup.show(releaseText);
        releasePopup.setOnFunctionBtnListener(new PhotoReleasePopup.IFunctionBtnListener() {
            @Override
            public void releasePhoto() {
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "2"); // 2：商家id
                openActivityForResult(getContext(), GPhotoReleaseActivity.class, bundle, 10004);
            }

            @Override
            public void releaseTweets() {
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "1"); // 1：用户id
                openActivityForResult(getContext(), GTweetsReleaseActivity.class, bundle, 10004);
            }
        });
    }

    /**
     * 置顶
     */
    private void updateAlbumTime(PhotoAlbum photoAlbum) {
        // Album type 1 is moved to the top as a business album; every other type goes through the
        // tweet call with type "1". Success arrives in showUpdateTimeResult.
        if (updateTimePresenter == null) {
            updateTimePresenter = new GPhotoUpdateTimePresenter(this);
        }
        if (photoAlbum.type == 1) {
            updateTimePresenter.onUpdateTimeAction("business", "" + photoAlbum.id); //商家相册
        } else {
            updateTimePresenter.onUpdateTimeToTweetsAction("1", "" + photoAlbum.id); //原文
        }
    }

    /**
     * 编辑
     */
    private void editAlbum(PhotoAlbum photoAlbum) {
        Bundle bundle = new Bundle();
        // Type 1 opens the album editor with the album itself; type 2 is copied field by field
        // into a Tweets bean for the tweet editor in edit mode; any other type opens nothing.
        if (photoAlbum.type == 1) {
            bundle.putString("releaseType", "2"); // 2：商家id
            bundle.putSerializable("PhotoAlbum", photoAlbum); //UBean
            openActivityForResult(getContext(), GPhotoEditorActivity.class, bundle, 10004);
        } else if (photoAlbum.type == 2) {
            Tweets tweets = new Tweets();
            tweets.tweetId = photoAlbum.id;
            tweets.title = photoAlbum.title;
            tweets.tweetUrl = photoAlbum.tweetUrl;
            tweets.imgUrl = photoAlbum.imgUrl;
            tweets.moodDsc = photoAlbum.getMoodDsc();
            bundle.putString("releaseType", "1"); // 1：用户id
            bundle.putBoolean("isEditor", true); // 是否是编辑的图文
            bundle.putSerializable("Tweets", tweets); //UBean
            openActivityForResult(getContext(), GTweetsReleaseActivity.class, bundle, 10004);
        }
    }

    /**
     * @param photoAlbum 分享
     */
    private void shareAlbum(PhotoAlbum photoAlbum) {
        // Type 2 items share as a web link through the share panel; the helper is built and wired
        // to both listeners on first use only, and openNoCustorm runs on every tap. Other types
        // request storage permissions first, and PermissionGen then calls shareAlbumWithPermission
        // through request code 10000.
        if (photoAlbum.type == 2) {
            if (shareHelper == null) {
                shareHelper = new UMengShare(getContext());
                shareHelper.setOnUMShareListener(umShareListener);
                shareHelper.setOnShareBoardlistener(shareBoardListener);
                shareHelper.onOpenSharePanel2(); //打开分享Panel
            }
            shareHelper.openNoCustorm();
            return;
        }
        PermissionGen.with(this).addRequestCode(10000)
                .permissions("android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE")
                .request();
    }

    /**
     * @param photoAlbum 同步到我的相册
     */
    private void saveAlbumToMe(PhotoAlbum photoAlbum) {
        Bundle bundle = new Bundle();
        // Same type split as editAlbum, but both screens open without a result, so no reload
        // follows; type 2 flags the tweet screen as save-to-mine.
        if (photoAlbum.type == 1) {
            bundle.putString("releaseType", "1"); // 1：用户
            bundle.putSerializable("PhotoAlbum", photoAlbum); //UBean
            openActivityWithBundle(getContext(), GPhotoSaveToMeActivity.class, bundle);
        } else if (photoAlbum.type == 2) {
            Tweets tweets = new Tweets();
            tweets.tweetId = photoAlbum.id;
            tweets.title = photoAlbum.title;
            tweets.tweetUrl = photoAlbum.tweetUrl;
            tweets.imgUrl = photoAlbum.imgUrl;
            tweets.moodDsc = photoAlbum.getMoodDsc();
            bundle.putString("releaseType", "1"); // 1：用户id
            bundle.putBoolean("isSaveToMe", true); // 是,保存到我的
            bundle.putSerializable("Tweets", tweets); //UBean
            openActivityWithBundle(getContext(), GTweetsReleaseActivity.class, bundle);
        }
    }

    /**
     * @param photoAlbum 打开分享详情界面
     */
    private void openShareDetails(PhotoAlbum photoAlbum) {
        Bundle bundle = new Bundle();
        // Both types open the same share-details screen; albums pass an album id and type
        // "business", tweets pass a tweet id, tweet type "1" and the isTweets flag.
        if (photoAlbum.type == 1) {
            bundle.putString("albumId", "" + photoAlbum.id); // 相册id
            bundle.putString("albumType", "business"); // 相册类型
            openActivityWithBundle(getContext(), GPhotoShareDetailsActivity.class, bundle);
        } else if (photoAlbum.type == 2) {
            bundle.putString("tweetId", "" + photoAlbum.id); // 图文id
            bundle.putString("tweetType", "1"); // 图文类型
            bundle.putBoolean("isTweets", true);
            openActivityWithBundle(getContext(), GPhotoShareDetailsActivity.class, bundle);
        }
    }

    /**
     * 同步超旅圈
     */
    private void showSyncDialog(PhotoAlbum photoAlbum) {
        new AlertDialogNew(getContext())
                .builder()
                .setMsg("确定要同步到超旅圈吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * @param targetView 显示品牌Popup
     */
    private void showBrandPopup(View targetView, ViewGroup parentLayout) {
        // The popup is built once; later calls reuse it with the brand list it received at
        // creation.
        if (brandPopup != null) {
            brandPopup.show(targetView, parentLayout);
        } else {
            createBrandPopup(targetView, parentLayout);
        }
    }

    /**
     * @param targetView 创建品牌Popup
     */
    private void createBrandPopup(View targetView, ViewGroup parentLayout) {
        brandPopup = new PhotoBrandPopupWindow(getContext()); //初始化
        // The brand list is read from the list presenter at creation time only.
        brandPopup.setChildData(((GGetPhotoListPresenter) presenter).getPhotoBrands()); //填充数据
        brandPopup.show(targetView, parentLayout); //显示
        //确定筛选的品牌
        brandPopup.setOnFunctionBtnListener(new PhotoBrandPopupWindow.IFunctionBtnListener() {
            @Override
            public void onDismiss() {
                LogManager.w("TAG", "关闭了");
            }

            @Override
            public void onConfirm(PhotoAccount photoAccount) {
                LogManager.w("TAG", "选中了：" + photoAccount.getNickName());
                photoTypeText.setText(photoAccount.getNickName());
                topPhotoTypeText.setText(photoAccount.getNickName());
                // The chosen account id becomes the value getType returns, and the list reloads
                // from page 1 with it.
                photoAccountType = "" + photoAccount.getAccountId();
                showLoading("加载中...");
                page = 1;
                loadingMore = false;
                ((GGetPhotoListPresenter) presenter).onRefreshAction();
            }
        });
    }

    /**
     * 删除
     */
    private void deleteAlbum(final PhotoAlbum photoAlbum) {
        new AlertDialogNew(getContext())
                .builder()
                .setMsg("确定要删除该条记录吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The delete presenter is created on the first confirm; type 1 deletes a
                        // business album, every other type deletes a tweet. Success arrives in
                        // showDeleteResult.
                        if (deletePresenter == null) {
                            deletePresenter = new GPhotoDeletePresenter(UPhotoActivity.this);
                        }
                        if (photoAlbum.type == 1) {
                            deletePresenter.onDeleteAction("business", "" + photoAlbum.id); //商家相册
                        } else {
                            deletePresenter.onDeleteTweetsAction("1", "" + photoAlbum.id);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    //*****************************************分享部分******************************************************
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands results to PermissionGen, which calls the method annotated with the matching
        // request code when the permissions are granted.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 10000)
    private void shareAlbumWithPermission() {
        // The album comes from the list presenter's current selection, because PermissionGen
        // invokes this method without arguments.
        PhotoAlbum photoAlbum = ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum();
        // Albums with products first fetch share info for their product ids, and
        // setShareInfoResult then opens the share dialog with that data; albums without products
        // open it at once with no share info.
        if (photoAlbum.isProduct()) { //相册包含有产品则需要合成
            LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");
            String ProductIds = photoAlbum.getProductIds();
            if (shareInfoPresenter == null) {
                shareInfoPresenter = new UGetShareInfoPresenter(this);
            }
            shareInfoPresenter.getShareMsgInfoAction(ProductIds);
            return;
        }
        // The share presenter is built in three places with the same include layout and bitmap
        // callback, so whichever path runs first sets it up.
        if (sharePresenter == null) {
            sharePresenter = new GPhotoSharePresenter(getContext(), this);
            sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
        }
        sharePresenter.updateShareInfo(null, photoAlbum); //更新相册分享信息
        sharePresenter.showShareDialog("business"); //打开分享Panel
    }

    // **************************** 调用接口 ****************************

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: the list scrolls to the top and reloads page 1 only
        // when a child returns result code 10004, whatever the request code.
        if (resultCode == 10004) {
            scrollToTop(scrollView);
            showLoading("加载中...");
            page = 1;
            loadingMore = false;
            ((GGetPhotoListPresenter) presenter).onRefreshAction();
        }
    }

    @Override
    public void hideLoading() {
        // Closes the dialog and ends both the refresh and the load-more animation, so one callback
        // fits pull-down, pull-up and dialog-driven loads.
        LoadDialog.dismiss(getContext());
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, true, true);
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        // Takes back the page raised by LoadMoreListener while a load-more is pending. Example: a
        // failed load of page 4 sets page back to 3, so the next pull-up asks for 4 again. Every
        // caller, including share errors and input messages, triggers this rollback while the flag
        // is set.
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showToast2(msg);
    }

    public Long getUserIdLong() {
        // The stored uid must be a decimal number; Long.parseLong throws NumberFormatException
        // otherwise.
        return Long.parseLong((String) SPUtils.get(Contact.UID, ""));
    }

    public String getNickName() {
        return (String) SPUtils.get(Contact.NICK_NAME, "");
    }

    @Override
    public String getPage() {
        // The page goes to the presenter as a string; the page size is fixed at 10.
        return page + "";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getSearchWord() {
        // Trimmed, so a keyword made only of spaces counts as empty in SearchClickListener.
        return searchEdit.getText().toString().trim();
    }

    @Override
    public String getBusinessId() {
        return "";
    }

    @Override
    @Nullable
    public Context getContext() {
        return this;
    }

    @Override
    public String getType() {
        return photoAccountType;
    }

    //**********************刷新列表**********************

    @Override
    public void updateTitle(String total) {
        // The in-list and pinned counters always show the same total.
        totalText.setText("相册数量：" + total + "个");
        topTotalText.setText("相册数量：" + total + "个");
    }

    @Override
    public void isLastPage(boolean noMorePages) {
        // SmartRefreshLayout's no-more-data state blocks further pull-up; clearing it here enables
        // load-more again after a reload.
        if (noMorePages) {
            refreshLayout.finishLoadMoreWithNoMoreData(); // 不能上拉加载
        } else {
            refreshLayout.setNoMoreData(false); // 能上拉加载
        }
    }

    @Override
    public void setPhotoList(List<PhotoAlbum> list) {
        // A full list has arrived, so no load-more is pending; the empty view then follows the
        // adapter's size after setData.
        loadingMore = false;
        adapter.setData(list);
        if (adapter.getData().size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    @Override
    public void updatePhotoList(List<PhotoAlbum> list) {
        // Unlike setPhotoList, this leaves loadingMore and the empty view as they are.
        adapter.setData(list);
    }

    @Override
    public void showEmptyView(boolean isShow) {
        // The empty text view is looked up on first use only.
        if (emptyText == null) {
            emptyText = getView(R.id.tv_empty);
        }
        if (isShow) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("暂无相册，点击右上角的发布，\n开始创建您的相册之旅吧！");
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeleteResult(String shareMsg) {
        loadSuccess(shareMsg); //删除成功
        // The shown count is the presenter's total minus one, taken before the item leaves the
        // adapter; a total of 12 shows 11.
        updateTitle("" + (((GGetPhotoListPresenter) presenter).getTotalRow() - 1)); //更新总数
        adapter.removeItem(((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum()); //删除数据
        if (adapter.getData().size() == 0) {
            showEmptyView(true); ///为0显示空白页
        } else {
            // A Handler made without a looper binds to the looper of the thread running this
            // callback; the full rebind runs one second after the removal.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    adapter.notifyDataSetChanged(); //刷新
                }
            };
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void showUpdateTimeResult(String shareMsg) {
        // The selected album moves to the front locally at once, and page 1 is reloaded one second
        // later; the null check skips that reload if onDestroy has run in between.
        scrollToTop(scrollView); //回到顶部
        adapter.removeItem(((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum()); // 移除
        adapter.addFirstItem(((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum()); //在最上层增加数据
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (presenter == null) {
                    return;
                }
                page = 1;
                loadingMore = false;
                ((GGetPhotoListPresenter) presenter).onRefreshAction(); //刷新列表
            }
        };
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onShareAction(Intent intent) { //微信分享的回调监听-- 跳转到微信
        // The flag is set before startActivity so the next onResume knows it is returning from the
        // external share.
        waitingShareResult = true; // 跳转到微信
        startActivity(intent); //跳转到微信分享
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return from the external share, the share presenter gets the selected album and the
        // product share info from setShareInfoResult, then the share is recorded without a dialog;
        // with no selected album nothing is recorded. The flag is cleared on every path, so later
        // resumes do nothing.
        if (waitingShareResult) { //跳到微信的回调监听
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
            }
            sharePresenter.updateShareInfo(shareInfoList, ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum()); //更新相册分享信息
            if (((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum() == null) { //为空直接返回
                waitingShareResult = false;
                return ;
            }
            sharePresenter.onRecordShare("business", "" + ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().id); //记录分享次数但是不弹框
        }
        waitingShareResult = false;
    }

    @Override
    public void showShareSuccess(String message) {
        // A confirmed share reloads the list from page 1.
        loadSuccess(message);
        page = 1;
        loadingMore = false;
        ((GGetPhotoListPresenter) presenter).onRefreshAction();
    }

    @Override
    public void showFirstShareFail() { //首次验证-延迟重试
        // Shows a verification dialog, then after three seconds closes it and retries recording
        // the share for the selected album, unless onDestroy has nulled a presenter meanwhile.
        LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                if (sharePresenter == null || presenter == null) {
                    return;
                }
                sharePresenter.onRecordShare("business", "" + ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().id); //记录分享次数但是不弹框
            }
        };
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onDismiss(String accountType) {
        LogManager.w("TAG", "筛选>>>>>>>>>>" + accountType);
    }

    @Override
    public void onSelectedResult(PhotoAccount photoAccount) {
        // The labels take the chosen nickname, except account id 0, which restores the default
        // label. The presenter stores the selection before the page-1 reload so the new list uses
        // it.
        LogManager.w("TAG", "筛选结果>>>>>>>>>>" + photoAccount.nickName);
        resultText.setText(photoAccount.nickName);
        topResultText.setText(photoAccount.nickName);
        if (photoAccount.accountId == 0) {
            resultText.setText("筛选");
            topResultText.setText("筛选");
        }
        ((GGetPhotoListPresenter) presenter).setSelectedPhotoAcount(photoAccount.accountId);
        showLoading("加载中...");
        page = 1;
        loadingMore = false;
        ((GGetPhotoListPresenter) presenter).onRefreshAction();
    }

    @Override
    public void setShareInfoResult(List<ShareInfo> data) {
        // Kept for reuse in onResume; the dialog then opens with this product share info for the
        // presenter's selected album.
        shareInfoList = data;
        if (sharePresenter == null) {
            sharePresenter = new GPhotoSharePresenter(getContext(), this);
            sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
        }
        sharePresenter.updateShareInfo(shareInfoList, ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum()); //更新相册分享信息
        sharePresenter.showShareDialog("business"); //打开分享Panel
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    // ********************************* 事件处理处理***********************************
    private class SyntheticBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {

        @Override
        public void onLoading(Bitmap loadedImage) { //加载图片中

        }

        /**
         * The result is posted to the UI thread before it reaches the share presenter, which is
         * read when the runnable runs, not when this callback fires.
         */
        @Override
        public void onBitmapLoaded(Bitmap resource, File file, SyntheticImg syntheticImg) { //加载图片成功-切换到UI线程
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(resource, file, syntheticImg);
                }
            });
        }

        @Override
        public void onBitmapFailed() { //加载图片失败
            // When local composition fails, the dialog closes and the share presenter, if it still
            // exists, falls back to images from the server.
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (sharePresenter != null) {
                sharePresenter.getImgsByServer(); // 重新从服务器加载图片
            }
        }

        @Override
        public void onFinish(List<File> filesList) { //图片加载完毕
            // Hands the finished image files back to the share presenter.
            sharePresenter.onSyntheticImgSuccess(filesList);
        }
    }

    /**
     * 刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            // Unlike the other reload paths, pull-down also refetches the merchant details along
            // with page 1.
            page = 1;
            loadingMore = false;
            ((GGetPhotoListPresenter) presenter).onRefreshAction();
            businessPresenter.getBusinessDetailsAction((String) SPUtils.get(Contact.BUSSINESS_ID, "")); //获取商家数据
        }
    }

    /**
     * 加载更多
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            // The page is raised before the request and loadingMore marks it, so loadError can
            // take it back if the request fails.
            page = page + 1;
            loadingMore = true;
            ((GGetPhotoListPresenter) presenter).onLoadAction();
        }
    }

    /**
     * 返回
     */
    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    /**
     * 发布
     */
    public class ReleaseClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Reuses the popup after its first creation in showReleasePopup.
            if (releasePopup != null) {
                releasePopup.show(releaseText);
            } else {
                showReleasePopup();
            }
        }
    }

    /**
     * 点击
     */
    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Looks up the album by adapter position through the list presenter, then dispatches
            // on the id of the tapped child view; a tap on the row itself does nothing.
            PhotoAlbum photoAlbum = ((GGetPhotoListPresenter) presenter).getPhotoAlbumByPosition(position);
            if (childView.getId() == R.id.ll_item) { //单击条目
            } else if (childView.getId() == R.id.tv_expandOrCollapse) { //展开或关闭
                ((GGetPhotoListPresenter) presenter).isExpandDetails(photoAlbum);
            } else if (childView.getId() == R.id.tv_top) { //置顶
                updateAlbumTime(photoAlbum);
            } else if (childView.getId() == R.id.tv_editor) { //编辑
                editAlbum(photoAlbum);
            } else if (childView.getId() == R.id.tv_delete) { //删除
                deleteAlbum(photoAlbum);
            } else if (childView.getId() == R.id.tv_share) { //分享
                shareAlbum(photoAlbum);
            } else if (childView.getId() == R.id.tv_share_total) { //分享次数
                openShareDetails(photoAlbum);
            } else if (childView.getId() == R.id.tv_save_right) { //同步到我的
                saveAlbumToMe(photoAlbum);
            } else if (childView.getId() == R.id.ll_tweets) {
                // A tweet's source link must pass IsUrl before the web view opens; otherwise a
                // toast shows and nothing opens.
                if (!IsUrl.isUrl(photoAlbum.tweetUrl)) {
                    loadError("原文链接有误！");
                    return;
                }
                Bundle bundle = new Bundle(); //bundle传参
                bundle.putString("title", photoAlbum.title);
                bundle.putString("url", photoAlbum.tweetUrl);
                // Opens the tweet's source page in the in-app web view with the tweet title.
                openActivityWithBundle(getContext(), GWebViewActivity.class, bundle);
            } else if (childView.getId() == R.id.iv_synchronous_clq) {
                showSyncDialog(photoAlbum);
            }
        }
    }

    /**
     * U我相册
     */
    public class TabClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Opens the tab-style album screen with no extras.
            openActivityWithBundle(getContext(), UPhotoTabActivity.class, null);
        }
    }

    /**
     * 双击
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
     * 标题滚动监听器
     */
    public class ScrollListener implements CustomNestedScrollView.NestedScrollViewListener {
        @Override
        public void onScrollChanged(CustomNestedScrollView nestedScrollView, int l, int t) {
            // The fade ends when the logo background's bottom reaches the 48dp title bar. Example
            // at 3x density: a bottom of 600px minus 144px gives an end offset of 456, so the bar
            // is fully white from a scroll of 456 on.
            alphaEndOffset = logoBgImage.getBottom() - ScreenUtil.dip2px(48f); //背面与标题一样的高度
            //根据滚动距离改变透明度
            int alpha = calculateTitleAlpha(t);
            if (titleBar != null) {
                LogManager.d("TAG", "[onScrollChanged .. in ], 透明度 == " + alpha);
                titleBar.setBackgroundColor(ColorUtils.setAlphaComponent(titleBgColor, alpha));
            }
            //判断顶部标题栏的颜色
            if (t >= alphaEndOffset) {
                // Once fully opaque, the back icon and text switch to the blue variants and the
                // title and divider appear; below that the white variants show over the header.
                backIcon.setImageResource(R.drawable.u_base_title_back_blue);
                backText.setTextColor(Color.parseColor("#0075FF"));
                titleText.setVisibility(View.VISIBLE);
                titleDivider.setVisibility(View.VISIBLE);
            } else {
                backIcon.setImageResource(R.drawable.u_base_title_back_white);
                backText.setTextColor(Color.parseColor("#FFFFFF"));
                titleText.setVisibility(View.INVISIBLE);
                titleDivider.setVisibility(View.INVISIBLE);
            }

            //头布局滑出时固定置顶
            if (t >= contentLayout.getTop()-ScreenUtil.dip2px(48f)) {
                // The pinned bar appears once the content layout's top reaches the 48dp title bar;
                // isTopMode records this for the popup listeners.
                isTopMode = true;
                topLayout.setVisibility(View.VISIBLE);
            } else {
                isTopMode = false;
                topLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 品牌分类筛选
     */
    public class BrandPopupClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Anchors the popup to whichever filter bar is visible, with the list as parent.
            if (isTopMode) {
                showBrandPopup(topScreeningLayout, recyclerView);
            } else {
                showBrandPopup(screeningLayout, recyclerView);
            }
        }
    }

    /**
     * 相册内模糊
     */
    public class GlassBlurImageLoader extends ImageLoaderGlassBlur {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Posting defers the blur to a later pass of the UI thread's queue, after this load
            // callback has returned.
            fglassText.post(new Runnable() {
                @Override
                public void run() {
                    Fglass.blur(logoBgImage, fglassText, 25, 10);
                }
            });

        }
    }

    /**
     * 筛选点击事件
     */
    public class ScreeningClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The filter presenter is created on the first tap with this activity as its delegate;
            // its popup anchors to whichever filter bar is visible.
            if (screeningPresenter == null) {
                screeningPresenter = new GPhotoScreeningPresenter(UPhotoActivity.this);
            }
            if (isTopMode) {
                screeningPresenter.showPopup(topScreeningLayout, recyclerView); //筛选Popup
            } else {
                screeningPresenter.showPopup(screeningLayout, recyclerView); //筛选Popup
            }
        }
    }

    /**
     * 搜索
     */
    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The icon toggles between search and clear. An empty trimmed keyword shows a toast
            // and returns before the toggle; a search loads page 1 with the keyword; clearing
            // empties the field and reloads from page 1, with getSearchWord then returning
            // nothing.
            if (!isSearching) {
                if (getSearchWord().isEmpty()) {
                    loadError("请输入关键字！");
                    return;
                }
                searchIcon.setImageResource(R.drawable.u_supplier_search_close); //切换图标
                page = 1;
                loadingMore = false;
                ((GGetPhotoListPresenter) presenter).onSearchAction();
            } else {
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchEdit.setText("");
                searchEdit.setHint("请输入关键字");
                page = 1;
                loadingMore = false;
                ((GGetPhotoListPresenter) presenter).onRefreshAction();
            }
            isSearching = !isSearching;
        }
    }

}

/*
 * Shows one product's detail page and drives its share, follow, attachment, supplier-contact and
 * poster actions. The MVP presenter loads the product and calls back the set… methods. These fill
 * the header, destination, departure city, up to nine departure dates, picture strips, video HTML
 * and attachment lists, and hide each section whose data is empty. A share tap branches by item
 * type into a web-link share through the Umeng share API, images composed locally and returned
 * through the bitmap callbacks, a task multi-share through TaskSharePresenter, or an IM message
 * sent once a contact comes back to onActivityResult. Fields such as shareDescribe, shareInfoList,
 * sharingAttachment and returnedFromShare carry state between these asynchronous callbacks. The
 * presenter's selected attachment must be set before an attachment download or share reads it.
 */
package com.brarenex.yx.ui.activity.g;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.util.BGAPhotoPickerUtil;
import cn.bingoogolapple.photopicker.widget.BGAImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.AttachmentAdapter;
import com.brarenex.yx.adapter2.ProductPicAdapter;
import com.brarenex.yx.adapter2.ProductStageAdapter;
import com.brarenex.yx.adapter2.TripPicAdapter;
import com.brarenex.yx.base.ApiUrls;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Attachment;
import com.brarenex.yx.bean.BaseProduct;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.ProductPic;
import com.brarenex.yx.bean.ProductStage;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.bean.UProductDetails;
import com.brarenex.yx.net.RestUrlBuilder;
import com.brarenex.yx.presenter.g.GProductCollectPresenter;
import com.brarenex.yx.presenter.g.GProductDetailsPresenter;
import com.brarenex.yx.presenter.task.TaskSharePresenter;
import com.brarenex.yx.presenter.u.UGetShareInfoPresenter;
import com.brarenex.yx.ui.activity.task.TaskQueryByProductActivity;
import com.brarenex.yx.utils.ActionSheetDialogCustomShare;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialogGuideGDetails;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.AlertDialogProductStage;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.DownLoadAttachmentFileUtils;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.Intents;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ShareSyntheticImgUtils;
import com.brarenex.yx.utils.SpacesItemDecoration;
import com.brarenex.yx.utils.TaskCacheUtils;
import com.brarenex.yx.utils.ToastManager;
import com.brarenex.yx.utils.UMengShare;
import com.brarenex.yx.viewinterface.g.IGProductDetailsInterface;
import com.brarenex.yx.widget.CustomNestedScrollView;
import com.brarenex.yx.widget.X5WebView;
import com.brarenex.yx.wy.session.extension.ProductAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 产品详情页
 */
public class GProductDetailsActivity extends MvpActivity implements GProductCollectPresenter.CollectDelegate, TaskSharePresenter.ShareTaskDelegate, UGetShareInfoPresenter.ShareInfoDelegate, IGProductDetailsInterface {
    private RefreshLayout refreshLayout;
    //标题栏
    private ImageView titleBackIcon, titleBarIcon;
    private TextView titleBackText, titleBarText;
    private View titleBarLine;
    /**
     * Base colour whose alpha channel is replaced by calcTitleAlpha's result when the scroll
     * listener tints titleBarIcon's background.
     */
    private int titleBarColor = Color.WHITE;//标题栏背景颜色
    /**
     * Scroll window, in the nested scroll view's scrollY units, over which the title bar fades in:
     * transparent at or below 50, opaque at or above 300.
     */
    private int scrollStartOffset = 50;
    private int scrollEndOffset = 300;
    /**
     * Filled only by showTaskDetails when the task returns non-empty text. A non-empty value makes
     * the share click show the task-share tip and is passed to getShareMultiAction.
     */
    private String shareDescribe = ""; //任务分享描述

    private ImageView productImage; //产品图片
    private TextView updateTimeText;
    private TextView titleText;
    private RelativeLayout priceLayout;
    private ImageView seckillIcon;
    private TextView priceText;
    private ImageView shareIcon;
    private RelativeLayout redPackageLayout;
    private BGAImageView supplierLogo; //logo
    private LinearLayout focusLayout; //关注布局
    private ImageView focusIcon;
    private TextView focusText;
    private LinearLayout includeLayout;

    //目的地
    private LinearLayout destinationLayout;
    private TextView destinationText;
    //出发城市
    private LinearLayout startCityLayout;
    private TextView startCityText;
    //团期
    private LinearLayout stageLayout;
    private TextView moreStageText;
    /**
     * Holds at most nine stages; setProductStageResult trims longer lists before handing them
     * over.
     */
    private ProductStageAdapter stageAdapter;
    //图片集
    private RelativeLayout picsLayout;
    private ProductPicAdapter picAdapter;
    //产品详情
    private TextView detailsText;
    private X5WebView webVideo;
    //行程图片
    private LinearLayout attachmentLayout;
    private TripPicAdapter tripPicAdapter;
    //其它附件文件
    private LinearLayout otherFileLayout;
    private AttachmentAdapter otherFileAdapter;

    //底部功能按钮
    private LinearLayout bottomFunLayout;

    //关注
    private GProductCollectPresenter collectPresenter;
    //分享
    private TaskSharePresenter taskSharePresenter;

    private ActionSheetDialogCustomShare shareDialog;
    private AlertDialogProductStage productStageDialog;

    /**
     * Set asynchronously by setShareInfoResult and null until that request answers. The web-link
     * share branch therefore checks it before reading the first entry's URL.
     */
    private List<ShareInfo> shareInfoList;
    private UGetShareInfoPresenter shareInfoPresenter;

    //选择转发联系人的请求码
    private static final int P2P_REQUEST_CODE = 1;
    private static final int TEAM_REQUEST_CODE = 2;

    /**
     * Built on the first attachment-share tap in AttachmentItemClickListener. The share-board
     * listener uses it, and the board opens only through that helper.
     */
    private UMengShare umengShare;
    private UMShareListener umShareListener;
    private ShareBoardlistener shareBoardListener;

    /**
     * Set by showShareSuccess just before the share screen starts and consumed once in onResume,
     * so the task presenter is told about the return a single time.
     */
    private boolean returnedFromShare = false; //从分享返回

    /**
     * True from the moment an attachment platform is picked on the share board until the next
     * share-sheet item resets it. onResult records a product share only while it is false.
     */
    private boolean sharingAttachment = false; //当前分享的是附件

    @Override
    public BasePresenter loadSystemUnreadCount() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_product_details);
        // The share helper is created on demand in AttachmentItemClickListener rather than here.
        umengShare = null;
        // One listener serves the web-link, composed-image and attachment shares. Its onResult
        // uses sharingAttachment to tell attachment shares apart from product shares.
        umShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {
                LogManager.w("TAG", "开始分享");

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // A successful product share is recorded against the current product id.
                if (!sharingAttachment && shareDialog != null) {
                    shareDialog.onRecordShare(getPId());
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                LogManager.w("TAG", "分享出错");
                showToast("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                LogManager.w("TAG", "分享取消");
                showToast("分享取消");
            }
        };
        // Runs after a platform is picked on the attachment share board. It reads the attachment
        // that AttachmentItemClickListener stored on the presenter, so that selection must come
        // first. It also flags the share as an attachment so onResult skips share recording.
        shareBoardListener = new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                //分享面板选择平台后分享附件
                if (share_media != null) {
                    String url = ((GProductDetailsPresenter) presenter).getSelectedAttachment().getFileUrl();
                    String s = getTitleText();
                    String name = ((GProductDetailsPresenter) presenter).getSelectedAttachment().fileName;
                    sharingAttachment = true;
                    umengShare.onShareAttachment(url, s, name, share_media);
                    umengShare.share();
                }
            }
        };
        // onDestroy removes this entry by the same key.
        ActivityManager.addActivity(this, "GProductDetailsActivity");
    }

    /**
     * Stops the presenter's network requests, closes the QbSdk file reader and releases the share
     * API for this activity. Each lazily created presenter is torn down and nulled, so the delayed
     * retry in showFirstShareFail, which checks for null, does nothing afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GProductDetailsPresenter) presenter).stopOkGoRequest();
        QbSdk.closeFileReader(appContext);
        UMShareAPI.get(this).release();
        ActivityManager.removeActivity("GProductDetailsActivity");
        if (taskSharePresenter != null) {
            taskSharePresenter.onDestroy();
            taskSharePresenter = null;
        }
        if (shareInfoPresenter != null) {
            shareInfoPresenter.onDestroy();
            shareInfoPresenter = null;
        }
        if (collectPresenter != null) {
            collectPresenter.onDestroy();
            collectPresenter = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share API sees every result first, before the OK check, since its platform screens
        // report back through this method.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
        // Only an OK result with a non-empty RESULT_DATA list goes on to send a message.
        if (selected == null || selected.isEmpty()) {
            return;
        }
        // Only the first selected id is used; the selector is started with maxSelectNum 1.
        switch (requestCode) {
            case P2P_REQUEST_CODE:
                sendProductMessage(selected.get(0), SessionTypeEnum.P2P);
                break;
            case TEAM_REQUEST_CODE:
                sendProductMessage(selected.get(0), SessionTypeEnum.Team);
                break;
            default:
                break;
        }
    }

    /**
     * Packs the product id, the title and details text currently on screen, and the thumbnail of
     * the presenter's main picture into a custom attachment, then sends it to the chosen session
     * through the IM SDK. The text is read from the views, so it is empty until setProductDetails
     * and setProductDetailsResult have run.
     */
    private void sendProductMessage(String sessionId, SessionTypeEnum sessionType) {
        ProductAttachment attachment = new ProductAttachment();
        attachment.setId(getPId());
        attachment.setTitle(getTitleText());
        attachment.setDetails(getDetailsText());
        attachment.setImgUrl(((GProductDetailsPresenter) presenter).getPic().getThumbImgUrl());
        IMMessage message = MessageBuilder.createCustomMessage(sessionId, sessionType, attachment);
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTitleBar();
        initDestinationView();
        initStartCityView();
        initStageView();
        initPicsView();
        initWebView();
        initAttachmentView();
        initOtherFileView();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.N(false);
        refreshLayout.M(false);
    }

    private void initTitleBar() {
        titleBackIcon = getView(R.id.iv_base_title_back);
        titleBackText = getView(R.id.tv_base_title_back);
        titleBarIcon = getView(R.id.iv_title_bar);
        titleBarText = getView(R.id.tv_title_bar);
        // The title text and divider start hidden; the scroll listener shows them once the fade
        // alpha reaches 100.
        titleBarText.setVisibility(View.INVISIBLE);
        titleBarLine = getView(R.id.v_title_bar);
        titleBarLine.setVisibility(View.INVISIBLE);
        /**监听*/
        CustomNestedScrollView nestedScrollView = getView(R.id.ns_u_product_details);
        nestedScrollView.setScrollListener(new ScrollChangeListener());

        productImage = getView(R.id.iv_p_image);
        updateTimeText = getView(R.id.tv_p_update_time);
        titleText = getView(R.id.tv_p_title);
        priceLayout = getView(R.id.priceLayout);
        seckillIcon = getView(R.id.iv_p_weidan_icon);
        priceText = getView(R.id.tv_p_price);
        shareIcon = getView(R.id.ivShare);
        shareIcon.setImageResource(R.drawable.product_details_share_icon);
        redPackageLayout = getView(R.id.redPackageLayout);
        redPackageLayout.setVisibility(View.GONE);
        supplierLogo = getView(R.id.ivSupplierLogo);
        focusLayout = getView(R.id.ll_focus);
        // Users whose stored type is "2" get no follow control. initListeners still attaches its
        // click handler, but the view is gone.
        if ("2".equals(SPUtils.get(Contact.TYPE, ""))) {
            focusLayout.setVisibility(View.GONE);
        }
        focusIcon = getView(R.id.iv_isFocus);
        focusText = getView(R.id.tv_isFocus);
        includeLayout = getView(R.id.include_layout);
        bottomFunLayout = getView(R.id.ll_bottom_fun);
        // The isShowFun extra defaults to true, so callers that omit it get the bottom action bar.
        if (isShowFun()) {
            bottomFunLayout.setVisibility(View.VISIBLE);
        } else {
            bottomFunLayout.setVisibility(View.GONE);
        }
    }

    private void initDestinationView() {
        destinationLayout = getView(R.id.destinationLayout);
        destinationText = getView(R.id.tvDestination);
    }

    private void initStartCityView() {
        startCityLayout = getView(R.id.startCityLayout);
        startCityText = getView(R.id.tvStartCity);
    }

    private void initStageView() {
        stageLayout = getView(R.id.ll_stage);
        moreStageText = getView(R.id.tvMoreStage);
        RecyclerView rvStage = getView(R.id.rv_stage);
        rvStage.setHasFixedSize(true);
        // With nested scrolling off, the list moves with the outer scroll view, and that scroll
        // view also drives the title fade.
        rvStage.setNestedScrollingEnabled(false);
        rvStage.setItemAnimator(new DefaultItemAnimator());
        // 添加分隔线
        int divider = ScreenUtil.dip2px(8);
        rvStage.addItemDecoration(new SpacesItemDecoration(0, 0, 0, divider, true));
        rvStage.setLayoutManager(new GridLayoutManager(getContext(), 3));
        stageAdapter = new ProductStageAdapter(rvStage);
        rvStage.setAdapter(stageAdapter);
    }

    private void initPicsView() {
        picsLayout = getView(R.id.picsLayout);
        RecyclerView picsRv = getView(R.id.rvImgs);
        // 添加分隔线
        picsRv.setPadding(ScreenUtil.dip2px(3), 0, ScreenUtil.dip2px(3), 0);
        picsRv.addItemDecoration(new SpacesItemDecoration(ScreenUtil.dip2px(3), ScreenUtil.dip2px(3), 0, 0, true));
        picsRv.setHasFixedSize(true);
        picsRv.setNestedScrollingEnabled(false);
        picsRv.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        picsRv.setLayoutManager(layoutManager);
        picAdapter = new ProductPicAdapter(picsRv);
        picsRv.setAdapter(picAdapter);
        picAdapter.setOnItemChildClickListener(new PicItemClickListener());
    }

    private void initWebView() {
        webVideo = getView(R.id.webVideo);
        detailsText = getView(R.id.tvDetails);
        //设置允许透明
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // A fully transparent web view background lets the layout behind show wherever the loaded
        // HTML draws nothing.
        webVideo.setBackgroundColor(0x00000000);
        //设置webView可点击事件
        webVideo.setClickable(true);
        //触摸事件不拦截
        webVideo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the web view still handles taps
                // and zoom gestures itself.
                return false;
            }
        });
        WebSettings settings = webVideo.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true); //放大与缩小控件
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true); //设置可以访问文件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true); //支持缩放
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    private void initAttachmentView() {
        // Vertical list of itinerary pictures. A tap opens the whole list in the previewer at the
        // tapped position.
        attachmentLayout = getView(R.id.attachmentLayout);
        RecyclerView attachmentRv = getView(R.id.rvTripPics);
        attachmentRv.setHasFixedSize(true);
        attachmentRv.setNestedScrollingEnabled(false);
        attachmentRv.setItemAnimator(new DefaultItemAnimator());
        attachmentRv.setLayoutManager(new LinearLayoutManager(this));
        tripPicAdapter = new TripPicAdapter(attachmentRv);
        attachmentRv.setAdapter(tripPicAdapter);
        tripPicAdapter.setOnItemChildClickListener(new TripPicItemClickListener());
    }

    //其它资料附件
    private void initOtherFileView() {
        otherFileLayout = getView(R.id.otherFileLayout);
        RecyclerView otherFileRv = getView(R.id.rvOtherFile);
        otherFileRv.setHasFixedSize(true);
        otherFileRv.setNestedScrollingEnabled(false);
        otherFileRv.setItemAnimator(new DefaultItemAnimator());
        otherFileRv.setLayoutManager(new LinearLayoutManager(getContext()));
        otherFileAdapter = new AttachmentAdapter(otherFileRv);
        // Tap handling is attached before the adapter is set. Which child view was tapped decides
        // between download and share in AttachmentItemClickListener.
        otherFileAdapter.setOnItemChildClickListener(new AttachmentItemClickListener());
        otherFileRv.setAdapter(otherFileAdapter);
    }

    /**
     * Maps a scroll offset to an alpha from 0 to 255, linear between scrollStartOffset and
     * scrollEndOffset. With the defaults 50 and 300, y = 175 gives (125 / 250) * 255 = 127.5, cast
     * down to 127.
     */
    private int calcTitleAlpha(float y) {
        if (scrollStartOffset != 0) {
            if (y <= scrollStartOffset) {
                return 0;
            } else if (y >= scrollEndOffset) {
                return 255;
            } else {
                // y is a float, so the division keeps its fraction until the cast truncates. y =
                // 149 gives 100.98, so 100, the first offset at which the scroll listener switches
                // to the dark title style; y = 148 gives 99.
                return (int) ((y - scrollStartOffset) / (scrollEndOffset - scrollStartOffset) * 255);
            }
        } else {
            if (y >= scrollEndOffset) {
                return 255;
            } else {
                return (int) ((scrollEndOffset - y) / scrollEndOffset * 255);
            }
        }
    }

    @Override
    protected void initListeners() {
        getView(R.id.ic_title_back).setOnClickListener(new BackClickListener());
        productImage.setOnClickListener(new PreviewPicClickListener()); //预览图片
        moreStageText.setOnClickListener(new StageMoreClickListener()); //团期列表
        getView(R.id.ll_call).setOnClickListener(new CallContactClickListener());
        getView(R.id.chatLayout).setOnClickListener(new ChatContactClickListener());
        getView(R.id.ll_focus).setOnClickListener(new CollectClickListener());
        getView(R.id.shareLayout).setOnClickListener(new ShareClickListener());
        getView(R.id.downPicLayout).setOnClickListener(new DownloadPosterClickListener());
        getView(R.id.ll_supplier_layout).setOnClickListener(new SupplierClickListener());
    }

    @Override
    protected void initData() {
        if (shareInfoPresenter == null) {
            shareInfoPresenter = new UGetShareInfoPresenter(this);
        }
        showLoading("加载中...");
        ((GProductDetailsPresenter) presenter).getProductDetailAction();
        shareInfoPresenter.getShareMsgInfoAction(getPId());
        LogManager.e("TAG", "productID>>>>>>>>>>>>" + getPId());
        LogManager.e("TAG", "taskID>>>>>>>>>>>>" + getRecordTaskId());
    }

    @Override
    public String getPId() {
        return getIntent().getExtras().getString("pId");
    }

    @Override
    public String getRecordTaskId() {
        return getIntent().getExtras().getString("taskId");
    }

    //是否显示功能按钮
    private boolean isShowFun() {
        return getIntent().getExtras().getBoolean("isShowFun", true);
    }

    public String getUid2() {
        return (String) SPUtils.get(Contact.UID, "");
    }

    private String getTitleText() {
        // Trimmed, so the share click's empty check also rejects a title made only of spaces.
        return titleText.getText().toString().trim();
    }

    private String getDetailsText() {
        return detailsText.getText().toString();
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        showToast2(msg);
    }

    @Override
    public void showTaskDetails(String msg) {
        LogManager.w("TAG", "friendDescribe>>>>>>>>>>" + msg);
        UProductDetails details = ((GProductDetailsPresenter) presenter).getProductDetails();
        if (msg != null && !msg.isEmpty()) {
            shareDescribe = msg;
        } else if (details.friendDescribe != null && !details.friendDescribe.isEmpty()) {
            msg = details.friendDescribe;
        } else {
            msg = "";
        }
        ClipboardManagerUtils.copyToClipboard(msg);
    }

    @Override
    public void showLoading(String msg) {
        LoadDialog.show(getContext(), msg, false, true);
    }

    @Override
    public void hidDialogLoading(String msg) {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    public GProductDetailsPresenter newPresenter() {
        return new GProductDetailsPresenter();
    }

    @Override
    public void addCollectSuccess(String msg) {
        showToast2(msg);
        setFocusState(R.drawable.product_details_focus_selected_icon, "已关注");
        ((GProductDetailsPresenter) presenter).getProductDetails().isCollect = 1;
    }

    @Override
    public void cancelCollectSuccess(String msg) {
        showToast2(msg);
        setFocusState(R.drawable.product_details_focus_normal_icon, "关注");
        ((GProductDetailsPresenter) presenter).getProductDetails().isCollect = 0;
    }

    //申请存储权限
    private void requestStoragePermission() {
        PermissionGen.with(this)
                .addRequestCode(1002)
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request();
    }

    /**
     * Maps a share-sheet item type to a platform. The web and image variants of each target map to
     * the same constant, and any other type, "CLT" included, gives null. ShareItemClickListener
     * branches on the raw type first, so the image variants never reach the web-link share.
     */
    private SHARE_MEDIA toSharePlatform(String type) {
        if ("WEIXIN".equals(type)) {
            return SHARE_MEDIA.WEIXIN;
        } else if ("WEIXIN_IMG".equals(type)) {
            return SHARE_MEDIA.WEIXIN;
        } else if ("WEIXIN_CIRCLE_WEB".equals(type)) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if ("WEIXIN_CIRCLE_IMG".equals(type)) {
            return SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if ("QQ".equals(type)) {
            return SHARE_MEDIA.QQ;
        } else if ("QZONE".equals(type)) {
            return SHARE_MEDIA.QZONE;
        } else if ("SINA".equals(type)) {
            return SHARE_MEDIA.SINA;
        }
        return null;
    }

    //下载海报申请权限成功后的回调
    @PermissionSuccess(requestCode = 1003)
    private void downloadImage() {
        showLoading("下载中...");
        ContentValues bodys = new ContentValues();
        bodys.put("productId", getPId());
        String url = new RestUrlBuilder().buildUrlWithParams(ApiUrls.shareImgUrl, bodys);
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback(Contact.SAVE_SD_PATH + "saveImg/", BGAPhotoPickerUtil.md5(url) + ".jpg") {
                    @Override
                    public void onSuccess(Response<File> response) {
                        ToastManager.showShortText(appContext, "下载成功");
                        hideLoading();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        ToastManager.showShortText(appContext, "下载失败!");
                        hideLoading();
                    }
                });
    }

    @Override
    public void setProductPic(String picUrl) {
        String recordTaskId = getRecordTaskId();
        if (recordTaskId == null) {
            ImageLoader.getInstance().displayImage(picUrl, productImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
        } else {
            //如果当前task已经下载过图片，判断本地图片
            List<String> fileImgPaths = TaskCacheUtils.getInstance().getTaskCacheFileImgPath(Integer.valueOf(recordTaskId));
            if (fileImgPaths != null && fileImgPaths.size() > 0) {
                ImageLoader.getInstance().displayImage("file://" + fileImgPaths.get(0), productImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
            } else {
                ImageLoader.getInstance().displayImage(picUrl, productImage, ImageLoaderOptions.getDisplayImageOptionsoptions());
            }
        }
    }

    @Override
    public void setProductDetails(UProductDetails details) {
        // The clipboard is cleared first so text from an earlier product is not left behind. The
        // price is hidden for type 2. The red-package icon and banner appear only for red-package
        // products opened from a task, and the follow control mirrors isCollect.
        ClipboardManagerUtils.clearClipboard();
        titleText.setText(details.title);
        if (details.type == 2) {
            priceLayout.setVisibility(View.GONE);
        }
        if (details.getIsSeckill()) {
            seckillIcon.setVisibility(View.VISIBLE);
        } else {
            seckillIcon.setVisibility(View.GONE);
        }
        priceText.setText(details.startPrice + "");
        updateTimeText.setText(com.github.a.a.a.a_2.a(details.getUpdateTime()));
        ImageLoader.getInstance().displayImage(details.getBusinessLogo(), supplierLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());
        if (details.isTaskRedpack == 1 && getRecordTaskId() != null) {
            shareIcon.setImageResource(R.drawable.g_product_details_redpackage_icon);
            redPackageLayout.setVisibility(View.VISIBLE);
        }
        if (details.getIsCollect()) {
            setFocusState(R.drawable.product_details_focus_selected_icon, "已关注");
        } else {
            setFocusState(R.drawable.product_details_focus_normal_icon, "关注");
        }
        String friendDescribe = details.friendDescribe;
        // For red-package products opened from a task, the clipboard text arrives later through
        // showTaskDetails once the presenter fetches task details. Otherwise friendDescribe, if
        // present, is copied now.
        if (details.isTaskRedpack == 1 && getRecordTaskId() != null) {
            ((GProductDetailsPresenter) presenter).getTaskDetails();
        } else if (friendDescribe != null && !friendDescribe.isEmpty()) {
            ClipboardManagerUtils.copyToClipboard(friendDescribe);
        }
    }

    @Override
    public void setDestinationResult(String destinationNames) {
        // Expects a non-null string; an empty one hides the whole destination row.
        if (destinationNames.isEmpty()) {
            destinationLayout.setVisibility(View.GONE);
        } else {
            destinationLayout.setVisibility(View.VISIBLE);
            destinationText.setText(destinationNames);
        }
    }

    @Override
    public void setProductSetoutResult(String setoutName) {
        // Same rule as the destination row: an empty name hides the departure-city row.
        if (setoutName.isEmpty()) {
            startCityLayout.setVisibility(View.GONE);
        } else {
            startCityLayout.setVisibility(View.VISIBLE);
            startCityText.setText(setoutName);
        }
    }

    @Override
    public void setProductStageResult(List<ProductStage> data) {
        // Shows at most nine dates in the grid. With 12 stages, for example, the first 9 are shown
        // and the "more" link appears. StageMoreClickListener then reads the full list from the
        // presenter, not this trimmed copy.
        if (data == null || data.size() == 0) {
            stageLayout.setVisibility(View.GONE);
        } else {
            final List<ProductStage> stages = new ArrayList<>();
            if (data.size() > 9) {
                for (int i = 0; i < 9; i++) {
                    stages.add(data.get(i));
                }
                moreStageText.setVisibility(View.VISIBLE);
            } else {
                stages.addAll(data);
                moreStageText.setVisibility(View.GONE);
            }
            stageAdapter.setData(stages);
        }
    }

    @Override
    public void setProductPicsResult(List<ProductPic> picList) {
        // An empty list hides the strip; otherwise the list replaces the adapter's data, and taps
        // preview these pictures in order.
        if (picList.size() == 0) {
            picsLayout.setVisibility(View.GONE);
        } else {
            picAdapter.setData(picList);
        }
    }

    @Override
    public void setProductDetailsResult(String details, String videoHtml) {
        // The details text is always set. Empty video HTML hides the web view; otherwise the HTML
        // is loaded as UTF-8 data with no base URL.
        detailsText.setText(details);
        if (videoHtml.isEmpty()) {
            webVideo.setVisibility(View.GONE);
        } else {
            webVideo.setVisibility(View.VISIBLE);
            webVideo.loadDataWithBaseURL(null, videoHtml, "text/html", "utf-8", null);
        }
    }

    @Override
    public void setAttachmentTripPicResult(List<ProductPic> attachmentList) {
        if (attachmentList.size() == 0) {
            attachmentLayout.setVisibility(View.GONE);
        } else {
            tripPicAdapter.setData(attachmentList);
        }
    }

    private void setFocusState(int resId, String text) {
        // Shared by setProductDetails and both collect callbacks, so the icon and label change
        // together.
        focusIcon.setImageResource(resId);
        focusText.setText(text);
    }

    @Override
    public void setOtherAttachmentList(List<Attachment> attachmentList) {
        if (attachmentList.size() == 0) {
            otherFileLayout.setVisibility(View.GONE);
        } else {
            otherFileAdapter.setData(attachmentList);
        }
    }

    /**
     * 预览图片
     */
    private void previewImages(ArrayList<String> imageList, int currentPosition) {
        // Pictures saved from the previewer go to the same saveImg folder the poster download
        // uses.
        File downloadDir = new File(Contact.SAVE_SD_PATH, "saveImg");
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
                .saveImgDir(downloadDir); // 保存图片的目录
        // A single image is previewed alone and currentPosition is ignored; two or more open a
        // pager at currentPosition.
        if (imageList.size() == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(imageList.get(0));
        } else if (imageList.size() > 1) {
            // 预览多张图片
            photoPreviewIntentBuilder.previewPhotos(imageList)
                    .currentPosition(currentPosition); // 当前预览图片的索引
        }
        startActivity(photoPreviewIntentBuilder.build());
    }

    @Override
    public void showToast(String msg) {
        showToast2(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands results to PermissionGen, which invokes the @PermissionSuccess method whose
        // request code matches, 1002 or 1003.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    //附件申请权限成功后的回调
    @PermissionSuccess(requestCode = 1002)
    private void downloadAttachment() {
        // Reads the attachment that AttachmentItemClickListener stored on the presenter just
        // before it requested the permission.
        String url = ((GProductDetailsPresenter) presenter).getSelectedAttachment().getFileUrl();
        String fileName = ((GProductDetailsPresenter) presenter).getSelectedAttachment().fileName;
        DownLoadAttachmentFileUtils.downLoadAttachmentFile(getContext(), url, fileName);
    }

    @Override
    public void setSharePImgToCircle(Bitmap bitmap) {
        // Called by the presenter with a composed image. Because the share-sheet click reset
        // sharingAttachment, onResult records this as a product share.
        UMImage image = new UMImage(getContext(), bitmap);
        new ShareAction((Activity) getContext())
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(image)
                .setCallback(umShareListener)
                .share();
    }

    @Override
    public void setSharePImgToFriend(Bitmap bitmap) {
        // Same as setSharePImgToCircle but targets the WEIXIN platform.
        UMImage image = new UMImage(getContext(), bitmap);
        new ShareAction((Activity) getContext())
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(image)
                .setCallback(umShareListener)
                .share();
    }

    //产品详情引导图
    private void showGuideDialog() {
        // The guide is shown until the positive button is pressed. Cancelling it another way
        // leaves the flag true, so it shows again on the next visit.
        boolean showDialog = (boolean) SPUtils.get("G_DETAILS_SHOW_GUIDE", true);
        if (!showDialog) {
            return;
        }
        new AlertDialogGuideGDetails(getContext())
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SPUtils.put("G_DETAILS_SHOW_GUIDE", false);
                    }
                }).show();
    }

    //非任务产品分享图片的合成回调
    private class ProductImgCallback implements ShareSyntheticImgUtils.IBitmapCallback {

        @Override
        public void onLoading(Bitmap bitmap) {
        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final File saveImg, final SyntheticImg img) {
            // Posting to the UI thread hands the result to the presenter on the main thread,
            // whichever thread composed the image.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((GProductDetailsPresenter) presenter).setBitmapResult(bitmap, saveImg, img);
                }
            });
        }

        @Override
        public void onBitmapFailed() {
            // Falls back to server-made images only if a task share presenter has already been
            // created. Otherwise the failure only dismisses the dialog and logs.
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>非任务产品图片分享>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (taskSharePresenter != null) {
                taskSharePresenter.getImgsByServer();
            }
        }

        @Override
        public void onFinish(List<File> imgList) {
            Log.w("TAG", "合成完成>>>>>>>>>>>>>>");
            ((GProductDetailsPresenter) presenter).onSyntheticImgSuccess(imgList);
        }
    }

    //首次分享验证失败，延迟后重新记录任务分享
    @Override
    public void showFirstShareFail() {
        // Shows a verifying dialog, then retries recording the task share after 3 seconds.
        LoadDialog.show(getContext(), "验证中，请稍等...", false, true);
        // The Handler binds to the looper of the thread calling this method. It bails out when
        // onDestroy has already nulled the task presenter.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (taskSharePresenter == null) {
                    return;
                }
                LoadDialog.dismiss(getContext());
                taskSharePresenter.onRecordTaskShare(getRecordTaskId());
            }
        };
        handler.sendEmptyMessageDelayed(0, 3000); //延迟3秒发送
    }

    //任务分享图片的合成回调
    private class TaskImgCallback implements ShareSyntheticImgUtils.IBitmapCallback {

        @Override
        public void onLoading(Bitmap bitmap) {

        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final File saveImg, final SyntheticImg img) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The task presenter is non-null here because it installed this callback
                    // through setBitmapCallback right after it was created.
                    taskSharePresenter.setBitmapResult(bitmap, saveImg, img);
                }
            });
        }

        @Override
        public void onBitmapFailed() {
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (taskSharePresenter != null) {
                taskSharePresenter.getImgsByServer();
            }
        }

        @Override
        public void onFinish(List<File> imgList) {
            Log.w("TAG", "合成完成>>>>>>>>>>>>>>");
            // The finished files go to the task share presenter instead of the detail presenter,
            // unlike ProductImgCallback.
            taskSharePresenter.onSyntheticImgSuccess(imgList);
        }
    }

    @Override
    public void showShareSuccess(Intent intent) {
        returnedFromShare = true;
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (returnedFromShare && taskSharePresenter != null) {
            // 9999 is the request code handed to the task presenter. The flag is cleared even when
            // no presenter exists, so a stale true never carries over to a later resume.
            taskSharePresenter.onActivityResult(9999, getRecordTaskId());
        }
        returnedFromShare = false;
    }

    @Override
    public void setShareInfoResult(List<ShareInfo> shareInfoList) {
        this.shareInfoList = shareInfoList;
    }

    @Override
    public Context getContext() {
        return this;
    }

    class TripPicItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Rebuilds the URL list from the adapter on each tap, so position indexes the same
            // order the list shows.
            ArrayList<String> imageList = new ArrayList<>();
            for (ProductPic tripPic : (List<ProductPic>) tripPicAdapter.getData()) {
                imageList.add(tripPic.getImgUrl());
            }
            previewImages(imageList, position);
        }
    }

    class PicItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            ArrayList<String> imageList = new ArrayList<>();
            for (ProductPic tripPic : (List<ProductPic>) picAdapter.getData()) {
                imageList.add(tripPic.getImgUrl());
            }
            previewImages(imageList, position);
        }
    }

    //供应商
    public class SupplierClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With no supplier loaded yet, this shows an error and starts a fresh detail load
            // instead of navigating.
            Business business = ((GProductDetailsPresenter) presenter).getBusiness();
            if (business == null) {
                loadError("亲，没有找到对应的供应商信息哦。");
                showLoading("加载中...");
                ((GProductDetailsPresenter) presenter).getProductDetailAction();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("businessId", business.id);
            openActivityWithBundle(getContext(), GSupplierActivity.class, bundle);
        }
    }

    //下载海报
    private class DownloadPosterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Asks for confirmation, then requests storage permission under 1003; the download
            // itself runs in downloadImage once the grant comes back.
            new AlertDialogNew(getContext())
                    .builder()
                    .setMsg("是否下载海报？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PermissionGen.with(GProductDetailsActivity.this)
                                    .addRequestCode(1003)
                                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .request();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    //预览图片
    public class PreviewPicClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Does nothing until the presenter has a main picture.
            ProductPic productPic = ((GProductDetailsPresenter) presenter).getPic();
            if (productPic == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("path", productPic.getImgUrl());
            bundle.putString("PId", getPId());
            bundle.putString("taskId", getRecordTaskId());
            // The task id and red-package flag are passed along with the picture and product id.
            bundle.putInt("isTaskRedpack", ((GProductDetailsPresenter) presenter).getProductDetails().isTaskRedpack);
            Intents.getIntents().Intent(getContext(), GPreviewImageSaveActivity.class, bundle);
            // Replaces the default transition of the screen just started with a zoom animation.
            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        }
    }

    //关注
    public class CollectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Needs loaded details to read the current isCollect. The collect presenter receives
            // the product id and that flag, and its success callbacks flip the flag so successive
            // taps alternate.
            UProductDetails productDetails = ((GProductDetailsPresenter) presenter).getProductDetails();
            if (productDetails == null) {
                loadError("亲，没有拿到商品信息哦。");
                return;
            }
            String pid = getPId();
            if (pid.isEmpty()) {
                return;
            }
            BaseProduct baseProduct = new BaseProduct();
            baseProduct.setId(Integer.valueOf(pid));
            baseProduct.isCollect = productDetails.isCollect;

            if (collectPresenter == null) {
                collectPresenter = new GProductCollectPresenter(GProductDetailsActivity.this);
            }
            collectPresenter.onCollectAction(baseProduct);
        }
    }

    //分享
    public class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A blank title means the details have not loaded yet, so sharing is refused.
            String title = getTitleText();
            if ("".equals(title)) {
                loadError("亲，没有拿到商品信息，不能分享哦。");
                return;
            }
            UProductDetails productDetails = ((GProductDetailsPresenter) presenter).getProductDetails();
            if (productDetails == null) {
                loadError("亲，没有拿到商品信息，不能分享哦。");
                return;
            }
            String friendDescribe = productDetails.friendDescribe;
            // The tip depends on which text was copied: the task text held in shareDescribe, or
            // the product's friendDescribe.
            if (!shareDescribe.isEmpty()) { //任务分享
                loadSuccess("任务分享至朋友圈记得长按并粘贴“广告文字”哟！");
            } else if (friendDescribe != null && !friendDescribe.isEmpty()) {
                loadSuccess("朋友圈描述已复制到粘贴板！");
            }

            // The sheet is built only once. The red-package entry and task-query listener are
            // added only if the product was a red-package one at that first build, and later taps
            // reuse the sheet unchanged.
            if (shareDialog == null) {
                shareDialog = new ActionSheetDialogCustomShare(getContext());
                shareDialog.builder();
                shareDialog.setCancelable(true);
                shareDialog.setCanceledOnTouchOutside(true);
                shareDialog.setOnSelectShareItemListener(new ShareItemClickListener());
                if (productDetails.isTaskRedpack == 1) {
                    shareDialog.showRedpackage();
                    shareDialog.setQueryTaskListener(new QueryTaskClickListener());
                }
            }
            shareDialog.show();
        }
    }

    //查询领取任务的用户
    public class QueryTaskClickListener implements ActionSheetDialogCustomShare.OnQueryTaskClickListener {

        @Override
        public void onClick(View v) {
            // Opens the list of users who took tasks for this product, keyed by the product id.
            Bundle bundle = new Bundle();
            bundle.putString("pId", getPId());
            openActivityWithBundle(getContext(), TaskQueryByProductActivity.class, bundle);
        }
    }

    //分享
    public class ShareItemClickListener implements ActionSheetDialogCustomShare.OnSheetItemClickListener {

        @Override
        public void onClick(ActionSheetDialogCustomShare.ShareItem item) {
            // Clears sharingAttachment so the shared listener treats whatever follows as a product
            // share.
            shareDialog.dismiss();
            sharingAttachment = false;
            SHARE_MEDIA share = toSharePlatform(item.type);
            // "CLT" forwards the product over IM. The single-buddy selector is started with
            // request code 1, matching P2P_REQUEST_CODE, and returns the chosen id to
            // onActivityResult.
            if ("CLT".equals(item.type)) {
                ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                option.title = "选择转发的人";
                option.type = ContactSelectActivity.ContactSelectType.BUDDY;
                option.multi = false;
                option.maxSelectNum = 1;
                NimUIKit.startContactSelector(getContext(), option, 1);
            } else if ("WEIXIN_CIRCLE_IMG".equals(item.type)) { //微信朋友圈：本地合成图片
                // toSharePlatform maps this type to WEIXIN_CIRCLE, so the platform test holds in
                // this branch. A task multi-share also needs a red-package product and a task id;
                // otherwise a plain composed image is made.
                if (((GProductDetailsPresenter) presenter).getProductDetails().isTaskRedpack == 1 && SHARE_MEDIA.WEIXIN_CIRCLE == share && getRecordTaskId() != null) { //任务多次分享
                    // The task presenter is created once. It receives the include layout, the
                    // shareInfoList reference current at that moment and a TaskImgCallback, which
                    // routes its composed images back to it.
                    if (taskSharePresenter == null) {
                        taskSharePresenter = new TaskSharePresenter(getContext(), GProductDetailsActivity.this);
                        taskSharePresenter.setBitmapCallback(includeLayout, shareInfoList, new TaskImgCallback());
                        taskSharePresenter.setTaskId(getRecordTaskId());
                    }
                    taskSharePresenter.getShareMultiAction(getPId(), shareDescribe, ((GProductDetailsPresenter) presenter).getPic().getImgUrl());
                } else {
                    ((GProductDetailsPresenter) presenter).getShareProductImg(true, includeLayout, shareInfoList, new ProductImgCallback());
                }
            } else if ("WEIXIN_IMG".equals(item.type)) { //朋友：本地合成
                ((GProductDetailsPresenter) presenter).getShareProductImg(false, includeLayout, shareInfoList, new ProductImgCallback());
            } else {
                // Every other type is a web-link share to the first share-info URL, with the
                // title, thumbnail and details text currently on screen.
                if (shareInfoList == null || shareInfoList.size() == 0) {
                    loadError("分享信息获取失败！");
                    return;
                }
                String url = shareInfoList.get(0).getUrl();
                LogManager.w("TAG", "分享产品url>>>>>>>>>>>>>>" + url);
                UMWeb urlWeb = new UMWeb(url);
                urlWeb.setTitle(getTitleText());
                urlWeb.setThumb(new UMImage(getContext(), ((GProductDetailsPresenter) presenter).getPic().getThumbImgUrl()));
                urlWeb.setDescription(getDetailsText());
                new ShareAction((Activity) getContext())
                        .setPlatform(share)
                        .withMedia(urlWeb)
                        .setCallback(umShareListener)
                        .share();
            }
        }
    }

    //联系供应商
    public class CallContactClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Needs loaded supplier data; without it, shows an error and reloads the details.
            Business business = ((GProductDetailsPresenter) presenter).getBusiness();
            if (business == null) {
                loadError("亲，没有找到对应的供应商信息哦。");
                showLoading("加载中...");
                ((GProductDetailsPresenter) presenter).getProductDetailAction();
                return;
            }
            Bundle bundle = new Bundle();
            // loadType 2 here and 1 in ChatContactClickListener open the same contact-list screen
            // for this supplier; that value is the only difference between the two handlers.
            bundle.putInt("loadType", 2);
            bundle.putString("businessId", business.id);
            openActivityWithBundle(getContext(), GContactListActivity.class, bundle);
        }
    }

    //联系供应商
    public class ChatContactClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Same supplier check and reload as CallContactClickListener.
            Business business = ((GProductDetailsPresenter) presenter).getBusiness();
            if (business == null) {
                loadError("亲，没有找到对应的供应商信息哦。");
                showLoading("加载中...");
                ((GProductDetailsPresenter) presenter).getProductDetailAction();
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("loadType", 1);
            bundle.putString("businessId", business.id);
            openActivityWithBundle(getContext(), GContactListActivity.class, bundle);
        }
    }

    //显示更多团期
    public class StageMoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Lists every date from the presenter, not only the nine in the grid.
            List<ProductStage> productStages = ((GProductDetailsPresenter) presenter).getProductStages();
            if (productStages.size() == 0) {
                loadError("没有更多团期！");
                return;
            }
            List<String> stages = new ArrayList<>();
            for (ProductStage stage : productStages) {
                stages.add(stage.getStartDate());
            }

            // The dialog is built once, so it keeps the dates present at the first tap.
            if (productStageDialog == null) {
                productStageDialog = new AlertDialogProductStage(getContext());
                productStageDialog.builder();
                productStageDialog.setCancelable(true);
                productStageDialog.setTitle("更多团期");
                productStageDialog.setMsgData(stages);
            }
            productStageDialog.show();
        }
    }

    //返回
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }
    }

    //附件下载与分享
    public class AttachmentItemClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            ((GProductDetailsPresenter) presenter).setAttachmentByPosition(position);
            // The attachment row starts a storage permission request that leads to the download.
            // The share icon opens the share board; its helper is built once, wired to this
            // activity's listeners, and reused on later taps.
            if (childView.getId() == R.id.ll_attachment_layout) {
                requestStoragePermission();
            } else if (childView.getId() == R.id.iv_share_attachment) {
                if (umengShare == null) {
                    umengShare = new UMengShare(getContext());
                    umengShare.setOnUMShareListener(umShareListener);
                    umengShare.setOnShareBoardlistener(shareBoardListener);
                    umengShare.onOpenSharePanel2();
                }
                umengShare.openNoCustorm();
            }
        }
    }

    //滑动监听事件
    public class ScrollChangeListener implements CustomNestedScrollView.NestedScrollViewListener {
        @Override
        public void onScrollChanged(CustomNestedScrollView v, int scrollX, int scrollY) {
            // Tints the title bar with titleBarColor at the computed alpha. From alpha 100,
            // reached at scrollY 149 with the default offsets, the back icon turns blue and the
            // title text and divider appear. Below that they revert to white and hidden.
            int alpha = calcTitleAlpha(scrollY);
            if (titleBarIcon != null) {
                titleBarIcon.setBackgroundColor(ColorUtils.setAlphaComponent(titleBarColor, alpha));
            }
            if (alpha >= 100) {
                titleBackIcon.setImageResource(R.drawable.u_base_title_back_blue);
                titleBackText.setTextColor(Color.parseColor("#0075FF"));
                titleBarText.setVisibility(View.VISIBLE);
                titleBarLine.setVisibility(View.VISIBLE);
            } else {
                titleBackIcon.setImageResource(R.drawable.u_base_title_back_white);
                titleBackText.setTextColor(Color.parseColor("#FFFFFF"));
                titleBarText.setVisibility(View.INVISIBLE);
                titleBarLine.setVisibility(View.INVISIBLE);
            }
        }
    }

}

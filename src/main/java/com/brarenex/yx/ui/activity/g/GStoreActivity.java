/*
 * Builds a supplier store screen: a header filled from GGetBusinessPresenter, plus a paged list of
 * photo albums loaded by the presenter returned from loadSystemUnreadCount. The list presenter
 * reads its query back through getPage, getPageSize, getSearchWord and getType, so page,
 * loadingMore, photoType and the search box are shared state; every refresh path resets page to 1
 * and clears loadingMore before calling it. Sharing either opens the share board (album type 2) or
 * asks for storage permission and then goes through GPhotoSharePresenter. onShareAction sets
 * pendingShare so that onResume records the share on return. Scrolling fades the title bar in.
 */
package com.brarenex.yx.ui.activity.g;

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
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.presenter.photo.ImageLoaderGlassBlur;
import com.brarenex.yx.presenter.u.UGetShareInfoPresenter;
import com.brarenex.yx.ui.activity.photo.GPhotoSaveToMeActivity;
import com.brarenex.yx.ui.activity.photo.GTweetsReleaseActivity;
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

import java.io.File;
import java.util.List;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class GStoreActivity extends MvpActivity implements BGANinePhotoLayout.Delegate, GGetBusinessPresenter.GetBusinessDelegate, GPhotoSharePresenter.SharePhotoDelegate, UGetShareInfoPresenter.ShareInfoDelegate, IGGetPhotoViewInfo {
    /**
     * Created lazily in initData and released and nulled in onDestroy.
     */
    private GGetBusinessPresenter businessPresenter;//获取供应商信息

    /**
     * Opaque white; its alpha byte is replaced by computeAlpha's result before it is applied to
     * the title bar.
     */
    private int titleBarColor = 0xffffffff;
    /**
     * Pixel scroll positions that bound the title bar fade; scrollStartOffset is never reassigned
     * in this class, while scrollEndOffset is recomputed on every scroll event.
     */
    private int scrollStartOffset = 50;
    private int scrollEndOffset = 300;

    /**
     * Created in setupRecyclerView and needed by initListeners, which sets its delegate and
     * child-click listener.
     */
    private AlbumAdapter adapter;


    /**
     * The casts to GGetPhotoListPresenter throughout this class rely on presenter holding the
     * object built here.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return createPhotoListPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        setContentView(R.layout.activity_g_store);
        // Registered under the same key that onDestroy removes.
        ActivityManager.addActivity(this, "GStoreActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each presenter is released and nulled, so the delayed handler in showFirstShareFail sees
        // null and returns instead of using a released presenter.
        if (presenter != null) {
            ((GGetPhotoListPresenter) presenter).onDestroy();
            presenter = null;
        }
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
            sharePresenter = null;
        }
        if (shareInfoPresenter != null) {
            shareInfoPresenter.onDestroy();
            shareInfoPresenter = null;
        }
        if (businessPresenter != null) {
            businessPresenter.onDestroy();
            businessPresenter = null;
        }
        ActivityManager.removeActivity("GStoreActivity");
    }

    @Override
    protected void initView() {
        // initListeners dereferences fields bound here (ivSearch, tvTitleBar, nestedScrollView,
        // typeLayout, adapter), so these binds must run before it.
        bindBusinessViews();
        bindTitleViews();
        setupRefreshLayout();
        setupRecyclerView();
    }

    /**
     * 1.绑定供应商信息
     */
    private void bindBusinessViews() {
        ivLogo = getView(R.id.iv_logo);
        tvSupplierTitle = getView(R.id.tv_supplier_title);
        tvSupplierTel = getView(R.id.tv_supplier_tel);
        tvSupplierAddress = getView(R.id.tv_supplier_address);
        tvToFglass = getView(R.id.tv_to_fglass);
        ivSupplierBg = getView(R.id.iv_supplier_bg);
        tvTotal = getView(R.id.tv_total);
        etSearch = getView(R.id.et_search);
        ivSearch = getView(R.id.iv_search);
        includeLayout = getView(R.id.include_layout);

        typeLayout = (LinearLayout) getView(R.id.ll_type);
        tvPhotoType = (TextView) getView(R.id.tv_photo_type);
    }

    /**
     * 2.绑定Title标题栏控件
     */
    private void bindTitleViews() {
        ivBaseTitleBack = getView(R.id.iv_base_title_back);//返回背景图片
        tvBaseTitleBack = getView(R.id.tv_base_title_back);//返回字体

        rlTitleBar = getView(R.id.rl_title_bar);
        tvTitleBar = getView(R.id.tv_title_bar);
        // Title text and divider start hidden; ScrollListener shows them once the scroll position
        // reaches scrollEndOffset.
        tvTitleBar.setVisibility(View.INVISIBLE);
        vTitleBar = getView(R.id.v_title_bar);
        vTitleBar.setVisibility(View.INVISIBLE);
    }

    /**
     * 3.设置下拉刷新和上拉加载更多
     */
    private void setupRefreshLayout() {
        nestedScrollView = getView(R.id.nestedScrollView);
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);

        // Both listeners only adjust page and loadingMore and then call the list presenter; the
        // presenter's replies end the animations through hideLoading.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * 4.设置RecyclerView布局
     */
    private void setupRecyclerView() {
        // Sets the image loader used by the nine-photo layouts; initData sets it again.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);//禁用recyclerView的滑动，改为NestedScrollView滑动
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AlbumAdapter(recyclerView);
        // Paging on this screen is driven by LoadMoreListener on the refresh layout rather than by
        // the adapter.
        adapter.setLoadMoreEnabled(false);
        adapter.setPullUpLoadEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Starts two requests at once, the supplier details and the first album page, behind a
        // single loading dialog.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        if (businessPresenter == null)
            businessPresenter = new GGetBusinessPresenter(this);
        showLoading("加载中...");
        businessPresenter.getBusinessDetailsAction(getBusinessId());

        // Resets paging so a failure of this first load is not treated as a load-more rollback.
        page = 1;
        loadingMore = false;
        ((GGetPhotoListPresenter) presenter).onRefreshAction();
    }

    /**
     * The "business" tag is passed to the list presenter; the share paths below use the same tag.
     */
    public GGetPhotoListPresenter createPhotoListPresenter() {
        return new GGetPhotoListPresenter(this, "business");
    }

    @Override
    protected void initListeners() {
        getView(R.id.ic_title_back).setOnClickListener(new BackClickListener());
        getView(R.id.tvCall).setOnClickListener(new CallClickListener());
        getView(R.id.tvChat).setOnClickListener(new ChatClickListener());

        // This activity receives nine-photo clicks through onClickNinePhotoItem.
        adapter.setDelegate(this);//设置adapter代理方法
        adapter.setOnItemChildClickListener(new ItemChildClickListener());

        ivSearch.setOnClickListener(new SearchClickListener());

        // A single tap only logs; a double tap scrolls the nested scroll view back to the top.
        DoubleClick.registerDoubleClickListener(tvTitleBar, new DoubleClickListener());//双击滚动事件
        nestedScrollView.setScrollListener(new ScrollListener());//监听滚动实现标题栏透明渐变
        typeLayout.setOnClickListener(new TypeClickListener());
    }

    //单击跳转到会话
    private class ChatClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("loadType", 1);//1-会话 2-电话
            bundle.putString("businessId", getBusinessId());
            openActivityWithBundle(getContext(), GContactListActivity.class, bundle);
        }
    }

    //单击跳转到联系人列表（电话）
    private class CallClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putInt("loadType", 2);//1-会话 2-电话
            bundle.putString("businessId", getBusinessId());
            openActivityWithBundle(getContext(), GContactListActivity.class, bundle);
        }
    }


    /**
     * 双击回滚顶部
     */
    public class DoubleClickListener implements IOnDoubleClickListener {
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
     * 计算渐变色
     *
     * @param y 滚动距离
     * @return int 透明度
     */
    private int computeAlpha(float y) {
        if (scrollStartOffset == 0) {
            if (y >= scrollEndOffset) {
                return 255;
            } else {
                return (int) ((scrollEndOffset - y) / scrollEndOffset * 255);
            }
        } else {
            if (y <= scrollStartOffset) {
                return 0;
            }
            if (y >= scrollEndOffset) {
                return 255;
            }
            return (int) ((y - scrollStartOffset) / (scrollEndOffset - scrollStartOffset) * 255);
        }
    }

    //选择分类：
    private PhotoBrandPopupWindow brandPopup;

    private void showBrandPopup(View view, ViewGroup viewGroup) {
        if (brandPopup != null) {
            brandPopup.show(view, viewGroup);
        } else {
            createBrandPopup(view, viewGroup);
        }
    }

    private void createBrandPopup(View view, ViewGroup viewGroup) {
        brandPopup = new PhotoBrandPopupWindow(getContext());
        // The brand list is handed over only here, when the popup is first created.
        brandPopup.setChildData(((GGetPhotoListPresenter) presenter).getPhotoBrands());
        brandPopup.show(view, viewGroup);
        brandPopup.setOnFunctionBtnListener(new PhotoBrandPopupWindow.IFunctionBtnListener() {
            @Override
            public void onDismiss() {
                LogManager.w("TAG", "关闭了");
            }

            @Override
            public void onConfirm(PhotoAccount photoAccount) {
                LogManager.w("TAG", "选中了：" + photoAccount.getNickName());
                tvPhotoType.setText(photoAccount.getNickName());
                photoType = photoAccount.getAccountId() + "";
                showLoading("加载中...");
                page = 1;
                loadingMore = false;
                ((GGetPhotoListPresenter) presenter).onRefreshAction();
            }
        });

    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        previewNinePhoto(ninePhotoLayout);
    }

    //动态用户的图片集合查看
    private void previewNinePhoto(BGANinePhotoLayout ninePhotoLayout) {
        if (ninePhotoLayout == null) {
            return;
        }
        File saveDir = new File(Contact.SAVE_SD_PATH, "saveImg");

        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
                .saveImgDir(saveDir); // 保存图片的目录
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
     * 转存到自己的相册
     */
    private void openAlbum(PhotoAlbum item) {
        Bundle bundle = new Bundle();
        // Type 1 passes the album itself to the save screen; type 2 copies its id, title, links
        // and mood text into a Tweets object for the release screen; any other type does nothing.
        if (item.type == 1) {
            bundle.putString("releaseType", "1");//发布类型
            bundle.putSerializable("PhotoAlbum", item);
            openActivityWithBundle(getContext(), GPhotoSaveToMeActivity.class, bundle);
        } else if (item.type == 2) {
            Tweets tweets = new Tweets();
            tweets.tweetId = item.id;
            tweets.title = item.title;
            tweets.tweetUrl = item.tweetUrl;
            tweets.imgUrl = item.imgUrl;
            tweets.moodDsc = item.getMoodDsc();

            bundle.putString("releaseType", "1");//发布类型
            bundle.putBoolean("isSaveToMe", true);
            bundle.putSerializable("Tweets", tweets);
            openActivityWithBundle(getContext(), GTweetsReleaseActivity.class, bundle);
        }
    }

    /**
     * 进行分享操作
     */
    private UMengShare umengShare = null;
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
            if (platform == null) {
                snsPlatform.mKeyword.equals("app_name");
            } else {
                // Copies the selected album's mood text to the clipboard, then shares the album's
                // title, mood text, tweet URL and image URL to the chosen platform.
                ClipboardManagerUtils.copyToClipboard(((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().getMoodDsc());
                umengShare.onShareWebUrl(((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().title,
                        ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().getMoodDsc(),
                        ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().tweetUrl,
                        ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().getImgUrl(),
                        platform);
                umengShare.share();
            }
        }
    };

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogManager.w("TAG", "开始分享");
        }

        // A finished share is recorded for the selected album's id with "1", and the list is
        // reloaded from page 1.
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            umengShare.onRecordShareTweets(((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().id + "", "1", share_media);
            showLoading("加载中...");
            page = 1;
            loadingMore = false;
            ((GGetPhotoListPresenter) presenter).onRefreshAction();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogManager.w("TAG", "分享出错");
            // Errors and cancels go through loadError, which also rolls page back if a load-more
            // is still pending.
            loadError("分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "分享取消");
            loadError("分享取消");
        }
    };

    /**
     * 进行分享操作
     */
    private void shareAlbum(PhotoAlbum item) {
        // Type 2 albums use the share board; the share object and its listeners are set up only on
        // the first call, and the board opens on every call.
        if (item.type == 2) {
            if (umengShare == null) {
                umengShare = new UMengShare(getContext());
                umengShare.setOnUMShareListener(umShareListener);
                umengShare.setOnShareBoardlistener(shareBoardListener);
                umengShare.onOpenSharePanel2();
            }
            umengShare.openNoCustorm();
            return;
        }
        // Other types need storage permission first; on success, PermissionGen calls
        // shareAlbumWithPermission, matched by request code 10000.
        PermissionGen.with(this)
                .addRequestCode(10000)
                .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results so PermissionGen can invoke the @PermissionSuccess method whose request
        // code matches.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @PermissionSuccess(requestCode = 10000)
    private void shareAlbumWithPermission() {
        // Reads the album from the presenter's selection rather than from shareAlbum's argument.
        PhotoAlbum item = ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum();
        // Albums with products first fetch share info for their product ids, and
        // setShareInfoResult opens the dialog later; others open it at once with no share info
        // list.
        if (item.isProduct()) {
            LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");
            String productIds = item.getProductIds();
            if (shareInfoPresenter == null)
                shareInfoPresenter = new UGetShareInfoPresenter(this);
            shareInfoPresenter.getShareMsgInfoAction(productIds);
        } else {
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
            }
            sharePresenter.updateShareInfo(null, item);
            sharePresenter.showShareDialog("business");
        }
    }

    //点击搜索
    private boolean searchMode = false;//false:点击时执行搜索

    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            if (searchMode) {
                ivSearch.setImageResource(R.drawable.u_home_title_search_icon);
                etSearch.setText("");
                etSearch.setHint("请输入关键字");
                page = 1;
                loadingMore = false;
                ((GGetPhotoListPresenter) presenter).onRefreshAction();
            } else {
                // An empty trimmed keyword returns before the toggle, so the mode stays false.
                // Example: a first tap with "  " only shows the error, and a second tap with "abc"
                // searches and switches to clear mode.
                if (getSearchWord().isEmpty()) {
                    loadError("请输入关键字！");
                    return;
                }
                ivSearch.setImageResource(R.drawable.u_supplier_search_close);
                page = 1;
                loadingMore = false;
                ((GGetPhotoListPresenter) presenter).onSearchAction();
            }
            searchMode = !searchMode;
        }
    }

    //点击事件
    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Looks the album up by adapter position, then dispatches on the tapped child view's
            // id; a tap on ll_item does nothing.
            PhotoAlbum item = ((GGetPhotoListPresenter) presenter).getPhotoAlbumByPosition(position);
            if (childView.getId() == R.id.ll_item) {

            } else if (childView.getId() == R.id.tv_expandOrCollapse) {
                ((GGetPhotoListPresenter) presenter).isExpandDetails(item);
            } else if (childView.getId() == R.id.tv_share) {
                shareAlbum(item);
            } else if (childView.getId() == R.id.tv_save_left) {
                openAlbum(item);
            } else if (childView.getId() == R.id.ll_tweets) {
                // The original-article link opens in the web view only when IsUrl accepts
                // tweetUrl.
                if (!IsUrl.isUrl(item.tweetUrl)) {
                    loadError("原文链接有误！");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", item.title);
                bundle.putString("url", item.tweetUrl);
                openActivityWithBundle(getContext(), GWebViewActivity.class, bundle);
            }
        }
    }

    //底部显示空View
    private TextView tvEmpty;

    @Override
    public void showEmptyView(boolean isEmpty) {
        if (tvEmpty == null)
            tvEmpty = getView(R.id.tv_empty);
        if (isEmpty) {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText("暂无相册~");
        } else {
            tvEmpty.setVisibility(View.GONE);
        }
    }


    private void showLoading(String values) {
        LoadDialog.show(getContext(), values, false, true);
    }

    @Override
    public void hideLoading() {
        // Ends both the refresh and load-more animations and closes the dialog, whichever one was
        // running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String message) {
        showToast2(message);
    }

    @Override
    public void loadError(String message) {
        // Rolls back the page taken by a failed load-more. Example: page 3, load more makes it 4,
        // the request fails, and page returns to 3, so the next load-more asks for 4 again.
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showToast2(message);
    }

    @Override
    public String getBusinessId() {
        // Read from the launching intent's extras on every call.
        return getIntent().getExtras().getString("businessId");
    }

    @Override
    public String getPage() {
        // The page size is fixed at 10 rows per request.
        return page + "";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getSearchWord() {
        return etSearch.getText().toString().trim();
    }

    @Override
    public String getType() {
        return photoType;
    }

    @Override
    public void updateTitle(String total) {
        tvTotal.setText("相册数量：" + total + "个");
    }

    @Override
    public void isLastPage(boolean isLast) {
        // The last page stops further load-more; otherwise the no-more-data state is cleared so it
        // can load again.
        if (isLast)//控制加载更多
            refreshLayout.finishLoadMoreWithNoMoreData();
        else
            refreshLayout.setNoMoreData(false);
    }

    @Override
    public void setPhotoList(List<PhotoAlbum> data) {
        // Clearing the flag here stops a later, unrelated error from decrementing a page that has
        // already loaded.
        loadingMore = false;
        // Null or empty data clears the list and shows the empty text; otherwise the data replaces
        // the adapter contents.
        if (data != null && data.size() != 0) {
            adapter.setData(data);
            showEmptyView(false);
        } else {
            adapter.clear();
            showEmptyView(true);
        }
    }

    @Override
    public void updatePhotoList(List<PhotoAlbum> data) {
        // Replaces the adapter contents without the empty-view handling that setPhotoList does.
        adapter.setData(data);
    }

    //仅展示供应商的信息
    private ImageView ivLogo;//头像
    private TextView tvSupplierTitle;//供应商品牌
    private TextView tvSupplierTel;//电话
    private TextView tvSupplierAddress;//供应商地址
    private TextView tvToFglass;
    private ImageView ivSupplierBg;
    private TextView tvTotal;//相册数量 - 共几个
    private TextView etSearch;
    private ImageView ivSearch;

    @Override
    public void showBusinessDetails(Business data) {
        // With no logo, the default avatar is shown and a bundled drawable is loaded as the
        // background; both paths blur the background through BlurImageListener.
        if (data.logo.isEmpty()) {
            ivLogo.setImageResource(R.drawable.base_user_icon);
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.u_supplier_current_bg, ivSupplierBg, new BlurImageListener());
        } else {
            ImageLoader.getInstance().displayImage(data.getLogo(), ivLogo, ImageLoaderOptions.getDisplayImageOptionsoptions());
            ImageLoader.getInstance().displayImage(data.getLogo(), ivSupplierBg, ImageLoaderOptions.getDisplayImageOptionsoptions(), new BlurImageListener());
        }

        tvTitleBar.setText(data.brand);
        tvSupplierTitle.setText(data.brand);
        tvSupplierTel.setText(data.tel);
        tvSupplierAddress.setText(data.address);
    }

    /**
     * 分享
     */
    private GPhotoSharePresenter sharePresenter;
    private UGetShareInfoPresenter shareInfoPresenter;
    //合成
    private LinearLayout includeLayout;
    private List<ShareInfo> shareInfoList;//自定义合成

    @Override
    public void onShareAction(Intent intent) {
        // The flag is set before the external share screen starts, so onResume can record the
        // share when the user returns.
        pendingShare = true;
        startActivity(intent);
    }

    private boolean pendingShare = false;

    @Override
    protected void onResume() {
        super.onResume();
        // On return, the share presenter is created if needed and given the current share info;
        // the share is recorded only when an album is still selected. pendingShare is cleared on
        // every path so that a later resume does not record again.
        if (pendingShare) {
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
            }
            sharePresenter.updateShareInfo(shareInfoList, ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum());
            if (((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum() == null) {
                pendingShare = false;
                return;
            }
            sharePresenter.onRecordShare("business", ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().id + "");
        }
        pendingShare = false;
    }

    @Override
    public void showShareSuccess(String message) {
        // A recorded share reloads the list from page 1.
        loadSuccess(message);
        page = 1;
        loadingMore = false;
        ((GGetPhotoListPresenter) presenter).onRefreshAction();
    }

    //延时3秒后重新记录分享
    @Override
    public void showFirstShareFail() {
        // Retries the share record after 3000 ms behind a non-cancelable dialog; the no-argument
        // Handler runs on the looper of the calling thread.
        LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                if (sharePresenter == null || presenter == null)
                    return;
                sharePresenter.onRecordShare("business", ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum().id + "");
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }

    //获取自定义合成集合
    @Override
    public void setShareInfoResult(List<ShareInfo> list) {
        // The list is kept so that onResume can pass it again after an external share.
        this.shareInfoList = list;
        if (sharePresenter == null) {
            sharePresenter = new GPhotoSharePresenter(getContext(), this);
            sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
        }
        sharePresenter.updateShareInfo(shareInfoList, ((GGetPhotoListPresenter) presenter).getSelectPhotoAlbum());
        sharePresenter.showShareDialog("business");
    }

    //合成
    private class SyntheticBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {
        @Override
        public void onLoading(Bitmap bitmap) {
        }

        @Override
        public void onBitmapFailed() {
            // When building the image on the device fails, the share presenter fetches the images
            // from the server instead.
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (sharePresenter != null)
                sharePresenter.getImgsByServer();
        }

        //切换到主线程处理
        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final File file, final SyntheticImg item) {
            // Moved onto the UI thread before the presenter takes the bitmap; onFinish makes its
            // call on the thread that delivers it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(bitmap, file, item);
                }
            });
        }

        @Override
        public void onFinish(List<File> files) {
            sharePresenter.onSyntheticImgSuccess(files);
        }
    }

    public class BlurImageListener extends ImageLoaderGlassBlur {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // Posted so the blur runs after tvToFglass has been laid out.
            tvToFglass.post(new Runnable() {
                @Override
                public void run() {
                    Fglass.blur(ivSupplierBg, tvToFglass, 25f, 10f);
                }
            });
        }
    }

    //头部
    private ImageView ivBaseTitleBack;
    private TextView tvBaseTitleBack;

    private RelativeLayout rlTitleBar;
    private TextView tvTitleBar;//供应商名称
    private View vTitleBar;//线条

    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private RecyclerView recyclerView;
    /**
     * Page of the album list currently requested; it starts at 1.
     */
    private int page = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    /**
     * Album filter sent through getType; it starts as "0" until a brand is chosen.
     */
    private String photoType = "0";
    //选择相册类型
    private LinearLayout typeLayout;
    private TextView tvPhotoType;

    //下拉刷新
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            // Pull-to-refresh always restarts at page 1 and is not a load-more, so a failure
            // leaves page unchanged.
            page = 1;
            loadingMore = false;
            ((GGetPhotoListPresenter) presenter).onRefreshAction();
        }
    }

    //上拉加载
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            // Advances the page before asking; loadError moves it back if this request fails.
            page++;
            loadingMore = true;
            ((GGetPhotoListPresenter) presenter).onLoadAction();
        }
    }

    /**
     * 返回点击事件
     */
    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    //相册类型
    public class TypeClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // The popup is anchored to the type row and uses the RecyclerView as its container.
            showBrandPopup(typeLayout, recyclerView);
        }
    }

    //滚动更改渐变色
    public class ScrollListener implements CustomNestedScrollView.NestedScrollViewListener {
        @Override
        public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
            // The fade ends where the supplier background's bottom is 48dp above the top. Example:
            // bottom 600px with 48dp = 144px gives 456; with start 50, y = 253 gives alpha (203 /
            // 406) * 255 = 127.
            scrollEndOffset = ivSupplierBg.getBottom() - ScreenUtil.dip2px(48.0F);
            int alpha = computeAlpha(y);
            if (rlTitleBar != null) {
                LogManager.d("TAG", "[onScrollChanged .. in ], 透明度 == " + alpha);
                rlTitleBar.setBackgroundColor(ColorUtils.setAlphaComponent(titleBarColor, alpha));
            }
            // Past the end offset the bar is opaque, so the back icon and text turn blue and the
            // title and divider appear; below it they stay white and hidden.
            if (y >= scrollEndOffset) {
                ivBaseTitleBack.setImageResource(R.drawable.u_base_title_back_blue);
                tvBaseTitleBack.setTextColor(Color.parseColor("#0075FF"));

                tvTitleBar.setVisibility(View.VISIBLE);
                vTitleBar.setVisibility(View.VISIBLE);
            } else {
                ivBaseTitleBack.setImageResource(R.drawable.u_base_title_back_white);
                tvBaseTitleBack.setTextColor(Color.parseColor("#FFFFFF"));

                tvTitleBar.setVisibility(View.INVISIBLE);
                vTitleBar.setVisibility(View.INVISIBLE);
            }
        }
    }

}

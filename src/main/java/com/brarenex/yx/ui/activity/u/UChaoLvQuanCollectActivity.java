/*
 * Shows a paged, searchable list of photo album items in a RecyclerView inside a pull-to-refresh
 * nested scroll view, with loading handled by UChaoLvQuanPresenter. The activity acts as that
 * presenter's view: it exposes page, page size and search word through getters and receives
 * results in setPhotoList, updatePhotoList, isLastPage and loadError. The page counter and
 * loadingMore flag are shared by every refresh, load-more, search and share-result path. Sharing
 * branches on album type: type 2 opens the social share board, and other types ask for storage
 * permission and then open a share dialog, after fetching product share info when the album has
 * products. A pendingShare flag set before an external share intent makes onResume record the
 * share once the user returns.
 */
package com.brarenex.yx.ui.activity.u;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.photo.adapter.AlbumAdapter;
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.presenter.u.UChaoLvQuanPresenter;
import com.brarenex.yx.presenter.u.UGetShareInfoPresenter;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoSaveToMeActivity;
import com.brarenex.yx.ui.activity.photo.GTweetsReleaseActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.IsUrl;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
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
 * One instance serves as the callback target for several presenters and widgets at once:
 * nine-photo clicks, photo sharing, share-info results, the paged list view interface and scroll
 * changes.
 */
public class UChaoLvQuanCollectActivity extends MvpActivity implements BGANinePhotoLayout.Delegate, GPhotoSharePresenter.SharePhotoDelegate,UGetShareInfoPresenter.ShareInfoDelegate,IGGetPhotoViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private TextView titleView, contentTitleView;
    private View contentLineView, topLineView;
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private ImageView searchIconView;
    private TextView searchEditText;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private AlbumAdapter photoAdapter;

    /**
     * One-based page sent through getPage; every reload sets it to 1 before calling the presenter.
     * For example, two load-mores take it from 1 to 3, and if the second of them fails, loadError
     * takes it back to 2.
     */
    private int page = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    /**
     * Created lazily in three places, each time with the same bitmap callback bound to
     * includeLayout, so whichever path runs first builds it.
     */
    private GPhotoSharePresenter sharePresenter;
    /**
     * Kept so onDestroy can remove the delayed share-record retry posted by showFirstShareFail.
     */
    private Handler firstShareHandler;
    private UGetShareInfoPresenter shareInfoPresenter;
    /**
     * Stays null until product share info arrives in setShareInfoResult; onResume passes the last
     * stored list again when recording a share.
     */
    private List<ShareInfo> shareInfoList;
    private LinearLayout includeLayout;


    //分享
    private UMengShare umengShare = null;

    /**
     * A null shareMedia marks a custom board entry. For a real platform, it copies the selected
     * album's text to the clipboard first, then builds a web-link share from that album's title,
     * text, tweet URL and image and sends it.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
            //---------复制文案--------------
            if (shareMedia == null) {
                if(snsPlatform.mKeyword.equals("app_name")){
                }
            } else {
                //分享文案
                ClipboardManagerUtils.copyToClipboard(((UChaoLvQuanPresenter)presenter).getSelectPhotoAlbum().getMoodDsc());
                umengShare.onShareWebUrl(((UChaoLvQuanPresenter)presenter).getSelectPhotoAlbum().title, ((UChaoLvQuanPresenter)presenter).getSelectPhotoAlbum().getMoodDsc(), ((UChaoLvQuanPresenter)presenter).getSelectPhotoAlbum().tweetUrl, ((UChaoLvQuanPresenter)presenter).getSelectPhotoAlbum().getImgUrl(), shareMedia);
                umengShare.share();
            }

        }
    };

    //分享监听
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA shareMedia) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            // Records the completed share against the selected album's id before reloading the
            // list.
            umengShare.onRecordShareTweets(""+((UChaoLvQuanPresenter)presenter).getSelectPhotoAlbum().id,"1",shareMedia);

            // Reloads from page 1 with loadingMore cleared, so an error in this reload does not
            // decrement page.
            showLoading("加载中...");
            page = 1;
            loadingMore = false;
            ((UChaoLvQuanPresenter) presenter).onRefreshAction();
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            LogManager.w("TAG", "分享出错");
            // Going through loadError also rolls back page if a load-more happens to be pending.
            loadError("分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            LogManager.w("TAG", "分享取消");
            loadError("分享取消");
        }
    };

    /**
     * searchMode is flipped only by the search icon. pendingShare is set just before an external
     * share intent starts, and onResume reads it and clears it.
     */
    private boolean searchMode=false;
    private boolean pendingShare=false;

    /**
     * Returns a new UChaoLvQuanPresenter; every cast of presenter in this class depends on it
     * being that type.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return newPresenter();
    }

    /**
     * 初始化，绑定视图
     * @param savedInstanceState 保存的实例
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_chao_lv_quan);

        // The key string must match the one in onDestroy's removeActivity call, or the entry is
        // never removed.
        ActivityManager.addActivity(this, "UChaoLvQuanCollectActivity");
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        // Order matters: initRecyclerView creates photoAdapter, which initData uses later. The
        // layout listener added in initTitleViews reads nestedScrollView only when layout happens,
        // after initRefreshViews has assigned it.
        initTitleViews();
        initRefreshViews();
        initRecyclerView();
    }


    /**
     * 初始化标题栏
     */
    private void initTitleViews() {
        ( (TextView) getView(R.id.tv_base_title_back)).setText("返回");
        contentTitleView = (TextView) getView(R.id.tv_content_title);
        contentTitleView.setText("我的关注");
        contentLineView = getView(R.id.v_content_line);

        titleView = (TextView) getView(R.id.tv_top_title);
        titleView.setText("我的关注");
        // The top title starts hidden; onScrollChanged shows it once the content title has
        // scrolled past.
        titleView.setAlpha(0f);
        topLineView = getView(R.id.v_top_line);

        ( (TextView) getView(R.id.tv_collect)).setVisibility(View.GONE);
        searchEditText = (TextView) getView(R.id.et_search);
        searchIconView = (ImageView) getView(R.id.iv_search);

        includeLayout = (LinearLayout) getView(R.id.include_layout);

        View parentView = getView(R.id.ll_parent);
        // topLineView is positioned by calling layout() directly, and a normal layout pass resets
        // that position. Re-running onScrollChanged after each global layout puts it back.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });

    }

    /**
     * 初始化刷新布局控件
     */
    private void initRefreshViews() {
        nestedScrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        // Scroll offsets are delivered to onScrollChanged.
        nestedScrollView.setScrollListener(this);

        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // 刷新监听(内部类形式)
        refreshLayout.setOnRefreshListener(new RefreshListener());
        // 加载更多监听(内部类形式)
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Sets the image loader that the photo library's views and preview use, before the adapter
        // creates any image views.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = (RecyclerView) getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the enclosing CustomNestedScrollView handles all scrolling,
        // and its offsets drive the title and line effects.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        photoAdapter = new AlbumAdapter(recyclerView);
        photoAdapter.setShowMenu(false);
        photoAdapter.setShowSave(false);
        photoAdapter.setShowSyncClq(false);
        photoAdapter.setBusinessMode(true);
        recyclerView.setAdapter(photoAdapter);
    }

    /**
     * 加载第一页数据
     */
    @Override
    protected void initListeners() {
        // The first page load happens here, with a dialog that hideLoading later dismisses
        // together with both refresh indicators.
        showLoading("加载中...");
        page = 1;
        loadingMore = false;
        ((UChaoLvQuanPresenter)presenter).onRefreshAction();

    }

    /**
     * 创建Presenter
     *
     * @return 实例
     */
    public UChaoLvQuanPresenter newPresenter() {
        return new UChaoLvQuanPresenter(this, 1);
    }



    /**
     * 初始化监听
     */
    @Override
    protected void initData() {
        //返回
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        // Nine-photo taps inside list items arrive at onClickNinePhotoItem.
        photoAdapter.setDelegate(this);
        photoAdapter.setOnItemChildClickListener(new ItemChildClickListener());

        searchIconView.setOnClickListener(new SearchClickListener());
        // A double tap on the top title scrolls to the top; a single tap only logs.
        DoubleClick.registerDoubleClickListener(titleView, new DoubleClickListener());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending 3-second retry so its handleMessage cannot run after the activity is
        // gone.
        if (firstShareHandler != null) firstShareHandler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            ((UChaoLvQuanPresenter)presenter).onDestroy();
        }

        if(sharePresenter!=null){
            sharePresenter.onDestroy();
        }

        if(shareInfoPresenter!=null){
            shareInfoPresenter.onDestroy();
        }

        ActivityManager.removeActivity("UChaoLvQuanCollectActivity");
    }

    /**
     * Looks up the album for the adapter position from the presenter, then dispatches on the
     * tapped child view's id; ids with no branch do nothing.
     */
    public class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            PhotoAlbum photoAlbum = ((UChaoLvQuanPresenter)presenter).getPhotoAlbumByPosition(position);
            if (childView.getId() == R.id.tv_expandOrCollapse) {
                ((UChaoLvQuanPresenter)presenter).isExpandDetails(photoAlbum);

            } else if (childView.getId() == R.id.tv_share) {
                shareAlbum(photoAlbum);
            } else if (childView.getId() == R.id.tv_save_left) {
                releaseAlbum(photoAlbum);
            } else if (childView.getId() == R.id.ll_tweets) {
                // Only strings that IsUrl accepts open the web view; anything else shows an error
                // toast through loadError.
                boolean result = IsUrl.isUrl(photoAlbum.tweetUrl);
                if (result) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", photoAlbum.title);
                    bundle.putString("url", photoAlbum.tweetUrl);
                    openActivityWithBundle(getContext(), GWebViewActivity.class, bundle);
                } else {
                    loadError("原文链接有误！");
                }
            } else if (childView.getId() == R.id.iv_business_logo) {
                Bundle activityBundle = new Bundle();
                // The numeric business id is turned into a string with "" + before it goes into
                // the bundle.
                activityBundle.putString("businessId", "" + photoAlbum.businessId);
                openActivityWithBundle(getContext(), GSupplierActivity.class, activityBundle);
            }
        }
    }

    // 刷新监听
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Clearing loadingMore means a failed refresh leaves page at 1 instead of decrementing
            // it.
            page = 1;
            loadingMore = false;
            ((UChaoLvQuanPresenter)presenter).onRefreshAction();
        }
    }

    // 加载更多监听
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page number is advanced before the request, so getPage already returns the new
            // value. loadingMore lets loadError undo the increment, and setPhotoList clears the
            // flag when a list arrives.
            page++;
            loadingMore = true;
            ((UChaoLvQuanPresenter)presenter).onLoadAction();
        }
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The line is kept at the larger of the scroll offset and the content line's own top. For
        // example, with the content line at 120, y=50 gives 120 and y=300 gives 300, so the line
        // moves with the scroll once the content line is reached.
        int newLineTop = Math.max(y, contentLineView.getTop());
        topLineView.layout(0, newLineTop, topLineView.getWidth(), newLineTop + topLineView.getHeight());
        // The title is either fully shown or fully hidden, with no fade. If the content title's
        // bottom is 90, y=89 hides it and y=90 shows it.
        if (y >= contentTitleView.getBottom()) {
            titleView.setAlpha(1.0f);
        } else {
            titleView.setAlpha(0f);
        }
    }

    public class BackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        // The position and model arguments are ignored; previewNinePhoto reads the clicked item
        // from the layout itself.
        previewNinePhoto(ninePhotoLayout);

    }

    /**
     * 图片预览
     *
     * @param ninePhotoLayout 图片栏
     */
    private void previewNinePhoto(BGANinePhotoLayout ninePhotoLayout) {
        if (ninePhotoLayout == null) {
            return;
        }
        //保存图片位置
        File saveImgDir = new File(Contact.SAVE_SD_PATH, "saveImg");
        //预览图片
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext()).saveImgDir(saveImgDir);

        // With one image, only the clicked item is previewed. With several, the whole list is
        // passed, starting at the clicked index.
        if (ninePhotoLayout.getItemCount() == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(ninePhotoLayout.getCurrentClickItem());
        } else if (ninePhotoLayout.getItemCount() > 1) {
            // 预览多张图片
            photoPreviewIntentBuilder.previewPhotos(ninePhotoLayout.getData()).currentPosition(ninePhotoLayout.getCurrentClickItemPosition()); // 当前预览图片的索引
        }

        startActivity(photoPreviewIntentBuilder.build());
    }


    /**
     * 分享相册
     */
    private void shareAlbum(PhotoAlbum photoAlbum) {
        // Type 2 albums are shared as web links. The share wrapper and its panel are set up only
        // on the first share, and later shares just reopen the panel. Other types need storage
        // permission, and shareWithPermission continues once it is granted.
        if (photoAlbum.type == 2) {
            if (umengShare == null) {
                umengShare = new UMengShare(getContext());
                umengShare.setOnUMShareListener(umShareListener);
                umengShare.setOnShareBoardlistener(shareBoardListener);
                umengShare.onOpenSharePanel2();
            }
            umengShare.openNoCustorm();
        } else {
            // Request code 10000 must match the @PermissionSuccess annotation on
            // shareWithPermission, or the grant reaches no handler.
            PermissionGen.with(this)
                    .addRequestCode(10000)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).request();
        }
    }

    //保存到我的
    private void releaseAlbum(PhotoAlbum photoAlbum) {
        Bundle bundle = new Bundle();
        // Type 1 passes the whole album to GPhotoSaveToMeActivity; type 2 is first copied into a
        // Tweets object; any other type opens nothing.
        if (photoAlbum.type == 1) {
            bundle.putString("releaseType", "1");
            bundle.putSerializable("PhotoAlbum", photoAlbum);
            openActivityWithBundle(getContext(), GPhotoSaveToMeActivity.class, bundle);
        } else if (photoAlbum.type == 2) {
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
     * 将权限请求结果交给权限库处理
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding the result lets PermissionGen find and call the annotated method for the
        // matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 发布返回后刷新列表
     *
     * @param requestCode 请求码
     * @param resultCode  返回结果码
     * @param data        返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 10004 scrolls to the top and reloads page 1; any other result leaves
        // the list as it is.
        if (resultCode == 10004) {
            scrollToTop(nestedScrollView);
            showLoading("加载中...");
            page = 1;
            loadingMore = false;
            ((UChaoLvQuanPresenter) presenter).onRefreshAction();
        }
    }

    /**
     * 双击标题滚动到顶部
     */
    public class DoubleClickListener implements IOnDoubleClickListener {
        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(nestedScrollView);
        }
    }

    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Entering search mode with a blank word (e.g. "   " trims to empty) shows a toast and
            // returns before the toggle at the end, so searchMode stays false.
            if (!searchMode) {
                if(getSearchWord().isEmpty()){
                    loadError("请输入关键字！");
                    return;
                }
                //进入搜索模式
                searchIconView.setImageResource(R.drawable.u_supplier_search_close);
                page = 1;
                loadingMore = false;
                ((UChaoLvQuanPresenter)presenter).onSearchAction();

            } else {
                //非搜索模式
                searchIconView.setImageResource(R.drawable.u_home_title_search_icon);
                // Leaving search mode clears the word first, so the refresh that follows loads the
                // unfiltered list.
                searchEditText.setText("");
                searchEditText.setHint("请输入关键字");
                page = 1;
                loadingMore = false;
                ((UChaoLvQuanPresenter)presenter).onRefreshAction();
            }
            // Flips the mode only after either branch has started its request.
            searchMode = !searchMode;
        }
    }

    /**
     * Called by PermissionGen after the storage permissions are granted. Albums with products
     * first fetch share info, and setShareInfoResult then opens the dialog. Plain albums open the
     * dialog at once with no share info.
     */
    @PermissionSuccess(requestCode = 10000)
    private void shareWithPermission() {
        PhotoAlbum album=((UChaoLvQuanPresenter)presenter).getSelectPhotoAlbum();

        if(album.isProduct()){//包含产品需要合成
            LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");
            String productIds = album.getProductIds();
            if(shareInfoPresenter==null){
                shareInfoPresenter = new UGetShareInfoPresenter(this);
            }
            shareInfoPresenter.getShareMsgInfoAction(productIds);
        }else{
            if(sharePresenter==null){
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new PhotoBitmapCallback());
            }
            sharePresenter.updateShareInfo(null, album);
            sharePresenter.showShareDialog("business");
        }
    }
    /**
     * 是否显示空布局
     *
     * @param isShowEmpty 是否有数据
     */

    @Override
    public void showEmptyView(boolean isShowEmpty) {
        // The empty view is looked up and given its text only on the first call.
        if (emptyView == null) {
            emptyView = ( (TextView) getView(R.id.tv_empty));
            emptyView.setText("暂无更多内容！");

        }
        if (isShowEmpty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }


    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
        // Both indicators are finished whatever started the request, so one method covers refresh,
        // load-more and search.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    private void showLoading(String msg) {
        LoadDialog.show(getContext(), msg,true,true);
    }

    /**
     * 加载成功
     * @param message 加载成功的消息
     */
    @Override
    public void loadSuccess(String message) {
        showToast2(message);
    }

    /**
     * 加载失败
     * @param message 加载失败的消息
     */
    @Override
    public void loadError(String message) {
        // Rolls back only a pending load-more. For example, with page 4 after a failed load-more,
        // page returns to 3 and the next pull-up asks for 4 again.
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showToast2(message);
    }

    public Long getUserIdLong() {
        // Reads the user id saved as a string under Contact.UID and parses it to a long.
        return Long.parseLong((String) SPUtils.get(Contact.UID,""));
    }

    public String getNickName() {
        return (String) SPUtils.get(Contact.NICK_NAME,"");
    }

    @Override
    public void updateTitle(String name) {
    }

    @Override
    public String getBusinessId() {
        // Empty business id and type are returned to the presenter on this screen.
        return "";
    }

    @Override
    @Nullable
    public Context getContext() {
        return this;
    }

    @Override
    public String getType() {
        return "";
    }

    @Override
    public String getSearchWord() {
        return searchEditText.getText().toString().trim();
    }

    @Override
    public String getPage() {
        // Page number and the fixed page size of 10 are handed over as strings.
        return ""+page;
    }

    @Override
    public String getPageSize() {
        return "10";
    }



    @Override
    public void isLastPage(boolean is) {
        if (is) {
            // On the last page the footer is told there is no more data. Otherwise the
            // no-more-data state is reset, so a refresh after the end allows loading more again.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setPhotoList(List<PhotoAlbum> photoAlbumList) {
        // Clears loadingMore on every list delivery. A null or empty list empties the adapter and
        // shows the empty view.
        loadingMore = false;
        if(photoAlbumList==null||photoAlbumList.size()==0){
            photoAdapter.clear();
            showEmptyView(true);
        }else{
            photoAdapter.setData(photoAlbumList);
            showEmptyView(false);
        }
    }


    @Override
    public void updatePhotoList(List<PhotoAlbum> photoAlbumList) {
        // Replaces the adapter data without touching the empty view or loadingMore.
        photoAdapter.setData(photoAlbumList);
    }

    @Override
    public void onShareAction(Intent intent) {
        // The flag is set before the intent starts, so the onResume that runs on return knows a
        // share was attempted.
        this.pendingShare = true;
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the share presenter with the stored share info and the selected album, then
        // records the share by album id. A null album returns before the reset at the end, so
        // pendingShare stays true for the next onResume.
        if(pendingShare){
            if(sharePresenter==null){
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new PhotoBitmapCallback());
            }
            sharePresenter.updateShareInfo(shareInfoList, ((UChaoLvQuanPresenter)presenter).getSelectPhotoAlbum());
            if(((UChaoLvQuanPresenter)presenter).getSelectPhotoAlbum()==null){
                return;
            }
            sharePresenter.onRecordShare("business", ""+((UChaoLvQuanPresenter)presenter).getSelectPhotoAlbum().id);
        }
        this.pendingShare = false;
    }


    @Override
    public void showShareSuccess(String msg) {
        loadSuccess(msg);
        page = 1;
        loadingMore = false;
        ((UChaoLvQuanPresenter)presenter).onRefreshAction();
    }

    /**
     * 第一次分享鉴定失败后，三秒后再次记录分享
     */
    @Override
    public void showFirstShareFail() {
        // After 3000 ms the handler dismisses this dialog and records the share for the selected
        // album again.
        LoadDialog.show(getContext(), "验证中，请稍等...",false,false);

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                sharePresenter.onRecordShare("business", ""+((UChaoLvQuanPresenter)presenter).getSelectPhotoAlbum().id);
            }
        };
        // Stored so onDestroy can remove the delayed message.
        firstShareHandler = handler;
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void setShareInfoResult(List<ShareInfo> shareInfoList) {
        // Stored so onResume can pass the same share info when it records the share.
        this.shareInfoList = shareInfoList;
        if(sharePresenter==null){
            sharePresenter = new GPhotoSharePresenter(getContext(), this);
            sharePresenter.setBitmapCallback(includeLayout, new PhotoBitmapCallback());
        }
        sharePresenter.updateShareInfo(this.shareInfoList, ((UChaoLvQuanPresenter)presenter).getSelectPhotoAlbum());
        sharePresenter.showShareDialog("business");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * 图片加载监听
     */
    private class PhotoBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {
        @Override
        public void onLoading(Bitmap bitmap) {

        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final File fixedBmpFile, final SyntheticImg syntheticImg) {
            // The bitmap result is posted to the UI thread before it reaches the share presenter.
            // onFinish, by contrast, calls the presenter on whatever thread invokes it.
            UChaoLvQuanCollectActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(bitmap,fixedBmpFile,syntheticImg);
                }
            });
        }

        @Override
        public void onFinish(List<File> fileList) {
            sharePresenter.onSyntheticImgSuccess(fileList);
        }

        @Override
        public void onBitmapFailed() {
            // When local image composition fails, the dialog is closed and the share presenter
            // fetches images from the server instead, if one exists.
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if(sharePresenter!=null){
                sharePresenter.getImgsByServer();
            }
        }
    }

}

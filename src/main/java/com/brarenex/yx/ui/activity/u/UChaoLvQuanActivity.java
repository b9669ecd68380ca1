/*
 * Shows a paged, searchable list of photo albums and tweets, with pull-to-refresh, load-more and
 * several ways to share or save an entry. The page counter and the loadingMore flag are shared by
 * the refresh, load-more, search and share callbacks. The presenter reads them back through
 * getPage and getPageSize, and loadError uses the flag to roll the page back. Sharing takes one of
 * two routes. Type 2 albums go through the UMeng share panel. Other albums first ask for storage
 * permission; on success they either fetch product share info or open the share dialog directly.
 * Returning from an external share intent then triggers onResume, which records the share.
 */
package com.brarenex.yx.ui.activity.u;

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
import com.brarenex.yx.photo.adapter.AlbumAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.bean.Tweets;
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
 * Acts as the presenter's view and as the delegate for photo taps, share results, share info and
 * scroll changes, so most public methods here are callbacks rather than entry points.
 */
public class UChaoLvQuanActivity extends MvpActivity<UChaoLvQuanPresenter> implements BGANinePhotoLayout.Delegate,
    GPhotoSharePresenter.SharePhotoDelegate, UGetShareInfoPresenter.ShareInfoDelegate, IGGetPhotoViewInfo, CustomNestedScrollView.NestedScrollViewListener {
  private TextView topTitle, contentTitle;
  private View contentLine, topLine;
  private RefreshLayout refreshLayout;
  private CustomNestedScrollView scrollView;
  private ImageView searchIcon;
  private TextView searchEdit, emptyView;
  private RecyclerView recyclerView;
  private AlbumAdapter photoAdapter;
  private GPhotoSharePresenter sharePresenter;
  private UGetShareInfoPresenter shareInfoPresenter;
  private List<ShareInfo> shareInfoList;
  private LinearLayout includeLayout;
  /**
   * One-based page number; every full reload resets it to 1, and each load-more adds 1 before the
   * presenter reads it.
   */
  private int currentPage = 1;
  /**
   * True while a load-more request is pending, so a failed request can take the page back.
   */
  private boolean loadingMore;
  /**
   * Created lazily on the first type 2 share and then reused, so the panel setup in sharePhoto
   * runs only once.
   */
  private UMengShare umengShare = null;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_u_chao_lv_quan);
    // The same key is passed to ActivityManager.removeActivity in onDestroy, so the two strings
    // must stay in step.
    ActivityManager.addActivity(this, "GChaoLvQuanActivity");
  }

  @Override
  protected void initView() {
    // The scroll view is assigned only in the next step, but the layout listener registered here
    // uses it; this works because the listener runs on a later layout pass, after initView has
    // returned.
    initTitleViews();
    initScrollAndRefresh();
    initRecyclerView();
  }

  private void initTitleViews() {
    TextView homeView = (TextView) getView(R.id.tv_base_title_back);
    homeView.setText("首页");
    contentTitle = (TextView) getView(R.id.tv_content_title);
    contentTitle.setText("超旅圈");
    contentLine = getView(R.id.v_content_line);
    topTitle = (TextView) getView(R.id.tv_top_title);
    topTitle.setText("超旅圈");
    topTitle.setAlpha(0);
    topLine = getView(R.id.v_top_line);
    searchEdit = (TextView) getView(R.id.et_search);
    searchIcon = (ImageView) getView(R.id.iv_search);
    includeLayout = (LinearLayout) getView(R.id.include_layout);

    View view = getView(R.id.ll_parent);
    // Recomputes the sticky line and title fade after every layout pass, so the header is correct
    // before any scroll event arrives.
    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
      }
    });
  }

  private void initScrollAndRefresh() {
    scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
    scrollView.setScrollListener(this);

    refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
    refreshLayout.K(false);
    refreshLayout.z(true);
    refreshLayout.y(true);
    refreshLayout.L(false);
    // Both listeners only set the paging state and call the presenter; the indicators they start
    // are stopped in hideLoading.
    refreshLayout.setOnRefreshListener(new RefreshListener());
    refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
  }

  private void initRecyclerView() {
    BGAImage.setImageLoader(new BGAUILImageLoader());
    recyclerView = (RecyclerView) getView(R.id.recyclerView);
    recyclerView.setHasFixedSize(true);
    // Nested scrolling is turned off because the list sits inside the CustomNestedScrollView, and
    // that view reports the scroll offsets used by onScrollChanged.
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setFocusableInTouchMode(false);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    photoAdapter = new AlbumAdapter(recyclerView);
    photoAdapter.setShowMenu(false);
    photoAdapter.setBusinessMode(true);

    recyclerView.setAdapter(photoAdapter);
  }

  @Override
  protected void initListeners() {
    // Starts the first load from page 1, showing a blocking dialog that hideLoading later
    // dismisses.
    showLoading("加载中...");
    currentPage = 1;
    loadingMore = false;
    presenter.onRefreshAction();
  }

  public UChaoLvQuanPresenter newPresenter() {
    return new UChaoLvQuanPresenter(this, 0);
  }

  @Override
  protected void initData() {
    getView(R.id.ll_back).setOnClickListener(new BackClickListener());// 返回
    photoAdapter.setDelegate(this);
    photoAdapter.setOnItemChildClickListener(new ItemChildClickListener());
    searchIcon.setOnClickListener(new SearchClickListener());// 搜索
    DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
    getView(R.id.tv_collect).setOnClickListener(new CollectClickListener());// 收藏
  }

  /**
   * 双击事件监听
   */
  public class DoubleClickListener implements IOnDoubleClickListener {
    @Override
    public void OnSingleClick(View view) {
      LogManager.w("TAG", "点击");
    }

    @Override
    public void OnDoubleClick(View view) {
      scrollToTop(scrollView);
    }
  }

  /**
   * 搜索点击事件监听
   */
  private boolean searching = false;

  /**
   * Toggles between search and full list. If the keyword is empty, an error is shown and the
   * method returns before searching flips, so the next tap tries the search again.
   */
  public class SearchClickListener extends OnMultiClickListener {

    @Override
    public void onMultiClick(View v) {
      if (!searching) {
        if (getSearchWord().isEmpty()) {
          loadError("请输入关键字！");
          return;
        }
        searchIcon.setImageResource(R.drawable.u_supplier_search_close);
        currentPage = 1;
        loadingMore = false;
        presenter.onSearchAction();
      } else {
        // Leaving search mode clears the keyword first, so the refresh below loads the unfiltered
        // list.
        searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
        searchEdit.setText("");
        searchEdit.setHint("请输入关键字");
        currentPage = 1;
        loadingMore = false;
        presenter.onRefreshAction();
      }
      searching = !searching;
    }
  }


  /**
   * 收藏点击事件监听
   */
  public class CollectClickListener extends OnMultiClickListener {

    @Override
    public void onMultiClick(View v) {
      openActivity(getContext(), UChaoLvQuanCollectActivity.class);
    }
  }

  /**
   * 返回点击事件监听
   */
  public class BackClickListener extends OnMultiClickListener {

    @Override
    public void onMultiClick(View v) {
      finish();
    }
  }

  /**
   * RecyclerView item Child 点击事件
   */
  public class ItemChildClickListener implements BGAOnItemChildClickListener {

    @Override
    public void onItemChildClick(ViewGroup viewGroup, View view, int position) {
      // Each branch below picks an action by the id of the tapped child view inside the row at
      // this position.
      PhotoAlbum photoAlbum = presenter.getPhotoAlbumByPosition(position);
      if (view.getId() == R.id.tv_expandOrCollapse) {//全文/收起
        presenter.isExpandDetails(photoAlbum);
      } else if (view.getId() == R.id.tv_share) {// 分享
        sharePhoto(photoAlbum);
      } else if (view.getId() == R.id.tv_save_left) {// 保存
        saveAlbum(photoAlbum);
      } else if (view.getId() == R.id.ll_tweets) {// 原文链接
        // Bad tweet links are rejected here so the web view never opens with an invalid URL.
        if (!IsUrl.isUrl(photoAlbum.tweetUrl)) {
          loadError("原文链接有误！");
          return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", photoAlbum.title);
        bundle.putString("url", photoAlbum.tweetUrl);
        openActivityWithBundle(getContext(), GWebViewActivity.class, bundle);
      } else if (view.getId() == R.id.iv_business_logo) {//跳转供销商页面
        Bundle bundle = new Bundle();
        // The id is turned into a string by concatenation, because the supplier screen reads it as
        // a String extra.
        bundle.putString("businessId", "" + photoAlbum.businessId);
        openActivityWithBundle(getContext(), GSupplierActivity.class, bundle);
      }
    }
  }

  @Override
  public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
    // Keeps the top line at its layout position until the scroll offset passes it, then pins it to
    // the scroll offset. For example, with contentLine top 120, y = 50 leaves it at 120, while y =
    // 300 moves it to 300.
    int lineTop = Math.max(y, contentLine.getTop());
    topLine.layout(0, lineTop, topLine.getWidth(), lineTop + topLine.getHeight());
    // The top title appears all at once as soon as the in-content title has scrolled fully out of
    // view.
    if (y >= contentTitle.getBottom()) {
      topTitle.setAlpha(1);
    } else {
      topTitle.setAlpha(0);
    }
  }

  @Override
  public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
    previewNinePhoto(ninePhotoLayout);
  }

  private void previewNinePhoto(BGANinePhotoLayout mCurrentClickNpl) {
    if (mCurrentClickNpl == null) {
      return;
    }
    File downloadDir = new File(Contact.SAVE_SD_PATH, "saveImg");

    BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext()).saveImgDir(downloadDir);

    // A single image is previewed on its own. Several images open at the tapped index. With a
    // count of zero, neither call runs and the intent carries only the save directory.
    if (mCurrentClickNpl.getItemCount() == 1) {
      // 预览单张图片
      photoPreviewIntentBuilder.previewPhoto(mCurrentClickNpl.getCurrentClickItem());
    } else if (mCurrentClickNpl.getItemCount() > 1) {
      photoPreviewIntentBuilder.previewPhotos(mCurrentClickNpl.getData()).currentPosition(mCurrentClickNpl.getCurrentClickItemPosition());// 当前预览图片的索引
    }
    startActivity(photoPreviewIntentBuilder.build());
  }

  /**
   * 分享
   */
  private void sharePhoto(PhotoAlbum photoAlbum) {
    // Type 2 entries are shared as web links through UMeng. All other types need storage access
    // first, and the permission result reaches startShareFlow through the request code 10000.
    if (photoAlbum.type == 2) {
      if (umengShare == null) {
        umengShare = new UMengShare(getContext());
        umengShare.setOnUMShareListener(umShareListener);
        umengShare.setOnShareBoardlistener(shareBoardListener);
        umengShare.onOpenSharePanel2();
      }
      umengShare.openNoCustorm();
    } else {
      // Later steps of the share flow read presenter.getSelectPhotoAlbum(), not the photoAlbum
      // argument.
      PermissionGen.with(this).addRequestCode(10000)
        .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").request();
    }
  }

  /**
   * 分享面板选择监听
   */
  private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
    @Override
    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
      if (share_media == null) {
        snsPlatform.mKeyword.equals("app_name");
      } else {
        // Copies the mood description to the clipboard before sharing, then shares a link built
        // from the selected album's title, description, tweet URL and image.
        ClipboardManagerUtils.copyToClipboard(presenter.getSelectPhotoAlbum().getMoodDsc());
        umengShare.onShareWebUrl(presenter.getSelectPhotoAlbum().title, presenter.getSelectPhotoAlbum().getMoodDsc(), presenter.getSelectPhotoAlbum().tweetUrl, presenter.getSelectPhotoAlbum().getImgUrl(), share_media);
        umengShare.share();
      }
    }
  };
  private UMShareListener umShareListener = new UMShareListener() {
    @Override
    public void onStart(SHARE_MEDIA share_media) {
      LogManager.w("TAG", "开始分享");
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
      // Reports a successful share to the server with the value "1" and then reloads from page 1,
      // so any counters change on screen.
      umengShare.onRecordShareTweets(presenter.getSelectPhotoAlbum().id + "", "1", share_media);
      showLoading("加载中...");
      currentPage = 1;
      loadingMore = false;
      presenter.onRefreshAction();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
      LogManager.w("TAG", "分享出错");
      // This goes through loadError, which also takes the page back by one if a load-more request
      // happens to be pending.
      loadError("分享出错");
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
      LogManager.w("TAG", "分享取消");
      loadError("分享取消");
    }
  };


  /**
   * 保存
   */
  private void saveAlbum(PhotoAlbum photoAlbum) {
    Bundle bundle = new Bundle();
    // Type 1 opens the save screen with the album itself, while type 2 is first converted into a
    // Tweets object for the release screen. Any other type does nothing.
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


  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Hands the result to PermissionGen, which calls the @PermissionSuccess method matching the
    // request code; without this forwarding, startShareFlow would never run.
    PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result code 10004 triggers a scroll to the top and a reload from page 1; any other
    // result leaves the list as it is.
    if (resultCode == 10004) {
      scrollToTop(scrollView);
      showLoading("加载中...");
      currentPage = 1;
      loadingMore = false;
      presenter.onRefreshAction();
    }
  }

  @PermissionSuccess(requestCode = 10000)
  private void startShareFlow() {
    PhotoAlbum photoAlbum = presenter.getSelectPhotoAlbum();
    // For albums with products, the share info is fetched first, and the dialog opens later in
    // setShareInfoResult.
    if (photoAlbum.isProduct()) {
      LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");
      String productIds = photoAlbum.getProductIds();
      if (shareInfoPresenter == null) {
        shareInfoPresenter = new UGetShareInfoPresenter(this);
      }
      shareInfoPresenter.getShareMsgInfoAction(productIds);
    } else {
      if (sharePresenter == null) {
        sharePresenter = new GPhotoSharePresenter(getContext(), this);
        sharePresenter.setBitmapCallback(includeLayout, new ShareBitmapCallback());
      }
      // Clears any share info left from an earlier product share, so onResume does not pass stale
      // data to updateShareInfo.
      shareInfoList = null;
      sharePresenter.updateShareInfo(null, photoAlbum);
      sharePresenter.showShareDialog("business");
    }
  }

  @Override
  public BasePresenter loadSystemUnreadCount() {
    return newPresenter();
  }

  private boolean waitingForShareResult = false;
  private Handler shareRetryHandler;

  @Override
  public void onShareAction(Intent intent) {
    // Set just before the external share screen starts, so the next onResume knows the user is
    // coming back from sharing.
    waitingForShareResult = true;
    startActivity(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Only a return from a share intent is recorded. The flag is cleared on every path, so later
    // resumes do not record the share again.
    if (waitingForShareResult) {
      if (sharePresenter == null) {
        sharePresenter = new GPhotoSharePresenter(getContext(), this);
        sharePresenter.setBitmapCallback(includeLayout, new ShareBitmapCallback());
      }
      // Share info is refreshed before recording, because sharePresenter may have been created
      // here rather than in startShareFlow.
      sharePresenter.updateShareInfo(shareInfoList, presenter.getSelectPhotoAlbum());
      if (presenter.getSelectPhotoAlbum() == null) {
        waitingForShareResult = false;
        return;
      }
      sharePresenter.onRecordShare("business", presenter.getSelectPhotoAlbum().id + "");
    }
    waitingForShareResult = false;
  }

  @Override
  public void showShareSuccess(String msg) {
    loadSuccess(msg);
    currentPage = 1;
    loadingMore = false;
    presenter.onRefreshAction();
  }

  @Override
  public void showFirstShareFail() {
    // Shows a dialog that cannot be cancelled, then retries recording the share once after 3000 ms
    // through shareRetryHandler; onDestroy removes that pending message.
    LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
    shareRetryHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        LoadDialog.dismiss(getContext());
        sharePresenter.onRecordShare("business", presenter.getSelectPhotoAlbum().id + "");
      }
    };
    shareRetryHandler.sendEmptyMessageDelayed(0, 3000);
  }

  @Override
  public void setShareInfoResult(List<ShareInfo> shareInfoList) {
    this.shareInfoList = shareInfoList;
    if (sharePresenter == null) {
      sharePresenter = new GPhotoSharePresenter(getContext(), this);
      sharePresenter.setBitmapCallback(includeLayout, new ShareBitmapCallback());
    }
    sharePresenter.updateShareInfo(shareInfoList, presenter.getSelectPhotoAlbum());
    sharePresenter.showShareDialog("business");
  }

  @Override
  public void hideLoading() {
    LoadDialog.dismiss(getContext());
    // Stops the refresh and load-more indicators together, since a single hide is used for every
    // kind of request.
    refreshLayout.finishRefresh();
    refreshLayout.finishLoadMore();
  }

  private void showLoading(String text) {
    LoadDialog.show(getContext(), text, true, true);
  }

  @Override
  @Nullable
  public Context getContext() {
    return this;
  }

  @Override
  public void loadSuccess(String message) {
    showToast2(message);
  }

  @Override
  public void loadError(String message) {
    // Rolls back the page added by onLoadMore when that request fails. For example, a failure
    // while loading page 3 resets currentPage to 2, so the next load-more asks for page 3 again.
    if (loadingMore) {
      loadingMore = false;
      currentPage--;
    }
    showToast2(message);
  }

//--------------------------------------------------

  @Override
  public String getBusinessId() {
    return "";
  }

  public Long getUid3() {
    return Long.parseLong((String) SPUtils.get(Contact.UID, ""));
  }

  public String getNickName() {
    return (String) SPUtils.get(Contact.NICK_NAME, "");
  }

  @Override
  public String getPage() {
    // The presenter takes the page and page size as strings; ten items are requested per page.
    return currentPage + "";
  }

  @Override
  public String getPageSize() {
    return "10";
  }

  @Override
  public String getType() {
    return "";
  }

  @Override
  public String getSearchWord() {
    return searchEdit.getText().toString().trim();
  }


  @Override
  public void isLastPage(boolean isLastPage) {
    // Tells the refresh layout whether more pages exist; a false value re-enables load-more after
    // an earlier "no more data".
    if (isLastPage) {
      refreshLayout.finishLoadMoreWithNoMoreData();//加载结束，且没有更多数据
    } else {
      refreshLayout.setNoMoreData(false);
    }
  }

  @Override
  public void setPhotoList(List<PhotoAlbum> photoAlbumList) {
    // A full result means no load-more is pending any more, so a later error must not roll the
    // page back.
    loadingMore = false;
    // A null or empty list clears the adapter and shows the empty view instead of keeping old
    // rows.
    if (photoAlbumList == null || photoAlbumList.size() == 0) {
      photoAdapter.clear();
      showEmptyView(true);
    } else {
      photoAdapter.setData(photoAlbumList);
      showEmptyView(false);
    }
  }

  @Override
  public void updatePhotoList(List<PhotoAlbum> photoAlbumList) {
    // Replaces the adapter data without touching the empty view or the paging flag.
    photoAdapter.setData(photoAlbumList);
  }

  @Override
  public void showEmptyView(boolean isShow) {
    // The empty view is looked up and labelled once, on first use.
    if (emptyView == null) {
      emptyView = (TextView) getView(R.id.tv_empty);
      emptyView.setText("暂无更多内容！");
    }
    if (isShow) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }
  }

  //-----------------------------
  @Override
  public void updateTitle(String title) {
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      presenter.onDestroy();
    }
    if (sharePresenter != null) {
      sharePresenter.onDestroy();
    }
    if (shareInfoPresenter != null) {
      shareInfoPresenter.onDestroy();
    }
    // Drops any pending share retry, so its handler cannot call the presenters after the screen is
    // gone.
    if (shareRetryHandler != null) {
      shareRetryHandler.removeCallbacksAndMessages(null);
    }
    ActivityManager.removeActivity("GChaoLvQuanActivity");
  }

  public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
      currentPage = 1;
      loadingMore = false;
      presenter.onRefreshAction();
    }
  }

  public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
      // The page is raised and the pending flag set before the request, so loadError can undo both
      // if it fails.
      ++currentPage;
      loadingMore = true;
      presenter.onLoadAction();
    }
  }

  private class ShareBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {

    @Override
    public void onLoading(Bitmap bitmap) {

    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, final File file, final SyntheticImg syntheticImg) {
      // The bitmap result is handed to sharePresenter on the UI thread, whereas onFinish below
      // calls it directly on whatever thread invokes it.
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          sharePresenter.setBitmapResult(bitmap, file, syntheticImg);
        }
      });
    }

    @Override
    public void onFinish(List<File> sportaList) {
      sharePresenter.onSyntheticImgSuccess(sportaList);
    }

    @Override
    public void onBitmapFailed() {
      // If building the image on the device fails, the loading dialog is closed and the images are
      // fetched from the server instead.
      LoadDialog.dismiss(getContext());
      LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
      LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
      if (sharePresenter != null) {
        sharePresenter.getImgsByServer();
      }
    }
  }


  @Override
  public void onLowMemory() {
    super.onLowMemory();
  }
}

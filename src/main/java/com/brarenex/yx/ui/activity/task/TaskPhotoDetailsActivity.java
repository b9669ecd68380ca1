/*
 * Shows one album's details for a task and lets the user upload a proof screenshot and share the
 * album. The album is loaded through TaskFindItemPresenter in initListeners and on
 * pull-to-refresh, and setPhotoDetails fills the header, avatar, description and nine-photo grid.
 * A picked screenshot is kept as a file URI in screenshotPath, which drives the delete icon, the
 * upload button style and the upload itself. The share button asks for storage permission and then
 * opens the share dialog, first fetching share info when the album has products. onShareAction
 * sets shareFinished, so the next onResume records the share. The intent extras albumId, recordId,
 * recordStatus and taskId steer most of these branches.
 */
package com.brarenex.yx.ui.activity.task;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGAImageView;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.presenter.task.TaskFindItemPresenter;
import com.brarenex.yx.presenter.u.UGetShareInfoPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.AlertDialog;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.FileUtil;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LQRPhotoSelectUtilsNew;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ScreenshotsSample;
import com.brarenex.yx.utils.ShareSyntheticImgUtils;
import com.brarenex.yx.utils.TaskCacheUtils;
import com.brarenex.yx.widget.CustomNestedScrollView;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TaskPhotoDetailsActivity extends BaseActivity implements
    BGANinePhotoLayout.Delegate,
    GPhotoSharePresenter.SharePhotoDelegate,
    TaskFindItemPresenter.TaskPhotoDetailsDelegate,
    UGetShareInfoPresenter.ShareInfoDelegate,
    CustomNestedScrollView.NestedScrollViewListener {

  /**
   * Empty means no screenshot is chosen. The picker sets it to a file URI and the delete icon
   * resets it to empty, and updateReleaseState and the upload click both test it for emptiness.
   */
  private String screenshotPath = "";

  /**
   * Tracks whether the description shows in full (max 100 lines) or is collapsed (max 6 lines). It
   * is flipped after each toggle click.
   */
  private boolean detailsExpanded = false;

  /**
   * Set true just before a share intent starts. The next onResume reads it to record the share and
   * then always resets it to false.
   */
  private boolean shareFinished = false;

  //多功能兼容选择
  private LQRPhotoSelectUtilsNew photoSelectUtils;

  private CustomNestedScrollView nestedScrollView;

  //上拉刷新
  private RefreshLayout refreshLayout;

  private TextView contentTitleView;
  //滚动后显示的顶部标题
  private TextView topTitleView;

  //一条直线
  private View topLineView;

  //投放分享的按钮
  private TextView shareButton;

  /**
   * Handed to the share presenter as the view used by its image-compositing callback.
   */
  private LinearLayout includeLayout;

  private BGAImageView avatarView;

  private TextView titleView;

  //更新时间
  private TextView updateTimeView;

  //全文、收起 切换
  private TextView expandView;

  private TextView detailsView;

  private BGANinePhotoLayout photoLayout;

  private ImageView screenshotsView;

  private ImageView deleteView;

  //上传截图按钮
  private TextView releaseView;

  private TextView steps1View;

  private TextView steps2View;

  private LinearLayout steps2Layout;

  /**
   * Created lazily in three places with the same three setup calls, so any change to that setup
   * must be made in all of them.
   */
  private GPhotoSharePresenter sharePresenter;

  private UGetShareInfoPresenter shareInfoPresenter;

  /**
   * Stays null until setShareInfoResult runs, so for albums without products onResume passes null
   * to updateShareInfo.
   */
  private List<ShareInfo> shareInfoList;

  /**
   * Created in initListeners. Most callbacks, the refresh listener and the share code call it
   * without a null check.
   */
  private TaskFindItemPresenter photoDetailsPresenter;


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_task_photo_details);
    // Registered under this string key. onDestroy removes the activity with the same key, so the
    // two strings must match.
    ActivityManager.addActivity(this, "TaskPhotoDetailsActivity");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Either share presenter may never have been created, because each is built only on first use.
    if (photoDetailsPresenter != null) {
      photoDetailsPresenter.onDestroy();
    }
    if (sharePresenter != null) {
      sharePresenter.onDestroy();
    }
    if (shareInfoPresenter != null) {
      shareInfoPresenter.onDestroy();
    }

    //删除上传的图片文件夹
    String path = Contact.SAVE_SD_PATH + "Screenshots";
    // Deletes the Screenshots folder under SAVE_SD_PATH every time this screen is destroyed.
    FileUtil.deleteAllFiles(path);
    ActivityManager.removeActivity("TaskPhotoDetailsActivity");
  }

  @Override
  protected void initView() {
    // initData attaches listeners to the views found here, so these view lookups must run before
    // it.
    initRefreshLayout();
    initTopViews();
    initBottomViews();
    initAlbumViews();
  }


  private void initRefreshLayout() {
    refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
    refreshLayout.K(false);
    refreshLayout.z(true);
    refreshLayout.y(true);
    refreshLayout.L(false);
    refreshLayout.N(false);
    // A refresh reloads the album, and hideLoading ends the refresh animation when the presenter
    // finishes.
    refreshLayout.setOnRefreshListener(new RefreshListener());
  }

  private void initTopViews() {

    shareButton = (TextView) getView(R.id.tv_share);
    shareButton.setVisibility(View.GONE);

    contentTitleView = (TextView) getView(R.id.tv_content_title);
    topTitleView = (TextView) getView(R.id.tv_top_title);
    // Starts transparent. onScrollChanged makes it opaque once the content title has scrolled
    // past.
    topTitleView.setAlpha(0);

    topLineView = getView(R.id.v_top_line);
    topLineView.setVisibility(View.GONE);

    //滚动监听
    nestedScrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
    nestedScrollView.setScrollListener(this);
    //手动触发主动调用重新刷新
    View contentView = getView(R.id.ll_parent);
    // Layout changes, such as details arriving, can move the content title without any scroll, so
    // the title state is recomputed on every global layout pass. The listener is never removed.
    contentView.getViewTreeObserver()
        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(),
                nestedScrollView.getScrollY());
          }
        });

    //投放内容的布局
    includeLayout = (LinearLayout) getView(R.id.include_layout);
  }


  private void initBottomViews() {

    //上传截图按钮
    releaseView = (TextView) getView(R.id.tv_release);
    // The upload controls stay hidden unless setPhotoDetails finds a recordStatus of 0.
    releaseView.setVisibility(View.GONE);

    //上传截图 文字说明
    steps1View = (TextView) getView(R.id.tv_steps1);
    steps1View.setVisibility(View.GONE);

    steps2View = (TextView) getView(R.id.tv_steps2);
    steps2View.setVisibility(View.GONE);

    steps2Layout = (LinearLayout) getView(R.id.steps2_layout);
    steps2Layout.setVisibility(View.GONE);

    //上传截图区域
    screenshotsView = (ImageView) getView(R.id.iv_screenshots);
    deleteView = (ImageView) getView(R.id.iv_delete);
    // With screenshotPath still empty, this hides the delete icon and gives the upload button its
    // normal background.
    updateReleaseState();

    photoSelectUtils = new LQRPhotoSelectUtilsNew(this,
        new LQRPhotoSelectUtilsNew.PhotoSelectListener() {
          @Override
          public void onFinish(File outputFile, Uri outputUri) {

            screenshotPath = "file://" + outputFile.getAbsolutePath();
            ImageLoader.getInstance()
                .displayImage(screenshotPath, screenshotsView,
                    ImageLoaderOptions.getDisplayImageOptionsoptions());

            updateReleaseState();
          }
        }
        , true);

  }

  //初始化相册控件
  private void initAlbumViews() {
    avatarView = (BGAImageView) getView(R.id.iv_item_moment_avatar);
    titleView = (TextView) getView(R.id.tv_title);
    //更新时间
    updateTimeView = (TextView) getView(R.id.tv_update_time);
    //全文、收起 切换
    expandView = (TextView) getView(R.id.tv_expandOrCollapse);
    // Stays hidden until the pre-draw check in setPhotoDetails finds more than 6 lines.
    expandView.setVisibility(View.GONE);
    detailsView = (TextView) getView(R.id.tv_details);
    photoLayout = (BGANinePhotoLayout) getView(R.id.npl_item_moment_photos);
  }

  @Override
  protected void initData() {
    getView(R.id.ll_back).setOnClickListener(new BackClickListener());
    //点击收起按钮
    expandView.setOnClickListener(new ExpandToggleClickListener());
    // Taps on grid items arrive in onClickNinePhotoItem.
    photoLayout.setDelegate(this);

    shareButton.setOnClickListener(new SharePermissionClickListener());
    screenshotsView.setOnClickListener(new PickPhotoClickListener());
    deleteView.setOnClickListener(new ClearPhotoClickListener());
    releaseView.setOnClickListener(new UploadScreenshotsClickListener());

    getView(R.id.tv_image_sample).setOnClickListener(new ShowSampleClickListener());
  }

  @Override
  public void onScrollChanged(CustomNestedScrollView nestedScrollView, int x, int y) {
    // If the content title's bottom is at 120px, a scrollY of 130 (or exactly 120) shows the top
    // title and line, and a scrollY of 50 hides them.
    if (y >= contentTitleView.getBottom()) {
      topTitleView.setAlpha(1.0f);
      topLineView.setVisibility(View.VISIBLE);
    } else {
      topTitleView.setAlpha(0);
      topLineView.setVisibility(View.GONE);
    }
  }


  @Override
  public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position,
      String model, List<String> models) {
    // The tapped position and model are not used. previewPhotos reads the layout's own current
    // click item and position.
    previewPhotos(ninePhotoLayout);
  }

  @Override
  protected void initListeners() {
    photoDetailsPresenter = new TaskFindItemPresenter(this);

    // The dialog is closed by hideLoading, which the presenter calls when the request ends.
    showLoading("加载中...");
    photoDetailsPresenter.getPhotoDetailsAction(getAlbumId());
  }

  public boolean applyStatusBarTint() {
    // Returns false only when the stored TYPE equals "2". An unset value reads as "" and returns
    // true.
    boolean isAuth = !"2".equals(SPUtils.get(Contact.TYPE, ""));
    return isAuth;
  }


  public class PickPhotoClickListener extends OnMultiClickListener {

    @Override
    public void onMultiClick(View v) {
      // The request code 10002 links this request to pickPhoto on grant and
      // onPhotoPermissionDenied on denial. Both are reached only because
      // onRequestPermissionsResult forwards results to PermissionGen.
      PermissionGen.with(TaskPhotoDetailsActivity.this)
          .addRequestCode(10002)
          .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
          .request();
    }

  }

  public class ClearPhotoClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      screenshotPath = "";
      // Restores the placeholder image before the button state is refreshed.
      screenshotsView.setImageResource(R.drawable.g_upload_img);
      updateReleaseState();
    }

  }

  public class ShowSampleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      new ScreenshotsSample(getContext()).builder()
          .setSampleUrl("http://api.app.example/upload/images/friendScreenshots.jpg")
          .show();
    }

  }

  //上传截图审核
  public class UploadScreenshotsClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

      // With no screenshot chosen, the click does nothing and shows no message.
      if (screenshotPath.isEmpty()) {
        return;
      }

      photoDetailsPresenter.uploadScreenshots(getRecordId(), screenshotPath);
    }

  }

  /**
   * With one item it previews only the clicked photo. With several it previews all of them
   * starting at the clicked index. With zero items neither preview call is made before the intent
   * is built.
   */
  private void previewPhotos(BGANinePhotoLayout photoLayout) {
    if (photoLayout == null) {
      return;
    }

    File saveImgDir = new File(Contact.SAVE_SD_PATH, "saveImg");
    //照片浏览
    BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder =
        new BGAPhotoPreviewActivity.IntentBuilder(getContext())
        .saveImgDir(saveImgDir); // 保存图片的目录

    if (photoLayout.getItemCount() == 1) {
      // 预览单张图片
      photoPreviewIntentBuilder.previewPhoto(photoLayout.getCurrentClickItem());

    } else if (photoLayout.getItemCount() > 1) {
      // 预览多张图片
      photoPreviewIntentBuilder.previewPhotos(photoLayout.getData())

          .currentPosition(photoLayout.getCurrentClickItemPosition());
    }

    startActivity(photoPreviewIntentBuilder.build());
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // Without this forwarding, none of the @PermissionSuccess or @PermissionFail methods would
    // run.
    PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
  }

  //点击分享按钮
  public class SharePermissionClickListener extends OnMultiClickListener {

    @Override
    public void onMultiClick(View v) {
      PermissionGen.with(TaskPhotoDetailsActivity.this)
          .addRequestCode(10000)
          .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
          .request();
    }
  }

  /**
   * PermissionGen calls this after the storage permission for code 10000 is granted. For product
   * albums the dialog is opened later, by setShareInfoResult, once the share info arrives. Other
   * albums open it right away with a null share info list.
   */
  @PermissionSuccess(requestCode = 10000)
  private void shareAlbum() {

    PhotoAlbum photoAlbum = photoDetailsPresenter.getSelectedPhotoAlbum();
    //需要合图
    if (photoAlbum.isProduct()){
      LogManager.w("TAG",">>>>>包含产品需要合成>>>>>>>>>");

      String productIds = photoAlbum.getProductIds();
      // Created on the first product share and reused afterwards.
      if (shareInfoPresenter == null) {
        shareInfoPresenter = new UGetShareInfoPresenter(this);
      }
      shareInfoPresenter.getShareMsgInfoAction(productIds);


    }else {
      // Built only once. Later shares reuse the same presenter and just refresh its album data.
      if (sharePresenter == null) {
        sharePresenter = new GPhotoSharePresenter(getContext(), this);
        sharePresenter.setBitmapCallback(includeLayout, new SyntheticImgCallback());
        sharePresenter.setTaskId(getTaskId3());
      }
      sharePresenter.updateShareInfo(null, photoAlbum);
      sharePresenter.showShareDialog("business");
    }

  }

  private String getAlbumId() {
    return getIntent().getExtras().getString("albumId");
  }

  /**
   * Returns "" when there are no extras or no taskId key. Callers read "" as no task: the image
   * cache is skipped and the share is not recorded as a task share.
   */
  private String getTaskId3() {
    Bundle bundle = getIntent().getExtras();
    if (bundle == null) {
      return "";
    }
    String taskId3 = bundle.getString("taskId");
    if (taskId3 == null) {
      taskId3 = "";
    }
    return taskId3;
  }

  private String getRecordId() {
    return getIntent().getExtras().getString("recordId");
  }

  private int getRecordStatus() {
    // Bundle.getInt returns 0 for a missing key, so an absent recordStatus behaves like the
    // pre-upload state.
    return getIntent().getExtras().getInt("recordStatus");
  }


  @Override
  public void showLoading(String msg) {
    LoadDialog.show(getContext(), msg, false, true);
  }

  @Override
  public void hideLoading() {
    // Also ends any pull-to-refresh, so the same hook closes both the loading dialog and the
    // refresh indicator.
    refreshLayout.finishRefresh();
    LoadDialog.dismiss(getContext());
  }

  @Override
  public void loadSuccess(String msg) {
    showMessage(msg);
  }

  @Override
  public void loadError(String msg) {
    showMessage(msg);
  }

  @Override
  public Context getContext() {
    return this;
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Code 10002 matches the request started in pickPhoto, and both 10002 and 10003 results go to
    // photoSelectUtils, which calls its onFinish listener. Codes 9999 and any others are ignored.
    if (requestCode == 9999){

    }else if (requestCode == 10002) {
      photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    } else if (requestCode == 10003) {
      photoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }


  }


  @Override
  public void onResume() {
    super.onResume();
    // True only after onShareAction, so a normal resume skips this block.
    if (shareFinished) {

      if (sharePresenter == null) {
        sharePresenter = new GPhotoSharePresenter(getContext(), this);
        sharePresenter.setBitmapCallback(includeLayout, new SyntheticImgCallback());
        sharePresenter.setTaskId(getTaskId3());
      }

      // The album and any product share info are reapplied before the share is recorded.
      sharePresenter
          .updateShareInfo(shareInfoList, photoDetailsPresenter.getSelectedPhotoAlbum());


      // The share is recorded as a task share only when all three hold: the record is still at
      // status 0, the chosen target type is WEIXIN_CIRCLE, and a task id exists. For example, an
      // album id of 42 is sent as "42" with "business", "2" and the recordId.
      if (getRecordStatus() == 0
          && "WEIXIN_CIRCLE".equals(sharePresenter.getSelectShareItem().type)
          && !getTaskId3().isEmpty()) {
        sharePresenter.onRecordTaskShare("business",
            photoDetailsPresenter.getSelectedPhotoAlbum().id + "", "2", getRecordId());
      } else {
        sharePresenter.onRecordTaskShareNoGet();
      }
    }
    // Reset on every resume so a later resume cannot record the same share again.
    shareFinished = false;
  }

  @Override
  public void onShareAction(Intent intent) {
    // The flag is set before the intent starts, so returning from the share target triggers the
    // recording in onResume.
    shareFinished = true;
    startActivity(intent);
  }

  @Override
  public void showShareSuccess(String msg) {
    loadSuccess(msg);
  }

  //显示验证中，3秒后重新记录分享
  @Override
  public void showFirstShareFail() {
    // Cancellation is turned off, so the user waits out the 3000 ms delay before the same
    // recording call is retried.
    LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
    new Handler() {
      @Override
      public void handleMessage(Message msg) {
        LoadDialog.dismiss(getContext());
        // The dialog is dismissed first in every case, but the retry is skipped if the activity
        // was destroyed during the delay.
        if (isDestroyed()) return;
        sharePresenter.onRecordTaskShare("business",
            photoDetailsPresenter.getSelectedPhotoAlbum().id + "", "2", getRecordId());
      }
    }.sendEmptyMessageDelayed(0, 3000);
  }

  @Override
  public void setShareInfoResult(List<ShareInfo> dataList) {
    // Kept so onResume can pass the same list when it records the share.
    shareInfoList = dataList;
    if (sharePresenter == null) {
      sharePresenter = new GPhotoSharePresenter(getContext(), this);
      sharePresenter.setBitmapCallback(includeLayout, new SyntheticImgCallback());
      sharePresenter.setTaskId(getTaskId3());
    }
    sharePresenter.updateShareInfo(shareInfoList, photoDetailsPresenter.getSelectedPhotoAlbum());
    sharePresenter.showShareDialog("business");
  }


  @Override
  public void setPhotoDetails(PhotoAlbum photoAlbum) {

    //上传截图之前
    if (getRecordStatus() == 0) {
      releaseView.setVisibility(View.VISIBLE);
      steps1View.setVisibility(View.VISIBLE);
      steps2View.setVisibility(View.VISIBLE);
      steps2Layout.setVisibility(View.VISIBLE);

      // Posted so it runs after layout: fling(0) stops any ongoing fling, then the view scrolls
      // smoothly back to the top.
      nestedScrollView.post(new Runnable() {
        @Override
        public void run() {
          nestedScrollView.fling(0);
          nestedScrollView.smoothScrollTo(0, 0);
        }
      });

    }

    // Sharing becomes possible only after album details have loaded.
    shareButton.setVisibility(View.VISIBLE);

    String avatarUrl = photoAlbum.getBusinessLogo();
    if (avatarUrl.isEmpty()) {
      // An empty logo URL shows the placeholder instead of an image request.
      avatarView.setImageResource(R.drawable.loading_img);
    } else {
      ImageLoader.getInstance().displayImage(avatarUrl, avatarView, ImageLoaderOptions.getDisplayImageOptionsoptions());
    }

    titleView.setText(photoAlbum.businessBrand);

    String updateTime = com.github.a.a.a.a_2.a(photoAlbum.getUpdateTime());
    updateTimeView.setText(updateTime);

    String details = photoAlbum.getMoodDsc();
    detailsView.setText(details);
    // An empty description hides the text view completely.
    if (details.isEmpty()) {
      detailsView.setVisibility(View.GONE);
    } else {
      detailsView.setVisibility(View.VISIBLE);
    }

    // The threshold of 6 matches the collapsed line limit used by the expand toggle.
    // The line count is known only after layout, so it is read just before the next draw.
    detailsView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override
      public boolean onPreDraw() {
        // Removed at once so the check runs a single time for each setPhotoDetails call. Returning
        // true lets that draw go ahead.
        detailsView.getViewTreeObserver().removeOnPreDrawListener(this);
        if (detailsView.getLineCount() > 6) {
          expandView.setVisibility(View.VISIBLE);
        } else {
          expandView.setVisibility(View.GONE);
        }
        return true;
      }
    });

    String taskId = getTaskId3();
    // Without a task id, photos always come from the album's network URLs.
    if (taskId.isEmpty()) {
      LogManager.w("TAG", "网络加载图片>>>>>>");
      photoLayout.setData(photoAlbum.getPhotos());

      return;
    }

    // The task id must be decimal integer text, because Integer.valueOf throws
    // NumberFormatException for anything else.
    ArrayList<String> imgPathList = TaskCacheUtils.getInstance()
        .getTaskCacheFileImgPath(Integer.valueOf(taskId));
    // A null or empty cache result falls back to the album's network photos.
    if (imgPathList != null && imgPathList.size() > 0) {
      LogManager.w("TAG", "本地加载图片>>>>>>");
      photoLayout.setData(imgPathList);
    } else {
      LogManager.w("TAG", "网络加载图片>>>>>>");
      photoLayout.setData(photoAlbum.getPhotos());
    }


  }

  /**
   * Receives results from the share presenter's image compositing. Loaded bitmaps are passed back
   * on the UI thread, while onFinish calls the presenter directly on whatever thread delivers it.
   */
  private class SyntheticImgCallback implements ShareSyntheticImgUtils.IBitmapCallback {

    @Override
    public void onLoading(Bitmap defaultBitmap) {

    }

    @Override
    public void onBitmapLoaded(Bitmap newBitmap, File syntheticImgPath, SyntheticImg syntheticImg) {
      //UI线程中
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          sharePresenter.setBitmapResult(newBitmap, syntheticImgPath, syntheticImg);
        }
      });
    }

    @Override
    public void onFinish(List<File> fileList) {
      LogManager.w("TAG", "合成完成>>>>>>>>>>>>>>");
      sharePresenter.onSyntheticImgSuccess(fileList);
    }

    @Override
    public void onBitmapFailed() {
      // The loading dialog is closed before the presenter falls back to fetching the images from
      // the server.
      LoadDialog.dismiss(getContext());
      LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>>>>");
      LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");

      //合图失败之后去找服务器
      sharePresenter.getImgsByServer();
    }
  }

  public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
      // Reloads the same albumId, which re-enters setPhotoDetails and adds a fresh pre-draw line
      // check.
      photoDetailsPresenter.getPhotoDetailsAction(getAlbumId());
    }

  }

  public class BackClickListener extends OnMultiClickListener {

    @Override
    public void onMultiClick(View v) {
      finish();
    }
  }

  //切换全文、收起
  private class ExpandToggleClickListener extends OnMultiClickListener {

    @Override
    public void onMultiClick(View v) {
      // The 6-line limit here matches the threshold in setPhotoDetails. A 10-line text shows 6
      // lines when collapsed, and after a tap shows all 10 with the label set to 收起.
      if (!detailsExpanded) {
        expandView.setText("收起");
        detailsView.setMaxLines(100);
      } else {
        expandView.setText("全文");
        detailsView.setMaxLines(6);
      }
      detailsExpanded = !detailsExpanded;
    }
  }

  /**
   * Must be called after every change to screenshotPath. The picker callback, the clear click and
   * initBottomViews each call it.
   */
  private void updateReleaseState() {
    if (screenshotPath.isEmpty()) {
      deleteView.setVisibility(View.GONE);
      releaseView.setBackgroundResource(R.drawable.b_release_normal);
    } else {
      deleteView.setVisibility(View.VISIBLE);
      releaseView.setBackgroundResource(R.drawable.b_release_selected);
    }
  }


  //获取图片权限后选择图片
  @PermissionSuccess(requestCode = 10002)
  private void pickPhoto() {

    // The helper supplies the intent. Starting it with 10002 makes onActivityResult hand the
    // result back to the helper, which then fires onFinish with the chosen file.
    photoSelectUtils.selectPhoto(new LQRPhotoSelectUtilsNew.SelectPhotoListener() {
      @Override
      public void onIntentAction(Intent intent) {
        startActivityForResult(intent, 10002);
      }
    });

  }

  //拒绝获取图片权限
  @PermissionFail(requestCode = 10002)
  private void onPhotoPermissionDenied() {
    // A denial opens the dialog that points the user to system settings.
    loadSystemUnreadCount();
  }


  //弹框提示并跳转系统设置
  public void loadSystemUnreadCount() {
    // The positive button opens this app's system details page, using a "package:" URI built from
    // the package name. The negative listener does nothing.
    new AlertDialog(getContext()).builder()
        .setTitle("权限申请")
        .setMsg("在设置-应用-权限 中开启相机、存储权限，才能正常使用拍照或图片选择功能")
        .setPositiveButton("去设置", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
          }
        }).setNegativeButton("取消", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          }
        })
        .show();
  }

  @Override
  public void onUploadSuccess() {
    // Back and outside taps cannot dismiss this dialog, so the user leaves through its button,
    // which finishes the activity.
    new AlertDialogNew(getContext()).builder()
        .setCancelable(false)
        .setCanceledOnTouchOutside(false)
        .setMsg("自动识别中，若审核成功会将红包发送至您的微信。")
        .setPositiveButton("我知道了", new View.OnClickListener() {
          @Override
          public void onClick(View v) {

            finish();
          }
        }).show();
  }
}

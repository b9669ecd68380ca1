/*
 * Shows one photo album's details (brand logo, brand name, update time, description and a photo
 * grid) and lets the user share it. initData asks GGetPhotoDetailsPresenter for the album whose id
 * comes from the intent, and setPhotoDetails fills the views and reveals the share button. Tapping
 * share requests storage permissions. On grant, shareAlbum either fetches share info for the
 * album's products, which later arrives in setShareInfoResult, or opens the share dialog directly
 * through GPhotoSharePresenter. The share presenter turns includeLayout into images through
 * BitmapCallback, and the share is reported when the user returns from the share target.
 */
package com.brarenex.yx.ui.activity.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.brarenex.yx.presenter.photo.GGetPhotoDetailsPresenter;
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.presenter.u.UGetShareInfoPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.ImageLoaderOptions;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ShareSyntheticImgUtils;
import com.brarenex.yx.utils.TaskCacheUtils;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class GPhotoDetailsActivity extends BaseActivity implements BGANinePhotoLayout.Delegate, GGetPhotoDetailsPresenter.IPhotoDetailsDelegate, GPhotoSharePresenter.SharePhotoDelegate, UGetShareInfoPresenter.ShareInfoDelegate, CustomNestedScrollView.NestedScrollViewListener {
    private TextView contentTitleView;
    private TextView topTitleView;
    private View topLineView;
    private TextView shareView;
    private RefreshLayout refreshLayout;

    private BGAImageView avatarView;
    private TextView titleView;
    private TextView updateTimeView;
    private TextView expandView;
    private TextView detailsView;
    private BGANinePhotoLayout photoLayout;

    private TextView releaseView;
    private TextView steps1View, steps2View;
    private LinearLayout steps2Layout;
    private ImageView screenshotView;
    private ImageView deleteView;
    /**
     * True while the description shows all its lines; ExpandClickListener flips it on each tap.
     */
    private boolean expanded = false;

    //整个需要分享的布局
    private LinearLayout includeLayout;

    /**
     * Each presenter is created lazily: details in initData, share info and share in shareAlbum or
     * setShareInfoResult. onDestroy releases whichever of them exist.
     */
    private GGetPhotoDetailsPresenter detailsPresenter;
    private GPhotoSharePresenter sharePresenter;
    /**
     * Holds the handler from showFirstShareFail so onDestroy can drop its pending delayed report.
     */
    private Handler firstShareHandler;
    private UGetShareInfoPresenter shareInfoPresenter;
    /**
     * Latest share info list from setShareInfoResult, passed on to the share presenter.
     */
    private List<ShareInfo> shareInfos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_photo_details);
        ActivityManager.addActivity(this, "GPhotoDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages stops the delayed report from calling the presenters after they
        // are released below.
        if (firstShareHandler != null) firstShareHandler.removeCallbacksAndMessages(null);
        if (detailsPresenter != null) {
            detailsPresenter.onDestroy();
        }
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }
        if (shareInfoPresenter != null) {
            shareInfoPresenter.onDestroy();
        }
        ActivityManager.removeActivity("GPhotoDetailsActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initTitleViews();
        initContentViews();
        initStepViews();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.N(false);
        // Only refresh is wired on this screen; no load-more listener is set.
        refreshLayout.setOnRefreshListener(new PhotoRefreshListener());
    }

    private void initTitleViews() {
        shareView = (TextView) findView(R.id.tv_share);
        // Share stays hidden until setPhotoDetails makes it visible, so shareAlbum only runs after
        // details have arrived.
        shareView.setVisibility(View.GONE);
        contentTitleView = (TextView) findView(R.id.tv_content_title);
        contentTitleView.setText("产品相册");

        topTitleView = (TextView) findView(R.id.tv_top_title);
        topTitleView.setAlpha(0);
        topTitleView.setText("产品相册");
        topLineView = findView(R.id.v_top_line);
        // The top divider starts hidden and is shown together with the top title by
        // onScrollChanged.
        topLineView.setVisibility(View.GONE);

        final CustomNestedScrollView scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);

        ViewTreeObserver vto = findView(R.id.ll_parent).getViewTreeObserver();
        // Never removed, so after every layout pass the title state matches the current scroll
        // offset.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });

        // This view is handed to the share presenter through setBitmapCallback as the source for
        // the shared image.
        includeLayout = (LinearLayout) findView(R.id.include_layout);
    }

    private void initContentViews() {
        avatarView = (BGAImageView) findView(R.id.iv_item_moment_avatar);

        titleView = (TextView) findView(R.id.tv_title);

        updateTimeView = (TextView) findView(R.id.tv_update_time);

        expandView = (TextView) findView(R.id.tv_expandOrCollapse);
        // Hidden until the pre-draw check in setPhotoDetails finds more than six lines.
        expandView.setVisibility(View.GONE);

        detailsView = (TextView) findView(R.id.tv_details);

        photoLayout = (BGANinePhotoLayout) findView(R.id.npl_item_moment_photos);
    }

    private void initStepViews() {
        releaseView = (TextView) findView(R.id.tv_release);
        releaseView.setVisibility(View.GONE);

        steps1View = (TextView) findView(R.id.tv_steps1);
        steps1View.setVisibility(View.GONE);

        steps2View = (TextView) findView(R.id.tv_steps2);
        steps2View.setVisibility(View.GONE);

        steps2Layout = (LinearLayout) findView(R.id.steps2_layout);
        steps2Layout.setVisibility(View.GONE);

        screenshotView = (ImageView) findView(R.id.iv_screenshots);

        deleteView = (ImageView) findView(R.id.iv_delete);

    }

    @Override
    protected void initListener() {
        //返回
        findView(R.id.ll_back).setOnClickListener(new PhotoBackClickListener());

        //全文或收起
        expandView.setOnClickListener(new ExpandClickListener());
        //图片处理
        photoLayout.setDelegate(this);
        //分享
        shareView.setOnClickListener(new StoragePermissionClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The title and divider switch together at the content title's bottom edge. With a bottom
        // of 200, y=199 hides both and y=200 shows both.
        if (y >= contentTitleView.getBottom()) {
            topTitleView.setAlpha(1);
            topLineView.setVisibility(View.VISIBLE);
        } else {
            topTitleView.setAlpha(0);
            topLineView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout photoLayout, View view, int
            position, String model, List<String> models) {
        // The preview is built from the layout's own click state, not from the model or position
        // passed here.
        previewPhotos(photoLayout);
    }

    /**
     * 获取页面数据
     */
    @Override
    protected void initData() {
        if (detailsPresenter == null) {
            detailsPresenter = new GGetPhotoDetailsPresenter(this);
        }
        // hideLoading dismisses this dialog and ends the pull-to-refresh state.
        LoadDialog.show(getContext(), "加载中...", false, true);
        String taskId = getAlbumId();
        detailsPresenter.getPhotoDetailsAction(taskId);
    }


    /**
     * 判断当前用户类型是否不为"2"
     *
     * @return
     */
    public boolean isNotUserTypeTwo() {
        // A missing preference defaults to an empty string, which counts as not type "2".
        String type = (String) SPUtils.get(Contact.TYPE, "");
        if ("2".equals(type)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取相册id
     */
    private String getAlbumId() {
        // Read from the intent on each call. It feeds the details request, the refresh, the local
        // cache lookup and the share task id.
        return this.getIntent().getExtras().getString("albumId");
    }


    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        LoadDialog.dismiss(getContext());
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
    public Context getContext() {
        return this;
    }


    /*********************************************
     * 设置页面数据
     *******************************************
     * @param photo
     */
    @Override
    public void setPhotoDetails(PhotoAlbum photo) {
        // The share button appears only once album data has arrived.
        shareView.setVisibility(View.VISIBLE);
        //品牌logo
        if (photo.getBusinessLogo().isEmpty()) {
            // An empty logo URL shows the bundled placeholder instead of asking ImageLoader to
            // load anything.
            avatarView.setImageResource(R.drawable.loading_img);
        } else {
            ImageLoader.getInstance().displayImage(photo.getBusinessLogo(), avatarView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }

        //品牌
        titleView.setText(photo.businessBrand);

        //更新时间
        String endTime = com.github.a.a.a.a_2.a(photo.getUpdateTime());
        updateTimeView.setText(endTime);

        //文案
        String desc = photo.getMoodDsc();
        detailsView.setText(desc);
        // An empty description hides the text view entirely.
        if (desc.isEmpty()) {
            detailsView.setVisibility(View.GONE);
        } else {
            detailsView.setVisibility(View.VISIBLE);
        }
        //全文/收起的点击设置
        // The line count is known only after layout, so it is read just before the next draw.
        detailsView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the check runs once per setPhotoDetails
                // call; each call registers a new one.
                detailsView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Seven or more lines show the toggle and six or fewer hide it. Six matches the
                // collapsed limit in ExpandClickListener.
                if (detailsView.getLineCount() > 6) {
                    expandView.setVisibility(View.VISIBLE);
                } else {
                    expandView.setVisibility(View.GONE);
                }
                // Returning true lets the pending draw go ahead.
                return true;
            }
        });

        //优先从本地缓存中读取图片加载
        ArrayList<String> photalined = TaskCacheUtils.getInstance().getTaskCacheFileImgPath(Integer.valueOf(getAlbumId()));
        if (null != photalined && photalined.size() > 0) {
            LogManager.w("TAG", "本地加载图片>>>>>>");
            photoLayout.setData(photalined);
        } else {
            LogManager.w("TAG", "网络加载图片>>>>>>");
            photoLayout.setData(photo.getPhotos());
        }
    }


    /**
     * 预览图片
     *
     * @param photoLayout
     */
    private void previewPhotos(BGANinePhotoLayout photoLayout) {
        if (photoLayout == null) {
            return;
        }
        File downloadDir = new File(Contact.SAVE_SD_PATH, "saveImg");//保存到sdcard中的保存目录
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new
                BGAPhotoPreviewActivity.IntentBuilder(getContext()).saveImgDir(downloadDir); // 保存图片的目录
        // One photo previews just the clicked item, and several pass the whole list plus the
        // clicked index. An empty layout builds an intent that only carries the save directory.
        if (photoLayout.getItemCount() == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(photoLayout.getCurrentClickItem());
        } else if (photoLayout.getItemCount() > 1) {
            photoPreviewIntentBuilder.previewPhotos(photoLayout.getData())// 所有要预览的图片
                    .currentPosition(photoLayout.getCurrentClickItemPosition());// 当前点击的图片的位置
        }
        startActivity(photoPreviewIntentBuilder.build());
    }


    public class PhotoRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Refetches the same album; hideLoading then ends the refresh animation.
            detailsPresenter.getPhotoDetailsAction(getAlbumId());
        }
    }

    /**
     * 回退
     */
    public class PhotoBackClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            finish();
        }
    }

    /**
     * 全文/收起点击
     */
    private class ExpandClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            if (!expanded) {
                expandView.setText("收起");
                // Expanding lifts the limit to 100 lines. Collapsing returns to six, matching the
                // threshold that decides whether the toggle is shown.
                detailsView.setMaxLines(100);
            } else {
                expandView.setText("全文");
                detailsView.setMaxLines(6);
            }
            // The flag flips after the text and line limit are updated, so the next tap takes the
            // other branch.
            expanded = !expanded;
        }
    }

    /**
     * 动态权限申请
     */
    public class StoragePermissionClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            /**
             * 获取读写SD卡权限
             */
            PermissionGen.with(GPhotoDetailsActivity.this)
                    .addRequestCode(10000)
                    .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results to PermissionGen, which calls the annotated method for the matching
        // request code when permission is granted.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 获取到存储权限
     */
    @PermissionSuccess(requestCode = 10000)
    private void shareAlbum() {
        // Uses the album the details presenter currently holds; the share button only appears
        // after setPhotoDetails.
        PhotoAlbum result = detailsPresenter.getSelectedPhotoAlbum();

        //1、判断是否包含产品
        if (result.isProduct()) {
            //1.1 包含产品时先获取分享数据
            LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");
            String productId = result.getProductIds();
            if (null == shareInfoPresenter) {
                shareInfoPresenter = new UGetShareInfoPresenter(this);
            }
            shareInfoPresenter.getShareMsgInfoAction(productId);
        } else {
            //2、直接显示分享对话框
            if (null == sharePresenter) {
                sharePresenter = new GPhotoSharePresenter(getContext(), this);
                sharePresenter.setBitmapCallback(includeLayout, new BitmapCallback());
                sharePresenter.setTaskId(getAlbumId());
            }
            // Non-product albums are shared with no share info list, only the album itself.
            sharePresenter.updateShareInfo(null, result);
            sharePresenter.showShareDialog("business");
        }
    }


    /**
     * 监听返回事件
     */
    @Override
    public void onActivityResult(int requestCode, int
            resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 9999 is reported to the share presenter.
        if (requestCode == 9999) {
            sharePresenter.onRecordTaskShareNoGet();
        }
    }

    /**
     * Set when a share intent is launched and consumed by the next onResume, so returning from the
     * share target triggers exactly one report.
     */
    private boolean sharePending = false;

    /**
     * 调用分享
     *
     * @param intent
     */
    @Override
    public void onShareAction(Intent intent) {
        sharePending = true;
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports only when a share was launched since the last resume.
        if (sharePending) {
            sharePresenter.onRecordTaskShareNoGet();
        }
        // Cleared on every resume so ordinary resumes send no report.
        sharePending = false;
    }

    /**
     * 分享成功提示
     *
     * @param msg
     */
    @Override
    public void showShareSuccess(String msg) {
        loadSuccess(msg);
    }


    /**
     * 验证中提示，3秒后再次上报分享记录
     */
    @Override
    public void showFirstShareFail() {
        LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
        // After 3000 ms this handler closes the dialog and reports the share again with the
        // selected album's id, "1" and the album id. The handler is stored so onDestroy can cancel
        // the delay, and each call replaces the previous one.
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                sharePresenter.onRecordTaskShare("business", detailsPresenter.getSelectedPhotoAlbum().id + "", "1", getAlbumId());
            }
        };
        firstShareHandler = mHandler;
        mHandler.sendEmptyMessageDelayed(0, 3000);
    }


    /**
     * 获取到分享数据后显示分享对话框
     *
     * @param shareInfoList
     */
    @Override
    public void setShareInfoResult(List<ShareInfo> shareInfoList) {
        shareInfos = shareInfoList;
        // Builds the share presenter if shareAlbum has not already done so, wiring it to
        // includeLayout and the album id.
        if (null == sharePresenter) {
            sharePresenter = new GPhotoSharePresenter(getContext(), this);
            sharePresenter.setBitmapCallback(includeLayout, new BitmapCallback());
            sharePresenter.setTaskId(getAlbumId());
        }
        //成功后获取数据要传进来
        sharePresenter.updateShareInfo(shareInfos, detailsPresenter.getSelectedPhotoAlbum());
        sharePresenter.showShareDialog("business");
    }


    /***************************************************************
     *                    分享图片相关的监听回调函数
     ******************************************************************/
    private class BitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {
        @Override
        public void onLoading(Bitmap bitmap) {
        }

        @Override
        public void onBitmapFailed() {
            // When local image synthesis fails, the dialog closes and the presenter falls back to
            // fetching images from the server.
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (null != sharePresenter) {
                sharePresenter.getImgsByServer();
            }
        }

        @Override
        public void onBitmapLoaded(final Bitmap thumb, final File file, final SyntheticImg bean) {
            // runOnUiThread makes the presenter receive the bitmap result on the main thread,
            // whatever thread delivers this callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(thumb, file, bean);
                }
            });
        }

        @Override
        public void onFinish(List<File> fileList) {
            Log.w("TAG", "合成完成>>>>>>>>>>>>>>");
            // Hands the full list of synthesized files to the share presenter once synthesis
            // completes.
            sharePresenter.onSyntheticImgSuccess(fileList);
        }

    }

}

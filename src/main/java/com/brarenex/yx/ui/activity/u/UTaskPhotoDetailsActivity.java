/*
 * Shows one task's photo album detail screen. Pull-to-refresh, started by initData, asks the
 * find-item presenter for the album and the share-info presenter for share texts, which come back
 * through setPhotoDetails and setShareInfoResult. setPhotoDetails fills the header, the text and
 * the nine-photo grid, and prefers photos cached locally for the task id over the album's network
 * URLs. Tapping share first requests storage permissions; shareTaskPhotos then builds the share
 * presenter, which composes images through ShareBitmapCallback and launches the share intent with
 * request code 9999, whose result decides whether the share is recorded.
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
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.brarenex.yx.presenter.u.UGetShareInfoPresenter;
import com.brarenex.yx.presenter.u.UTaskFindItemPresenter;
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

/**
 * <p>
 * 描述：活动详情页
 */
public class UTaskPhotoDetailsActivity extends BaseActivity implements BGANinePhotoLayout.Delegate, GPhotoSharePresenter.SharePhotoDelegate, UGetShareInfoPresenter.ShareInfoDelegate, UTaskFindItemPresenter.TaskPhotoDetailsDelegate, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * 日志标签
     */
    private final static String TAG = "TAG";
    /**
     * Drives all loading: its refresh listener fires both presenter requests, and hideLoading ends
     * the refresh animation.
     */
    private RefreshLayout refreshLayout;
    private TextView shareButton;
    private TextView topTitle;
    private TextView contentTitle;
    /**
     * Shown and hidden together with topTitle's alpha in onScrollChanged, so the divider only
     * appears when the compact title does.
     */
    private View topLine;

    private BGAImageView avatarView;
    private TextView titleView;
    private TextView updateTimeView;
    private TextView expandView;//展开更多按钮
    private TextView detailsView;//图片活动志详情
    private BGANinePhotoLayout photoLayout;//U码包图片布局
    private LinearLayout includeLayout;//已导入布局

    private UTaskFindItemPresenter findItemPresenter;
    private GPhotoSharePresenter sharePresenter;
    /**
     * Holds the handler from the latest showFirstShareFail call so onDestroy can drop its pending
     * delayed retry; each failure replaces it with a new handler.
     */
    private Handler firstShareHandler;
    private UGetShareInfoPresenter shareInfoPresenter;

    /**
     * Share texts from UGetShareInfoPresenter; stays null until setShareInfoResult runs and is
     * handed to the share presenter on every share tap.
     */
    private List<ShareInfo> shareInfo;
    /**
     * Whether detailsView currently shows its full text; ExpandClickListener reads it to pick the
     * next state and then flips it.
     */
    private boolean expanded = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_u_task_photo_details);
        // Registered under this key so ActivityManager can find the screen; onDestroy removes the
        // same key.
        ActivityManager.addActivity(this, "UTaskPhotoDetailsActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops the 3-second record retry from firing after the
        // activity is gone.
        if (firstShareHandler != null) firstShareHandler.removeCallbacksAndMessages(null);
        if (findItemPresenter != null){
            findItemPresenter.onDestroy();
        }
        if (sharePresenter != null){
            sharePresenter.onDestroy();
        }
        if (shareInfoPresenter != null){
            shareInfoPresenter.onDestroy();
        }
        ActivityManager.removeActivity("UTaskPhotoDetailsActivity");
    }

    @Override
    protected void initView() {
        // initListener dereferences expandView, photoLayout and shareButton, so it relies on these
        // lookups having run first.
        initRefreshLayout();
        initHeaderViews();
        initContentViews();
    }

    private void initRefreshLayout(){
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.E(false);//是否启用上拉加载功能
        refreshLayout.C(true);//是否启用下拉刷新功能
        refreshLayout.B(true);//是否在列表不满一页时候开启上拉加载功能
        refreshLayout.A(false);//是否在全部加载结束之后Footer仍然保持动画，instance false是保持静止
        refreshLayout.G(false);
        // This listener is the single entry point for loading data; initData triggers it through
        // autoRefresh.
        refreshLayout.setOnRefreshListener(new RefreshListener());
    }

    //初始化标题栏
    private void initHeaderViews(){
        shareButton = findView(R.id.tv_share);
        // Hidden until setPhotoDetails receives data, so a share cannot start before an album has
        // loaded.
        shareButton.setVisibility(View.GONE);
        contentTitle = findView(R.id.tv_content_title);
        topTitle = findView(R.id.tv_top_title);
        // Fully transparent at start; onScrollChanged makes it opaque once the content title has
        // scrolled past.
        topTitle.setAlpha(0.0f);
        topLine = findView(R.id.v_top_line);
        topLine.setVisibility(View.GONE);
        final CustomNestedScrollView nestedScrollView = (CustomNestedScrollView)findView(R.id.ns_u_supplierlist);
        nestedScrollView.setScrollListener(this);
        // Re-runs the scroll check after every layout pass, so the top title and line match the
        // current scroll position even when content height changes without a scroll event.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });

        includeLayout = findView(R.id.include_layout);
    }

    //初始化内容布局
    private void initContentViews(){
        avatarView = findView(R.id.iv_item_moment_avatar);
        titleView = findView(R.id.tv_title);
        updateTimeView = findView(R.id.tv_update_time);
        expandView = findView(R.id.tv_expandOrCollapse);
        // Shown only when setPhotoDetails measures more than 6 lines of details text.
        expandView.setVisibility(View.GONE);
        detailsView = findView(R.id.tv_details);
        photoLayout = findView(R.id.npl_item_moment_photos);
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        expandView.setOnClickListener(new ExpandClickListener());
        photoLayout.setDelegate(this);
        shareButton.setOnClickListener(new SharePermissionClickListener());
    }

    @Override
    protected void initData() {
        // Both presenters must exist before autoRefresh, because the refresh listener calls them
        // straight away; the null check keeps an existing share-info presenter if initData runs
        // again.
        findItemPresenter = new UTaskFindItemPresenter(this);
        if (shareInfoPresenter == null){
            shareInfoPresenter = new UGetShareInfoPresenter(this);
        }

        refreshLayout.autoRefresh();
    }

    /**
     * Returns true for any stored type other than "2"; when nothing is stored the default "" also
     * counts as not a supplier.
     */
    public boolean isNotSupplierType(){
        final String registerType = "2";//供应商
        String type = (String)SPUtils.get(Contact.TYPE, "");
        return !registerType.equals(type);
    }

    /**
     * 获取活动id
     */
    private String getTaskIdExtra(){
        // Expects the launching intent to carry extras; the string is later parsed with
        // Integer.valueOf in setPhotoDetails, so a non-numeric id throws NumberFormatException
        // there.
        return getIntent().getExtras().getString("taskId");
    }

    //获取录制状态
    private int getRecordStatus(){
        // getInt yields 0 when the key is absent, and 0 is the status onActivityResult checks
        // before recording a WEIXIN_CIRCLE share.
        return getIntent().getExtras().getInt("recordStatus");
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The threshold is the content title's bottom edge. With a bottom of 120px, y=119 keeps
        // the top title hidden and y=120 shows it with its divider line.
        int topTitleH = this.contentTitle.getBottom();//头部h
        if(y >= topTitleH) {
            this.topTitle.setAlpha(1.0f);
            this.topLine.setVisibility(View.VISIBLE);
        } else {
            this.topTitle.setAlpha(0.0f);
            this.topLine.setVisibility(View.GONE);
        }
    }

    /**
     * 查看ninephoto大图
     */
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout view, View target, int position, String s, List<String> list) {
        // The position and URL arguments are ignored; previewPhotos reads the clicked item back
        // from the layout itself.
        previewPhotos(view);
    }

    @Override
    public Context getContext(){
        return this;
    }

    @Override
    public void hideLoading(){
        // Ends the refresh started by initData or by a manual pull.
        refreshLayout.finishRefresh();
    }

    public void showInfo(String info){
        showToast(info);
    }

    @Override
    public void showError(String info){
        showToast(info);
    }

    @Override
    public void setPhotoDetails(PhotoAlbum photoAlbum) {
        //数据加载后显示分享按钮
        shareButton.setVisibility(View.VISIBLE);

        /** 加载头像 **/
        if (photoAlbum.getBusinessLogo().isEmpty()){
            avatarView.setImageResource(R.drawable.loading_img);
        }else {
            ImageLoader.getInstance().displayImage(photoAlbum.getBusinessLogo(), avatarView, ImageLoaderOptions.getDisplayImageOptionsoptions());
        }
        titleView.setText(photoAlbum.businessBrand);
        String updateTime = com.github.a.a.a.a_2.a(photoAlbum.getUpdateTime());
        updateTimeView.setText(updateTime);
        String content = photoAlbum.getMoodDsc();
        detailsView.setText(content);
        // GONE rather than INVISIBLE, so an empty details block takes no space in the layout.
        if (content.isEmpty()){
            //活动内容为空
            detailsView.setVisibility(View.GONE);
        }else {
            detailsView.setVisibility(View.VISIBLE);
        }
        // This uses the same 6-line limit that ExpandClickListener restores on collapse.
        // The line count is known only after layout, so it is read just before the next draw.
        detailsView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the line check runs once per setPhotoDetails call; each call
                // registers a fresh one-shot listener.
                detailsView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (detailsView.getLineCount() > 6){
                    //大于6行显示展开收起
                    expandView.setVisibility(View.VISIBLE);
                }else {
                    expandView.setVisibility(View.GONE);
                }
                // Returning true lets the pending frame draw normally.
                return true;
            }
        });
        //获取对应活动id下本地缓存的图片路径
        ArrayList<String> localPaths = TaskCacheUtils.getInstance().getTaskCacheFileImgPath(Integer.valueOf(getTaskIdExtra()));
        if (localPaths != null && localPaths.size() > 0){
            //有缓存，直接在本地加载图片
            LogManager.w(TAG, "本地加载图片>>>>>>");
            photoLayout.setData(localPaths);
        }else {
            //无缓存，使用网络图片
            LogManager.w(TAG, "网络加载图片>>>>>>");
            photoLayout.setData(photoAlbum.getPhotos());
        }
    }

    private void previewPhotos(BGANinePhotoLayout view) {
        // A null layout opens nothing.
        if (view == null) {
            return;
        }
        // Images saved from the preview go to a DCIM folder under Contact.SD_PATH.
        File externalCacheDir = new File(Contact.SD_PATH, "DCIM");

        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(getContext())
                .saveImgDir(externalCacheDir); // 保存图片的目录，如果传 null，则没有保存图片功能
        // With zero items neither branch adds photos before the intent is built.
        if (view.getItemCount() == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(view.getCurrentClickItem());
        } else if (view.getItemCount() > 1) {
            // 预览多张图片
            photoPreviewIntentBuilder.previewPhotos(view.getData()) // 所有要预览的图片
                    .currentPosition(view.getCurrentClickItemPosition()); // 当前预览图片的索引
        }
        startActivity(photoPreviewIntentBuilder.build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the grant result to PermissionGen, which invokes the @PermissionSuccess method for
        // the matching request code: shareTaskPhotos for 10000.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Runs only after both storage permissions requested with code 10000 are granted.
     */
    @PermissionSuccess(requestCode = 10000)
    private void shareTaskPhotos(){
        // Built once and reused: the bitmap callback, include layout and task id stay fixed for
        // this screen, while share texts and the selected album are pushed again on every share.
        if (sharePresenter == null){
            sharePresenter = new GPhotoSharePresenter(getContext(), this);
            //设置分享图片合成必要参数，生成图片
            sharePresenter.setBitmapCallback(includeLayout, new ShareBitmapCallback());
            sharePresenter.setTaskId(getTaskIdExtra());
        }
        // shareInfo may still be null here if the share-info request has not returned yet.
        sharePresenter.updateShareInfo(shareInfo, findItemPresenter.getSelectedPhotoAlbum());
        sharePresenter.showShareDialog("business");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9999 is the request code used by onShareAction.
        if (requestCode == 9999){
            // Records the share only when the record status is 0, the chosen channel is
            // WEIXIN_CIRCLE and a task id exists. For example, status 0 with WEIXIN_CIRCLE records
            // the selected album id as a string, while status 1 or any other channel goes to
            // onRecordTaskShareNoGet.
            if (getRecordStatus() == 0 && "WEIXIN_CIRCLE".equals(sharePresenter.getSelectShareItem().type) && getTaskIdExtra() != null){
                sharePresenter.onRecordTaskShare("business", "" + findItemPresenter.getSelectedPhotoAlbum().albumId, "1", getTaskIdExtra());
            }else {
                sharePresenter.onRecordTaskShareNoGet();
            }
        }
    }

    @Override
    public void onShareAction(Intent intent) {
        // Started for a result so that onActivityResult can decide whether to record the share.
        startActivityForResult(intent, 9999);
    }

    @Override
    public void showShareSuccess(String string) {
        showInfo(string);
    }

    @Override
    public void showFirstShareFail() {
        // Shows a wait dialog, then retries the record call once after 3000 ms, using the same
        // arguments as the first attempt.
        LoadDialog.show(getContext(), "验证中，请稍等...", false, false);
        Handler requestContactHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                //延迟3s后再次请求记录分享接口
                LoadDialog.dismiss(getContext());
                sharePresenter.onRecordTaskShare("business", "" + findItemPresenter.getSelectedPhotoAlbum().albumId, "1", getTaskIdExtra());
            }
        };
        // Stored so onDestroy can cancel the pending retry.
        firstShareHandler = requestContactHandler;
        requestContactHandler.sendEmptyMessageDelayed(0, 3000L);
    }

    @Override
    public void setShareInfoResult(List<ShareInfo> shareInfo) {
        // Replaces the whole list; the next share tap reads whatever is stored at that moment.
        this.shareInfo = shareInfo;
    }

    /**
     * 合成图片回调处理类
     */
    private class ShareBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback{

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final File file, final SyntheticImg syntheticImg) {
            //在UI线程中展示生成图片
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(bitmap, file, syntheticImg);
                }
            });
        }

        @Override
        public void onBitmapFailed() {
            // A failure is only logged; the share presenter gets no call.
            Log.w(TAG, "onBitmapFailed>>>>>>>>>>>>>>");
        }

        @Override
        public void onLoading(Bitmap bitmap) {

        }

        @Override
        public void onFinish(List<File> fileList) {
            Log.w(TAG, "合成完成>>>>>>>>>>>>>>");
            //合成完成，回调列表
            sharePresenter.onSyntheticImgSuccess(fileList);
        }
    }

    /**
     * 刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Both requests go out together and answer independently; the share-info request is
            // sent with an empty string argument.
            findItemPresenter.getPhotoDetailsAction(getTaskIdExtra());
            shareInfoPresenter.getShareMsgInfoAction("");
        }
    }

    /**
     * 分享权限处理（点击分享前 申请写SD卡权限）
     */
    public class SharePermissionClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            // The grant result comes back through onRequestPermissionsResult with code 10000, and
            // only on success does shareTaskPhotos run.
            PermissionGen.with(UTaskPhotoDetailsActivity.this).addRequestCode(10000).permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").request();
        }
    }

    private class ExpandClickListener extends OnMultiClickListener{

        @Override
        public void onMultiClick(View view) {
            // First tap: expanded is false, so the label becomes 收起 and up to 100 lines show. The
            // second tap restores 全文 and 6 lines. Text longer than 100 lines stays clipped even
            // when expanded.
            if (!expanded){
                expandView.setText("收起");
                detailsView.setMaxLines(100);
            }else {
                expandView.setText("全文");
                detailsView.setMaxLines(6);
            }
            expanded = !expanded;
        }
    }

    /**
     * 返回键
     */
    public class BackClickListener extends OnMultiClickListener{

        @Override
        public void onMultiClick(View view) {
            // Closes only this screen; onDestroy then releases the presenters and the pending
            // retry.
            finish();
        }
    }
}

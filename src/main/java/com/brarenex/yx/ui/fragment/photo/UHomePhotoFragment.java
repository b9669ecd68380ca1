/*
 * Shows one account's photo albums in a paged pull-to-refresh list, and lets the user search,
 * preview, save and share them. The fragment is the view for three presenters. The album-list
 * presenter reads the page, page size and keyword from it and calls back with rows, totals and
 * last-page state. The share-info presenter delivers share settings, which are cached in
 * shareInfo. The share presenter builds composite images, starts the share intent and records each
 * share. Presenters are created on first visibility, before autoRefresh fires the refresh listener
 * that uses them, and are released in onDestroy.
 */
package com.brarenex.yx.ui.fragment.photo;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.photo.PhotoAlbumAdapter;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.presenter.photo.GGetPhotoListPresenter;
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.presenter.u.UGetShareInfoPresenter;
import com.brarenex.yx.ui.activity.photo.GPhotoSaveToMeActivity;
import com.brarenex.yx.ui.activity.photo.UPhotoHomeActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.ShareSyntheticImgUtils;
import com.brarenex.yx.viewinterface.photo.IGGetPhotoViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.List;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * Registered as the adapter's nine-photo delegate in setListener, so taps inside an album's photo
 * grid arrive at onClickNinePhotoItem; the share delegates are handed to the share and share-info
 * presenters when they are constructed.
 */
public class UHomePhotoFragment extends BaseFragment implements BGANinePhotoLayout.Delegate, GPhotoSharePresenter.SharePhotoDelegate, UGetShareInfoPresenter.ShareInfoDelegate, IGGetPhotoViewInfo {


    private RecyclerView recyclerView;
    private PhotoAlbumAdapter adapter;
    private GGetPhotoListPresenter photoListPresenter;
    private RefreshLayout refreshLayout;
    /**
     * 1-based page number, returned as text by getPage. Refresh and both search actions set it
     * back to 1, and each load-more adds 1, so after two load-mores getPage returns "3".
     */
    private int page = 1;
    private TextView emptyView;
    private TextView totalTextView;
    private TextView searchEditText;
    private ImageView searchIcon;
    /**
     * True while a keyword search is applied; SearchClickListener picks its icon and action from
     * it and flips it after every accepted tap.
     */
    private boolean searching = false;
    private GPhotoSharePresenter sharePresenter;
    /**
     * Kept so onDestroy can drop the pending delayed message of the share-record retry started in
     * showFirstShareFail.
     */
    private Handler firstShareHandler;
    private CustomNestedScrollView nestedScrollView;
    private LinearLayout includeLayout;
    private UGetShareInfoPresenter shareInfoPresenter;
    /**
     * Share settings last delivered by the share-info presenter; null until a refresh has returned
     * them, and passed to the share presenter each time the share panel opens.
     */
    private List<ShareInfo> shareInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_supplier_photo;
    }

    @Override
    protected void initView(Bundle state) {
        initViews();
        initRefreshLayout();
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending message stops handleMessage from calling the presenters and the
        // context after the fragment is destroyed.
        if (firstShareHandler != null) firstShareHandler.removeCallbacksAndMessages(null);
        if (photoListPresenter != null) {
            photoListPresenter.onDestroy();
        }
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }

        if (shareInfoPresenter != null) {
            shareInfoPresenter.onDestroy();
        }

    }


    private void initViews() {
        totalTextView = (TextView) getViewById(R.id.tv_total);
        searchEditText = (TextView) getViewById(R.id.et_search);
        searchIcon = (ImageView) getViewById(R.id.iv_search);
        nestedScrollView = (CustomNestedScrollView) getViewById(R.id.nestedScrollView);
        includeLayout = (LinearLayout) getViewById(R.id.include_layout);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) getViewById(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(false);
        // Pull-down and pull-up gestures go to the listeners below, which adjust the page counter
        // before calling the presenter.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        // The loader is installed through a static call, so it applies to every BGAImage user in
        // the process, not just this list.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new PhotoAlbumAdapter(recyclerView);
        // With whole-row clicks off, only the child views handled in ItemChildClickListener react
        // to taps.
        adapter.setItemClickEnabled(false);//是否启用点击事件
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The account filter must be set before autoRefresh at the end of this method, because the
        // refresh listener immediately asks this presenter for page 1.
        photoListPresenter = new GGetPhotoListPresenter(this, "account");
        photoListPresenter.setSelectedPhotoAcount(getAccountId());

        // Created once and reused by every later pull-down refresh, which calls
        // getShareMsgInfoAction on it.
        if (shareInfoPresenter == null) {
            shareInfoPresenter = new UGetShareInfoPresenter(this);
        }
        //刷新列表动作
        refreshLayout.autoRefresh();
    }

    @Override
    protected void processLogic(Bundle savedScenState) {

    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        ((UPhotoHomeActivity) activity).setScrollTarget(0, nestedScrollView);

    }

    @Override
    protected void setListener() {
        // Registering this fragment as the delegate is what routes grid taps to
        // onClickNinePhotoItem.
        adapter.setDelegate(this);
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
    }


    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        previewNinePhoto(ninePhotoLayout);
    }

    private void previewNinePhoto(BGANinePhotoLayout ninePhotoLayout) {
        // A null layout returns without starting the viewer.
        if (ninePhotoLayout == null) {
            return;
        }
        File saveImgDir = new File(Contact.SD_PATH, "DCIM");
        // 1、创建图片浏览器
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(activity)
                // 设置ImageView的保存路径
                .saveImgDir(saveImgDir);
        // 2、设置大图片浏览地址集合
        if (ninePhotoLayout.getItemCount() == 1) {
            // With one photo, only the clicked item is previewed. With several, the whole list is
            // passed and the viewer opens at the clicked item's position. Images saved from the
            // viewer go to DCIM under Contact.SD_PATH.
            photoPreviewIntentBuilder.previewPhoto(ninePhotoLayout.getCurrentClickItem());
        } else if (ninePhotoLayout.getItemCount() > 1) {
            photoPreviewIntentBuilder.previewPhotos(ninePhotoLayout.getData())
                    // 设置当前浏览图片的索引
                    .currentPosition(ninePhotoLayout.getCurrentClickItemPosition());
        }
        // 3、启动图片浏览器
        startActivity(photoPreviewIntentBuilder.build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to PermissionGen lets it invoke the @PermissionSuccess method that matches
        // request code 10000 once storage access is granted.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9999 is the code onShareAction starts the share intent with. For any result code, the
        // temporary share files are deleted and the share is recorded under "business" with the
        // selected album's id as text.
        if (requestCode == 9999) {
            sharePresenter.deleteShareFiles();
            sharePresenter.onRecordShare("business", photoListPresenter.getSelectPhotoAlbum().albumId + "");
        }
    }

    /**
     * Runs only after both storage permissions requested by the share button are granted.
     */
    @PermissionSuccess(requestCode = 10000)
    private void showSharePanel() {
        if (sharePresenter == null) {
            // Built lazily on the first share; includeLayout and SyntheticBitmapCallback are bound
            // once here, and composite image results return through that callback.
            sharePresenter = new GPhotoSharePresenter(activity, this);
            sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
        }
        // The cached share settings and the presenter's currently selected album are pushed before
        // every dialog, so each share uses the latest values.
        sharePresenter.updateShareInfo(shareInfo, photoListPresenter.getSelectPhotoAlbum());
        sharePresenter.showShareDialog("business");
    }

    @Override
    public void hideLoading() {
        // Both animations are ended because the presenter uses this single callback for refresh
        // and for load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Also used by showShareSuccess to toast the share result text.
     */
    public void showSuccess(String message) {
        showToast((CharSequence) message);
    }

    @Override
    public void showError(String message) {
        showToast((CharSequence) message);
    }

    public long getAccountId() {
        // Reads the long extra "accountId" from the host activity's intent; Bundle.getLong yields
        // 0 when the key is absent.
        return activity.getIntent().getExtras().getLong("accountId");
    }

    @Override
    public String getBusinessId() {
        return "";
    }

    // 此页不按类型筛选
    @Override
    public String getType() {
        return "";
    }

    @Override
    public String getPage() {
        return page + "";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getSearchWord() {
        // The keyword is trimmed, so input of only spaces counts as empty in SearchClickListener's
        // check.
        return searchEditText.getText().toString().trim();
    }

    @Override
    public void updateTitle(String totals) {
        totalTextView.setText("相册数量：" + totals + "个");
    }

    @Override
    public void isLastPage(boolean isLastpage) {
        if (isLastpage) {
            // On the last page, further pull-ups show the no-more-data state; otherwise that state
            // is cleared, so load-more works again after a refresh or search.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    public void setPhotoList(List<PhotoAlbum> photoList) {
        // Both this and updatePhotoList replace the adapter's whole data set with the given list,
        // so any row missing from the list disappears.
        adapter.setData(photoList);
    }

    @Override
    public void updatePhotoList(List<PhotoAlbum> photoList) {
        adapter.setData(photoList);
    }

    @Override
    public void showEmptyView(boolean visible) {
        // Looked up on first use and then cached in the field.
        if (emptyView == null) {
            emptyView = (TextView) getViewById(R.id.tv_empty);
        }

        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
            // The text is set on every show.
            emptyView.setText("暂无相册");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Started for result with 9999 so that returning from the share screen reaches
     * onActivityResult.
     */
    @Override
    public void onShareAction(Intent shareIntent) {
        //打开分享
        startActivityForResult(shareIntent, 9999);
    }

    @Override
    public void showShareSuccess(String shareResult) {
        showSuccess(shareResult);
    }

    /**
     * Called when recording the first share fails. It shows a wait dialog, then after 3000 ms
     * dismisses it and records the share again for the selected album.
     */
    @Override
    public void showFirstShareFail() {
        LoadDialog.show(activity, "验证中，请稍等...", false, false);
        //做次补发，并隔3S后，再次验证
        firstShareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                sharePresenter.onRecordShare("business", photoListPresenter.getSelectPhotoAlbum().albumId + "");
            }
        };
        firstShareHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void setShareInfoResult(List<ShareInfo> result) {
        // Only cached here; showSharePanel reads it when the share dialog opens.
        this.shareInfo = result;
    }

    //合成图片的回调
    private class SyntheticBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {

        /**
         * Intermediate bitmaps are ignored.
         */
        @Override
        public void onLoading(Bitmap bitmap) {
        }

        @Override
        public void onBitmapLoaded(Bitmap finalBitmap, File file, SyntheticImg syntheticImg) {
            //图片合成回调，切换到主线程处理
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hands the finished composite bitmap, its file and the image description to
                    // the share presenter.
                    sharePresenter.setBitmapResult(finalBitmap, file, syntheticImg);
                }
            });
        }

        @Override
        public void onBitmapFailed() {
            // Failure is only logged; the user sees no message.
            Log.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
        }

        @Override
        public void onFinish(final List<File> selectedCardImgList) {
            Log.w("TAG", "合成完成>>>>>>>>>>>>>>");
            // Passes the list of finished image files to the share presenter. Unlike
            // onBitmapLoaded, this call is not posted to the UI thread.
            sharePresenter.onSyntheticImgSuccess(selectedCardImgList);
        }
    }


    //监听器

    /**
     * 设置刷新监听
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // The page is reset before the presenter call, so getPage returns "1" for the fresh
            // request. Share settings are reloaded on every pull-down as well.
            page = 1;
            photoListPresenter.onRefreshAction();
            shareInfoPresenter.getShareMsgInfoAction("");
        }
    }

    /**
     * 设置加载监听
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Incremented before the call so the presenter requests the next page, e.g. page 1
            // becomes 2.
            page++;
            photoListPresenter.onLoadAction();
        }
    }

    public class SearchClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // The first accepted tap applies the keyword and reloads from page 1. The next tap
            // clears the box, restores the icon and reloads the unfiltered list. An empty keyword
            // shows an error and returns before the flag flips, so the state stays unsearched.
            if (!searching) {
                if (getSearchWord().isEmpty()) {
                    showError("请输入关键字！");
                    return;
                }
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                page = 1;
                photoListPresenter.onRefreshAction();
            } else {
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchEditText.setText("");
                searchEditText.setHint("请输入关键字");
                page = 1;
                photoListPresenter.onRefreshAction();
            }
            searching = !searching;
        }
    }

    /**
     * Item操作监听
     */
    public class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup viewGroup, View view, int position) {
            // The album at the tapped row is used by the expand and save branches. The share
            // branch only requests storage permissions with code 10000; the panel opens later in
            // showSharePanel, which reads the presenter's selected album.
            PhotoAlbum photoAlbum = photoListPresenter.getPhotoAlbumByPosition(position);
            if (view.getId() == R.id.tv_expandOrCollapse) {
                photoListPresenter.isExpandDetails(photoAlbum);
            } else if (view.getId() == R.id.tv_share) {
                //权限动态检测
                PermissionGen.with(UHomePhotoFragment.this).addRequestCode(10000).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE).request();
            } else if (view.getId() == R.id.tv_save_left) {
                Bundle bundle = new Bundle();
                // The save screen gets releaseType "1" and the tapped album as a Serializable
                // extra; the tweets tab sends "2".
                bundle.putString("releaseType", "1");
                bundle.putSerializable("PhotoAlbum", photoAlbum);
                openActivity(GPhotoSaveToMeActivity.class, bundle);
            }
        }
    }



}

/*
 * Lists a supplier's photo albums with paging, keyword search, image preview, sharing and saving
 * an album to the user's own collection. GGetPhotoListPresenter is created in onLazyLoad with
 * "business" and reads its query (businessId from the host activity's intent, page, size "10",
 * search word) from this fragment's getters. It answers through setPhotoList, updatePhotoList,
 * updateTitle, isLastPage and showEmptyView. Sharing first requests storage permissions with code
 * 10000; GPhotoSharePresenter then composes images through BitmapCallback and launches a share
 * intent with code 9999, and the returning result records the share. Share info is fetched again
 * on every refresh and cached in shareInfo for the next share dialog.
 */
package com.brarenex.yx.ui.fragment.g;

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
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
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

public class GSupplierPhotoFragment extends BaseFragment implements
        BGANinePhotoLayout.Delegate, GPhotoSharePresenter.SharePhotoDelegate, UGetShareInfoPresenter.ShareInfoDelegate,
        IGGetPhotoViewInfo {

    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private TextView totalText;
    private ImageView searchIcon;
    private TextView searchInput;
    private TextView emptyView;

    /**
     * Null until onLazyLoad runs; the refresh, load-more, search and item-click handlers
     * dereference it, so they depend on the lazy load having happened, and its autoRefresh
     * triggers the first request.
     */
    private GGetPhotoListPresenter photoListPresenter;
    private PhotoAlbumAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Page reported by getPage; reset to 1 on refresh and on each search toggle, and advanced
     * before each load-more.
     */
    private int page = 1;
    /**
     * Tracks which role the search icon has: false means a tap starts a search, true means a tap
     * clears it.
     */
    private boolean searching = false;
    /**
     * Set by onVisible and onInvisible; scrollToTop only acts while it is true.
     */
    private boolean visible = false;
    /**
     * Created lazily in shareAlbum, so it is null until the first share; onDestroy checks for
     * null.
     */
    private GPhotoSharePresenter sharePresenter;
    /**
     * Replaced on each showFirstShareFail call, so onDestroy clears only the latest handler's
     * pending messages.
     */
    private Handler firstShareHandler;
    private UGetShareInfoPresenter shareInfoPresenter;
    /**
     * Null until setShareInfoResult delivers the share-info response.
     */
    private List<ShareInfo> shareInfo;
    private LinearLayout includeLayout;

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViews();
        initRefresh();
        initRecyclerView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending delayed message so the 3-second share retry cannot run after the
        // fragment is destroyed.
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

    private void findViews() {
        totalText = (TextView) findView(R.id.tv_total);
        searchInput = (TextView) findView(R.id.et_search);
        searchIcon = (ImageView) findView(R.id.iv_search);
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        includeLayout = (LinearLayout) findView(R.id.include_layout);
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(false);
        refreshLayout.setOnRefreshListener(new PhotoRefreshListener());
        refreshLayout.setOnLoadMoreListener(new PhotoLoadMoreListener());
    }

    /**
     * 相册列表
     */
    private void initRecyclerView() {
        // Sets the image loader used by the BGA photo widgets before the album adapter is created.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The list sits inside nestedScrollView, which scrolls as a whole; scrollToTop scrolls
        // that container, not the list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new PhotoAlbumAdapter(recyclerView);
        // Albums are shown read-only here.
        adapter.setEditMode(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // A new list presenter is built on every onLazyLoad call, while the share-info presenter
        // is created only once.
        photoListPresenter = new GGetPhotoListPresenter(this, "business");
        if (shareInfoPresenter == null) {
            shareInfoPresenter = new UGetShareInfoPresenter(this);
        }
        // Fires PhotoRefreshListener, which loads page 1 and the share info.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        visible = true;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        visible = false;
    }

    @Override
    protected void initListener() {
        adapter.setDelegate(this);
        adapter.setOnItemChildClickListener(new PhotoItemChildClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
    }


    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        previewNinePhoto(ninePhotoLayout);
    }

    private void previewNinePhoto(BGANinePhotoLayout ninePhotoLayout) {
        if (ninePhotoLayout == null) {
            return;
        }

        // Preview images can be saved into a DCIM folder under Contact.SD_PATH.
        File downloadFile = new File(Contact.SD_PATH, "DCIM");
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(activity)
                .saveImgDir(downloadFile);

        // One photo opens a single preview; several open a gallery at the tapped position; with
        // zero items neither branch sets photos before the preview starts.
        if (ninePhotoLayout.getItemCount() == 1) {
            photoPreviewIntentBuilder.previewPhoto(ninePhotoLayout.getCurrentClickItem());
        } else if (ninePhotoLayout.getItemCount() > 1) {
            photoPreviewIntentBuilder.previewPhotos(ninePhotoLayout.getData())
                    .currentPosition(ninePhotoLayout.getCurrentClickItemPosition());
        }
        startActivity(photoPreviewIntentBuilder.build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which calls the @PermissionSuccess method with the
        // matching code, here shareAlbum for 10000.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9999 is the code used by onShareAction; whatever the resultCode, temporary share files
        // are deleted and the share is recorded for the presenter's selected album.
        if (requestCode == 9999) {
            sharePresenter.deleteShareFiles();
            sharePresenter.onRecordShare("business", photoListPresenter.getSelectPhotoAlbum().albumId + "");
        }
    }

    /**
     * Called only by PermissionGen, through the annotation, once both storage permissions are
     * granted.
     */
    @PermissionSuccess(requestCode = 10000)
    private void shareAlbum() {
        // The share presenter and its bitmap callback are bound once; later shares reuse them.
        if (sharePresenter == null) {
            sharePresenter = new GPhotoSharePresenter(activity, this);
            sharePresenter.setBitmapCallback(includeLayout, new BitmapCallback());
        }
        // Uses whatever share info the last refresh cached, which is null if none has arrived yet,
        // and the presenter's selected album rather than the tapped row.
        sharePresenter.updateShareInfo(shareInfo, photoListPresenter.getSelectPhotoAlbum());
        sharePresenter.showShareDialog("business");
    }


    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showError(String msg) {
        showToast(msg);
    }

    @Override
    public String getBusinessId() {
        // Read from the hosting activity's intent extras on every call.
        return activity.getIntent().getExtras().getString("businessId");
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
        // Trimmed, so input of only spaces counts as empty and the search listener rejects it.
        return searchInput.getText().toString().trim();
    }

    @Override
    public String getType() {
        // 此页无类型筛选
        return "";
    }

    @Override
    public void updateTitle(String msg) {
        totalText.setText("相册数量：" + msg + "个");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }

    /**
     * Both the first load and later updates replace the adapter's whole data set.
     */
    @Override
    public void setPhotoList(List<PhotoAlbum> data) {
        adapter.setData(data);
    }

    @Override
    public void updatePhotoList(List<PhotoAlbum> data) {
        adapter.setData(data);
    }

    @Override
    public void showEmptyView(boolean bo) {
        // Looked up once and then reused.
        if (emptyView == null) {
            emptyView = (TextView) findView(R.id.tv_empty);
        }
        if (bo) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无相册");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShareAction(Intent intent) {
        // The request code must match the 9999 check in onActivityResult, which cleans up and
        // records the share.
        startActivityForResult(intent, 9999);
    }

    @Override
    public void showShareSuccess(String msg) {
        showMessage(msg);
    }

    @Override
    public void showFirstShareFail() {
        // Shows a progress dialog while the first share is checked again after a delay.
        LoadDialog.show(activity, "验证中，请稍等...", false, false);
        //延迟3秒操作
        firstShareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                sharePresenter.onRecordShare("business", photoListPresenter.getSelectPhotoAlbum().albumId + "");
            }
        };
        // Delay is 3000 ms.
        firstShareHandler.sendEmptyMessageDelayed(0, 3000);
    }

    public void scrollToTop() {
        // Hidden tabs ignore the request, so only the fragment on screen scrolls.
        if (visible) {
            scrollViewToTop(nestedScrollView);
        }
    }

    @Override
    public void setShareInfoResult(List<ShareInfo> result) {
        // Cached for the next shareAlbum call.
        shareInfo = result;
    }

    /**
     * 下拉刷新的监听器
     */
    public class PhotoRefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // Resets to the first page, reloads the albums and refetches share info so the next
            // share dialog uses current data.
            page = 1;
            photoListPresenter.onRefreshAction();
            shareInfoPresenter.getShareMsgInfoAction("");
        }
    }

    /**
     * 上拉加载监听器
     */
    public class PhotoLoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Incremented before the request so the presenter reads the next page through getPage.
            page++;
            photoListPresenter.onLoadAction();
        }
    }

    /**
     * 相册点击事件监听器
     */
    public class PhotoItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The album is resolved once by position and used by the expand and save branches.
            PhotoAlbum element = photoListPresenter.getPhotoAlbumByPosition(position);
            if (childView.getId() == R.id.tv_expandOrCollapse) {
                photoListPresenter.isExpandDetails(element);
            } else if (childView.getId() == R.id.tv_share) {
                // Sharing waits for storage permissions; on grant PermissionGen calls shareAlbum
                // through request code 10000.
                PermissionGen.with(GSupplierPhotoFragment.this)
                        .addRequestCode(10000)
                        .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .request();
            } else if (childView.getId() == R.id.tv_save_left) {
                //转存到我的
                Bundle bundle = new Bundle();
                // The save screen receives release type "1" and the whole album as a Serializable.
                bundle.putString("releaseType", "1");
                bundle.putSerializable("PhotoAlbum", element);
                openActivity(GPhotoSaveToMeActivity.class, bundle);
            }
        }
    }

    /**
     * 搜索点击事件监听器
     */
    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Two-state toggle: with "abc" typed, a first tap switches the icon to close, reloads
            // page 1 with "abc" and sets searching true; a second tap clears the text, reloads
            // page 1 without a word and sets searching false.
            if (!searching) {
                if (getSearchWord().isEmpty()) {
                    showError("请输入关键字！");
                    // Returning before the toggle at the end keeps the state idle when the input
                    // is empty.
                    return;
                }
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                page = 1;
                photoListPresenter.onRefreshAction();
            } else {
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchInput.setText("");
                searchInput.setHint("请输入关键字");
                page = 1;
                photoListPresenter.onRefreshAction();
            }
            // Flipped only after a search was started or cleared.
            searching = !searching;
        }
    }

    /**
     * 合成图片监听器
     */
    private class BitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {

        @Override
        public void onLoading(Bitmap resource) {

        }

        @Override
        public void onBitmapLoaded(final Bitmap resource, final File bitmapFile, final SyntheticImg item) {
            // The composed bitmap is handed to the presenter on the UI thread, whatever thread
            // delivered the callback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(resource, bitmapFile, item);
                }
            });
        }

        @Override
        public void onBitmapFailed() {
            Log.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
        }

        @Override
        public void onFinish(List<File> fileList) {
            Log.w("TAG", "合成完成>>>>>>>>>>>>>>");
            // Unlike onBitmapLoaded, the finished file list is passed on directly on the
            // callback's thread.
            sharePresenter.onSyntheticImgSuccess(fileList);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_supplier_photo;
    }
}

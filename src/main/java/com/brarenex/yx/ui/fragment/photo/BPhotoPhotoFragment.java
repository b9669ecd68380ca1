/*
 * Shows a paged, pull-to-refresh list of "business" photo albums and routes each album's buttons
 * to editing, pinning, deleting, sharing and previewing. The list presenter calls back into this
 * fragment, through the view interface, to read the page number, page size and search word and to
 * push results into the adapter. The presenters for pinning, deleting, sharing and filtering are
 * created on first use, and their result callbacks update the adapter in place or start another
 * load. A header bar is kept pinned to the top of the scroll view on every scroll and layout pass.
 * The page counter is shared state: refresh, search and clear reset it to 1, and load-more
 * increments it before asking for the next page.
 */
package com.brarenex.yx.ui.fragment.photo;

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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPreviewActivity;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;
import cn.bingoogolapple.photopicker.widget.BGANinePhotoLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.photo.PhotoAlbumAdapter;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoAccount;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.presenter.photo.GGetPhotoListPresenter;
import com.brarenex.yx.presenter.photo.GPhotoDeletePresenter;
import com.brarenex.yx.presenter.photo.GPhotoScreeningPresenter;
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.presenter.photo.GPhotoUpdateTimePresenter;
import com.brarenex.yx.presenter.u.UGetShareInfoPresenter;
import com.brarenex.yx.ui.activity.photo.GPhotoEditorActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoSaveToMeActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoShareDetailsActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ShareSyntheticImgUtils;
import com.brarenex.yx.viewinterface.photo.IGGetPhotoViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class BPhotoPhotoFragment extends BaseFragment implements BGANinePhotoLayout.Delegate, GPhotoDeletePresenter.DeletePhotoDelegate, GPhotoScreeningPresenter.PhotoScreeningDelegate,
        GPhotoSharePresenter.SharePhotoDelegate, GPhotoUpdateTimePresenter.UpdateTimePhotoDelegate, UGetShareInfoPresenter.ShareInfoDelegate, IGGetPhotoViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CustomNestedScrollView nestedScrollView;
    private LinearLayout topLayout, includeLayout;
    private LinearLayout contentLayout, screeningLayout;
    private PhotoAlbumAdapter adapter;
    private TextView emptyView, resultView, totalCountView, searchEdit;
    private ImageView searchIcon;
    private GGetPhotoListPresenter photoListPresenter;
    private RadioButton meRadioButton;
    private Handler scrollHandler;
    private Handler refreshHandler;
    private GPhotoDeletePresenter deletePresenter;
    private GPhotoUpdateTimePresenter updateTimePresenter;
    private GPhotoSharePresenter sharePresenter;
    private Handler firstShareHandler;
    private UGetShareInfoPresenter shareInfoPresenter;
    /**
     * Filled by setShareInfoResult after each refresh and handed to the share presenter each time
     * shareAlbum runs; it stays null until the first result arrives.
     */
    private List<ShareInfo> shareInfo;

    /**
     * 1-based page number that the list presenter reads back as a string through getPage.
     */
    private int page = 1;
    /**
     * True while a search is active, so the next tap on the search icon clears the search instead
     * of starting one.
     */
    private boolean searching = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_b;
    }

    @Override
    protected void handleArguments(Bundle arguments) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initHeaderViews();
        initRefreshLayout();
        initRecyclerView();
        initScreeningViews();
    }

    private void initHeaderViews() {
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        // A layout pass puts topLayout back at its layout position, so the pinning is re-applied
        // after every layout using the current scroll offset.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
        contentLayout = (LinearLayout) findView(R.id.ll_content_layout);
        topLayout = (LinearLayout) findView(R.id.ll_top_layout);
        resultView = (TextView) findView(R.id.tv_top_result);
        resultView.setText("筛选");
        totalCountView = (TextView) findView(R.id.tv_top_total);
        searchEdit = (TextView) findView(R.id.et_search);
        searchIcon = (ImageView) findView(R.id.iv_search);
        includeLayout = (LinearLayout) findView(R.id.include_layout);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        //刷新布局配置
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(false);
        // A refresh reloads page 1 and the share info, while load-more advances the page; see the
        // listener classes near the end of the class.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        //设置图片加载器
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The outer CustomNestedScrollView handles the scrolling, and its scroll position is what
        // onScrollChanged uses to pin the header.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter = new PhotoAlbumAdapter(recyclerView);
        adapter.setShowOperation(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 初始化筛选参数
     */
    private void initScreeningViews() {
        screeningLayout = (LinearLayout) findView(R.id.ll_top_screening);
        //筛选当前用户参数
        meRadioButton = (RadioButton) findView(R.id.tb_top_me);
        //初始化单选框设置为未选中状态
        meRadioButton.setChecked(false);
        meRadioButton.setFocusable(false);
        meRadioButton.setClickable(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // "business" is the album kind used by every presenter call in this fragment.
        photoListPresenter = new GGetPhotoListPresenter(this, "business");
        // The null check creates the share info presenter only once, even if initData runs again.
        if (shareInfoPresenter == null) shareInfoPresenter = new UGetShareInfoPresenter(this);
        // autoRefresh fires RefreshListener.onRefresh, which sets page to 1 and loads the first
        // page.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        ((BPhotoTabFragment) getParentFragment()).setSelectedTab(0);
        ((BPhotoTabFragment) getParentFragment()).setScrollView(nestedScrollView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending delayed messages are cleared so the delayed refresh and share-record callbacks
        // do not run after the fragment is gone.
        if (refreshHandler != null) refreshHandler.removeCallbacksAndMessages(null);
        if (firstShareHandler != null) firstShareHandler.removeCallbacksAndMessages(null);
        if (photoListPresenter != null) photoListPresenter.onDestroy();
        if (sharePresenter != null) sharePresenter.onDestroy();
        if (deletePresenter != null) deletePresenter.onDestroy();
        if (updateTimePresenter != null) updateTimePresenter.onDestroy();
        if (screeningPresenter != null) screeningPresenter.onDestroy();
        if (shareInfoPresenter != null) shareInfoPresenter.onDestroy();
    }

    @Override
    protected void initListeners() {
        nestedScrollView.setScrollListener(this);
        adapter.setNinePhotoDelegate(this);
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
        screeningLayout.setOnClickListener(new ScreeningClickListener());
        findView(R.id.ll_top_me).setOnClickListener(new AccountSelectClickListener());
    }

    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        previewPhotos(ninePhotoLayout);
    }

    /**
     * With one image it previews the clicked item; with several it passes the whole list and
     * starts at the clicked index. With zero items neither branch runs and the intent is built
     * without photos. Saved images go to DCIM under Contact.SD_PATH.
     */
    private void previewPhotos(BGANinePhotoLayout mCurrentClickNpl) {
        if (mCurrentClickNpl == null) return;
        File file = new File(Contact.SD_PATH, "DCIM");
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(mActivity).saveImgDir(file);
        if (mCurrentClickNpl.getItemCount() == 1) {
            // 预览单张图片
            photoPreviewIntentBuilder.previewPhoto(mCurrentClickNpl.getCurrentClickItem());
        } else if (mCurrentClickNpl.getItemCount() > 1) {
            // 预览多张图片
            photoPreviewIntentBuilder.previewPhotos(mCurrentClickNpl.getData()).currentPosition(mCurrentClickNpl.getCurrentClickItemPosition());
        }
        startActivity(photoPreviewIntentBuilder.build());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        // The header sits at the larger of the scroll offset and the content top. With the content
        // top at 300, a scroll of y=120 keeps the header at 300, in place, while y=450 moves it to
        // 450, so it stays at the top of the viewport.
        int top = Math.max(y, contentLayout.getTop());
        topLayout.layout(0, top, topLayout.getWidth(), top + topLayout.getHeight());
    }

    /**
     * Public entry point to reload from the top: it scrolls up, then autoRefresh resets to page 1
     * through RefreshListener.
     */
    public void refreshData() {
        scrollToTop();
        refreshLayout.autoRefresh();
    }

    /**
     * 显示删除对话框
     */
    private void showDeleteConfirm(final String albumId) {
        new AlertDialogNew(mActivity).builder().setMsg("确定要删除该条记录吗？").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete presenter is created on the first confirmation, and its result comes
                // back through showDeleteResult.
                if (deletePresenter == null) deletePresenter = new GPhotoDeletePresenter(BPhotoPhotoFragment.this);
                deletePresenter.onDeleteAction("business", albumId);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code 10004 (the code also used as the request code when opening the editor)
        // scrolls up and reloads, whatever the request. Otherwise, a return from the share intent
        // (request 9999) resets page, deletes the share files and records the share for the album
        // the list presenter reports as selected.
        if (resultCode == 10004) {
            scrollToTop();
            refreshLayout.autoRefresh();
        } else if (requestCode == 9999) {
            page = 1;
            sharePresenter.deleteShareFiles();
            sharePresenter.onRecordShare("business", "" + photoListPresenter.getSelectPhotoAlbum().albumId);
        }
    }

    /**
     * Runs through PermissionGen once the storage permissions asked for with code 10000 on
     * tv_share are granted. The share presenter is built once and bound to includeLayout with the
     * bitmap callback; each share passes it the latest share info and the selected album.
     */
    @PermissionSuccess(requestCode = 10000)
    private void shareAlbum() {
        if (sharePresenter == null) {
            sharePresenter = new GPhotoSharePresenter(mActivity, this);
            sharePresenter.setBitmapCallback(includeLayout, new ShareBitmapCallback());
        }
        sharePresenter.updateShareInfo(shareInfo, photoListPresenter.getSelectPhotoAlbum());
        sharePresenter.showShareDialog("business");
    }

    @Override
    public void hideLoading() {
        // Both indicators are finished because this one callback ends either kind of load.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    public void showWarning(String message) {
        showToast(message);
    }

    @Nullable
    @Override
    public Context getContext() {
        // Returns the host activity, which is also the context used for dialogs and presenters
        // here.
        return mActivity;
    }

    public Long getUserId() {
        // The user id is stored in SPUtils as a string and parsed to a Long here; onSelectedResult
        // and AccountSelectClickListener compare it with account ids.
        return Long.parseLong((String) SPUtils.get(Contact.UID, ""));
    }

    public String getNickName() {
        return (String) SPUtils.get(Contact.NICK_NAME, "");
    }

    // 此页不按类型筛选
    @Override
    public String getType() {
        return "";
    }

    @Override
    public String getPage() {
        // Reported as text, e.g. page 3 gives "3".
        return "" + page;
    }

    @Override
    public String getSearchWord() {
        return searchEdit.getText().toString().trim();
    }

    @Override
    public void updateTitle(String totalRow) {
        totalCountView.setText("相册数量：" + totalRow + "个");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page further load-more is turned off; otherwise a no-more state left by an
        // earlier load is cleared, so load-more works again.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    public void setPhotoList(List<PhotoAlbum> photoList) {
        // setPhotoList and updatePhotoList both replace the adapter's data with the list they are
        // given; nothing is appended here.
        adapter.setData(photoList);
    }

    @Override
    public void updatePhotoList(List<PhotoAlbum> photoList) {
        adapter.setData(photoList);
    }

    @Override
    public void showEmptyView(boolean visible) {
        if (emptyView == null) emptyView = (TextView) findView(R.id.tv_empty);
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无产品相册，点击右上角的发布，\n开始创建您的相册之旅吧！");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeleteResult(String message) {
        showMessage(message);
        // The displayed count is the presenter's total minus one, e.g. 12 shows "11". The selected
        // album is removed; an empty list shows the empty view, otherwise the whole list is
        // redrawn after one second.
        updateTitle("" + (photoListPresenter.getTotalRow() - 1));
        adapter.removeItem(photoListPresenter.getSelectPhotoAlbum());
        if (adapter.getData().size() == 0) {
            showEmptyView(true);
        } else {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    adapter.notifyDataSetChanged();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void showUpdateTimeResult(String message) {
        // The selected album is moved to the first row at once, and after one second page is reset
        // to 1 and the list presenter refreshes. The handler is kept in a field so onDestroy can
        // cancel it.
        scrollToTop();
        adapter.removeItem(photoListPresenter.getSelectPhotoAlbum());
        adapter.addFirstItem(photoListPresenter.getSelectPhotoAlbum());
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                page = 1;
                photoListPresenter.onRefreshAction();
            }
        };
        refreshHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void scrollToTop() {
        // Posted to the scroll view, so the scroll runs on its message queue after any pending
        // work; a zero-velocity fling is issued before the smooth scroll to the origin.
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.fling(0);
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });
    }

    @Override
    public void onShareAction(Intent shareIntent) {
        // Request code 9999 is the one onActivityResult uses to record the share once the share
        // screen returns.
        startActivityForResult(shareIntent, 9999);
    }

    @Override
    public void showShareSuccess(String message) {
        showMessage(message);
        // The page counter is not reset here, so the refresh uses whatever page value is current.
        photoListPresenter.onRefreshAction();
    }

    @Override
    public void showFirstShareFail() {
        // Shows a wait dialog, then after three seconds dismisses it and records the share again
        // for the selected album; the handler is kept so onDestroy can cancel it.
        LoadDialog.show(mActivity, "验证中，请稍等...", false, false);
        firstShareHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                sharePresenter.onRecordShare("business", "" + photoListPresenter.getSelectPhotoAlbum().albumId);
            }
        };
        firstShareHandler.sendEmptyMessageDelayed(0, 3000);
    }

    @Override
    public void onDismiss(String message) {
        LogManager.w("TAG", "筛选>>>>>>>>>>" + message);
    }

    @Override
    public void onSelectedResult(PhotoAccount account) {
        LogManager.w("TAG", "筛选结果>>>>>>>>>>" + account.nickName);
        resultView.setText(account.nickName);
        // Account id 0 puts the filter label back to its default text; if the id matches the
        // current user's id, the "me" toggle is checked, otherwise it is cleared. The list then
        // refreshes with the new account filter.
        if (account.accountId == 0) resultView.setText("筛选");
        photoListPresenter.setSelectedPhotoAcount(account.accountId);
        if (account.accountId == getUserId().longValue()) {
            meRadioButton.setChecked(true);
            meRadioButton.setBackgroundResource(R.drawable.g_invoice_address_select);
        } else {
            meRadioButton.setChecked(false);
            meRadioButton.setBackgroundResource(R.drawable.g_invoice_address_normal);
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void setShareInfoResult(List<ShareInfo> shareInfo) {
        this.shareInfo = shareInfo;
    }

    /**
     * Connects the share image rendering back to the share presenter. onBitmapLoaded moves to the
     * UI thread before handing over the bitmap, file and image data, while onFinish passes the
     * saved files on the thread it was called on.
     */
    private class ShareBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {
        @Override
        public void onLoading(Bitmap imgBitmap) {

        }

        @Override
        public void onBitmapLoaded(final Bitmap bitmap, final File imgFile, final SyntheticImg syntheticImg) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(bitmap, imgFile, syntheticImg);
                }
            });
        }

        @Override
        public void onBitmapFailed() {
            Log.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
        }

        @Override
        public void onFinish(List<File> savedFiles) {
            sharePresenter.onSyntheticImgSuccess(savedFiles);
        }
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            page = 1;
            // page is reset before the presenter reads it through getPage; the share info is
            // reloaded with every refresh.
            photoListPresenter.onRefreshAction();
            shareInfoPresenter.getShareMsgInfoAction("");
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // page is advanced before onLoadAction reads it, e.g. after pages 1 and 2 have loaded
            // it becomes 3.
            page++;
            photoListPresenter.onLoadAction();
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The album is looked up by adapter position before the branch on the clicked child; a
            // tap on ll_item does nothing.
            PhotoAlbum album = photoListPresenter.getPhotoAlbumByPosition(position);
            if (childView.getId() == R.id.ll_item) {

            } else if (childView.getId() == R.id.tv_expandOrCollapse) {
                photoListPresenter.isExpandDetails(album);
            } else if (childView.getId() == R.id.tv_top) {
                if (updateTimePresenter == null) updateTimePresenter = new GPhotoUpdateTimePresenter(BPhotoPhotoFragment.this);
                updateTimePresenter.onUpdateTimeAction("business", "" + album.albumId);
            } else if (childView.getId() == R.id.tv_editor) {
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "2");
                bundle.putSerializable("PhotoAlbum", album);
                // The editor opens with release type "2" and request 10004; a 10004 result makes
                // onActivityResult reload from the top.
                BPhotoPhotoFragment.this.openActivityForResult(GPhotoEditorActivity.class, bundle, 10004);
            } else if (childView.getId() == R.id.tv_delete) {
                showDeleteConfirm("" + album.albumId);
            } else if (childView.getId() == R.id.tv_share) {
                // This only asks for the storage permissions; the share itself starts in
                // shareAlbum once PermissionGen reports success for code 10000.
                PermissionGen.with(BPhotoPhotoFragment.this).addRequestCode(10000)
                        .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                        .request();
            } else if (childView.getId() == R.id.tv_share_total) {
                Bundle bundle = new Bundle();
                bundle.putString("albumId", "" + album.albumId);
                bundle.putString("albumType", "business");
                BPhotoPhotoFragment.this.openActivity(GPhotoShareDetailsActivity.class, bundle);
            } else if (childView.getId() == R.id.tv_save_right) {
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "1");
                bundle.putSerializable("PhotoAlbum", album);
                // Opens the save-to-me screen with release type "1" and does not wait for a
                // result.
                BPhotoPhotoFragment.this.openActivity(GPhotoSaveToMeActivity.class, bundle);
            }
        }
    }

    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            if (!searching) {
                // With an empty word it warns and returns before searching is toggled, so the
                // state does not change.
                if (getSearchWord().isEmpty()) {
                    showWarning("请输入关键字！");
                    return;
                }
                //没搜索过则搜索
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                page = 1;
                photoListPresenter.onSearchAction();
            } else {//搜索过则刷新页面
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                // Clearing the field first makes the following refresh run with an empty search
                // word.
                searchEdit.setText("");
                searchEdit.setHint("请输入关键字");
                page = 1;
                photoListPresenter.onRefreshAction();
            }
            // Reached only after a search starts or a search is cleared, so searching always
            // matches the icon just set.
            searching = !searching;
        }
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls so the top of the content is at the top of the viewport, which puts the
            // pinned filter bar at the top of the screen.
            nestedScrollView.scrollTo(0, contentLayout.getTop());
        }
    };

    public class ScreeningClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            //实时让头部筛选一栏在界面最顶部
            if (scrollHandler == null) scrollHandler = new Handler();
            // The scroll and the popup are both delayed by 200 ms, with the scroll posted first,
            // so the popup opens against the filter bar after it has moved up.
            scrollHandler.postDelayed(scrollRunnable, 200);
            if (screeningPresenter == null) screeningPresenter = new GPhotoScreeningPresenter(BPhotoPhotoFragment.this);
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    screeningPresenter.showPopup(screeningLayout, recyclerView);
                }
            }.sendEmptyMessageDelayed(0, 200);
            //检测是否选中用户自己
            if (meRadioButton.isChecked()) {
                screeningPresenter.onSelectItem(meRadioButton.isChecked());
            }
        }
    }

    /**
     * Created on the first filter tap; AccountSelectClickListener passes the toggle state only
     * once it exists, and onDestroy releases it.
     */
    private GPhotoScreeningPresenter screeningPresenter;

    public class AccountSelectClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            // Flipping the toggle from off to on sets the account to the user's id and the label
            // to the nickname. Flipping it back sets the account to 0, the value onSelectedResult
            // treats as no filter, and restores the label. Either way the list refreshes.
            meRadioButton.setChecked(!meRadioButton.isChecked());
            meRadioButton.setBackgroundResource(meRadioButton.isChecked() ? R.drawable.g_invoice_address_select : R.drawable.g_invoice_address_normal);
            long photoAccount = meRadioButton.isChecked() ? getUserId() : 0;
            if (meRadioButton.isChecked()) {
                resultView.setText(getNickName());
            } else {
                resultView.setText("筛选");
            }
            photoListPresenter.setSelectedPhotoAcount(photoAccount);
            if (screeningPresenter != null) screeningPresenter.onSelectItem(meRadioButton.isChecked());
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public String getBusinessId() {
        // No business id filter is applied on this page.
        return "";
    }

    @Override
    public String getPageSize() {
        // Page size reported to the list presenter is fixed at 10.
        return "10";
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}

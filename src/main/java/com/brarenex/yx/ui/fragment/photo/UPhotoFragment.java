/*
 * Shows the user's album feed as a paged list and runs the actions on each entry: preview, pin to
 * top, edit, delete, share and opening the source article. The list presenter reads its query from
 * this fragment through getPage, getPageSize, getType and getSearchWord. It sends results back
 * through setPhotoList, isLastPage, updateTitle and showEmptyView. Each reload resets currentPage
 * to 1 and clears loadingMore, while load-more raises the page and loadError takes it back on
 * failure. The other presenters are built on first use, report to the delegate methods here, and
 * are destroyed and nulled in onDestroy.
 */
package com.brarenex.yx.ui.fragment.photo;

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
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.yx.R;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoAccount;
import com.brarenex.yx.bean.PhotoAlbum;
import com.brarenex.yx.bean.ShareInfo;
import com.brarenex.yx.bean.SyntheticImg;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.photo.adapter.AlbumAdapter;
import com.brarenex.yx.presenter.photo.GGetPhotoListPresenter;
import com.brarenex.yx.presenter.photo.GPhotoDeletePresenter;
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.presenter.photo.GPhotoUpdateTimePresenter;
import com.brarenex.yx.presenter.u.UGetShareInfoPresenter;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoEditorActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoShareDetailsActivity;
import com.brarenex.yx.ui.activity.photo.GTweetsReleaseActivity;
import com.brarenex.yx.ui.activity.photo.UPhotoTabActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.IsUrl;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.PhotoBrandPopupWindow;
import com.brarenex.yx.utils.ShareSyntheticImgUtils;
import com.brarenex.yx.utils.UMengShare;
import com.brarenex.yx.viewinterface.photo.IGGetPhotoViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.io.File;
import java.util.List;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * U版 相册首页
 */
public class UPhotoFragment extends BaseFragment implements BGANinePhotoLayout.Delegate,
        GPhotoDeletePresenter.DeletePhotoDelegate, GPhotoSharePresenter.SharePhotoDelegate, GPhotoUpdateTimePresenter.UpdateTimePhotoDelegate,
        UGetShareInfoPresenter.ShareInfoDelegate, IGGetPhotoViewInfo {

    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private TextView totalCountText;            //相册总条数
    private RecyclerView recyclerView;          //相册列表
    private AlbumAdapter adapter;               //相册适配器
    private GGetPhotoListPresenter photoListPresenter;   //获取相册列表
    private GPhotoDeletePresenter deletePresenter;       //相册删除
    private GPhotoUpdateTimePresenter updateTimePresenter;   //置顶
    private GPhotoSharePresenter sharePresenter;         //获取相册的分享信息
    private UGetShareInfoPresenter shareInfoPresenter;   //获取商品的分享信息
    /**
     * Product share summaries from the last setShareInfoResult; kept so onResume can pass them to
     * the share presenter again after an external share returns.
     */
    private List<ShareInfo> shareInfos; //商品简要信息
    private LinearLayout includeLayout; //分享链接的布局

    private ImageView searchIcon;
    private TextView searchEdit;

    private PhotoBrandPopupWindow brandPopupWindow;
    private LinearLayout typeLayout;
    private TextView typeText;
    private TextView emptyView;

    /**
     * One-based page sent by getPage. Example: after pages 1 and 2 are loaded, a pull-up makes it
     * 3, and a failed request puts it back to 2 in loadError.
     */
    private int currentPage = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    /**
     * Sent to the list presenter through getType; the brand popup replaces it with the chosen
     * account's id and then reloads from page 1.
     */
    private String type = "0"; //筛选的账号id
    /**
     * Built on the first share of a type 2 entry in share2 and reused afterwards; both share
     * listeners call it, so that path must have run before they fire.
     */
    private UMengShare shareHelper = null;

    //分享面板监听
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        // With a platform chosen, copies the selected album's text to the clipboard, then shares
        // its title, text, link and image as a web link on that platform. The album comes from the
        // list presenter's selection, not from the entry passed to share2.
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) {
                snsPlatform.mKeyword.equals("app_name");
            } else {
                //1、复制文案到剪切板
                ClipboardManagerUtils.copyToClipboard(photoListPresenter.getSelectPhotoAlbum().getMoodDsc());
                //2、分享图文
                shareHelper.onShareWebUrl(photoListPresenter.getSelectPhotoAlbum().title,
                        photoListPresenter.getSelectPhotoAlbum().getMoodDsc(),
                        photoListPresenter.getSelectPhotoAlbum().tweetUrl,
                        photoListPresenter.getSelectPhotoAlbum().getImgUrl(), share_media);
                shareHelper.share();
            }
        }
    };

    //分享图文回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // After a share completes, records it for the selected album with type "2", then
            // reloads the list from page 1 behind a loading dialog.
            shareHelper.onRecordShareTweets("" + photoListPresenter.getSelectPhotoAlbum().id, "2", share_media);
            showFirstShareLoading("加载中...", false, true);
            currentPage = 1;
            loadingMore = false;
            photoListPresenter.onRefreshAction();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogManager.w("TAG", "分享出错");
            // Goes through loadError, so besides the toast a pending load-more page is taken back.
            loadError("分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "分享取消");
            loadError("分享取消");
        }
    };


    /**
     * Views are bound before the refresh layout and list are set up; initListener later relies on
     * the adapter and views created here.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        bindViews();
        initRefreshLayout();
        initRecyclerView();
    }

    private void bindViews() {
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);

        totalCountText = (TextView) findView(R.id.tv_total);
        searchEdit = (TextView) findView(R.id.et_search);
        searchIcon = (ImageView) findView(R.id.iv_search);
        typeLayout = (LinearLayout) findView(R.id.ll_type);
        typeText = (TextView) findView(R.id.tv_photo_type);

        includeLayout = (LinearLayout) findView(R.id.include_layout);      // 分享链接的布局
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);                     //是否启用下拉刷新
        refreshLayout.z(true);                      //是否启用上拉加载
        refreshLayout.y(true);                      //是否启用越界回弹
        refreshLayout.L(false);                     //是否开启 刷新成功提示
        // Both listeners reset or advance currentPage before asking the list presenter to load, so
        // getPage already holds the page being requested.
        refreshLayout.setOnRefreshListener(new RefreshListener());     //添加下拉刷新监听
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());    //添加上拉加载更多监听
    }

    private void initRecyclerView() {
        // Sets the image loader for the nine-photo grids before the adapter that shows them is
        // created.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);      //设置不会滑动
        recyclerView.setFocusableInTouchMode(false);        //拿掉焦点

        // 默认动画效果
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 线性布局
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter receives the RecyclerView itself; item child clicks and nine-photo taps are
        // wired to it later in initListener.
        adapter = new AlbumAdapter(recyclerView);
        adapter.setShowMenu(true);
        adapter.setShowSave(false);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Presenters are created here, not in initView, so the first network load waits until the
     * fragment is first shown; the null checks keep any existing instance.
     */
    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        if (photoListPresenter == null) {
            photoListPresenter = new GGetPhotoListPresenter(this, "account");
        }
        if (updateTimePresenter == null) {
            updateTimePresenter = new GPhotoUpdateTimePresenter(this);
        }
        //加载首页数据
        showFirstShareLoading("加载中...", false, true);
        photoListPresenter.onRefreshAction();
    }

    /**
     * Runs on each showing, and the host must be UPhotoTabActivity or the casts throw. It sends
     * the activity's unread broadcast with 0 and hands it this fragment's scroll view.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        ((UPhotoTabActivity) activity).sendSystemUnreadBroadcast(0);
        ((UPhotoTabActivity) activity).setScrollView(nestedScrollView);
    }

    /**
     * Destroys and nulls each presenter; the pin and share-retry handlers check these fields for
     * null, so after destruction they skip their work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (photoListPresenter != null) {
            photoListPresenter.onDestroy();
            photoListPresenter = null;
        }
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
            sharePresenter = null;
        }
        if (deletePresenter != null) {
            deletePresenter.onDestroy();
            deletePresenter = null;
        }
        if (updateTimePresenter != null) {
            updateTimePresenter.onDestroy();
            updateTimePresenter = null;
        }
        if (shareInfoPresenter != null) {
            shareInfoPresenter.onDestroy();
            shareInfoPresenter = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_u;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * Must run after initView, since it uses the adapter and views created there. The fragment is
     * the adapter's delegate, so nine-photo taps arrive in onClickNinePhotoItem.
     */
    @Override
    protected void initListener() {
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        adapter.setDelegate(this);
        searchIcon.setOnClickListener(new SearchClickListener());
        typeLayout.setOnClickListener(new TypeClickListener());
    }

    //nineGridPhotoDelegate================================================================
    @Override
    public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, String model, List<String> models) {
        previewNinePhotos(ninePhotoLayout);
    }

    /**
     * Opens the photo preview with images saved under SAVE_SD_PATH/saveImg. One image previews the
     * clicked one; several preview the whole list from the clicked index, e.g. tapping the third
     * of five opens at position 2. With no items, the builder is launched without photos.
     */
    private void previewNinePhotos(BGANinePhotoLayout ninePhotoLayout) {
        if (ninePhotoLayout == null) {
            return;
        }
        File saveFile = new File(Contact.SAVE_SD_PATH, "saveImg");
        BGAPhotoPreviewActivity.IntentBuilder photoPreviewIntentBuilder = new BGAPhotoPreviewActivity.IntentBuilder(activity)
                .saveImgDir(saveFile); // 保存图片的目录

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
    //nineGridPhotoDelegate================================================================

    //置顶
    private void updateTop(PhotoAlbum album) {
        // Album type 1 is pinned through the account call with its id; any other type goes through
        // the tweet call with type "2". The result comes back in showUpdateTimeResult.
        if (updateTimePresenter == null) {
            updateTimePresenter = new GPhotoUpdateTimePresenter(this);
        }
        if (album.type == 1) {
            updateTimePresenter.onUpdateTimeAction("account", "" + album.id);
        } else {
            updateTimePresenter.onUpdateTimeToTweetsAction("2", "" + album.id);
        }
    }

    //编辑相册
    private void openEditor(PhotoAlbum album) {
        // Only types 1 and 2 open an editor, both with request code 10004; other types do nothing.
        // A type 2 entry is copied into a new Tweets object carrying its id, title, link, image
        // and text.
        Bundle bundle = new Bundle();
        if (album.type == 1) {
            bundle.putString("releaseType", "1");
            bundle.putSerializable("PhotoAlbum", album);
            openActivityForResult(GPhotoEditorActivity.class, bundle, 10004);
        } else if (album.type == 2) {
            Tweets tweets = new Tweets();
            tweets.tweetId = album.id;
            tweets.title = album.title;
            tweets.tweetUrl = album.tweetUrl;
            tweets.imgUrl = album.imgUrl;
            tweets.moodDsc = album.getMoodDsc();

            bundle.putString("releaseType", "2");
            bundle.putBoolean("isEditor", true);
            bundle.putSerializable("Tweets", tweets);
            openActivityForResult(GTweetsReleaseActivity.class, bundle, 10004);
        }
    }

    //删除前弹窗
    private void confirmDelete(final PhotoAlbum album) {
        // The delete runs only on confirm, and the presenter is made on first use. Type 1 uses the
        // account delete, every other type the tweet delete, and the result returns in
        // showDeleteResult.
        AlertDialogNew alertDialog = new AlertDialogNew(activity).builder()
                .setMsg("确定要删除该条记录吗？").setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deletePresenter == null) {
                            deletePresenter = new GPhotoDeletePresenter(UPhotoFragment.this);
                        }
                        if (album.type == 1) {
                            deletePresenter.onDeleteAction("account", "" + album.id);
                        } else {
                            deletePresenter.onDeleteTweetsAction("2", "" + album.id);
                        }
                    }
                }).setNegativeButton("取消", null);
        alertDialog.show();
    }

    //查看详情
    private void openShareDetails(PhotoAlbum album) {
        // Both types open the same details screen: type 1 with the album id and type "account",
        // type 2 with the tweet id, type "2" and the isTweets flag. Other types open nothing.
        Bundle bundle = new Bundle();
        if (album.type == 1) {
            bundle.putString("albumId", "" + album.id);
            bundle.putString("albumType", "account");
            openActivity(GPhotoShareDetailsActivity.class, bundle);
        } else if (album.type == 2) {
            bundle.putString("tweetId", "" + album.id);
            bundle.putString("tweetType", "2");
            bundle.putBoolean("isTweets", true);
            openActivity(GPhotoShareDetailsActivity.class, bundle);
        }
    }

    //分享
    private void share2(PhotoAlbum album) {
        // Type 2 entries share as web links through the share board; the helper and its listeners
        // are set up once, and each later call only opens the panel. Other types first ask for
        // storage permissions with code 10000, and on grant PermissionGen calls shareAlbum.
        if (album.type == 2) {
            if (shareHelper == null) {
                shareHelper = new UMengShare(getContext());
                shareHelper.setOnUMShareListener(umShareListener);
                shareHelper.setOnShareBoardlistener(shareBoardListener);
                shareHelper.onOpenSharePanel2();
            }
            shareHelper.openNoCustorm();
        } else {
            PermissionGen.with(this).addRequestCode(10000)
                    .permissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .request();
        }
    }

    /**
     * The popup is created once and reused, so the brand list is read from the presenter only when
     * it is created.
     */
    private void showBrandPopup(View v, ViewGroup rootView) {
        if (brandPopupWindow != null) {
            brandPopupWindow.show(v, rootView);
        } else {
            createBrandPopup(v, rootView);
        }
    }

    private void createBrandPopup(View v, ViewGroup rootView) {
        brandPopupWindow = new PhotoBrandPopupWindow(getContext());
        //设置数据
        brandPopupWindow.setChildData(photoListPresenter.getPhotoBrands());
        brandPopupWindow.show(v, rootView);
        //点击回调
        brandPopupWindow.setOnFunctionBtnListener(new PhotoBrandPopupWindow.IFunctionBtnListener() {
            @Override
            public void onDismiss() {
                LogManager.w("TAG", "关闭了");
            }

            // Shows the chosen nickname, stores its account id as the filter and reloads from page
            // 1, so getType sends the new id with that request.
            @Override
            public void onConfirm(PhotoAccount account) {
                LogManager.w("TAG", "选中了：" + account.getNickName());
                typeText.setText(account.getNickName());
                type = "" + account.getAccountId();
                showFirstShareLoading("加载中...", false, true);
                currentPage = 1;
                loadingMore = false;
                photoListPresenter.onRefreshAction();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //分享
    @PermissionSuccess(requestCode = 10000)
    private void shareAlbum() {
        // Runs after permission is granted and uses the presenter's selected album. Albums with
        // products first fetch product share info, and the dialog opens later in
        // setShareInfoResult; other albums pass no share info and open the dialog at once.
        PhotoAlbum album = photoListPresenter.getSelectPhotoAlbum();
        if (album.isProduct()) {// 包含了商品，先获取整条商品的信息
            LogManager.w("TAG", ">>>>>包含产品需要合成>>>>>>>>>");
            String productIds = album.getProductIds();
            //获取商品的简要信息
            if (shareInfoPresenter == null) {
                shareInfoPresenter = new UGetShareInfoPresenter(this);
            }
            shareInfoPresenter.getShareMsgInfoAction(productIds);
        } else {
            // The share presenter is built lazily in three places, each time wired to
            // includeLayout and a new SyntheticBitmapCallback, so whichever path runs first
            // creates the same setup.
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(activity, this);
                sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
            }
            sharePresenter.updateShareInfo(null, album);
            //弹出分享窗口
            sharePresenter.showShareDialog("account");
        }
    }

    /**
     * Ends both the pull-down and pull-up animations, so it fits whichever load just finished,
     * then hides the loading dialog.
     */
    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();   //刷新
        refreshLayout.finishLoadMore();   //加载
        hideLoading2();
    }

    //完成刷新和加载
    public void finishRefreshing() {
        // Acts only after onFirstVisible and before onDestroy, while the list presenter exists.
        if (refreshLayout != null && photoListPresenter != null) {
            refreshLayout.autoRefresh(); // 结束刷新
        }
    }

    @Override
    public void loadSuccess(String result) {
        showShortToast(result);
    }

    /**
     * If a load-more was pending, the page goes back one so the next pull-up asks for the same
     * page; e.g. page 4 fails and currentPage returns to 3. Other errors only show the toast.
     */
    @Override
    public void loadError(String error) {
        if (loadingMore) {
            loadingMore = false;
            currentPage--;
        }
        showShortToast(error);
    }

    /**
     * The presenter reads the page as a string, e.g. "1" after any reset.
     */
    @Override
    public String getPage() {
        return "" + currentPage;
    }

    @Override
    public void updateTitle(String total) {
        totalCountText.setText("相册数量：" + total + "个");
    }

    @Override
    public String getSearchWord() {
        return searchEdit.getText().toString().trim();
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * On the last page, further pull-ups are blocked and the no-more-data state shows; otherwise
     * that state is cleared, so a former last page does not stick after a reload.
     */
    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData(); //完全刷新完成，显示没有更多数据不能加载更多
        } else {
            refreshLayout.setNoMoreData(false); //不是最后一页，加载完成，可以继续刷新
        }
    }

    /**
     * Clears loadingMore once a list arrives, so a later error is not taken for a failed
     * load-more.
     */
    @Override
    public void setPhotoList(List<PhotoAlbum> photoAlbumList) {
        loadingMore = false;
        adapter.setData(photoAlbumList);
    }

    @Override
    public void updatePhotoList(List<PhotoAlbum> photoAlbumList) {
        adapter.setData(photoAlbumList);
    }

    /**
     * The empty view is looked up on first use and kept.
     */
    @Override
    public void showEmptyView(boolean isShow) {
        if (emptyView == null) {
            emptyView = (TextView) findView(R.id.tv_empty);
        }
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无相册，点击右上角的发布，\n开始创建您的相册之旅吧！");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the result, sets the title to the presenter's total minus one (a total of 12 shows
     * 11), and removes the selected album locally. An empty list shows the empty view; otherwise
     * the adapter is redrawn after a one-second delay.
     */
    @Override
    public void showDeleteResult(String result) {
        loadSuccess(result);
        updateTitle("" + (photoListPresenter.getTotalRow() - 1));
        adapter.removeItem(photoListPresenter.getSelectPhotoAlbum());
        //如果没有条目了，显示缺省图
        if (adapter.getData().size() == 0) {
            showEmptyView(true);
        } else {
            new Handler() {//1秒延迟粗刷数据
                @Override
                public void handleMessage(Message msg) {
                    adapter.notifyDataSetChanged();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Scrolls to the top once the view is posted, stopping any fling first, and moves the selected
     * album to the front locally. A second later it reloads page 1 from the server, unless
     * onDestroy has already cleared the presenter.
     */
    @Override
    public void showUpdateTimeResult(String result) {
        //置顶之后滚动到顶部
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.fling(0);
                nestedScrollView.smoothScrollTo(0, 0);
            }
        });
        adapter.removeItem(photoListPresenter.getSelectPhotoAlbum());
        adapter.addFirstItem(photoListPresenter.getSelectPhotoAlbum());
        new Handler() {//1秒延迟精刷数据
            @Override
            public void handleMessage(Message msg) {
                if (photoListPresenter == null) {
                    return;
                }
                currentPage = 1;
                loadingMore = false;
                photoListPresenter.onRefreshAction();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 分享成功需要刷新
     */
    private boolean pendingShare = false;

    /**
     * Marks a share in progress before leaving for the share intent, so onResume records it on
     * return.
     */
    @Override
    public void onShareAction(Intent intent) {
        pendingShare = true;
        startActivity(intent);
    }

    /**
     * On return with a pending share, refreshes the share presenter's info and records the share
     * for the selected album; a null selection skips the record. The flag is cleared on every
     * path, so one share is recorded once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (pendingShare) {
            if (sharePresenter == null) {
                sharePresenter = new GPhotoSharePresenter(activity, this);
                sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
            }
            sharePresenter.updateShareInfo(shareInfos, photoListPresenter.getSelectPhotoAlbum());
            if (photoListPresenter.getSelectPhotoAlbum() == null) {
                pendingShare = false;
                return; // 防止空指针
            }
            sharePresenter.onRecordShare("account", "" + photoListPresenter.getSelectPhotoAlbum().id);
        }
        pendingShare = false;
    }

    /**
     * Receives the image-building callbacks. Loaded bitmaps are passed on through runOnUiThread,
     * so the presenter gets them on the main thread whichever thread reports them.
     */
    private class SyntheticBitmapCallback implements ShareSyntheticImgUtils.IBitmapCallback {
        @Override
        public void onBitmapLoaded(Bitmap resource, File file, SyntheticImg img) {
            final Bitmap bitmap = resource;
            final File f = file;
            final SyntheticImg syntheticImg = img;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sharePresenter.setBitmapResult(bitmap, f, syntheticImg);
                }
            });
        }

        /**
         * On local failure, closes the loading dialog and asks the share presenter to get the
         * images from the server instead.
         */
        @Override
        public void onBitmapFailed() {
            LoadDialog.dismiss(getContext());
            LogManager.e("TAG", "本地合成图片失败>>>>>>>>>>>");
            LogManager.w("TAG", "onBitmapFailed>>>>>>>>>>>>>>");
            if (sharePresenter != null) {
                sharePresenter.getImgsByServer();
            }
        }

        @Override
        public void onLoading(Bitmap bitmap) {

        }

        /**
         * Passes the finished image files to the share presenter.
         */
        @Override
        public void onFinish(List<File> list) {
            Log.w("TAG", "合成完成>>>>>>>>>>>>>>");
            sharePresenter.onSyntheticImgSuccess(list);
        }
    }

    /**
     * Shows the result and reloads the list from page 1.
     */
    @Override
    public void showShareSuccess(String result) {
        loadSuccess(result);
        currentPage = 1;
        loadingMore = false;
        photoListPresenter.onRefreshAction();
    }

    /**
     * Shows a waiting dialog, then after three seconds closes it and records the share for the
     * selected album once more, unless the fragment was destroyed in between.
     */
    @Override
    public void showFirstShareFail() {
        LoadDialog.show(activity, "验证中，请稍等...", false, false);
        new Handler() {//3秒后再请求一次
            @Override
            public void handleMessage(Message msg) {
                LoadDialog.dismiss(getContext());
                if (sharePresenter == null || photoListPresenter == null) {
                    return;
                }
                sharePresenter.onRecordShare("account", "" + photoListPresenter.getSelectPhotoAlbum().id);
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Keeps the product info for onResume, then fills the share presenter with it and the selected
     * album and opens the dialog.
     */
    @Override
    public void setShareInfoResult(List<ShareInfo> shareInfoList) {
        this.shareInfos = shareInfoList;
        if (sharePresenter == null) {
            sharePresenter = new GPhotoSharePresenter(activity, this);
            sharePresenter.setBitmapCallback(includeLayout, new SyntheticBitmapCallback());
        }
        sharePresenter.updateShareInfo(shareInfos, photoListPresenter.getSelectPhotoAlbum());
        //弹出分享窗口
        sharePresenter.showShareDialog("account");
    }
    //*************分享 end*******************************************************************************************************************

    @Override
    public String getBusinessId() {
        return "";
    }

    /**
     * Each request asks for ten entries.
     */
    @Override
    public String getPageSize() {
        return "10";
    }

    //之后的监听
    public class SearchClickListener extends OnMultiClickListener {
        /**
         * Toggles between search and normal mode. Entering search needs a non-empty trimmed word;
         * an empty one shows an error and returns before the flag flips. Leaving search clears the
         * word and restores the icon, then reloads page 1 with no search word.
         */
        @Override
        public void onMultiClick(View view) {
            if (!searchMode) {
                if (getSearchWord().isEmpty()) {
                    loadError("请输入关键字！");
                    return;
                }
                showFirstShareLoading("加载中...", false, true);
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                currentPage = 1;
                loadingMore = false;
                photoListPresenter.onSearchAction();
            } else {
                showFirstShareLoading("加载中...", false, true);
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchEdit.setText("");
                searchEdit.setHint("请输入关键字");
                currentPage = 1;
                loadingMore = false;
                photoListPresenter.onRefreshAction();
            }
            searchMode = !searchMode;
        }
    }

    /**
     * True after a successful search until the icon is tapped again; it picks which branch the
     * search click runs.
     */
    private boolean searchMode = false;

    public class TypeClickListener extends OnMultiClickListener {
        /**
         * Anchors the account popup at the type row, with the list as its root view.
         */
        @Override
        public void onMultiClick(View view) {
            showBrandPopup(typeLayout, recyclerView);
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        /**
         * Pull-down reload: back to page 1, ending any pending load-more.
         */
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            currentPage = 1;
            loadingMore = false;
            photoListPresenter.onRefreshAction();
        }
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        /**
         * Raises the page before the request and marks it pending; loadError undoes both if the
         * request fails.
         */
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            currentPage++;
            loadingMore = true;
            photoListPresenter.onLoadAction();
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        /**
         * Looks up the album at the tapped position, then dispatches on the tapped child's id;
         * taps on the row itself are ignored.
         */
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            final PhotoAlbum album = photoListPresenter.getPhotoAlbumByPosition(position);
            if (childView.getId() == R.id.ll_item) {
                //点击条目本身不做处理
            } else if (childView.getId() == R.id.tv_expandOrCollapse) {
                //展开或折叠拍照详情
                photoListPresenter.isExpandDetails(album);
            } else if (childView.getId() == R.id.tv_top) {
                //置顶
                updateTop(album);
            } else if (childView.getId() == R.id.tv_editor) {
                //编辑
                openEditor(album);
            } else if (childView.getId() == R.id.tv_delete) {
                confirmDelete(album);        //删除提示
            } else if (childView.getId() == R.id.tv_share) {
                //直接分享
                share2(album);
            } else if (childView.getId() == R.id.tv_share_total) {
                //查看详情
                openShareDetails(album);
            } else if (childView.getId() == R.id.ll_tweets) {
                // Only a link that passes IsUrl opens in the in-app web view with the entry title;
                // otherwise an error toast shows.
                if (!IsUrl.isUrl(album.tweetUrl)) {
                    loadError("原文链接有误！");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", album.title);
                    bundle.putString("url", album.tweetUrl);
                    openActivity(GWebViewActivity.class, bundle);
                }
            }
        }
    }

}

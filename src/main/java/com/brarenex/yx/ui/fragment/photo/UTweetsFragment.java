/*
 * Shows the user's tweets as a paged, searchable list in a pull-to-refresh RecyclerView and lets
 * each item be expanded, pinned to the top, edited, deleted, shared or opened. GGetTweetsPresenter
 * is created on the first lazy load. It reads the page number, page size and search text back
 * through the IGGetTweetsViewInfo getters and pushes lists, totals and paging state into this
 * view. The page field is shared state: refresh, search, closing search and the reload after
 * pinning all reset it to 1, and load-more raises it before asking for data. The delete and
 * update-time presenters are created on first use and report back through showDeleteResult and
 * showUpdateTimeResult, which act on the presenter's selected tweet. All presenters and the
 * pending reload handler are released in onDestroy.
 */
package com.brarenex.yx.ui.fragment.photo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.photo.TweetsAdapter;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.presenter.photo.GGetTweetsPresenter;
import com.brarenex.yx.presenter.photo.GPhotoDeletePresenter;
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.presenter.photo.GPhotoUpdateTimePresenter;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoShareDetailsActivity;
import com.brarenex.yx.ui.activity.photo.GTweetsReleaseActivity;
import com.brarenex.yx.ui.activity.photo.UPhotoTabActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.ClipboardManagerUtils;
import com.brarenex.yx.utils.IsUrl;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.UMengShare;
import com.brarenex.yx.viewinterface.photo.IGGetTweetsViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class UTweetsFragment extends BaseFragment implements GPhotoDeletePresenter.DeletePhotoDelegate, GPhotoUpdateTimePresenter.UpdateTimePhotoDelegate, IGGetTweetsViewInfo {

    private CustomNestedScrollView scrollView;
    private TextView totalText;
    private ImageView searchIcon;
    private TextView searchEdit;
    private RefreshLayout refreshLayout;
    private TextView emptyView;

    private RecyclerView recyclerView;
    private TweetsAdapter adapter;

    private GGetTweetsPresenter tweetsPresenter;
    private GPhotoDeletePresenter deletePresenter;
    private GPhotoUpdateTimePresenter updateTimePresenter;
    private GPhotoSharePresenter sharePresenter;

    /**
     * One-based page number sent to the presenter as text through getPageNumber.
     */
    private int page = 1;
    /**
     * Holds only the handler created in showUpdateTimeResult, so that onDestroy can drop its
     * delayed reload.
     */
    private Handler refreshHandler;
    /**
     * Stays null until the first share tap in ItemChildClickListener, so the two share listeners
     * below only run after that tap.
     */
    private UMengShare umengShare = null;
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) {
                snsPlatform.mKeyword.equals("app_name");
            } else {
                // When a platform is picked, the selected tweet's description is copied to the
                // clipboard first, then shared as a web link with its title, description, URL and
                // image.
                ClipboardManagerUtils.copyToClipboard(tweetsPresenter.getSelectTweets().moodDsc);
                umengShare.onShareWebUrl(tweetsPresenter.getSelectTweets().title, tweetsPresenter.getSelectTweets().moodDsc, tweetsPresenter.getSelectTweets().tweetUrl, tweetsPresenter.getSelectTweets().getImgUrl(), share_media);
                umengShare.share();
            }
        }
    };
    /**
     * Reports each share outcome as a toast and records only successful shares.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showSuccess("分享成功");
            // "2" is the same type code this list passes to the delete, update-time, release and
            // share-details calls.
            umengShare.onRecordShareTweets(tweetsPresenter.getSelectTweets().tweetId + "", "2", share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogManager.w("TAG", "分享出错");
            showError("分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "分享取消");
            showError("分享取消");
        }
    };

    @Override
    protected void initView(Bundle state) {
        initViews();
        initRefresh();
        initRecycler();
    }

    private void initViews() {
        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        totalText = (TextView) findView(R.id.tv_total);
        searchEdit = (TextView) findView(R.id.et_search);
        searchIcon = (ImageView) findView(R.id.iv_search);
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecycler() {
        // Sets the image loader used by the BGA image views before the adapter binds any item.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the outer CustomNestedScrollView does the scrolling;
        // scrollToTop moves that view, not the list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new TweetsAdapter(recyclerView);
        adapter.setEditable(true);
        adapter.setShowSave(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onLazyLoadOnce() {
        super.onLazyLoadOnce();
        tweetsPresenter = new GGetTweetsPresenter(this, "tweeAccountList");
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onVisibleToUser() {
        super.onVisibleToUser();
        ((UPhotoTabActivity) activity).sendSystemUnreadBroadcast(1);
        ((UPhotoTabActivity) activity).setScrollView(scrollView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_tweets_u;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        if (tweetsPresenter != null) {
            tweetsPresenter.onDestroy();
        }
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }
        if (deletePresenter != null) {
            deletePresenter.onDestroy();
        }
        if (updateTimePresenter != null) {
            updateTimePresenter.onDestroy();
        }
    }

    @Override
    protected void processLogic(Bundle state) {

    }

    @Override
    protected void setListener() {
        adapter.setOnItemChildClickListener(new ItemChildClickListener());

        searchIcon.setOnClickListener(new SearchClickListener());
    }

    /**
     * Scrolls to the top, then starts a pull refresh, which reloads from page 1.
     */
    public void refresh() {
        scrollToTop();
        refreshLayout.autoRefresh();
    }

    /**
     * Asks for confirmation before deleting. Only the positive button creates the delete presenter
     * (once) and sends the request, and the result comes back through showDeleteResult.
     */
    private void showDeleteDialog(final String tweetId) {
        new AlertDialogNew(activity).builder()
                .setMsg("确定要删除该条记录吗？")
                .setPositiveButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (deletePresenter == null) {
                            deletePresenter = new GPhotoDeletePresenter(UTweetsFragment.this);
                        }
                        deletePresenter.onDeleteTweetsAction("2", tweetId);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * 以下是动态权限处理
     */
    @PermissionSuccess(requestCode = 10000)
    private void onPermissionRequested() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public String getBusinessId() {
        return "";
    }

    /**
     * With no stored UID the default "" reaches Long.parseLong, which throws
     * NumberFormatException.
     */
    public Long getUid() {
        return Long.parseLong((String) SPUtils.get(Contact.UID, ""));
    }

    public String getNickName() {
        return (String) SPUtils.get(Contact.NICK_NAME, "");
    }

    @Override
    public void showSuccess(String msg) {
        showToast((CharSequence) msg);
    }

    @Override
    public void showError(String msg) {
        showToast((CharSequence) msg);
    }

    @Override
    public String getPageNumber() {
        return page + "";
    }

    @Override
    public String getPageSize() {
        // Each request asks for ten items.
        return "10";
    }

    @Override
    public String getMoodDsc() {
        return searchEdit.getText().toString().trim();
    }

    @Override
    public void updateTitle(String total) {
        totalText.setText("推文数量：" + total + "个");
    }

    @Override
    public void isLastPage(boolean isLast) {
        if (isLast) {//是最后一页，禁止上拉刷新
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {//不是最后一页，开启上拉刷新
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    public void updateTweetsList(List<Tweets> tweets) {
        adapter.setData(tweets);
    }

    @Override
    public void setTweetsList(List<Tweets> tweets) {
        adapter.setData(tweets);
    }

    @Override
    public void showEmptyView(boolean isEmpty) {
        if (emptyView == null) {
            emptyView = (TextView) findView(R.id.tv_empty);
        }
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无推文，点击右上角的发布，\n开始创建您的推文之旅吧！");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDeleteResult(String msg) {
        showSuccess(msg);
        updateTitle((tweetsPresenter.getTotalRow() -1) + "");
        adapter.removeItem(tweetsPresenter.getSelectTweets());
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
    public void showUpdateTimeResult(String msg) {
        scrollToTop();
        adapter.removeItem(tweetsPresenter.getSelectTweets());
        adapter.addFirstItem(tweetsPresenter.getSelectTweets());
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                page = 1;
                tweetsPresenter.onRefreshAction();
            }
        };
        refreshHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Detail: 搜素
     */
    private boolean searching = false;
    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // An empty keyword returns before the flag is flipped, so the search state stays
            // unchanged.
            if (!searching) {//点击了搜素按钮
                if (getMoodDsc().isEmpty()) {
                    showError("请输入关键字！");
                    return;
                }
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                // A new search always starts from page 1.
                page = 1;
                tweetsPresenter.onSearchAction();
            } else {//点击了关闭图标
                // Closing clears the keyword before reloading, so the reload on the next line runs
                // unfiltered from page 1.
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchEdit.setText("");
                searchEdit.setHint("请输入关键字");
                page = 1;
                tweetsPresenter.onRefreshAction();
            }
            // Flipped after either branch, so each tap alternates between searching and closing.
            searching = !searching;
        }
    }


    /**
     * Detail: 条目点击事件
     */
    public class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The tweet is looked up in the presenter by adapter position, so the presenter's list
            // must stay in the same order as the adapter's.
            Tweets tweets = tweetsPresenter.getTweetsByPosition(position);
            if (childView.getId() == R.id.ll_item) {

            } else if (childView.getId() == R.id.tv_expandOrCollapse) {
                // Toggling expansion is left to the presenter.
                tweetsPresenter.isExpandDetails(tweets);
            } else if (childView.getId() == R.id.tv_top) {
                if (updateTimePresenter == null) {
                    updateTimePresenter = new GPhotoUpdateTimePresenter(UTweetsFragment.this);
                }
                // Pins the tweet to the top, and the result arrives in showUpdateTimeResult.
                updateTimePresenter.onUpdateTimeToTweetsAction("2", tweets.tweetId + "");
            } else if (childView.getId() == R.id.tv_editor) {
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "2");
                bundle.putBoolean("isEditor", true);
                bundle.putSerializable("Tweets", tweets);
                // The edit screen opens with request code 10004. onActivityResult only calls
                // super, so any result it returns is left to the base class.
                openActivityForResult(GTweetsReleaseActivity.class, bundle, 10004);
            } else if (childView.getId() == R.id.tv_delete) {
                showDeleteDialog(tweets.tweetId + "");
            } else if (childView.getId() == R.id.tv_share) {
                // The share helper is built and wired only once. Every tap then opens the share
                // board, and the share listeners read the presenter's selected tweet, not this
                // position.
                if (umengShare == null) {
                    umengShare = new UMengShare(activity);
                    umengShare.setOnUMShareListener(umShareListener);
                    umengShare.setOnShareBoardlistener(shareBoardListener);
                    umengShare.onOpenSharePanel2();
                }
                umengShare.openNoCustorm();
            } else if (childView.getId() == R.id.tv_share_total) {
                // Opens the share statistics for this tweet.
                Bundle bundle = new Bundle();
                bundle.putString("tweetId", tweets.tweetId + "");
                bundle.putString("tweetType", "2");
                bundle.putBoolean("isTweets", true);
                openActivity(GPhotoShareDetailsActivity.class, bundle);
            } else if (childView.getId() == R.id.tv_save_right) {
                // The same release screen as editing, but flagged to save a copy and opened
                // without a result code.
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "2");
                bundle.putBoolean("isSaveToMe", true);
                bundle.putSerializable("Tweets", tweets);
                openActivity(GTweetsReleaseActivity.class, bundle);
            } else if (childView.getId() == R.id.ll_tweets_url) {
                // The web view opens only for a link that passes IsUrl; anything else shows an
                // error toast and stops.
                if (!IsUrl.isUrl(tweets.tweetUrl)) {
                    showError("原文链接有误！");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("title", tweets.title);
                bundle.putString("url", tweets.tweetUrl);
                openActivity(GWebViewActivity.class, bundle);
            }
        }
    }

    private void scrollToTop() {
        // Posted so it runs after any pending layout pass. fling(0) stops a fling in progress
        // before the smooth scroll to the origin.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fling(0);
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * Detail: 上拉加载
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            page++;
            tweetsPresenter.onLoadAction();
        }
    }

    /**
     * Detail: 下拉刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Every pull refresh starts again from page 1.
            page = 1;
            tweetsPresenter.onRefreshAction();
        }
    }
}

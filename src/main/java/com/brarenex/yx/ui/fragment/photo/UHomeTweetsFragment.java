/*
 * Shows one account's tweets in a paged pull-to-refresh list, with keyword search, expand and
 * collapse, saving to the user's own account, viewing the original link and social sharing. The
 * tweets presenter reads the page, page size and keyword from this fragment and calls back with
 * rows, totals and last-page state. It is created on first visibility, just before autoRefresh
 * starts the first load. Sharing goes through a UMengShare object built on the first share tap.
 * Its board listener copies the selected tweet's text and shares it as a web link; its share
 * listener reports the outcome and records successful shares.
 */
package com.brarenex.yx.ui.fragment.photo;

import android.content.Intent;
import android.os.Bundle;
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
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.ui.activity.photo.GTweetsReleaseActivity;
import com.brarenex.yx.ui.activity.photo.UPhotoHomeActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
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

public class UHomeTweetsFragment extends BaseFragment implements IGGetTweetsViewInfo {

    private RecyclerView recyclerView;
    private TweetsAdapter adapter;
    private GGetTweetsPresenter tweetsPresenter;
    private GPhotoSharePresenter sharePresenter;
    private RefreshLayout refreshLayout;
    /**
     * 1-based page number, returned as text by getPageNumber. Refresh and both search actions set
     * it to 1, and each load-more adds 1.
     */
    private int page = 1;
    private TextView emptyView;
    private TextView totalTextView;
    private TextView searchEditText;
    private ImageView searchIcon;
    private CustomNestedScrollView nestedScrollView;
    /**
     * Built on the first share tap and then reused; the board and share listeners below
     * dereference it, so they rely on that tap having happened first.
     */
    private UMengShare umengShare = null;
    /**
     * True while a keyword search is applied; SearchClickListener flips it after every accepted
     * tap.
     */
    private boolean searching = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_tweets_u;
    }

    @Override
    protected void initView(Bundle state) {
        initViews();
        initRefreshLayout();
        initRecyclerView();
    }

    private void initViews() {
        nestedScrollView = (CustomNestedScrollView) getViewById(R.id.nestedScrollView);
        totalTextView = (TextView) getViewById(R.id.tv_total);
        searchEditText = (TextView) getViewById(R.id.et_search);
        searchIcon = (ImageView) getViewById(R.id.iv_search);
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) getViewById(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        // The loader is installed through a static call, so it applies to every BGAImage user in
        // the process.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = (RecyclerView) getViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new TweetsAdapter(recyclerView);
        // With whole-row clicks off, only the child views handled in ItemChildClickListener react.
        adapter.setItemClickEnabled(false);//是否启用点击事件
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The presenter and its account filter are set up before autoRefresh, because the refresh
        // listener calls this presenter at once.
        tweetsPresenter = new GGetTweetsPresenter(this, "tweeAccountList");
        tweetsPresenter.setSelectedTweetsAcount(getAccountId());

        //刷新列表动作
        refreshLayout.autoRefresh();
    }

    @Override
    protected void processLogic(Bundle savedScenState) {
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        ((UPhotoHomeActivity) activity).setScrollTarget(1, nestedScrollView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tweetsPresenter != null) {
            tweetsPresenter.onDestroy();
        }
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }

    }

    @Override
    protected void setListener() {
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding lets PermissionGen dispatch grants to the method annotated with the matching
        // request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 10000)
    private void requestStoragePermission() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void hideLoading() {
        // Both animations are ended because one callback serves refresh and load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    public Long getUserId() {
        // Parses the UID string stored through SPUtils; Long.parseLong throws
        // NumberFormatException unless the stored text is a decimal number.
        return Long.parseLong((String) SPUtils.get(Contact.UID, ""));
    }

    public String getNickName() {
        // Stored nickname, or the supplied default when none is saved.
        return (String) SPUtils.get(Contact.NICK_NAME, "");
    }

    @Override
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
    public String getPageNumber() {
        return page + "";
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getMoodDsc() {
        // The trimmed search box text serves as the query value and as the empty check in
        // SearchClickListener.
        return searchEditText.getText().toString().trim();
    }

    @Override
    public void updateTitle(String totals) {
        totalTextView.setText("推文数量：" + totals + "个");
    }

    @Override
    public void isLastPage(boolean isLastpage) {
        if (isLastpage) {
            // On the last page, further pull-ups show the no-more-data state; otherwise it is
            // cleared so load-more works again.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    public void updateTweetsList(List<Tweets> tweetsList) {
        // Both list callbacks replace the adapter's whole data set with the given list, so rows
        // missing from it disappear.
        adapter.setData(tweetsList);
    }

    @Override
    public void setTweetsList(List<Tweets> tweetsList) {
        adapter.setData(tweetsList);
    }

    @Override
    public void showEmptyView(boolean visible) {
        if (emptyView == null) {
            // Looked up on first use and then cached.
            emptyView = (TextView) getViewById(R.id.tv_empty);
        }

        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无推文");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getBusinessId() {
        return "";
    }

    /**
     * Runs when the user picks an entry on the share board. A null media value returns without
     * sharing. Otherwise the selected tweet's text is copied to the clipboard, then its title,
     * text, link and image URL are shared to the chosen platform.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) {
                snsPlatform.mKeyword.equals("app_name");
                return;
            }
            ClipboardManagerUtils.copyToClipboard(tweetsPresenter.getSelectTweets().moodDsc);
            umengShare.onShareWebUrl(tweetsPresenter.getSelectTweets().title, tweetsPresenter.getSelectTweets().moodDsc,
                    tweetsPresenter.getSelectTweets().tweetUrl, tweetsPresenter.getSelectTweets().getImgUrl(),share_media);
            umengShare.share();
        }
    };

    /**
     * Outcome callbacks for a share. Success toasts and records the share with the tweet id as
     * text, type "2" and the platform; errors and cancels only log and toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showSuccess("分享成功");
            umengShare.onRecordShareTweets(tweetsPresenter.getSelectTweets().tweetId + "", "2", platform);
        }


        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogManager.w("TAG", "分享出错");
            showError("分享出错");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogManager.w("TAG", "分享取消");
            showError("分享取消");
        }

    };

    //监听器
    public class SearchClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View v) {
            // An empty keyword returns before the flag flips. Applying a keyword calls
            // onSearchAction, while clearing calls onRefreshAction; both start from page 1.
            if (!searching) {
                if (getMoodDsc().isEmpty()) {
                    showError("请输入关键字！");
                    return;
                }
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                page = 1;
                tweetsPresenter.onSearchAction();
            } else {
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchEditText.setText("");
                searchEditText.setHint("请输入关键字");
                page = 1;
                tweetsPresenter.onRefreshAction();
            }
            searching = !searching;
        }
    }

    /**
     * 设置刷新监听
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Resetting before the presenter call makes getPageNumber return "1" for the fresh
            // request.
            page = 1;
            tweetsPresenter.onRefreshAction();
        }
    }

    /**
     * 设置加载监听
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // Incremented before the call so the presenter asks for the next page, e.g. 2 becomes
            // 3.
            page++;
            tweetsPresenter.onLoadAction();
        }

    }


    /**
     * Item操作监听
     */
    public class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup viewGroup, View view, int position) {
            // The tweet at the tapped row, used by the expand, save and link branches.
            Tweets tweets = tweetsPresenter.getTweetsByPosition(position);
            if (view.getId() == R.id.ll_item) {

            } else if (view.getId() == R.id.tv_expandOrCollapse) {
                tweetsPresenter.isExpandDetails(tweets);

            } else if (view.getId() == R.id.tv_share) {
                //友盟分享
                if (umengShare == null) {
                    // The share object and both listeners are set up only once, and
                    // onOpenSharePanel2 runs only on that first tap; openNoCustorm runs on every
                    // share tap.
                    umengShare = new UMengShare(activity);
                    umengShare.setOnUMShareListener(umShareListener);
                    umengShare.setOnShareBoardlistener(shareBoardListener);
                    umengShare.onOpenSharePanel2();
                }
                umengShare.openNoCustorm();
            } else if (view.getId() == R.id.tv_save_left) {
                Bundle bundle = new Bundle();
                // The release screen gets releaseType "2", isSaveToMe true and the tapped tweet as
                // a Serializable extra.
                bundle.putString("releaseType", "2");
                bundle.putBoolean("isSaveToMe", true);
                bundle.putSerializable("Tweets", tweets);
                openActivity(GTweetsReleaseActivity.class, bundle);
            }else if (view.getId() == R.id.ll_tweets_url) {
                // A link that fails IsUrl.isUrl stops here with an error toast and does not open
                // the web view.
                if(!IsUrl.isUrl(tweets.tweetUrl)){
                    showError("原文链接有误！");
                    return;
                }
                // The title and link go to GWebViewActivity as the "title" and "url" extras.
                Bundle bundle = new Bundle();
                bundle.putString("title",tweets.title);
                bundle.putString("url",tweets.tweetUrl);
                openActivity(GWebViewActivity.class,bundle);
            }
        }
    }


}

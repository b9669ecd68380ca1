/*
 * Shows a supplier's tweets in a paged, pull-to-refresh list with keyword search, expand/collapse,
 * sharing, saving a copy and opening the original link. The fragment acts as the view for
 * GGetTweetsPresenter: the presenter pulls paging, keyword and business id through the getters
 * here and pushes back list data, counts, empty state and last-page flags. pageNumber and
 * searching are shared between the refresh, load-more and search listeners, and each resets or
 * advances the page before asking the presenter to load. The presenter is created in lazyLoad, and
 * every listener that calls it relies on that having happened first.
 */
package com.brarenex.yx.ui.fragment.g;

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
import com.brarenex.yx.adapter.tweets.TweetsAdapter;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.presenter.photo.GGetTweetsPresenter;
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.ui.activity.photo.GTweetsReleaseActivity;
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

public class GSupplierTweetsFragment extends BaseFragment implements IGGetTweetsViewInfo {

    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private CustomNestedScrollView scrollView;

    private TweetsAdapter adapter;
    private GGetTweetsPresenter tweetsPresenter;
    private GPhotoSharePresenter sharePresenter;
    /**
     * One-based page index read by the presenter through getPageNumber; refresh and search reset
     * it to 1, and load-more increments it before the request.
     */
    private int pageNumber = 1;
    /**
     * Created on the first share click and then reused, so its listeners are registered only once.
     */
    private UMengShare shareHelper = null;
    private TextView emptyView;
    private TextView searchInput;
    private ImageView searchIcon;
    private TextView totalCountView;
    /**
     * True while a keyword filter is applied; it decides whether the search icon starts a search
     * or clears it.
     */
    private boolean searching = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_tweets_u;
    }

    @Override
    protected void initView(Bundle bundle) {
        bindViews();
        initRefreshLayout();
        initRecyclerView();
    }

    private void bindViews() {
        scrollView = findView(R.id.nestedScrollView);

        totalCountView = findView(R.id.tv_total);
        searchInput = findView(R.id.et_search);
        searchIcon = findView(R.id.iv_search);
    }

    private void initRefreshLayout() {
        // 刷新与加载更多
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());//设置刷新监听事件
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());//设置上拉加载监听事件
    }

    private void initRecyclerView() {
        // Sets the image loader globally for the BGA photo widgets, not only for this list.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = findView(R.id.recyclerView);
        // 使用RecyclerView
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list does not scroll on its own; scrollToTop moves
        // scrollView instead.
        recyclerView.setNestedScrollingEnabled(false);
        // 设置items增加或删除时的动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 使用垂直布局的layoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        //输入参数必须是一个RecyclerView,因为这个适配器内部就封装了我们的RecyclerView,效果同普通的Adapter
        adapter = new TweetsAdapter(recyclerView);
        adapter.setEditable(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The presenter exists only from here on. autoRefresh fires RefreshListener.onRefresh,
        // which performs the first page load.
        tweetsPresenter = new GGetTweetsPresenter(this, "tweetBusinessList");
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Read by scrollToTop so that a hidden tab does not scroll.
        visible = true;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        visible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both presenters may still be null if the fragment is destroyed before they are created,
        // hence the null checks.
        if (tweetsPresenter != null) {
            tweetsPresenter.onDestroy();
        }
        if (sharePresenter != null) {
            sharePresenter.onDestroy();
        }
    }

    @Override
    protected void setListener() {
        // Uses adapter and searchIcon, so it only works after initView has assigned them;
        // otherwise it throws NullPointerException.
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
    }


    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to PermissionGen, which calls the method annotated @PermissionSuccess
        // with the matching request code, here 10000.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @PermissionSuccess(requestCode = 10000)
    private void onPermissionGranted() {

    }

    @Override
    public void hideLoading() {
        // Closes both indicators because the same callback ends either a refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    //下拉刷新监听事件
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            pageNumber = 1;
            tweetsPresenter.onRefreshAction();
        }
    }

    //上拉加载监听事件
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is advanced before the call, so the presenter reads the new value, e.g. 1
            // becomes "2".
            pageNumber++;
            tweetsPresenter.onLoadAction();
        }
    }

    public Long getUid() {
        // Expects a UID string in SPUtils; with none stored, the default "" makes Long.parseLong
        // throw NumberFormatException.
        return Long.parseLong((String) SPUtils.get(Contact.UID, ""));
    }

    public String getNickName() {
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

    @Override
    public String getBusinessId() {
        // Requires the host activity to have been started with extras carrying "businessId";
        // without extras, getExtras() returns null and this throws.
        return activity.getIntent().getExtras().getString("businessId");
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getPageNumber() {
        // Sent as a string, e.g. page 3 becomes "3".
        return pageNumber + "";
    }

    @Override
    public String getMoodDsc() {
        // Used both as the presenter's search keyword and for the empty check in
        // SearchClickListener; trimming makes "  " count as empty.
        return searchInput.getText().toString().trim();
    }

    @Override
    public void updateTitle(String count) {
        // For example, a count of "12" shows as "推文数量：12个".
        totalCountView.setText("推文数量：" + count + "个");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        if (isLastPage) {
            // Stops load-more from firing again until resetNoMoreData is called on a later
            // non-final page.
            refreshLayout.finishLoadMoreWithNoMoreData();
            //将不会再次触发加载更多事件
        } else {
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    public void updateTweetsList(List<Tweets> tweets) {
        // Replaces all of the adapter's data rather than appending, so after a load-more the list
        // shows whatever complete list the presenter passes.
        adapter.setData(tweets);
    }

    @Override
    public void setTweetsList(List<Tweets> tweets) {
        adapter.setData(tweets);
    }

    @Override
    public void showEmptyView(boolean isShow) {
        // Looked up on first use only, then cached in the field.
        if (emptyView == null) {
            emptyView = findView(R.id.tv_empty);
        }
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无推文");
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent,
                                     View childView, int position) {
            // The tweet comes from the presenter's list by adapter position, so the two must stay
            // in the same order.
            Tweets tweets = tweetsPresenter.getTweetsByPosition(position);
            if (childView.getId() == R.id.ll_item) {
            } else if (childView.getId() == R.id.tv_expandOrCollapse) {
                tweetsPresenter.isExpandDetails(tweets);
            } else if (childView.getId() == R.id.tv_share) {
                // The share callbacks below read tweetsPresenter.getSelectTweets(), not the tweet
                // at this position.
                if (shareHelper == null) {
                    shareHelper = new UMengShare(activity);
                    shareHelper.setOnUMShareListener(shareListener);
                    shareHelper.setOnShareBoardlistener(shareBoardListener);
                    shareHelper.onOpenSharePanel2();
                }
                shareHelper.openNoCustorm();
            } else if (childView.getId() == R.id.tv_save_left) {
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "1");
                bundle.putBoolean("isSaveToMe", true);
                // Passes the whole Tweets object as a Serializable so the release screen can fill
                // itself from it.
                bundle.putSerializable("Tweets", tweets);
                openActivity(GTweetsReleaseActivity.class, bundle);
            } else if (childView.getId() == R.id.ll_tweets_url) {
                // An invalid link shows an error and returns before any WebView screen is opened.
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


    public void scrollToTop() {
        // When the fragment is not visible, the call does nothing.
        if(visible){
            scrollToTop(scrollView);
        }
    }

    /**
     * Created with the fragment, before shareHelper exists; it is only handed to the helper in the
     * first share click.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "开始分享");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showSuccess("分享成功");
            // Records the share against the selected tweet's id, sent as a string, together with
            // the chosen platform.
            shareHelper.onRecordShareTweets(""+tweetsPresenter.getSelectTweets().tweetId,"2",platform);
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

    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("app_name")) {
                }
            } else {
                // Copies the description to the clipboard first, then shares a web link built from
                // the selected tweet's title, description, URL and image.
                ClipboardManagerUtils.copyToClipboard(tweetsPresenter.getSelectTweets().moodDsc);
                shareHelper.onShareWebUrl(tweetsPresenter.getSelectTweets().title,tweetsPresenter.getSelectTweets().moodDsc, tweetsPresenter.getSelectTweets().tweetUrl, tweetsPresenter.getSelectTweets().getImgUrl(),share_media);
                shareHelper.share();
            }
        }
    };

    /**
     * Works as a toggle. While a filter is active, a click clears the input and reloads the
     * unfiltered first page. Otherwise a non-empty keyword starts a search from page 1.
     */
    public class SearchClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            if (searching) {
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                // The input is cleared before the refresh so that getMoodDsc returns "" and the
                // presenter loads without a filter.
                searchInput.setText("");
                searchInput.setHint("请输入关键字");
                pageNumber = 1;
                tweetsPresenter.onRefreshAction();
            } else {
                if (getMoodDsc().isEmpty()) {
                    showError("请输入关键字！");
                    // Returning here skips the toggle at the end, so an empty keyword leaves
                    // searching false.
                    return;
                }
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                pageNumber = 1;
                tweetsPresenter.onSearchAction();
            }
            // Reached only after a successful branch, e.g. false becomes true after a search and
            // back to false after a clear.
            searching = !searching;
        }
    }

    /**
     * Starts false and is updated only by onVisible and onInvisible.
     */
    private boolean visible = false;

}

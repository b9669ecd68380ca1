/*
 * Shows a paged list of tweets in a refreshable, nested-scrolling screen, with keyword search, a
 * filter by account and per-item actions: pin to top, edit, delete, share, share details, save a
 * copy and open the original link. User actions go to presenters, which call back through the view
 * interface methods here (getPageNumber, getMoodDsc, setTweetsList, isLastPage, hideLoading and
 * the result callbacks) to read query values and push results into the adapter. The page field,
 * the search toggle and the "me" radio button are shared state: every listener that starts a new
 * query resets or reads them before calling the tweets presenter. The tweets presenter is created
 * only on first visibility, so every action that uses it relies on that having happened.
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
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.photo.TweetsAdapter;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.PhotoAccount;
import com.brarenex.yx.bean.Tweets;
import com.brarenex.yx.presenter.photo.GGetTweetsPresenter;
import com.brarenex.yx.presenter.photo.GPhotoDeletePresenter;
import com.brarenex.yx.presenter.photo.GPhotoScreeningPresenter;
import com.brarenex.yx.presenter.photo.GPhotoSharePresenter;
import com.brarenex.yx.presenter.photo.GPhotoUpdateTimePresenter;
import com.brarenex.yx.ui.activity.g.GWebViewActivity;
import com.brarenex.yx.ui.activity.photo.GPhotoShareDetailsActivity;
import com.brarenex.yx.ui.activity.photo.GTweetsReleaseActivity;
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

/**
 * 推文集合
 */
public class BTweetsFragment extends BaseFragment
        implements GPhotoDeletePresenter.DeletePhotoDelegate,
        GPhotoScreeningPresenter.PhotoScreeningDelegate,
        GPhotoUpdateTimePresenter.UpdateTimePhotoDelegate, IGGetTweetsViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * The outer scroller that moves the whole page; its offset drives the pinned header in
     * onScrollChanged.
     */
    private CustomNestedScrollView scrollView;
    private RefreshLayout refreshLayout;
    private TextView topTotalText, searchText;
    private ImageView searchIcon;
    private TextView emptyView;
    private LinearLayout contentLayout, topLayout;

    private RecyclerView recyclerView;
    private TweetsAdapter tweetsAdapter;

    // 推文筛选View
    private LinearLayout screeningLayout;
    private RadioButton meRadioButton;
    private TextView screeningResultText;

    //推文相关数据操作
    private GGetTweetsPresenter getTweetsPresenter;
    private GPhotoDeletePresenter deletePresenter;
    private GPhotoUpdateTimePresenter updateTimePresenter;
    private GPhotoSharePresenter sharePresenter;
    // 推文筛选操作
    private GPhotoScreeningPresenter screeningPresenter;


    /**
     * One-based page number sent to the presenter through getPageNumber. Refresh, search and reset
     * set it to 1 and load-more adds 1, so after two load-mores the next request asks for page
     * "3".
     */
    private int page = 1;

    /**************友盟********************/
    //友盟分享
    private UMengShare umengShare = null;
    /**
     * Share-panel callback. A null platform does nothing. For a real platform it copies the
     * selected tweet's description to the clipboard, then builds a web share from that tweet's
     * title, description, link and image and sends it.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("app_name")) {
                }
            } else {
                ClipboardManagerUtils.copyToClipboard(getTweetsPresenter.getSelectTweets().moodDsc);
                umengShare.onShareWebUrl(
                        getTweetsPresenter.getSelectTweets().title,
                        getTweetsPresenter.getSelectTweets().moodDsc,
                        getTweetsPresenter.getSelectTweets().tweetUrl,
                        getTweetsPresenter.getSelectTweets().getImgUrl(),
                        share_media);
                umengShare.share();

            }
        }
    };
    /**
     * Share result callback: it reports the outcome as a toast, and on success it records one
     * share of the selected tweet for that platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        /**
         * @param share_media 平台名称
         * @descrption 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "开始分享");
        }

        /**
         * @param share_media 平台名称
         * @descrption 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showSuccess("分享成功");
            //向后台记录分享次数
            umengShare.onRecordShareTweets("" + getTweetsPresenter.getSelectTweets().tweetId, "1", share_media);
        }

        /**
         * @param share_media 平台名称
         * @param throwable   错误原因
         * @descrption 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogManager.w("TAG", "分享出错");
            showError("分享出错");

        }

        /**
         * @param share_media 平台名称
         * @descrption 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            LogManager.w("TAG", "分享取消");
            showError("分享取消");
        }
    };

    /**
     * True while a keyword search is showing; SearchClickListener flips it so the same icon acts
     * as search or reset.
     */
    private boolean isSearching = false;

    @Override
    public String getBusinessId() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_b_tweets;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initViews();
        initRefresh();
        initRecyclerView();
        initScreening();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 初始化View
     */
    private void initViews() {
        scrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        // Every layout pass puts topLayout back at its layout position, so the pinned-header
        // offset is reapplied after each pass.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
        contentLayout = (LinearLayout) findView(R.id.ll_content_layout);
        topLayout = (LinearLayout) findView(R.id.ll_top_layout);

        screeningResultText = (TextView) findView(R.id.tv_top_result);
        screeningResultText.setText("筛选");
        topTotalText = (TextView) findView(R.id.tv_top_total);
        searchText = (TextView) findView(R.id.et_search);
        searchIcon = (ImageView) findView(R.id.iv_search);

    }

    /**
     * 初始化刷新数据布局
     */
    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        // Configures the refresh layout and registers the pull-to-refresh and load-more listeners,
        // which drive paging through the presenter.
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    /**
     * 初始化数据展示条目
     */
    private void initRecyclerView() {
        // 设置照片控件的图片加载器
        BGAImage.setImageLoader(new BGAUILImageLoader());
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the list does not scroll on its own inside the outer scroll
        // view, which moves the whole page and feeds onScrollChanged.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter takes the RecyclerView and is switched to business mode before being
        // attached.
        tweetsAdapter = new TweetsAdapter(recyclerView);
        tweetsAdapter.setBusinessMode(true);
        recyclerView.setAdapter(tweetsAdapter);
    }

    /**
     * 初始化推文筛选布局
     */
    private void initScreening() {
        screeningLayout = (LinearLayout) findView(R.id.ll_top_screening);
        meRadioButton = (RadioButton) findView(R.id.tb_top_me);
        // The radio button cannot be focused or clicked itself; its state changes only through
        // MeFilterClickListener on its parent layout and through onSelectedResult.
        meRadioButton.setChecked(false);
        meRadioButton.setFocusable(false);
        meRadioButton.setClickable(false);
    }

    @Override
    protected void onFirstUserVisible() {
        super.onFirstUserVisible();
        // The tweets presenter is created here, on first visibility, before autoRefresh triggers
        // RefreshListener, which calls it.
        getTweetsPresenter = new GGetTweetsPresenter(this,"tweetBusinessList");
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();

        ((BPhotoTabFragment) getParentFragment()).setSelectedTab(1);
        ((BPhotoTabFragment) getParentFragment()).setScrollView(scrollView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the share SDK, drops any delayed refresh still queued from showUpdateTimeResult,
        // and tears down each presenter. The null checks are needed because all presenters but the
        // tweets presenter are created lazily on first use.
        UMShareAPI.get(context).release();
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        if (getTweetsPresenter != null) {
            getTweetsPresenter.onDestroy();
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
        if (screeningPresenter != null) {
            screeningPresenter.onDestroy();
        }
    }

    @Override
    protected void initListener() {
        // Wires the scroll, item, search, filter and "me" listeners; it uses views and the adapter
        // set up in initView, so it must run after that.
        scrollView.setScrollListener(this);
        tweetsAdapter.setOnItemChildClickListener(new ItemChildClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
        screeningLayout.setOnClickListener(new ScreeningClickListener());
        findView(R.id.ll_top_me).setOnClickListener(new MeFilterClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
        // Keeps the header pinned. With contentLayout at 300 px, scrollY 100 gives top 300 so the
        // header stays in place, while scrollY 450 gives top 450 so it moves down and stays at the
        // visible top.
        int top = Math.max(scrollY, contentLayout.getTop());
        topLayout.layout(0, top, topLayout.getWidth(), top + topLayout.getHeight());
    }

    /**
     * 监听刷新
     */
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // A refresh starts again from the first page; the presenter reads page through
            // getPageNumber.
            page = 1;
            getTweetsPresenter.onRefreshAction();
        }
    }

    /**
     * 滚动加载
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Advances the page before asking for more, so the presenter requests the next page.
            page += 1;
            getTweetsPresenter.onLoadAction();
        }
    }

    /**
     * recyclerView监听
     */
    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Finds the tweet for the tapped row, then picks the action by the id of the child
            // view that was tapped.
            Tweets tweets = getTweetsPresenter.getTweetsByPosition(position);
            if (childView.getId() == R.id.ll_item) {

            } else if (childView.getId() == R.id.tv_expandOrCollapse) {
                //展开与折叠
                getTweetsPresenter.isExpandDetails(tweets);
            } else if (childView.getId() == R.id.tv_top) {
                // 置顶
                if (updateTimePresenter == null) {
                    // The update-time presenter is created on the first pin and reused after that;
                    // its result comes back in showUpdateTimeResult.
                    updateTimePresenter = new GPhotoUpdateTimePresenter(BTweetsFragment.this);
                }
                updateTimePresenter.onUpdateTimeToTweetsAction("1","" + tweets.tweetId);
            } else if (childView.getId() == R.id.tv_editor) {
                // 编辑
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "1");
                bundle.putBoolean("isEditor", true);
                bundle.putSerializable("Tweets", tweets);
                // Opens the editor for a result; onActivityResult refreshes the list when the
                // result code is 10004.
                openActivityForResult(GTweetsReleaseActivity.class, bundle, 10004);
            } else if (childView.getId() == R.id.tv_delete) {
                // 删除
                showDeleteDialog("" + tweets.tweetId);
            } else if (childView.getId() == R.id.tv_share) {
                // The share helper is built and wired on the first share tap only; later taps just
                // reopen the panel.
                if (umengShare == null) {
                    umengShare = new UMengShare(context);
                    umengShare.setOnUMShareListener(umShareListener);
                    umengShare.setOnShareBoardlistener(shareBoardListener);
                    umengShare.onOpenSharePanel2();
                }
                umengShare.openNoCustorm();
            } else if (childView.getId() == R.id.tv_share_total) {
                // 分享详情
                Bundle bundle = new Bundle();
                bundle.putString("tweetId", "" + tweets.tweetId);
                bundle.putString("tweetType", "1");
                bundle.putBoolean("isTweets", true);
                // Opens the share statistics for this tweet, passed as a tweet id with type "1".
                openActivity(GPhotoShareDetailsActivity.class, bundle);
            } else if (childView.getId() == R.id.tv_save_right) {
                // 保存到我的推文
                Bundle bundle = new Bundle();
                bundle.putString("releaseType", "1");
                bundle.putBoolean("isSaveToMe", true);
                bundle.putSerializable("Tweets", tweets);
                openActivity(GTweetsReleaseActivity.class, bundle);
            } else if (childView.getId() == R.id.ll_tweets_url) {
                // 原文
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

    /**
     * 查询信息
     */
    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View view) {
            // In search mode an empty keyword returns early, before the toggle, so isSearching
            // stays false and the icon does not change.
            if (!isSearching) {
                //点击【搜索】
                if (getMoodDsc().isEmpty()) {
                    showError("请输入关键字！");
                    return;
                }
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                page = 1;
                getTweetsPresenter.onSearchAction();
            } else {
                // 恢复重置
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                // Reset clears the keyword before refreshing, so the presenter reads an empty
                // getMoodDsc and loads the unfiltered first page.
                searchText.setText("");
                searchText.setHint("请输入关键字");
                page = 1;
                getTweetsPresenter.onRefreshAction();
            }
            // Flipped only after a request was actually started, keeping the icon and the mode in
            // step.
            isSearching = !isSearching;
        }
    }

    /**
     * 数据列表选择是否为当前用户
     */
    public class MeFilterClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            // 选择是否为当前用户
            meRadioButton.setChecked(!meRadioButton.isChecked());
            meRadioButton.setBackgroundResource(meRadioButton.isChecked() ? R.drawable.g_invoice_address_select : R.drawable.g_invoice_address_normal);
            // 0 is sent as the account when the filter is off, the same value onSelectedResult
            // uses to reset the label to "筛选".
            long accountId = 0;
            //显示当前用户数据
            if (meRadioButton.isChecked()) {
                accountId = getUserId();
                screeningResultText.setText(getNickName());
            } else {
                screeningResultText.setText("筛选");
            }
            getTweetsPresenter.setSelectedTweetsAcount(accountId);
            if (screeningPresenter != null) {
                // Keeps the filter popup's selection in step with the radio button if that popup
                // was already created.
                screeningPresenter.onSelectItem(meRadioButton.isChecked());
            }
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 推文筛选
     */
    public class ScreeningClickListener extends OnMultiClickListener {

        @Override
        public void onMultiClick(View view) {
            // Scrolls the content top up under the header after 200 ms. The popup is shown after
            // the same delay, so it anchors to the header in its new position.
            if (scrollHandler == null) {
                scrollHandler = new Handler();
            }
            scrollHandler.postDelayed(scrollToTopRunnable, 200);
            if (screeningPresenter == null) {
                screeningPresenter = new GPhotoScreeningPresenter(BTweetsFragment.this);
                // The screening presenter is created on the first tap, set to the "tweet"
                // resource, and then reused.
                screeningPresenter.setTweetsRes("tweet");
            }

            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    //弹出筛选窗口
                    screeningPresenter.showPopup(screeningLayout, recyclerView);

                }
            }.sendEmptyMessageDelayed(0, 200);
            // A newly created popup does not know the "me" filter is on, so it is told here.
            if (meRadioButton.isChecked()) {
                screeningPresenter.onSelectItem(meRadioButton.isChecked());
            }
        }
    }

    /**********************************************************************************************/
    public void refreshData() {
        // Public entry for outside callers: scrolls to the top and starts a pull-to-refresh, which
        // resets page to 1.
        scrollToTop();
        refreshLayout.autoRefresh();
    }

    /**
     * 删除提示
     *
     * @param tweetId tweetId
     */
    private void showDeleteDialog(final String tweetId) {
        new AlertDialogNew(context).builder().setMsg("确定要删除该条记录吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (deletePresenter == null) {
                            deletePresenter = new GPhotoDeletePresenter(BTweetsFragment.this);
                        }
                        // The delete presenter is created on first confirmation; the result comes
                        // back in showDeleteResult.
                        deletePresenter.onDeleteTweetsAction("1",tweetId);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    /**
     * SPUtils中获取的个人登录信息
     */
    public Long getUserId() {
        // Reads the logged-in user's id saved as a string; Long.parseLong throws
        // NumberFormatException if the stored value is not a decimal number.
        return Long.parseLong((String) SPUtils.get(Contact.UID, ""));
    }

    public String getNickName() {
        return (String) SPUtils.get(Contact.NICK_NAME, "");
    }

    @Override
    public String getPageSize() {
        // Fixed page size of ten tweets per request.
        return "10";
    }

    @Override
    public String getPageNumber() {
        return "" + page;
    }

    @Override
    public String getMoodDsc() {
        // The search keyword, trimmed, as read by the presenter for searches and refreshes.
        return searchText.getText().toString().trim();
    }

    @Override
    public void updateTitle(String str) {
        topTotalText.setText("推文数量：" + str + "个");
    }

    @Override
    public void isLastPage(boolean lastPage) {
        //是否为最后一页
        if (lastPage) {
            // On the last page, load-more is switched to the no-more-data state; otherwise that
            // state is cleared so paging can go on after a refresh.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    public void updateTweetsList(List<Tweets> tweetsList) {
        // Both list callbacks replace the adapter data with the given list.
        tweetsAdapter.setData(tweetsList);
    }

    @Override
    public void setTweetsList(List<Tweets> tweetsList) {
        tweetsAdapter.setData(tweetsList);
    }

    @Override
    public void showEmptyView(boolean isShow) {
        if (emptyView == null) {
            // The empty view is looked up lazily on first use.
            emptyView = (TextView) findView(R.id.tv_empty);
        }
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("暂无推文，点击右上角的发布，\n开始创建您的推文之旅吧！");
        } else {
            emptyView.setVisibility(View.GONE);
        }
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
    public void hideLoading() {
        // Ends both the refresh and the load-more animations, since the presenter calls this for
        // either kind of request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showDeleteResult(String msg) {
        showSuccess(msg);
        // Shows the total minus one, so a total of 25 becomes "推文数量：24个", without asking the
        // server again.
        updateTitle("" + (getTweetsPresenter.getTotalRow() - 1));
        tweetsAdapter.removeItem(getTweetsPresenter.getSelectTweets());
        // If the list is now empty the empty view appears; otherwise the whole list is redrawn
        // after 1000 ms.
        if (tweetsAdapter.getData().size() == 0) {
            showEmptyView(true);
        } else {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    tweetsAdapter.notifyDataSetChanged();
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void showUpdateTimeResult(String msg) {
        // Moves the pinned tweet to the front at once for quick feedback, then reloads page 1
        // after 1000 ms to get the server's order. The handler is kept so onDestroy can cancel
        // that reload.
        scrollToTop();
        tweetsAdapter.removeItem(getTweetsPresenter.getSelectTweets());
        tweetsAdapter.addFirstItem(getTweetsPresenter.getSelectTweets());
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                page = 1;
                getTweetsPresenter.onRefreshAction();
            }
        };
        refreshHandler.sendEmptyMessageDelayed(0, 1000);

    }

    /**
     * 滑动到最顶部
     */
    private void scrollToTop() {
        // Posted so it runs after pending layout; fling(0) stops any fling in progress before the
        // smooth scroll to the top.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.fling(0);// 停止滑动
                scrollView.smoothScrollTo(0, 0);
            }
        });
    }

    /**
     * 筛选窗口消失回调
     *
     * @param result 消失信息
     */
    @Override
    public void onDismiss(String result) {
        // The popup's dismiss callback only logs the result.
        LogManager.w("TAG", "筛选>>>>>>>>>>" + result);
    }

    /**
     * 筛选后的结果
     *
     * @param obj 筛选的值
     */
    @Override
    public void onSelectedResult(PhotoAccount obj) {
        LogManager.w("TAG", "筛选结果>>>>>>>>>>" + obj.nickName);
        // Shows the chosen nickname, or "筛选" when accountId is 0, then sets the presenter's
        // account filter.
        screeningResultText.setText(obj.nickName);
        if (obj.accountId == 0L) {
            screeningResultText.setText("筛选");
        }
        getTweetsPresenter.setSelectedTweetsAcount(obj.accountId);
        // Syncs the "me" radio button and its background with whether the chosen account is the
        // logged-in user, then reloads.
        if (obj.accountId == getUserId()) {
            meRadioButton.setChecked(true);
            meRadioButton.setBackgroundResource(R.drawable.g_invoice_address_select);
        } else {
            meRadioButton.setChecked(false);
            meRadioButton.setBackgroundResource(R.drawable.g_invoice_address_normal);
        }
        refreshLayout.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the result code, not the request code, against 10004; when it matches, the list
        // scrolls to the top and reloads.
        if (resultCode == 10004) {
            scrollToTop();
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Created on the first filter tap and reused for the delayed scroll.
     */
    private Handler scrollHandler;
    private Handler refreshHandler;
    private Runnable scrollToTopRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls so the top of the list content lines up with the top of the scroll view.
            scrollView.scrollTo(0, contentLayout.getTop());
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes permission results to PermissionGen, which calls the method annotated for the
        // matching request code, such as onPermissionSuccess for 10000.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 调用授权
     */
    @PermissionSuccess(requestCode = 10000)
    private void onPermissionSuccess() {

    }
}

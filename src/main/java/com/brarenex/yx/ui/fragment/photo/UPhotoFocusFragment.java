/*
 * Shows a paged, sortable and searchable list of accounts the user follows. A tap opens an
 * account's home page, and a long press asks for confirmation before unfollowing. Paging works as
 * in the fans list: pageNumber and loadingMore are read back by the presenter through
 * getPageNumber and the other getters, and the presenter answers through setCollectList,
 * updateTotal, isLastPage and loadError. A successful unfollow does not reload. Instead it lowers
 * the shown total by one and removes the presenter's selected entry from the adapter. onDestroy
 * nulls both presenters, and the delayed first load and autoRefresh check the presenter before
 * they use it.
 */
package com.brarenex.yx.ui.fragment.photo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.baseadapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.photo.adapter.FocusAdapter;
import com.brarenex.yx.bean.PhotoCollect;
import com.brarenex.yx.presenter.photo.GPhotoDelCollectPresenter;
import com.brarenex.yx.presenter.photo.UPhotoFocusPresenter;
import com.brarenex.yx.ui.activity.photo.UPhotoTabActivity;
import com.brarenex.yx.ui.activity.photo.UPhotoUserHomeActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.AlertDialogNew;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.PhotoRankingPopup;
import com.brarenex.yx.viewinterface.photo.IUPhotoFocusViewInfo;

import java.util.List;

/**
 * 用户端关注fragment
 */
public class UPhotoFocusFragment extends BaseFragment implements GPhotoDelCollectPresenter.DelCollectDelegate,
        IUPhotoFocusViewInfo {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView totalText;
    private FocusAdapter adapter;
    private UPhotoFocusPresenter presenter;
    private GPhotoDelCollectPresenter delCollectPresenter;
    /**
     * Page to request next, 1-based. It is reset to 1 by refresh and search, raised on load-more,
     * and stepped back when a load-more fails.
     */
    private int pageNumber = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    // 排序字段，默认 albumUpdateTime
    private String sort = "albumUpdateTime";
    /**
     * Built on the first ranking tap and reused after that.
     */
    private PhotoRankingPopup rankingPopup = null;
    private TextView rankingText;
    private TextView searchEdit;
    private ImageView searchIcon;
    /**
     * Whether a search filter is active. It flips after each tap on the search icon that is
     * accepted.
     */
    private boolean searching = false;
    private NestedScrollView scrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_focus_u;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTotalViews();
        initRefresh();
        initRecyclerView();
    }

    private void initTotalViews() {
        totalText = (TextView) findView(R.id.tv_total);
        searchEdit = (TextView) findView(R.id.et_search);
        searchIcon = (ImageView) findView(R.id.iv_search);
        rankingText = (TextView) findView(R.id.tv_ranking);
        scrollView = (NestedScrollView) findView(R.id.nestedScrollView);
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off for the list. The NestedScrollView found in initTotalViews is
        // handed to the host activity in onVisible.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        //适配器
        adapter = new FocusAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {

    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        BGAImage.setImageLoader(new BGAUILImageLoader());
        // An existing presenter is reused, while the unfollow presenter is replaced on each call.
        if (presenter == null) {
            presenter = new UPhotoFocusPresenter(this);
        }
        presenter.checkRankingText();
        delCollectPresenter = new GPhotoDelCollectPresenter(this);

        // 延时300毫秒后开始首次加载
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The delayed load can fire after onDestroy has nulled the presenter, and in that
                // case it does nothing.
                if (presenter == null) {
                    return;
                }
                showLoadingWithOptions("加载中...", false, true);
                pageNumber = 1;
                loadingMore = false;
                presenter.onRefreshAction();
            }
        }.sendEmptyMessageDelayed(0, 300L);
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        ((UPhotoTabActivity) activity).sendSystemUnreadBroadcast(1);
        ((UPhotoTabActivity) activity).setScrollView(scrollView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // After release the presenter is nulled, so the delayed first load and autoRefresh
            // treat the fragment as torn down.
            presenter.onDestroy();
            presenter = null;
        }
        if (delCollectPresenter != null) {
            delCollectPresenter.onDestroy();
            delCollectPresenter = null;
        }
    }

    @Override
    protected void initListener() {
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        // A long press on a row child opens the unfollow confirmation instead of a direct follow
        // toggle.
        adapter.setOnItemChildLongClickListener(new DelCollectLongClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
        findView(R.id.ll_ranking).setOnClickListener(new RankingClickListener());
    }

    public void autoRefresh() {
        // Also skipped after onDestroy, because the presenter is null then.
        if (refreshLayout != null && presenter != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Anchors the popup to rankingText with the current sort preselected. Confirming stores the
     * new sort, refreshes the label through the presenter, and auto-refreshes page 1.
     */
    private void showRankingPopup() {
        rankingPopup = new PhotoRankingPopup(activity);
        rankingPopup.show(rankingText);
        rankingPopup.setSelectedItem(getSort());
        rankingPopup.setOnFunctionBtnListener(new PhotoRankingPopup.IFunctionBtnListener() {
            @Override
            public void onConfirm(String sort) {
                setSort(sort);
                presenter.checkRankingText();
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDismiss() {

            }
        });
    }


    public class RankingClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            if (rankingPopup != null) {
                rankingPopup.show(rankingText);
            } else {
                showRankingPopup();
            }
        }
    }


    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // An empty word toasts and returns before searching flips. Otherwise it loads page 1
            // filtered by the word, and the next tap clears the word and reloads without a filter.
            if (!searching) {
                if (getSearchWord().isEmpty()) {
                    loadError("请输入关键字！");
                    return;
                }
                searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                pageNumber = 1;
                loadingMore = false;
                presenter.onRefreshAction();
            } else {
                searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                searchEdit.setText("");
                searchEdit.setHint("请输入关键字");
                pageNumber = 1;
                loadingMore = false;
                presenter.onRefreshAction();
            }
            searching = !searching;
        }
    }


    @Override
    public void hideLoading() {
        // Ends both the refresh and the load-more animations, because either request can lead
        // here.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        hideLoading2();
    }

    @Override
    public void loadSuccess(String message) {
        showShortToast(message);
    }

    @Override
    public void loadError(String message) {
        // Rolls back the page raised in onLoadMore, for example from 4 to 3, so a retry asks for
        // the same page.
        if (loadingMore) {
            loadingMore = false;
            pageNumber--;
        }
        showShortToast(message);
    }

    @Override
    public String getPageSize() {
        return "10";
    }

    @Override
    public String getPageNumber() {
        return pageNumber + "";
    }

    @Override
    public String getSearchWord() {
        return searchEdit.getText().toString().trim();
    }

    @Override
    public void showRangkingText(String showString) {
        rankingText.setText(showString);
    }

    @Override
    public String getSort() {
        return sort;
    }

    public void setSort(String newSort) {
        sort = newSort;
    }

    @Override
    public void updateTotal(String total) {
        totalText.setText("关注数量：" + total + "个");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // Marks no more data on the last page. Otherwise it clears that mark, so paging works
        // again after a refresh.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setCollectList(List<PhotoCollect> fansList) {
        // Clearing loadingMore keeps a later error from stepping back a page that already arrived.
        // An empty list shows the empty layout.
        loadingMore = false;
        adapter.setData(fansList);
        if (fansList.size() == 0) {
            onVisibilityChanged(true);
        } else {
            onVisibilityChanged(false);
        }
    }


    @Override
    public void delCollectSuccess(String message) {
        loadSuccess(message);
        // The list is updated in place instead of reloaded. The total shown becomes the
        // presenter's total minus one (12 becomes 11), and the row removed is the one the
        // presenter reports as selected.
        updateTotal(presenter.getTotalRow()-1 + "");
        adapter.removeItem(presenter.getSelectedCollect());
    }


    private void onVisibilityChanged(boolean visibly){
        // The empty views are looked up on each call, and the message is reset every time.
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (visibly){
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        TextView textView = (TextView) findView(R.id.tv_empty_msg);
        textView.setText("暂无关注~");
    }

    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            pageNumber = 1;
            loadingMore = false;
            presenter.onRefreshAction();
        }
    }

    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // The page goes up before the request, so the presenter reads the new page number. The
            // flag lets loadError undo the increment.
            pageNumber++;
            loadingMore = true;
            presenter.onLoadMorAction();
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // A tap on any child of the row opens that account's home page with account id, nick
            // name, avatar and uuid. An unknown position is ignored.
            PhotoCollect collect = presenter.getFansByPosition(position);
            if (collect == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("accountId", collect.accountId);
            bundle.putString("nickName", collect.nickName);
            bundle.putString("avatar", collect.getAvatar());
            bundle.putString("uuid", collect.uuid);
            openActivityWithBundle(UPhotoUserHomeActivity.class, bundle);

        }
    }

    class DelCollectLongClickListener implements BGAOnItemChildLongClickListener {
        @Override
        public boolean onItemChildLongClick(ViewGroup parent, View childView, int position) {
            PhotoCollect collect = presenter.getFansByPosition(position);
            // Only the positive button sends the unfollow, keyed by accountId as a string, and the
            // negative button just closes the dialog. Returning true reports the long press as
            // handled.
            new AlertDialogNew(getContext()).builder()
                    .setMsg("是否要取消关注该账号？")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            delCollectPresenter.delCollectAction(collect.accountId + "");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            }).show();
            return true;
        }
    }

}

/*
 * Shows a paged, sortable and searchable list of the user's fans, and lets the user follow or
 * unfollow each fan from its row. The fragment holds the paging state (pageNumber, loadingMore),
 * the sort key and the search text. The presenter reads these back through getPageNumber,
 * getPageSize, getSort and getSearchWord, and it answers through setFansList, updateTotal,
 * isLastPage, hideLoading and loadError. Every refresh path sets the page to 1 and clears
 * loadingMore before calling onRefreshAction. Load-more first increments the page and sets the
 * flag, so a failure can step the page back. The presenters are built in onFirstVisible, which
 * also starts the first load 300 ms later.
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
import cn.bingoogolapple.photopicker.imageloader.BGAImage;
import cn.bingoogolapple.photopicker.imageloader.BGAUILImageLoader;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.photo.adapter.FansAdapter;
import com.brarenex.yx.bean.PhotoCollect;
import com.brarenex.yx.presenter.photo.GPhotoAddCollectPresenter;
import com.brarenex.yx.presenter.photo.GPhotoDelCollectPresenter;
import com.brarenex.yx.presenter.photo.UPhotoFansPresenter;
import com.brarenex.yx.ui.activity.photo.UPhotoTabActivity;
import com.brarenex.yx.ui.activity.photo.UPhotoUserHomeActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.PhotoRankingPopup;
import com.brarenex.yx.viewinterface.photo.IUPhotoFansViewInfo;

import java.util.List;

/**
 * 用户端粉丝列表fragment
 */
public class UPhotoFansFragment extends BaseFragment implements GPhotoAddCollectPresenter.AddCollectDelegate,
        GPhotoDelCollectPresenter.DelCollectDelegate, IUPhotoFansViewInfo {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView totalText;
    private FansAdapter adapter;
    private UPhotoFansPresenter presenter;
    private GPhotoAddCollectPresenter addCollectPresenter;
    private GPhotoDelCollectPresenter delCollectPresenter;

    /**
     * Page to request next, 1-based. It is reset to 1 by each refresh, search, follow or unfollow,
     * raised by one on load-more, and handed to the presenter as a string.
     */
    private int pageNumber = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    // 排序字段，默认 albumUpdateTime
    private String sort = "albumUpdateTime";
    /**
     * Created on the first ranking tap and reused after that, so its confirm listener is attached
     * only once.
     */
    private PhotoRankingPopup rankingPopup = null;
    private TextView rankingText;
    private TextView searchEdit;
    private ImageView searchIcon;
    /**
     * Whether the search icon is in its close state. SearchClickListener flips it after each tap
     * that it accepts.
     */
    private boolean searching = false;
    private NestedScrollView scrollView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_photo_fans_u;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // initListener uses adapter, searchIcon and the ranking row, so these lookups and the
        // adapter setup have to happen before listeners are attached.
        initTotalViews();
        initRefresh();
        initRecyclerView();
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {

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
        // Both listeners change pageNumber before they ask the presenter for data, because the
        // presenter reads the page back through getPageNumber.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The list has nested scrolling turned off. The NestedScrollView found in initTotalViews
        // is the view handed to the host activity in onVisible.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        //适配器
        adapter = new FansAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        // Installs the global image loader of the BGA image library before any rows load images.
        BGAImage.setImageLoader(new BGAUILImageLoader());
        // An existing presenter is kept if this runs again, while both collect presenters are
        // replaced each time.
        if (presenter == null) {
            presenter = new UPhotoFansPresenter(this);
        }
        presenter.checkRankingText();
        addCollectPresenter = new GPhotoAddCollectPresenter(this);
        delCollectPresenter = new GPhotoDelCollectPresenter(this);

        // 延时300毫秒后开始首次加载
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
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
        ((UPhotoTabActivity) activity).sendSystemUnreadBroadcast(2);
        ((UPhotoTabActivity) activity).setScrollView(scrollView);
    }

    @Override
    public void onDestroy() {
        // Each presenter is released only if it exists, because onFirstVisible may never have run.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (addCollectPresenter != null) {
            addCollectPresenter.onDestroy();
        }
        if (delCollectPresenter != null) {
            delCollectPresenter.onDestroy();
        }
    }

    @Override
    protected void initListener() {
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
        findView(R.id.ll_ranking).setOnClickListener(new RankingClickListener());
    }

    public void autoRefresh() {
        // Does nothing until both the views and the presenter exist. The refresh itself goes
        // through RefreshListener.
        if (refreshLayout != null && presenter != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Anchors the popup to rankingText with the current sort preselected. Confirming stores the
     * new sort, has the presenter update the label through showRangkingText, and auto-refreshes so
     * page 1 loads with that sort.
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
            // With no search active, an empty word shows a toast and returns before the flag
            // flips, so the icon keeps its search state. A non-empty word loads page 1 filtered by
            // getSearchWord. A second tap clears the text and reloads the list without a filter.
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
        // One callback ends both animations, because it follows either a refresh request or a
        // load-more request.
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
        // Undoes the increment made in onLoadMore. For example, a failed load of page 3 sets the
        // page back to 2, so the next pull asks for page 3 again.
        if (loadingMore) {
            loadingMore = false;
            pageNumber--;
        }
        showShortToast(message);
    }

    @Override
    public String getPageSize() {
        // A fixed page size of 10 rows, returned as a string like the page number.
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
        totalText.setText("粉丝数量：" + total + "个");
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page, the no-more-data state blocks further load-more. Otherwise that state
        // is cleared, so a refresh after reaching the end can page again.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setFansList(List<PhotoCollect> fansList) {
        // Clearing the flag here means a later error does not step back a page that already
        // loaded. setData replaces the adapter's rows with the given list, and an empty list shows
        // the empty layout.
        loadingMore = false;
        adapter.setData(fansList);
        if (fansList.size() == 0) {
            onVisibilityChanged(true);
        } else {
            onVisibilityChanged(false);
        }
    }

    @Override
    public void addCollectSuccess(String message) {
        // After a successful follow, reloads from page 1 so the follow states and counts shown
        // come from a fresh request.
        loadSuccess(message);
        pageNumber = 1;
        loadingMore = false;
        presenter.onRefreshAction();
    }

    @Override
    public void delCollectSuccess(String message) {
        loadSuccess(message);
        // Same reload as after a follow, starting again from page 1.
        pageNumber = 1;
        loadingMore = false;
        presenter.onRefreshAction();
    }


    private void onVisibilityChanged(boolean visibly){
        // The empty views are looked up again on each call, and the message text is set whether
        // the layout is shown or hidden.
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (visibly){
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        TextView textView = (TextView) findView(R.id.tv_empty_msg);
        textView.setText("暂无粉丝~");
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
            // The page is incremented before the request, so getPageNumber already reports the new
            // page. loadingMore marks this request for the rollback in loadError.
            pageNumber++;
            loadingMore = true;
            presenter.onLoadMoreAction();
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The position is resolved through the presenter's list. A null result means there is
            // no entry, and the tap is ignored.
            PhotoCollect collect = presenter.getFansByPosition(position);
            if (collect == null) {
                return;
            }
            // A tap on the row opens the user's home page with account id, nick name, avatar and
            // uuid. A tap on the follow button unfollows if isCollect is true and follows
            // otherwise, keyed by accountId as a string.
            if (childView.getId() == R.id.ll_item) {
                Bundle bundle = new Bundle();
                bundle.putLong("accountId", collect.accountId);
                bundle.putString("nickName", collect.nickName);
                bundle.putString("avatar", collect.getAvatar());
                bundle.putString("uuid", collect.uuid);
                openActivityWithBundle(UPhotoUserHomeActivity.class, bundle);
            } else if (childView.getId() == R.id.rl_add) {
                String key = collect.accountId + "";
                if (collect.isCollect()) {
                    delCollectPresenter.delCollectAction(key);
                } else {
                    addCollectPresenter.addCollectAction(key);
                }
            }
        }
    }
}

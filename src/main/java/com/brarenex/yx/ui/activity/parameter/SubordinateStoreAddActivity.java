/*
 * Lets the user search union stores, pick one and apply to add it. The activity is the view for
 * SubordinateStoreAddPresenter. initListeners builds the presenter and starts the first load
 * behind a dialog. The presenter reads the search text through getKeyword and answers through
 * setSubordibateStoreList, isLastPage, setApplyResult and hideLoading. Pull-to-refresh, load-more
 * and the search icon all end in presenter calls. The join button sends the id of the first
 * selected store. A scroll listener pins a divider line and shows or hides a top title as the page
 * scrolls.
 */
package com.brarenex.yx.ui.activity.parameter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.base.BaseActivity;
import com.brarenex.yx.bean.parameter.UnionStore;
import com.brarenex.yx.parameter.adapter.UnionStoreChooseAdapter;
import com.brarenex.yx.presenter.parameter.SubordinateStoreAddPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

/**
 * Serves as the presenter's delegate, supplying the keyword and receiving lists and results, and
 * as the scroll listener for the page's CustomNestedScrollView.
 */
public class SubordinateStoreAddActivity extends BaseActivity implements SubordinateStoreAddPresenter
        .ISubordinateStoreDelegate, CustomNestedScrollView.NestedScrollViewListener {

    private RefreshLayout refreshLayout;
    /**
     * True means the icon shows the search image and the next tap runs a search; false means the
     * icon shows the close image and the next tap clears the text.
     */
    private boolean searchMode = true;
    /**
     * Created in initListeners and released in onDestroy, so it is null before the first and after
     * the second.
     */
    private SubordinateStoreAddPresenter presenter;
    private ImageView searchIcon;
    private EditText searchEdit;
    private UnionStoreChooseAdapter adapter;
    private CustomNestedScrollView scrollView;
    private View contentLine;
    private View topLine;
    private TextView topTitle;
    private TextView contentTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameter_subordinate_store_add);
        // onDestroy removes the activity under the same string, so the two names must stay equal.
        ActivityManager.addActivity(this, "SubordinateStoreAddActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter exists only once initListeners has run, so the guard covers a destroy that
        // comes earlier.
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        ActivityManager.removeActivity("SubordinateStoreAddActivity");
    }


    @Override
    protected void initView() {
        loadSystemUnreadCount();
        initTopViews();
        initSearchView();
        initRecyclerView();
    }

    /**
     * Sets up the refresh layout so that pull-down and pull-up both go to the presenter through
     * RefreshListener and LoadMoreListener.
     */
    private void loadSystemUnreadCount() {
        //初始化刷新控件
        refreshLayout = (RefreshLayout) getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initTopViews() {
        contentTitle = (TextView) getView(R.id.tv_content_title);
        contentLine = getView(R.id.v_content_line);
        topTitle = (TextView) getView(R.id.tv_top_title);
        topTitle.setAlpha(0);

        topLine = getView(R.id.v_top_line);
        scrollView = (CustomNestedScrollView) getView(R.id.nestedScrollView);
        scrollView.setScrollListener(this);
        // Runs the scroll handler again on every layout pass, so the pinned line and the title
        // match the current scroll offset even when no scroll event has fired.
        getView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SubordinateStoreAddActivity.this.onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) getView(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls only as part of the outer scroll
        // view.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new UnionStoreChooseAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initSearchView() {
        searchEdit = (EditText) getView(R.id.et_search_supplier);
        searchIcon = (ImageView) getView(R.id.iv_search);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the box by hand resets to search mode, so the icon does not stay on the
                // close image while the box is blank.
                if (s.length() == 0) {
                    searchMode = true;
                    searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {
        // Uses adapter and searchIcon, so initView must have run before this.
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        getView(R.id.tvJoin).setOnClickListener(new JoinClickListener());
        adapter.setOnItemChildClickListener(new ItemChildClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());

        // A double tap on the top title scrolls the page back to the top.
        DoubleClick.registerDoubleClickListener(topTitle, new DoubleClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView view, int x, int y) {
        // The line's top is the larger of the scroll offset and contentLine's top. With
        // contentLine at 200, y = 50 keeps it at 200 and y = 350 moves it to 350, so it sticks to
        // the visible top once the content scrolls past it.
        int min=Math.max(y, contentLine.getTop());
        topLine.layout(0, min, topLine.getWidth(), min+topLine.getHeight());
        // The title is either fully shown or hidden, with no fade. With the content title's bottom
        // at 120, y = 120 shows it and y = 119 hides it.
        if (y>=contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        }else{
            topTitle.setAlpha(0);
        }
    }

    @Override
    protected void initListeners() {
        //初始化presenter
        if (presenter == null) {
            presenter = new SubordinateStoreAddPresenter(this);
        }
        // hideLoading later dismisses this dialog when the presenter finishes the first load.
        LoadDialog.show(getContext(), "加载中...", false, true);
        presenter.onRefreshData();
    }

    /**
     * Returns the search text trimmed and with every space character removed, so " a b " becomes
     * "ab".
     */
    public String applyStatusBarTint() {
        return searchEdit.getText().toString().trim().replaceAll(" ", "");
    }

    @Override
    public void hideLoading() {

        // Both spinners are stopped whichever one started, and the same call closes the dialog
        // from the first load or from a join.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String message) {
        showToast2(message);
    }

    @Override
    public void loadError(String message) {
        showToast2(message);
    }

    /**
     * Shows the empty-list message when flag is true and hides it otherwise, setting its text each
     * time.
     */
    private void setTranslucentFlag(boolean flag) {
        TextView textView = (TextView) getView(R.id.tv_empty_msg);
        textView.setText("暂无更多信息~");
        if (flag) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

    }

    //--------------------------实现ISubordinateStoreDelegate接口, 与presenter相关-----------------------------
    @Override
    public String getKeyword() {
        return applyStatusBarTint();
    }

    @Override
    public void setSubordibateStoreList(List<UnionStore> list) {
        // The list must not be null, because its size is read right after it is handed to the
        // adapter.
        adapter.setData(list);
        if (list.size() == 0) {
            setTranslucentFlag(true);
        } else {
            setTranslucentFlag(false);
        }
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page, load-more shows the no-more-data state. Otherwise that state is
        // cleared, so load-more works again after a refresh.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void setApplyResult(String message) {
        loadSuccess(message);
        // A Handler built without a Looper binds to the calling thread's looper, so this must run
        // on a thread that has one. finish is called 1000 ms after the toast.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                finish();
            }
        }.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class DoubleClickListener implements IOnDoubleClickListener {

        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG", "点击");

        }

        @Override
        public void OnDoubleClick(View v) {
            scrollToTop(scrollView);
        }
    }

    public class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // An empty keyword only shows a prompt: searchMode is left as it is and no refresh
            // starts.
            if (applyStatusBarTint().isEmpty()) {
                loadError("请输入品牌名称搜索");
            } else {
                // The first tap switches to the close icon and refreshes with the typed keyword.
                // The next tap clears the text and refreshes with an empty keyword. Clearing also
                // fires the TextWatcher, which sets the search icon as well.
                if (searchMode) {
                    searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                    searchMode = false;
                } else {
                    searchEdit.setText("");
                    searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                    searchMode = true;
                }
                // autoRefresh goes through RefreshListener to presenter.onRefreshData, which reads
                // the keyword through getKeyword.
                refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * 上拉加载
     */
    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            presenter.onLoadMoreData();
        }
    }

    /**
     * 刷新操作
     */
    public class RefreshListener implements OnRefreshListener {

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            presenter.onRefreshData();
        }
    }

    public class JoinClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // -1 marks that no store is selected, and the loop stops at the first store whose
            // isSelect is true.
            long storeId = -1;
            for (UnionStore unionStore : (List<UnionStore>) adapter.getData()) {
                if (unionStore.isSelect()) {
                    storeId = unionStore.getId();
                    break;
                }
            }
            if (storeId == -1) {
                loadError("请选择添加门店！");
            } else {
                LoadDialog.show(getContext(), "添加中...", false, true);
                presenter.onApplyStoreAction(storeId);
            }
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View view, int position) {
            List<UnionStore> list = adapter.getData();
            // Only taps on the item layout count. The presenter gets the whole list and the tapped
            // store so it can set the selection across all items.
            if (view.getId() == R.id.itemLayout) {
                presenter.checkSelectStatus(list, list.get(position));
            }
        }
    }
}

/*
 * Shows a paged, searchable list of stores for the saved site, with an optional province, city and
 * zone filter, and opens a store's detail page on tap. The presenter pulls its request parameters
 * from this activity through getSiteId, getPage, getPageSize and getSearchWord. It pushes results
 * back through setStoreList, updateTitle, isLastPage and hideLoading. The page field is the shared
 * state: a refresh resets it to 1, and each load-more increments it before the request. Search,
 * filter confirm and filter cancel all go through autoRefresh, so every new query starts again
 * from page 1.
 */
package com.brarenex.yx.ui.activity.b;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarenex.yx.R;
import com.brarenex.yx.adapter.list.BStoreListAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Zone;
import com.brarenex.yx.presenter.b.BStoreListPresenter;
import com.brarenex.yx.ui.activity.g.GStoreActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ScreeningStorePopupWindowNew;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.b.IBStoreListViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class BStoreListActivity extends MvpActivity implements IBStoreListViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    private FrameLayout groupLayout;
    private View contentLine;
    private TextView contentTitle;
    private View topLine;
    private TextView initSearch;
    private TextView screeningButton;
    private BStoreListAdapter storeAdapter;
    private TextView supplierTotal;
    /**
     * One-based page number the presenter requests. Only RefreshListener and LoadMoreListener
     * change it.
     */
    private int page = 1;
    private ImageView searchIcon;
    private EditText searchEdit;
    /**
     * True while the search icon shows the search image, so the next click runs a search. False
     * after a search, while the icon shows the close image, so the next click clears it.
     */
    private boolean searchCleared = true;
    private com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    /**
     * Stays null until the first filter click. Later clicks reuse the same popup.
     */
    private ScreeningStorePopupWindowNew screeningPopup = null;

    @Override
    public BasePresenter getPresenter() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_storelist);
        ActivityManager.addActivity(this, "BStoreListActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((BStoreListPresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("BStoreListActivity");
    }

    @Override
    protected void initView() {
        setupRefreshLayout();
        setupTitleBar();
        setupSearchBar();
        setupStoreList();
    }

    private void setupRefreshLayout() {
        refreshLayout = (com.scwang.smartrefresh.layout.api.RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(false);

        // Pull-down refresh reloads page 1. Pull-up load-more fetches the next page.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void setupTitleBar() {
        groupLayout = (FrameLayout) findView(R.id.fl_group);
        screeningButton = (TextView) findView(R.id.ll_search_screening);
        supplierTotal = (TextView) findView(R.id.tv_supplier_total);
        contentTitle = (TextView) findView(R.id.tv_content_title); //主页面标题
        contentLine = findView(R.id.v_content_line);
        initSearch = (TextView) findView(R.id.tv_top_title);
        initSearch.setAlpha(0);
        topLine = findView(R.id.v_top_line);
        nestedScrollView = (CustomNestedScrollView) findView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);
        //首次加载页面需要调用onScrollChanged()进行赋值
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Views report zero positions before layout, so replaying the current scroll
                // offset after each layout pass sets the header before any scroll.
                onScrollChanged(nestedScrollView,nestedScrollView.getScrollX(),nestedScrollView.getScrollY());
            }
        });
    }

    private void setupStoreList() {
        RecyclerView storeList = (RecyclerView) findView(R.id.rv_storelist);
        storeList.setHasFixedSize(true);
        storeList.setNestedScrollingEnabled(false);
        storeList.setFocusableInTouchMode(false);   //取消初始化焦点
        // A vertical linear list inside the nested scroll view. Nested scrolling is off above, so
        // the outer view does the scrolling.
        storeList.setLayoutManager(new LinearLayoutManager(getContext()));
        storeAdapter = new BStoreListAdapter(storeList);
        storeList.setAdapter(storeAdapter);
        storeList.setItemAnimator(new DefaultItemAnimator());
    }

    private void setupSearchBar() {
        searchEdit = (EditText) findView(R.id.et_search_supplier);
        searchIcon = (ImageView) findView(R.id.iv_search);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires when the user empties the field and also on the setText("") in
                // SearchClickListener. Either way it restores the search state, so the next icon
                // click searches instead of clearing.
                if(s.length() == 0){
                    searchCleared = true;
                    searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initListener() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        screeningButton.setOnClickListener(new ScreeningClickListener());
        // A tap on a store opens GStoreActivity with that store's id.
        storeAdapter.setOnStoreClickListener(new StoreClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());

        //双击监听
        DoubleClick.registerDoubleClickListener(initSearch, new DoubleClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        //顶部导航栏渐变动画
        int top = Math.max(y, contentLine.getTop());
        // The divider is laid out at the larger of the scroll offset and the content line's top.
        // For example, with contentLine top 180: y 0 keeps it at 180, while y 500 moves it to 500.
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());

        // The top title shows at full opacity once the scroll passes the content title's bottom.
        if (y >= contentTitle.getBottom()) {
            initSearch.setAlpha(1);
        } else {
            initSearch.setAlpha(0);
        }
    }

    private void showScreeningPopup() {
        screeningPopup = new ScreeningStorePopupWindowNew(getContext());
        // The province list is read from the presenter only when the popup is first created. Later
        // opens reuse this popup and its list.
        screeningPopup.setProvinceList(((BStoreListPresenter) presenter).getProvinceList());
        screeningPopup.show(screeningButton, groupLayout);
        screeningPopup.setOnFunctionBtnListener(new ScreeningStorePopupWindowNew.IFunctionBtnListener() {
            @Override
            public void onReset() {

            }

            @Override
            public void onCancel() {
                ((BStoreListPresenter) presenter).setScreeningResult(null, null, null);
                refreshLayout.autoRefresh();
            }

            @Override
            public void onConfirm(Province province, City city, Zone zone) {
                ((BStoreListPresenter) presenter).setScreeningResult(province, city, zone);
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    protected void initData() {
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        // Ends both the refresh and the load-more animations and dismisses the load dialog. The
        // same method ends a request whichever way it was started.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public void showToast(String msg) {
        toastMessage(msg);
    }

    public void showWarning(String msg) {
        toastMessage(msg);
    }

    public BStoreListPresenter createPresenter() {
        return new BStoreListPresenter();
    }

    @Override
    public void setStoreList(final List<Business> list) {
        // The list goes to the adapter even when empty; the empty view is then toggled on its
        // size.
        storeAdapter.setData(list);

        if(list.size() == 0){
            showEmptyView(true);
        }else{
            showEmptyView(false);
        }
    }

    //空数据页面
    private void showEmptyView(boolean isShow){
        // Looks the view up on every call. The message text below is set each time, including when
        // the view is hidden.
        LinearLayout emptyView = (LinearLayout) findView(R.id.ll_base_empty);
        if(isShow){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }

        //显示空页面提示语
        TextView text = (TextView) findView(R.id.tv_empty_mag);
        String msg = "暂无门店~";
        text.setText(msg);
    }

    @Override
    public String getSiteId() {
        // Reads the site id from shared preferences, with an empty-string default when none is
        // stored.
        return (String) SPUtils.get(Contact.SITE_ID,"");
    }

    @Override
    public String getPage() {
        // Turns the current page number into a string, so page 3 is sent as "3".
        return page + "";
    }

    @Override
    public String getPageSize() {
        // Fixed page size of 20 stores per request.
        return "20";
    }

    @Override
    public void updateTitle(String total) {
        String totals = "门店数量：" + total+"家";
        supplierTotal.setText(totals);
    }

    @Override
    public String getSearchWord() {
        // Trimmed, so "  tea " is sent as "tea". Text made only of spaces counts as empty in
        // SearchClickListener.
        return searchEdit.getText().toString().trim();
    }

    @Override
    public void isLastPage(boolean isLast) {
        // On the last page, further load-more is blocked. Otherwise the no-more-data state is
        // reset, so paging works again after a new refresh.
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class ScreeningClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // An existing popup is shown again with its current state rather than being rebuilt.
            if (screeningPopup != null) {
                screeningPopup.show(screeningButton, groupLayout);
            } else {
                showScreeningPopup();
            }
        }
    }

    public class DoubleClickListener implements IOnDoubleClickListener {

        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG","点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // A double tap on the top title scrolls the nested scroll view back to the top.
            scrollToTop(nestedScrollView);
        }
    }

    public class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Trace: with text "cafe" and searchCleared true, the icon becomes the close image,
            // the flag turns false, and the list reloads for "cafe". The next click empties the
            // field, restores the icon, sets the flag true, and reloads with an empty search. An
            // empty field only shows a warning and does not reload.
            String searchWord = getSearchWord();
            if (searchWord.isEmpty()) {
                String msg = "请输入门店名称搜索";
                showWarning(msg);
            } else {
                if (searchCleared) {
                    //执行搜索
                    searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                    searchCleared = false;
                } else {
                    //重置
                    searchEdit.setText("");
                    searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                    searchCleared = true;
                }
                refreshLayout.autoRefresh();
            }
        }
    }

    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {

        @Override
        public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            // Every refresh goes back to page 1 before the request. This path passes false to the
            // presenter, while load-more passes true.
            page = 1;
            ((BStoreListPresenter) presenter).getStoreListAction(false);
        }
    }

    /**
     * 上拉加载更多
     */
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
            // The page is incremented before the request, so getPage already returns the next page
            // when the presenter reads it.
            page++;
            ((BStoreListPresenter) presenter).getStoreListAction(true);
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            finish();
        }
    }

    class StoreClickListener implements BStoreListAdapter.OnStoreClickListener {

        @Override
        public void onStoreClick(String businessId) {
            // The store id is passed to GStoreActivity under the key "businessId".
            Bundle bundle = new Bundle();
            bundle.putString("businessId", businessId);
            openActivity(getContext(), GStoreActivity.class, bundle);
        }
    }
}

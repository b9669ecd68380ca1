/*
 * Runs a search screen that first shows a list of hot keywords, then a tabbed result pager once a
 * search is submitted. The stored search type decides whether the pager has three tabs or four,
 * the fourth being a store tab. Submitting a trimmed word of at least two characters hides the hot
 * list and shows the results. It then calls search, which passes the word to the registered
 * IGSearchTextChangeListener and starts GSearchPresenter, whose callbacks here forward results,
 * paging and refresh state to that listener. Hot keywords load separately through
 * GSearchHotPresenter when the listeners are set up.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.SearchHotAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Search;
import com.brarenex.yx.bean.SearchHot;
import com.brarenex.yx.presenter.g.GSearchHotPresenter;
import com.brarenex.yx.presenter.g.GSearchPresenter;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.ui.fragment.g.GSearchAllFragment;
import com.brarenex.yx.ui.fragment.g.GSearchProductFragment;
import com.brarenex.yx.ui.fragment.g.GSearchStoreFragment;
import com.brarenex.yx.ui.fragment.g.GSearchSupplierFragment;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.OnMultiClickListener;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ScreeningSearchProductPopup;
import com.brarenex.yx.utils.TabLayoutIndicator;
import com.brarenex.yx.viewinterface.g.IGSearchTextChangeListener;
import com.brarenex.yx.viewinterface.g.IGSearchViewInfo;
import com.brarenex.yx.widget.CustomEditText;

import java.util.ArrayList;
import java.util.List;

public class GSearchActivity extends MvpActivity implements GSearchHotPresenter.ISearchHotDelegate, IGSearchViewInfo {

    // 顶部标题搜索框
    private CustomEditText searchEditText;
    private TextView searchButton;

    // 搜索热门视图
    private LinearLayout hotView;
    private TextView emptyView;
    private SearchHotAdapter hotAdapter;

    // 搜索详情视图
    private LinearLayout resultView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Built in initResultView and null until then, so setProductSupplierList depends on the views
     * having been initialised.
     */
    private SearchPagerAdapter pagerAdapter = null;

    // 定义tab标题
    private final static String[] TAB_TITLES_BASIC = {"产品", "供应商", "全部"};
    /**
     * Titles must line up one-to-one with the fragments SearchPagerAdapter adds, because
     * getPageTitle indexes this array by pager position; the four-title set is used only for
     * search type "2", matching the extra store fragment.
     */
    private final static String[] TAB_TITLES_FULL = {"产品", "供应商", "门店", "全部"};

    // 定义页面标识
    private int type = 0;
    /**
     * type and pageNumber reach the presenter as getType and getPageNumber; pageNumber starts at
     * 0, and a keyword search resets it to 1.
     */
    private int pageNumber = 0;

    // 定义控制层
    private GSearchHotPresenter hotPresenter;
    /**
     * Registered from outside through setTextChangeListener; search does nothing while it is null,
     * and the result callbacks expect it to be set.
     */
    private IGSearchTextChangeListener textChangeListener = null;

    // 定义搜索类型 排序-筛选维度 默认传空
    private String sort = "", order = "", businessId = "", startPrice = "", endPrice = "", startDate = "", endDate = "";
    // 定义搜索类型 排序-筛选地址参数
    private String provinceId = "", cityIds = "";

    /**
     * Supplies the presenter for the MVP base; search casts the inherited presenter back to
     * GSearchPresenter, so this must keep returning that type.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return createSearchPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_search);
        // Registered under the same key that onDestroy removes, so the two strings must stay
        // identical.
        ActivityManager.addActivity(this, "GSearchActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hotPresenter is created only in initListeners, so it can still be null here.
        if (hotPresenter != null) {
            hotPresenter.onDestroy();
        }
        ActivityManager.removeActivity("GSearchActivity");
    }

    public GSearchPresenter createSearchPresenter() {
        return new GSearchPresenter();
    }

    @Override
    protected void initView() {
        findViews();
    }

    private void findViews() {
        searchEditText = (CustomEditText) getView(R.id.et_search);
        searchButton = (TextView) getView(R.id.tvSearch);

        initHotView();
        initResultView();
    }

    private void initHotView() {
        hotView = (LinearLayout) getView(R.id.ll_hotView);
        emptyView = (TextView) getView(R.id.tv_empty);

        // The hot list is the starting view, and initResultView hides the result pager, so only
        // one of the two shows at a time.
        hotView.setVisibility(View.VISIBLE);

        RecyclerView recyclerView = (RecyclerView) getView(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        hotAdapter = new SearchHotAdapter(recyclerView);
        recyclerView.setAdapter(hotAdapter);
    }

    private void initResultView() {
        resultView = (LinearLayout) getView(R.id.ll_resultView);
        resultView.setVisibility(View.GONE);

        tabLayout = (TabLayout) getView(R.id.tabLayout);
        viewPager = (ViewPager) getView(R.id.viewPager);

        // A stored type of "2" selects the four-tab layout with stores; any other value, including
        // the empty default, gives three tabs and a different hint.
        if ("2".equals(getSearchType())) {
            pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), TAB_TITLES_FULL);
            searchEditText.setHint("搜索产品/供应商/门店");
        } else {
            pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), TAB_TITLES_BASIC);
            searchEditText.setHint("搜索目的地/产品/供应商等");
        }

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Deferred with post so the indicator is adjusted after the pending layout, once the tabs
        // have sizes.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutIndicator.setIndicator(tabLayout, 20, 20);
            }
        });
    }

    @Override
    protected void initData() {
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());

        searchEditText.addTextChangedListener(new SearchTextWatcher());
        searchButton.setOnClickListener(new SearchClickListener());
        hotAdapter.setOnItemChildClickListener(new HotItemChildClickListener());
        getView(R.id.ll_moreHot).setOnClickListener(new MoreHotClickListener());
    }

    @Override
    protected void initListeners() {
        if (hotPresenter == null) {
            // Guarded so repeated calls reuse one presenter; the loading dialog shown next is
            // dismissed in setSearchHotList when the hot list arrives.
            hotPresenter = new GSearchHotPresenter(this);
        }
        showLoading("加载中...");
        hotPresenter.onRefreshAction();

        // Preselects the tab given in the launch extras; for getTabAt to return a tab, the index
        // must be below the tab count, which is 3 or 4 depending on the search type.
        tabLayout.getTabAt(getSelectIndex()).select();
    }

    private String getSearchType() {
        // Returns the empty string when no type is stored, which counts as the three-tab mode.
        return (String) SPUtils.get(Contact.TYPE, "");
    }

    private void showLoading(String tips) {
        LoadDialog.show(getContext(), tips, false, true);
    }

    @Override
    public void hideLoading() {
        LoadDialog.dismiss(getContext());
    }

    @Override
    public void loadSuccess(String success) {
        showToast2(success);
    }

    @Override
    public void loadError(String error) {
        showToast2(error);
    }

    @Override
    public String getSiteIds() {
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    /**
     * The new values are only picked up through getSort and getOrder the next time a search reads
     * them.
     */
    public void setSortOrder(String sort, String order) {
        this.sort = sort;
        this.order = order;
    }

    /**
     * Replaces all seven filter values at once, so callers must pass every current value, not only
     * the ones that changed.
     */
    public void setFilterParams(String businessId, String startPrice, String endPrice, String startDate, String endDate, String provinceId, String cityIds) {
        this.businessId = businessId;
        this.startPrice = startPrice;
        this.endPrice = endPrice;
        this.startDate = startDate;
        this.endDate = endDate;
        this.provinceId = provinceId;
        this.cityIds = cityIds;
    }

    // region 搜索产品分类列表

    @Override
    public String getSort() {
        return sort;
    }

    @Override
    public String getOrder() {
        return order;
    }

    @Override
    public String getBusinessId() {
        return businessId;
    }

    @Override
    public String getStartPrice() {
        return startPrice;
    }

    @Override
    public String getEndPrice() {
        return endPrice;
    }

    @Override
    public String getStartDate() {
        return startDate;
    }

    @Override
    public String getEndDate() {
        return endDate;
    }

    @Override
    public String getProvinceId() {
        return provinceId;
    }

    @Override
    public String getCityIds() {
        return cityIds;
    }

    // endregion

    // region 搜索热门关键词

    @Override
    public String getPageSize() {
        // Fixed page size of 15, sent as text like the page number.
        return "15";
    }

    @Override
    public String getPageNumber() {
        // String concatenation turns the int into text, so page 1 is sent as "1".
        return "" + pageNumber;
    }

    @Override
    public void setSearchHotList(List<SearchHot> searchHotList) {
        hideLoading();

        // On a null or empty list only the empty hint is shown; the adapter keeps whatever data it
        // held before.
        if (searchHotList == null || searchHotList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            hotAdapter.setData(searchHotList);
        }
    }

    @Override
    public String getWord() {
        // Trimmed so surrounding spaces do not count toward the two-character minimum.
        return searchEditText.getText().toString().trim();
    }

    @Override
    public int getType() {
        return type;
    }

    public void sendSystemUnreadBroadcast(int type) {
        // Only stores the value that getType reports and that setSearchResult passes along with
        // results.
        this.type = type;
    }

    public void sendSessionUnreadBroadcast(int pageNumber) {
        // Only stores the value read by getPageNumber; the next search call overwrites it with its
        // own argument.
        this.pageNumber = pageNumber;
    }

    public void setTextChangeListener(IGSearchTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    // endregion

    public void search(int pageNumber, boolean isReLoad) {
        // Without a registered listener the presenter is never called.
        if (textChangeListener == null) {
            return;
        }

        // Set before the presenter runs so getPageNumber reports this page.
        this.pageNumber = pageNumber;

        textChangeListener.setSearchWord(getWord());
        // isReLoad is handed to the listener along with the word before the request starts; the
        // search button passes false together with page 1.
        textChangeListener.clearList(isReLoad);

        ((GSearchPresenter) presenter).onSearchAction();
    }

    @Override
    public void setFinishRefresh() {
        textChangeListener.setFinishRefresh();
    }

    @Override
    public void setSearchResult(List<Search> searchList) {
        // The current type goes to the listener together with the result list.
        textChangeListener.setSearchResult(searchList, getType());
    }

    @Override
    public void setProductSupplierList(List<ScreeningSearchProductPopup.RightSupplier> supplierList) {
        // Suppliers go to the product fragment only, through the pager adapter.
        pagerAdapter.setSupplierList(supplierList);
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        textChangeListener.isLasePage(isLastPage);
    }

    class HotItemChildClickListener implements BGAOnItemChildClickListener {
        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // position indexes the adapter's current data, which is the list last set by
            // setSearchHotList.
            SearchHot hot = (SearchHot) hotAdapter.getData().get(position);

            if (hotPresenter != null) {
                // The keyword id is reported before navigating; if the hot presenter is absent,
                // navigation still happens.
                hotPresenter.onClickKeywordCallback(hot.id);
            }

            // Both the target class and its bundle are derived from the item's link type.
            openActivityWithBundle(getContext(), hot.getIntentClassByLinkType(), hot.getIntentBundleByLinkType());
        }
    }

    private int getSelectIndex() {
        // Missing extras give tab 0, and a missing selectIndex key also reads as 0 through
        // Bundle.getInt.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return 0;
        }

        return bundle.getInt("selectIndex");
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * 搜索框输入内容监听事件
     */
    public class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Dropping below two trimmed characters switches back to the hot list; typing more
            // never shows results on its own, since only the search button does that.
            if (getWord().length() < 2 && hotView != null && resultView != null) {
                hotView.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    private class SearchPagerAdapter extends FragmentPagerAdapter {
        /**
         * All four fragments are created with the adapter, but the store fragment joins the list
         * only in type "2".
         */
        private List<BaseFragment> searchFragments = new ArrayList<>();
        private GSearchProductFragment productFragment = new GSearchProductFragment();
        private GSearchSupplierFragment supplierFragment = new GSearchSupplierFragment();
        private GSearchStoreFragment storeFragment = new GSearchStoreFragment();
        private GSearchAllFragment allFragment = new GSearchAllFragment();
        private String[] tabTitles;

        public SearchPagerAdapter(FragmentManager fm, String[] tabTitles) {
            super(fm);
            this.tabTitles = tabTitles;

            // The order product, supplier, optional store, all matches the title arrays, and the
            // store fragment is added under the same type check that chose the four titles.
            searchFragments.add(productFragment);
            searchFragments.add(supplierFragment);
            if ("2".equals(getSearchType())) {
                searchFragments.add(storeFragment);
            }
            searchFragments.add(allFragment);
        }

        @Override
        public Fragment getItem(int position) {
            return searchFragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the fragment list, so the title array passed in must have at
            // least this many entries.
            return searchFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        public void setSupplierList(List<ScreeningSearchProductPopup.RightSupplier> supplierList) {
            // Only the product fragment receives suppliers, and it holds them even when it is not
            // the visible tab.
            productFragment.setSuppliers(supplierList);
        }
    }

    /**
     * 搜索按钮点击事件
     */
    public class SearchClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            // Same two-character rule as the text watcher, so a word that is too short never
            // reaches the result view.
            if (getWord().length() < 2) {
                showToast2("搜索内容长度必须大于等于2");
                return;
            }
            // 关键字搜索时，默认显示为第一搜索结果页
            if (hotView != null && resultView != null) {
                hotView.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
            }
            // A new keyword search always starts at page 1 with isReLoad false.
            search(1, false);
        }
    }

    /**
     * 更多热门点击事件
     */
    private class MoreHotClickListener extends OnMultiClickListener {
        @Override
        public void onMultiClick(View v) {
            openActivity(getContext(), GHotListActivity.class);
        }
    }
}

/*
 * Shows a paged, searchable and filterable list of suppliers under a header that collapses as the
 * user scrolls. The list presenter builds each request from the site id, search word, page and
 * page size this activity supplies. It reports back through setSupplierList, updateTitle,
 * isLastPage, hideLoading and loadError. A second presenter handles following and unfollowing, and
 * its success callbacks refresh the follow icons from the list presenter's data. The page and
 * loadingMore fields are shared by the refresh listener, the load-more listener and the error
 * callback. Pull-to-refresh, the search icon and the screening popup all reload from page 1.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.SupplierListAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Business;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.UBrand;
import com.brarenex.yx.bean.UChild;
import com.brarenex.yx.bean.Zone;
import com.brarenex.yx.presenter.g.GSupplierCollectPresenter;
import com.brarenex.yx.presenter.g.GSupplierListPresenter;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.DoubleClick;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.LogManager;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ScreeningSupplierPopupWindow;
import com.brarenex.yx.viewinterface.IOnDoubleClickListener;
import com.brarenex.yx.viewinterface.g.IGSupplierListViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class GSupplierListActivity extends MvpActivity<GSupplierListPresenter>
        implements GSupplierCollectPresenter.CollectDelegate,
        IGSupplierListViewInfo,com.brarenex.yx.widget.CustomNestedScrollView.NestedScrollViewListener {
    /**
     * Current page number, 1-based. Refresh sets it to 1, load-more raises it before the request,
     * and getPage sends it as a string.
     */
    private int page = 1;
    /**
     * True while a load-more request is pending, so a failed request can take the page back.
     */
    private boolean loadingMore;
    /**
     * True while the search icon shows the search glyph. A search with text sets it false (close
     * glyph), and emptying the field sets it back to true.
     */
    private boolean searchIdle = true;

    private RefreshLayout refreshLayout;
    private CustomNestedScrollView nestedScrollView;
    private TextView searchScreeningView;
    private TextView supplierTotalView;
    private TextView contentTitleView, topTitleView;
    private View contentLineView, topLineView;
    private FrameLayout groupContainer;
    /**
     * Created on the first screening tap and reused afterwards, so the province and plate lists
     * are loaded into it only once.
     */
    private ScreeningSupplierPopupWindow screeningPopup = null;
    private EditText searchEdit;
    private ImageView searchIcon;

    private SupplierListAdapter supplierAdapter;
    private GSupplierCollectPresenter collectPresenter;

    /**
     * Returns a new GSupplierListPresenter through createListPresenter on each call.
     */
    @Override
    public BasePresenter loadSystemUnreadCount() {
        return createListPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_supplierlist);
        ActivityManager.addActivity(this, "GSupplierListActivity");
    }

    /**
     * Both presenters are released here; collectPresenter may still be null if initListeners never
     * ran.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null){
            presenter.onDestroy();
        }
        if (collectPresenter != null){
            collectPresenter.onDestroy();
        }
        ActivityManager.removeActivity("GSupplierListActivity");
    }

    @Override
    protected void initView() {
        initRefreshLayout();
        initHeaderViews();
        initSearchView();
        initRecyclerView();
    }

    private void initRefreshLayout(){
        refreshLayout = getView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        refreshLayout.L(false);
        // Pull-down and pull-up feed the same page and loadingMore fields, so a refresh always
        // discards any load-more in progress.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initHeaderViews(){
        groupContainer = getView(R.id.fl_group);
        searchScreeningView = getView(R.id.ll_search_screening);
        supplierTotalView = getView(R.id.tv_supplier_total);

        contentTitleView = getView(R.id.tv_content_title);
        contentLineView = getView(R.id.v_content_line);

        topTitleView = getView(R.id.tv_top_title);
        topTitleView.setAlpha(0);
        topLineView = getView(R.id.v_top_line);

        nestedScrollView = getView(R.id.nestedScrollView);
        nestedScrollView.setScrollListener(this);

        View parentView = getView(R.id.ll_parent);
        // Re-runs the scroll logic after each layout pass, so the pinned line and the top title
        // match the current scroll before the user touches the screen. The listener is never
        // removed.
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView(){
        RecyclerView recyclerView = getView(R.id.rv_supplierlist);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the outer CustomNestedScrollView does all the scrolling, and
        // its callback drives the header.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        supplierAdapter = new SupplierListAdapter(recyclerView);
        recyclerView.setAdapter(supplierAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initSearchView(){
        searchEdit = getView(R.id.et_search_supplier);
        searchIcon = getView(R.id.iv_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only emptying the field resets the icon; typing text leaves the current glyph
                // unchanged.
                if (s.length() == 0){
                    searchIdle = true;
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
        getView(R.id.ll_back).setOnClickListener(new BackClickListener());
        searchScreeningView.setOnClickListener(new ScreeningClickListener());
        supplierAdapter.setOnItemChildClickListener(new ItemChildClickListener());

        searchIcon.setOnClickListener(new SearchClickListener());

        DoubleClick.registerDoubleClickListener(topTitleView, new DoubleClickListener());

    }

    @Override
    protected void initListeners() {
        // The collect presenter is created once; later calls keep the existing instance.
        if (collectPresenter == null){
            collectPresenter = new GSupplierCollectPresenter(this);
        }
        // The first load shows a dialog that the user can cancel; hideLoading dismisses it when
        // the presenter finishes.
        LoadDialog.show(getContext(),"加载中...",false,true);
        page = 1;
        loadingMore = false;
        presenter.onRefreshAction();
    }

    class ItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // The business is looked up by adapter position before the clicked child is checked,
            // so both branches use the same row.
            Business business = presenter.getSelectSupplierByPosition(position);
            if (childView.getId() == R.id.ll_item) {// 点击事件
                Bundle bundle = new Bundle();
                bundle.putString("businessId",business.id);
                openActivityWithBundle(getContext(), GSupplierActivity.class,bundle);
            } else if (childView.getId() == R.id.iv_focus) {// 点击关注
                // The presenter keeps the chosen business so that getCheckCollectStatus can
                // reflect its follow state after the collect call returns.
                presenter.setSelectBusiness(business);
                collectPresenter.onCollectAction(business);
            }
        }
    }

    @Override
    public void isLastPage(boolean isLastPage) {
        // On the last page, load-more ends in the library's no-more-data state; otherwise that
        // state is cleared so pull-up works again after a refresh.
        if (isLastPage) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setNoMoreData(false);
        }
    }

    @Override
    public void hideLoading() {
        // Ends the refresh and load-more animations together, since the callback doesn't say which
        // kind of request finished.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public void loadSuccess(String msg) {
        showToast2(msg);
    }

    @Override
    public void loadError(String msg) {
        // Undoes the early increment made by load-more. For example, a failed request for page 3
        // sets page back to 2, so the next pull-up asks for page 3 again.
        if (loadingMore) {
            loadingMore = false;
            page--;
        }
        showToast2(msg);
    }

    public GSupplierListPresenter createListPresenter() {
        return new GSupplierListPresenter();
    }

    @Override
    public void setSupplierList(List<Business> supplierList) {
        // Each call replaces the adapter's whole data set and clears cached logo views first. An
        // empty list shows the empty panel instead of rows.
        loadingMore = false;
        supplierAdapter.clearLogoViews();
        supplierAdapter.setData(supplierList);
        if (supplierList.size() == 0){
            setTranslucentFlag(true);
        }else {
            setTranslucentFlag(false);
        }
    }

    /**
     * Toggles the shared empty-state panel and sets its message each time, whatever the
     * visibility.
     */
    private void setTranslucentFlag(boolean isShow){
        LinearLayout layout = getView(R.id.ll_base_empty);
        if (isShow)
            layout.setVisibility(View.VISIBLE);
        else
            layout.setVisibility(View.GONE);
        TextView emptyValue = getView(R.id.tv_empty_msg);
        emptyValue.setText("暂无供应商~");
    }

    @Override
    public void updateTitle(String uCountValue) {
        supplierTotalView.setText("供应商数量："+uCountValue+"家");
    }

    @Override
    public String getSiteId() {
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    @Override
    public String getSearchWord() {
        return searchEdit.getText().toString().trim();
    }

    @Override
    public String getPage() {
        return page + "";
    }

    @Override
    public String getPageSize() {
        // The page size is fixed at 20 rows per request.
        return "20";
    }

    @Override
    public void addCollectBusinessSuccess(String message) {
        loadSuccess(message);
        // Takes the refreshed follow states from the list presenter; if it returns null, the icons
        // stay as they are.
        List<Business> supplierList = presenter.getCheckCollectStatus();
        if (supplierList == null)
            return;
        supplierAdapter.updateFocus(supplierList);
    }

    @Override
    public void cancelCollectBusinessSuccess(String message) {
        loadSuccess(message);
        List<Business> supplierList = presenter.getCheckCollectStatus();
        if (supplierList == null)
            return;
        supplierAdapter.updateFocus(supplierList);
    }

    @Override
    public Context getContext() {
        return this;
    }

    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {

        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            // The page is raised before the request, for example from 1 to 2; loadError rolls it
            // back if the request fails.
            page += 1;
            loadingMore = true;
            presenter.onLoadAction();
        }
    }

    public class RefreshListener implements OnRefreshListener{

        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            // Resets paging so the presenter reloads from the first page with the current search
            // word and filters.
            page = 1;
            loadingMore = false;
            presenter.onRefreshAction();
        }
    }

    //返回
    public class BackClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    //筛选
    public class ScreeningClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Reopens the existing popup so earlier selections stay; it is only built on the first
            // tap.
            if (screeningPopup != null)
                screeningPopup.show(searchScreeningView,groupContainer);
            else
                showScreeningPopup();
        }
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int x, int y) {
        int lineY = contentLineView.getTop();

        // Keeps the top divider at the content line or lower. For example, with the line's top at
        // 300, a scroll of 100 leaves it at 300, and a scroll of 450 moves it to 450, pinning it
        // to the top of the viewport.
        int topLineY = Math.max(y,lineY);

        topLineView.layout( 0, topLineY,topLineView.getWidth(), topLineY + topLineView.getHeight() );

        int topY = contentTitleView.getBottom();

        // The top title appears fully once the scroll reaches the bottom edge of the content
        // title, and stays hidden before that, with no gradual fade.
        if (y >= topY){
            topTitleView.setAlpha(1);
        }else {
            topTitleView.setAlpha(0);
        }
    }

    public class DoubleClickListener implements IOnDoubleClickListener{

        @Override
        public void OnSingleClick(View v) {
            LogManager.w("TAG","点击");
        }

        @Override
        public void OnDoubleClick(View v) {
            // Double-tapping the top title jumps the list back to the start.
            scrollToTop(nestedScrollView);
        }
    }

    //搜索
    public class SearchClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // An empty search word shows a prompt through loadError, which also rolls back the
            // page if a load-more is pending.
            if (getSearchWord().isEmpty()){
                loadError("请输入品牌名称搜索");
            }else {
                // Two-state icon. The first tap with text switches to the close icon. The next tap
                // clears the field and restores the search icon. Both paths fall through to
                // refreshLayout.autoRefresh().
                if (searchIdle){
                    searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                    searchIdle = false;
                }else {
                    // Clearing the field also fires onTextChanged with length 0, which sets the
                    // same icon and flag again.
                    searchEdit.setText("");
                    searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                    searchIdle = true;
                }
                // Both branches reload from page 1 through the refresh listener. After the clear
                // branch, the search word is empty.
                refreshLayout.autoRefresh();
            }
        }
    }

    //筛选弹窗操作
    private void showScreeningPopup(){
        // The province and plate lists are read from the presenter only when the popup is built;
        // later changes to them don't reach this popup.
        screeningPopup = new ScreeningSupplierPopupWindow(getContext());
        screeningPopup.setProvinceList(presenter.getProvinceList());
        screeningPopup.setPlateList(presenter.getPlateList());
        screeningPopup.show(searchScreeningView,groupContainer);
        screeningPopup.setOnFunctionBtnListener(new ScreeningSupplierPopupWindow.IFunctionBtnListener() {
            @Override
            public void onReset() {

            }

            @Override
            public void onCancel() {
                // Cancelling clears all five filters before reloading, so the list returns to the
                // unfiltered state.
                presenter.setScreeningResult(null,null,null,null,null);
                refreshLayout.autoRefresh();
            }

            @Override
            public void onConfirm(Province province, City city, Zone zone, UBrand brand, UChild child) {
                // The chosen filters are stored in the presenter, and the following refresh
                // applies them from page 1.
                presenter.setScreeningResult(province,city,zone,brand,child);
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDismiss() {

            }
        });
    }
}

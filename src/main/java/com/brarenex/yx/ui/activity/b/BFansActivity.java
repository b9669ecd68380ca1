/*
 * Shows a paged, searchable, region-filtered list of fans for the site id kept in preferences,
 * with BFansPresenter doing the loading. The presenter pulls the page, page size, search word and
 * site id back through this view's getters, then reports through setFansList, updateTitle,
 * isLastPage and hideLoading. Search, filter confirm or cancel, and finishRefresh all call
 * autoRefresh, so each new query goes through RefreshListener, which resets the page to 1. Tapping
 * a fan opens its store page. A long press offers chat or a phone call, and the call only happens
 * once CALL_PHONE is granted through PermissionGen.
 */
package com.brarenex.yx.ui.activity.b;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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
import cn.bingoogolapple.baseadapter.BGAOnItemChildLongClickListener;

import com.netease.nim.uikit.cache.NimUserInfoCache;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.business.StoreListAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.City;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.Fans;
import com.brarenex.yx.bean.Province;
import com.brarenex.yx.bean.Zone;
import com.brarenex.yx.presenter.b.BFansPresenter;
import com.brarenex.yx.ui.activity.g.GStoreActivity;
import com.brarenex.yx.utils.ActionSheetDialog;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.LoadDialog;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.ScreeningStorePopupWindowNew;
import com.brarenex.yx.viewinterface.b.IBFansViewInfo;
import com.brarenex.yx.wy.session.SessionHelper;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 粉丝列表
 */

public class BFansActivity extends MvpActivity<BFansPresenter> implements IBFansViewInfo, CustomNestedScrollView.NestedScrollViewListener {

    /**
     * topTitleView stays invisible until contentTitleView has scrolled past, and topLine is
     * repositioned on every scroll relative to contentLine.
     */
    private TextView topTitleView,contentTitleView;
    private View topLine, contentLine;
    private RefreshLayout refreshLayout;
    private StoreListAdapter storeAdapter;
    /**
     * One-based page number read by the presenter through getPage; RefreshListener sets it back to
     * 1 and LoadMoreListener increments it before each request.
     */
    private int page = 1;    // 页码
    private TextView screeningView; // 筛选
    private TextView totalView; // 总数
    private EditText searchEdit; // 搜索编辑器
    private ImageView searchIcon; // 搜索
    private FrameLayout groupLayout; // POPUP父类
    /**
     * True means the search icon starts a search; false means a keyword search is active and the
     * icon clears it. Emptying the field by typing also sets it back to true.
     */
    private boolean searchMode = true; // 搜索模式
    /**
     * Created on the first filter tap and reused afterwards, so later taps show the same popup and
     * its earlier selections.
     */
    private ScreeningStorePopupWindowNew screeningPopup = null; // 筛选弹窗

    /**
     * Returns a new presenter from createPresenter on every call.
     */
    @Override
    public BasePresenter getPresenterBase() {
        return createPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_b_fans_list);
        // Registered under a fixed key that onDestroy removes with the same string.
        ActivityManager.addActivity(this,"BFansActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is told to stop its outstanding requests before this screen is
        // unregistered.
        this.presenter.stopOkGoRequest();
        ActivityManager.removeActivity("BFansActivity");
    }

    /**
     * bindListeners dereferences screeningView, storeAdapter and searchIcon, so these init steps
     * have to run before it.
     */
    @Override
    protected void initViews() {
        // 初始化页面刷新控件
        initRefreshLayout();
        // 初始化头部视图
        initTopViews();
        // 初始化搜索框
        initSearchView();
        // 初始化 recycle View
        initRecyclerView();
    }

    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.A(false);
        // Neither listener loads data itself; each adjusts page and calls
        // presenter.getStoreListAction.
        refreshLayout.setOnRefreshListener(new RefreshListener());
        refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
    }

    private void initTopViews() {
        groupLayout = findView(R.id.fl_group);
        screeningView = findView(R.id.ll_search_screening); // 筛选
        totalView = findView(R.id.tv_supplier_total); // 初始化总数视图
        contentTitleView = findView(R.id.tv_content_title);
        contentLine = findView(R.id.v_content_line);
        topTitleView = findView(R.id.tv_top_title);
        topTitleView.setAlpha(0F);
        topLine = findView(R.id.v_top_line);
        final CustomNestedScrollView nestedScrollView = findView(R.id.ns_u_supplierlist);
        nestedScrollView.setScrollListener(this);
        // Every layout pass re-runs the scroll handler, so the pinned line and title alpha use
        // real child positions before the user scrolls.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(nestedScrollView, nestedScrollView.getScrollX(), nestedScrollView.getScrollY());
            }
        });
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findView(R.id.rv_storelist);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is disabled so the outer CustomNestedScrollView does the scrolling and
        // keeps feeding onScrollChanged.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        storeAdapter = new StoreListAdapter(recyclerView);
        recyclerView.setAdapter(storeAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initSearchView() {
        searchEdit = findView(R.id.et_search_supplier);
        searchIcon = findView(R.id.iv_search);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Only a completely empty field resets search mode; partial edits keep the close
                // icon and the current mode.
                if (charSequence.length() == 0) {
                    searchMode = true;
                    searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void bindListeners() {
        findView(R.id.ll_back).setOnClickListener(new BackClickListener());
        screeningView.setOnClickListener(new ScreeningClickListener());
        storeAdapter.setOnItemChildClickListener(new ItemChildClickListener());
        storeAdapter.setOnItemChildLongClickListener(new ItemChildLongClickListener());
        searchIcon.setOnClickListener(new SearchClickListener());
    }

    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
        // The line never rises above contentLine and then tracks the visible top. With contentLine
        // at 300 px, scrollY 120 gives top 300 and scrollY 450 gives 450. The title alpha switches
        // between 0 and 1 with no intermediate fade.
        int top = Math.max(scrollY, contentLine.getTop());
        topLine.layout(0, top, topLine.getWidth(), top + topLine.getHeight());
        if (scrollY >= contentTitleView.getBottom()) {
            topTitleView.setAlpha(1F);
        } else {
            topTitleView.setAlpha(0F);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen matches the result to the @PermissionSuccess method with the same request
        // code, which is 1001 for callPhone.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 1001)
    private void callPhone() {
        // The number comes from presenter.getSelectedFans, and the method does nothing when that
        // returns null.
        Fans fans = presenter.getSelectedFans();
        if(fans == null){
            return;
        }
        String phoneNum = fans.phone;
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
        // 未获得拨打电话权限时不拨打
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(intent);
    }

    private void showScreeningPopup() {
        // The province list is set before show so the popup opens with region data. Confirm and
        // cancel both write the filter into the presenter and then reload.
        screeningPopup = new ScreeningStorePopupWindowNew(getContext());
        // 设置省、市、区数据
        List<Province> provinceList = presenter.getProvinceList();
        screeningPopup.setProvinceList(provinceList);
        // 展示popup
        screeningPopup.show(screeningView, groupLayout);
        // 实现对 popup 的点击事件的监听
        screeningPopup.setOnFunctionBtnListener(new ScreeningStorePopupWindowNew.IFunctionBtnListener() {
            @Override
            public void onReset() {

            }

            @Override
            public void onCancel() {
                // Cancel clears province, city and zone together, so a cancelled popup removes any
                // earlier filter before reloading.
                presenter.setScreeningResult(null,null,null);
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onConfirm(Province province, City city, Zone zone) {
                presenter.setScreeningResult(province,city,zone);
                refreshLayout.autoRefresh();
            }
        });
    }


    @Override
    protected void finishRefresh() {
        // Starts a full reload through RefreshListener instead of just ending the refresh
        // animation.
        refreshLayout.autoRefresh();
    }

    @Override
    public void hideLoading() {
        // Both refresh and load-more are ended, because the same callback follows either kind of
        // request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        LoadDialog.dismiss(this);
    }

    @Override
    public void showToast(String msg) {
        showToastMessage(msg);
    }

    @Override
    public void showError(String msg) {
        showToastMessage(msg);
    }

    public BFansPresenter createPresenter() {
        return new BFansPresenter();
    }

    @Override
    public void setFansList(List<Fans> fansList) {
        // The adapter gets the whole list, and an empty list swaps in the empty-state view.
        storeAdapter.setData(fansList);
        if (fansList.size() == 0) {
            showEmptyView(true);
        } else {
            showEmptyView(false);
        }
    }

    private void showEmptyView(boolean blnShow) {
        LinearLayout emptyLayout =  findView(R.id.ll_base_empty);
        if (blnShow) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        ((TextView) findView(R.id.tv_empty_mag)).setText("暂无粉丝~");
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getSiteId() {
        return (String) SPUtils.get(Contact.SITE_ID,"");
    }

    @Override
    public String getPage() {
        // Sent as text, for example "3" after two load-mores following a refresh.
        return page + "";
    }

    @Override
    public String getPageSize() {
        // Fixed page size of 20 rows, passed as a string.
        return "20";
    }

    @Override
    public void updateTitle(String totalNum) {
        totalView.setText("粉丝数量：" + totalNum + "个");
    }

    @Override
    public String getSearchWord() {
        return searchEdit.getText().toString().trim();
    }

    @Override
    public void isLastPage(boolean isLast) {
        // On the last page further load-more is disabled. Otherwise it is re-enabled, which undoes
        // a previous no-more state after a refresh.
        if (isLast) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.resetNoMoreData();
        }
    }

    // 返回的处理
    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            finish();
        }
    }

    // 刷新的监听
    public class RefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            // The page is reset before the presenter reads it through getPage; false marks this as
            // a refresh, not an append.
            page = 1;
            presenter.getStoreListAction(false);
        }
    }

    // 加载的监听
    public class LoadMoreListener implements com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
        @Override
        public void onLoadMore(RefreshLayout refreshlayout) {
            // Incremented before the call so getPage returns the next page, for example 1 becomes
            // 2; true marks an append.
            page++;
            presenter.getStoreListAction(true);
        }
    }

    public class ScreeningClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reuses the existing popup instead of rebuilding it, so its province data is loaded
            // only once.
            if (screeningPopup != null) {
                screeningPopup.show(screeningView, groupLayout);
            } else {
                showScreeningPopup();
            }
        }
    }

    class ItemChildLongClickListener implements BGAOnItemChildLongClickListener{
        @Override
        public boolean onItemChildLongClick(ViewGroup viewGroup, View view, int tag) {
            // The tag is used as the adapter position to look up the fan. The fan is final because
            // both sheet callbacks capture it.
            final Fans fans = presenter.getFansByPosition(tag);
            ActionSheetDialog dialog = new ActionSheetDialog(getContext())
                    .builder();
            dialog.setCancelable(true);
            dialog.addSheetItem("在线联系", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Asks NimUserInfoCache to fetch the user's info with a null callback,
                            // then opens the chat session for the same uuid without waiting.
                            NimUserInfoCache.getInstance().getUserInfoFromRemote(fans.uuid,null);
                            SessionHelper.startSession(getContext(),fans.uuid);
                        }
                    })
                    .addSheetItem("拨打电话", ActionSheetDialog.SheetItemColor.Grey, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            // 申请拨打电话权限，结果在onRequestPermissionsResult中回调
                            PermissionGen.with(BFansActivity.this).addRequestCode(1001).permissions(new String[]{
                                    Manifest.permission.CALL_PHONE,
                            }).request();
                        }
                    })
                    .show();
            // Returning true consumes the long press so it is not also handled as a click.
            return true;
        }
    }

    public class ItemChildClickListener implements BGAOnItemChildClickListener{
        @Override
        public void onItemChildClick(ViewGroup viewGroup, View view, int tag) {
            Fans fans = presenter.getFansByPosition(tag);
            Bundle bundle = new Bundle();
            // GStoreActivity receives the fan's businessId under the key "businessId".
            bundle.putString("businessId",fans.businessId);
            openActivity(getContext(), GStoreActivity.class,bundle);
        }
    }
    public class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // An empty keyword only shows a hint. Otherwise the first tap switches to the close
            // icon and searches, and the second tap clears the text and searches again with no
            // keyword. Both paths end in autoRefresh.
            if (getSearchWord().isEmpty()) {
                showError("请输入门店名称搜索");
            } else {
                if (searchMode) {
                    searchIcon.setImageResource(R.drawable.u_supplier_search_close);
                    searchMode = false;
                } else {
                    searchEdit.setText("");
                    searchIcon.setImageResource(R.drawable.u_home_title_search_icon);
                    searchMode = true;
                }
                refreshLayout.autoRefresh();
            }
        }
    }
}

/*
 * Shows a ranked supplier list with a period filter and a sort filter, each chosen from a popup.
 * Every load goes through the refresh layout: loadData and each popup confirmation call
 * autoRefresh, and the refresh listener asks the presenter for data. selectedTopType and
 * selectedTopSort hold the current filters, and getTopType and getTopSort expose them. The view
 * methods take the list, its size and the sort label and put them on screen. A scroll listener
 * pins the sorting bar below the header and fades in the top title once the content title has
 * scrolled out of view.
 */
package com.brarenex.yx.ui.activity.g;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter.supplier.SupplierTopAdapter;
import com.brarenex.yx.base.BasePresenter;
import com.brarenex.yx.base.MvpActivity;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.SupplierTop;
import com.brarenex.yx.presenter.g.GSupplierTopPresenter;
import com.brarenex.yx.ui.activity.b.BSupplierActivity;
import com.brarenex.yx.utils.ActivityManager;
import com.brarenex.yx.utils.ProductTopTypePopup;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.SupplierTopSortPopup;
import com.brarenex.yx.viewinterface.g.IGSupplierTopViewInfo;
import com.brarenex.yx.widget.CustomNestedScrollView;

import java.util.List;

public class GSupplierTopActivity extends MvpActivity implements IGSupplierTopViewInfo,CustomNestedScrollView.NestedScrollViewListener  {

    private RefreshLayout refreshLayout;

    private TextView topTitle;
    private TextView contentTitle;
    private LinearLayout sequencingContent;
    private RelativeLayout sequencingTop;
    private RecyclerView recyclerView;

    private SupplierTopAdapter adapter;
    private TextView listLength;
    private TextView topType;
    private TextView topSort;

    private ProductTopTypePopup topTypePopup = null;
    private SupplierTopSortPopup topSortPopup = null;

    /**
     * Default period key. It is passed as the marked item when the type popup is first built, and
     * each confirmed popup choice replaces it.
     */
    private String selectedTopType = "week";//周榜
    /**
     * Default sort key, marked in the sort popup and replaced the same way when a sort is
     * confirmed.
     */
    private String selectedTopSort = "visit";

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popups are built later from this activity field, so it is set here before any popup
        // can be shown.
        activity = this;
        setContentView(R.layout.activity_g_supplier_top);
        ActivityManager.addActivity(this,"GSupplierTopActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((GSupplierTopPresenter) presenter).stopOkGoRequest();
        ActivityManager.removeActivity("GSupplierTopActivity");
    }
    @Override
    protected void initView() {//初始化views
        initTopViews();
        initRefreshLayout();
        initTopBar();
        initRecyclerView();
    }

    private void initTopViews() {
        // 捕获滚动事件,动态布局置顶
        contentTitle = findView(R.id.tv_content_title);
        sequencingContent = findView(R.id.sequencing_content);
        topTitle = findView(R.id.tv_top_title);
        topTitle.setAlpha(0);
        sequencingTop = findView(R.id.sequencing_top);

        final CustomNestedScrollView scrollView = findView(R.id.ns_g_share_analysis);
        scrollView.setScrollListener(this);
        // Runs the scroll positioning again after every layout pass. Positions set through
        // layout() are replaced when the parent lays out again, and getTop() is 0 before the first
        // pass.
        findView(R.id.ll_parent).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScrollChanged(scrollView, scrollView.getScrollX(), scrollView.getScrollY());
            }
        });
    }
    @Override
    public void onScrollChanged(CustomNestedScrollView scrollView, int scrollX, int scrollY) {
        // The bar stays at the content's own top until the scroll passes it, then follows scrollY
        // so it stays at the visible top. With a content top of 300, scrollY 120 gives 300 and
        // scrollY 450 gives 450.
        int top = Math.max(scrollY, sequencingContent.getTop());
        sequencingTop.layout(0, top, sequencingTop.getWidth(), top + sequencingTop.getHeight());

        // The title switches straight from hidden to shown with no gradual fade. With a content
        // title bottom of 80, scrollY 79 gives alpha 0 and scrollY 80 gives alpha 1.
        if (scrollY >= contentTitle.getBottom()) {
            topTitle.setAlpha(1);
        } else {
            topTitle.setAlpha(0);
        }
    }
    private void initRefreshLayout() {
        refreshLayout = findView(R.id.refreshLayout);
        refreshLayout.E(false);
        refreshLayout.C(true);
        refreshLayout.B(true);
        refreshLayout.G(false);
        // This listener is the only place data is requested, and autoRefresh in loadData and in
        // the popup confirmations also reaches it.
        refreshLayout.setOnRefreshListener(new GSupplierRefreshListener());
    }
    private void initTopBar() {
        topTitle = findView(R.id.tv_top_title);
        topTitle.setAlpha(0);//默认隐藏
        topType = findView(R.id.tv_top_type);
        // The label matches the default selectedTopType until setTopType or a confirmed popup
        // changes it.
        topType.setText("周榜");
        topSort = findView(R.id.tv_top_sort);
        listLength = findView(R.id.tv_list_length);
    }
    private void initRecyclerView() {
        recyclerView = findView(R.id.recyclerview);
        recyclerView.setHasFixedSize( true );
        // The list sits inside the outer nested scroll view, so its own nested scrolling is off
        // and the outer view scrolls the whole page.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SupplierTopAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator( new DefaultItemAnimator());
    }

    @Override
    protected void loadData() {
        // Starting the refresh triggers GSupplierRefreshListener, so the first load follows the
        // same path as a pull-to-refresh.
        refreshLayout.autoRefresh();
    }
    public GSupplierTopPresenter newPresenter(){
        return new GSupplierTopPresenter();
    }

    @Override
    protected void initListener() {//初始化事件

        findView(R.id.ll_back).setOnClickListener(new GSupplierBackClickListener());//返回
        findView(R.id.ll_top_type).setOnClickListener(new GSupplierTopTypeClickListener());//周榜
        findView(R.id.ll_check_sort).setOnClickListener(new GSupplierSortClickListener());

        adapter.setOnItemChildClickListener(new GSupplierItemChildClickListener());
    }
    public class GSupplierRefreshListener implements com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        @Override
        public void onRefresh(RefreshLayout refreshLayout) {
            ((GSupplierTopPresenter) presenter).getProductTopData();
        }
    }

    public class GSupplierTopTypeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // The popup is built only on the first click. Later clicks show the same instance
            // again, which keeps the state it already holds.
            if(topTypePopup!=null){
                topTypePopup.show(topType);
            }else{
                showTopTypePopup();
            }
        }
    }

    public class GSupplierSortClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Same lazy build-once pattern for the sort popup.
            if(topSortPopup!=null){
                topSortPopup.show(topSort);
            }else{
                showTopSortPopup();
            }
        }
    }
    //子项点击监听
    class GSupplierItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            // Passes the tapped row's id under "businessId". The presenter resolves the position,
            // so its list must match what the adapter shows.
            Bundle bundle=new Bundle();
            bundle.putString("businessId", ((GSupplierTopPresenter) presenter).getProductByPosition(position).id);
            // The user role stored in preferences decides which supplier detail screen opens.
            if(isGSupplierRole()){

                openActivity(getContext(), GSupplierActivity.class,bundle);

            }else {

                openActivity(getContext(), BSupplierActivity.class,bundle);
            }
        }
    }

    public class GSupplierBackClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    private void showTopTypePopup(){//弹出榜单类型
        // Shows the popup under the type label, marks the current selection, and then sets the
        // confirm callback.
        topTypePopup=new ProductTopTypePopup(activity);
        topTypePopup.show(topType);
        topTypePopup.setSelectedItem(selectedTopType);
        topTypePopup.setOnFunctionBtnListener(new ProductTopTypePopup.IFunctionBtnListener() {
            @Override
            public void onConfirm(String editText) {
                ((GSupplierTopPresenter) presenter).setOnCheckTopType(editText);
                // The key is stored before autoRefresh, so getTopType already returns the new
                // period for the reload.
                selectedTopType = editText;
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDismiss() {
            }
        });
    }
    private void showTopSortPopup(){//弹出排名
        // Mirrors showTopTypePopup for the sort choice. A confirm stores selectedTopSort and
        // triggers a reload.
        topSortPopup=new SupplierTopSortPopup(activity);
        topSortPopup.show(topSort);
        topSortPopup.setSelectedItem(selectedTopSort);
        topSortPopup.setOnFunctionBtnListener(new SupplierTopSortPopup.IFunctionBtnListener() {
            @Override
            public void onConfirm(String editText) {
                ((GSupplierTopPresenter) presenter).setOnCheckTopSort(editText);
                selectedTopSort = editText;
                refreshLayout.autoRefresh();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    public boolean isGSupplierRole(){
        // Any stored type other than "2" counts as the G role, including an unset type, which
        // reads as "". For example, "2" returns false and opens BSupplierActivity.
        return !"2".equals((String) SPUtils.get(Contact.TYPE,""));
    }

    @Override
    public void hideLoading() {
        // Ends the refresh indicator so that the next pull or autoRefresh can start.
        refreshLayout.finishRefresh();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public String getSiteID() {
        return (String) SPUtils.get(Contact.SITE_ID, "");
    }

    @Override
    public void setTopType(String status) {
        topType.setText(status);
    }

    @Override
    public String getTopType() {
        return selectedTopType;
    }

    @Override
    public String getTopSort() {
        return selectedTopSort;
    }

    @Override
    public void onCheckTopSort(String type) {
        // Updates the header label and tells the adapter which sort to display. Type "X" gives the
        // label "按X排名".
        topSort.setText("按"+type+"排名");
        adapter.setSortType(type);
    }

    @Override
    public void setListSize(String size) {
        listLength.setText("共"+size+"条数据");
    }

    @Override
    public void setSupplierTopList(List<SupplierTop> supplierTopList) {

        // The whole list arrives in one response, so every result puts loading more into the
        // no-more-data state.
        refreshLayout.finishLoadMoreWithNoMoreData();
        adapter.setData(supplierTopList);
        // The list must not be null, since size() is read. An empty list shows the placeholder
        // layout, and any other size hides it.
        if(supplierTopList.size()==0){
            showEmptyLayout(true);//显示暂无数据图层
        }else{
            showEmptyLayout(false);//隐藏暂无数据图层
        }
    }

    private void showEmptyLayout(boolean isShow) {//显示暂无数据的布局
        // The placeholder views are looked up on each call, and their message is set again each
        // time.
        LinearLayout emptyLayout=findView(R.id.ll_base_empty);
        if(isShow){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
        TextView tvEmptyLayout=findView(R.id.tv_empty_mag);
        tvEmptyLayout.setText("暂无供应商~");
    }

    @Override
    public Context getContext() {
        return this;
    }
}

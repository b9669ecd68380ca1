/*
 * Shows a ranked supplier list for a period and a sort key, acting as the view of
 * GRankSupplierPresenter. The presenter is created on first visibility but makes no request there.
 * Data is loaded only when setTopType is called after that point, when a sort is confirmed in the
 * popup, or on pull-to-refresh. The presenter reads the period, the sort and the site id through
 * the getters and pushes back the sort label, the count and the rows. Tapping any child of a row
 * opens the supplier page.
 */
package com.brarenex.yx.ui.fragment.g;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.baseadapter.BGAOnItemChildClickListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brarenex.yx.R;
import com.brarenex.yx.adapter2.RankSupplierAdapter;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.SupplierTop;
import com.brarenex.yx.presenter.g.GRankSupplierPresenter;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.utils.SupplierTopSortPopup;
import com.brarenex.yx.viewinterface.g.IGRankSupplierViewInfo;

import java.util.List;

public class GRankSupplierFragment extends BaseFragment implements IGRankSupplierViewInfo{

    /**
     * Null until the first visit. The refresh, sort-confirm and item-click handlers call it
     * without a check.
     */
    private GRankSupplierPresenter                                   presenter;
    private RecyclerView                                            recyclerView;
    private RankSupplierAdapter                                      adapter;
    private RefreshLayout                                                       refreshLayout;
    private TextView                                                topSortView,listLengthView;
    /**
     * Built on the first sort click and reused afterwards.
     */
    private SupplierTopSortPopup                                     sortPopup = null;
    /**
     * Period sent with requests; it defaults to "week".
     */
    private String topType = "week";
    /**
     * Sort key sent with requests; it defaults to "visit" and changes only when the popup is
     * confirmed.
     */
    private                                                         String topSort = "visit";

    @Override
    protected void initView(Bundle savedInstanceState) {
        initRefreshLayout();
        initTopViews();
        initRecyclerView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        findView(R.id.ll_check_sort).setOnClickListener(new SupplierSortClickListener());
        adapter.setOnItemChildClickListener(new SupplierItemChildClickListener());

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_rank_supplier;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        if(presenter == null)presenter = new GRankSupplierPresenter(this);
    }

    public void setTopType(String toptype){
        // Calls made before the first visit load nothing, but the period is kept.
        topType = toptype;
        if(presenter == null)return;
        showLoading("加载中...");
        presenter.getSupplierTopData();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        // Pull-to-refresh reloads without a loading dialog; hideLoading stops the spinner.
        refreshLayout.setOnRefreshListener(new SupplierRefreshListener());
    }

    private void initTopViews() {
        topSortView = (TextView)findView(R.id.tv_top_sort);
        listLengthView = (TextView)findView(R.id.tv_list_length);
    }

    private void initRecyclerView() {
        recyclerView=(RecyclerView)findView(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter=new RankSupplierAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The current topSort is preselected only when the popup is first built.
     */
    private void showSortPopup(){
        sortPopup = new SupplierTopSortPopup(activity);
        sortPopup.show(topSortView);
        sortPopup.setSelectedItem(topSort);
        sortPopup.setOnFunctionBtnListener(new SupplierTopSortPopup.IFunctionBtnListener() {
            @Override
            public void onConfirm(String type) {
                presenter.setOnCheckTopSort(type);
                topSort = type;
                showLoading("加载中...");
                presenter.getSupplierTopData();
            }

            @Override
            public void onDismiss() {
            }
        });
    }


    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void showLoading(String msg) {
        showLoadingWithOptions(msg,false,false);
    }

    @Override
    public void hideLoading() {
        refreshLayout.finishRefresh();
        hideLoadingDialog();
    }

    @Override
    public void loadSuccess(String msg) {
        showShortToast(msg);
    }

    @Override
    public void loadError(String msg) {
        showShortToast(msg);
    }


    @Override
    public String getSiteID() {
        return (String)SPUtils.get(Contact.SITE_ID,"");
    }

    @Override
    public String getTopType() {
        return topType;
    }

    @Override
    public String getTopSort() {
        return topSort;
    }

    @Override
    public void onCheckTopSort(String type) {
        topSortView.setText("按"+type+"排名");
        adapter.setSortType(type);
    }
    @Override
    public void setListSize(String size) {
        listLengthView.setText("共"+size+"条数据");
    }

    @Override
    public void setSupplierTopList(List<SupplierTop> list) {
        refreshLayout.finishLoadMoreWithNoMoreData();
        adapter.setData(list);
        if(list.size() == 0){
            onVisibilityChanged(true);
        }else {
            onVisibilityChanged(false);
        }
    }

    public class SupplierRefreshListener implements OnRefreshListener {//刷新监听

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            presenter.getSupplierTopData();
        }

    }

    public class SupplierSortClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if(sortPopup != null){
                sortPopup.show(topSortView);
            }else {
                showSortPopup();
            }
        }
    }

    class SupplierItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            Bundle bundle = new Bundle();
            bundle.putString("businessId",presenter.getProductByPosition(position).id);
            openActivityWithBundle(GSupplierActivity.class,bundle);
        }
    }

    /**
     * Shows or hides the empty placeholder and sets its message on every call.
     */
    private void onVisibilityChanged(boolean visible) {
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (visible){
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            emptyLayout.setVisibility(View.GONE);
        }
        TextView msgTextXiew = (TextView) findView(R.id.tv_empty_msg);
        msgTextXiew.setText("暂无供应商~");
    }

}

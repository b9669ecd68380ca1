/*
 * Shows a ranked product list for a period and a sort key, acting as the view of
 * GRankProductPresenter. The presenter is created on first visibility. It reads the period, the
 * sort and the site id back through the getters, then pushes the sort label, the count and the
 * rows into the view callbacks. The period is set from outside through setTopType and the sort is
 * picked in a popup; each change shows a loading dialog and reloads, while pull-to-refresh reloads
 * without the dialog. Tapping a row opens product details or the supplier page, depending on which
 * child view was tapped.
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
import com.brarenex.yx.adapter2.RankProductAdapter;
import com.brarenex.yx.bean.Contact;
import com.brarenex.yx.bean.ProductTop;
import com.brarenex.yx.presenter.g.GRankProductPresenter;
import com.brarenex.yx.ui.activity.g.GProductDetailsActivity;
import com.brarenex.yx.ui.activity.g.GSupplierActivity;
import com.brarenex.yx.ui.fragment.BaseFragment;
import com.brarenex.yx.utils.ProductTopSortPopup;
import com.brarenex.yx.utils.SPUtils;
import com.brarenex.yx.viewinterface.g.IGRankProductViewInfo;

import java.util.List;

public class GRankProductFragment extends BaseFragment implements IGRankProductViewInfo{

    /**
     * Stays null until onFirstVisible. The refresh, sort and item-click handlers all call it, so
     * they rely on the fragment having been shown once.
     */
    private GRankProductPresenter                                   presenter;
    private RecyclerView                                            recyclerView;
    private RankProductAdapter                                      adapter;
    private RefreshLayout                                                       refreshLayout;
    private TextView                                                topSortView,listLengthView;
    /**
     * Period sent with every request; "week" is used until setTopType replaces it.
     */
    private                                                         String topType = "week";
    /**
     * Built on the first sort click and then reused, so later clicks show the same instance.
     */
    private ProductTopSortPopup                                     sortPopup = null;
    /**
     * Sort key sent with every request; it changes only when the popup is confirmed.
     */
    private                                                         String topSort = "read";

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
        findView(R.id.ll_check_sort).setOnClickListener(new ProductSortClickListener());
        adapter.setOnItemChildClickListener(new ProductItemChildClickListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_g_rank_product;
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        if(presenter == null)presenter = new GRankProductPresenter(this);
        showLoading("加载中...");
        presenter.getProductTopData();
    }

    public void setTopType(String toptype){
        // Before the first visit there is no presenter: the period is kept for the first load.
        topType = toptype;
        if(presenter == null)return;
        showLoading("加载中...");
        presenter.getProductTopData();
    }

    private void initRefreshLayout() {
        refreshLayout = (RefreshLayout) findView(R.id.refreshLayout);
        refreshLayout.K(false);
        refreshLayout.z(true);
        refreshLayout.y(true);
        // Pull-to-refresh reloads through the presenter without a dialog; hideLoading later stops
        // the spinner.
        refreshLayout.setOnRefreshListener(new ProductRefreshListener());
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
        adapter=new RankProductAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * The current topSort is marked as selected only when the popup is built; later clicks reshow
     * this same instance.
     */
    private void showSortPopup(){
        sortPopup = new ProductTopSortPopup(activity);
        sortPopup.show(topSortView);
        sortPopup.setSelectedItem(topSort);
        sortPopup.setOnFunctionBtnListener(new ProductTopSortPopup.IFunctionBtnListener() {
            @Override
            public void onConfirm(String type) {
                presenter.setOnCheckTopSort(type);
                topSort = type;
                showLoading("加载中...");
                presenter.getProductTopData();
            }

            @Override
            public void onDismiss() { }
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
    public void setProductTopList(List<ProductTop> list) {
        refreshLayout.finishLoadMoreWithNoMoreData();
        adapter.setData(list);
        if(list.size() == 0){
            onVisibilityChanged(true);
        }else {
            onVisibilityChanged(false);
        }
    }

    public class ProductRefreshListener implements OnRefreshListener {//刷新监听

        @Override
        public void onRefresh(RefreshLayout refreshlayout) {
            presenter.getProductTopData();
        }

    }

    public class ProductSortClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if(sortPopup != null){
                sortPopup.show(topSortView);
            }else {
                showSortPopup();
            }
        }
    }

    class ProductItemChildClickListener implements BGAOnItemChildClickListener {

        @Override
        public void onItemChildClick(ViewGroup parent, View childView, int position) {
            if(childView.getId() ==  R.id.ll_parent){
                Bundle bundle = new Bundle();
                bundle.putString("pId",presenter.getProductByPosition(position).id);
                openActivityWithBundle(GProductDetailsActivity.class,bundle);
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("businessId",presenter.getProductByPosition(position).businessId);
                openActivityWithBundle(GSupplierActivity.class,bundle);
            }
        }
    }

    /**
     * Toggles the shared empty placeholder and resets its message on every call, whichever way it
     * goes.
     */
    private void onVisibilityChanged(boolean visible) {
        LinearLayout emptyLayout = (LinearLayout) findView(R.id.ll_base_empty);
        if (visible){
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            emptyLayout.setVisibility(View.GONE);
        }
        TextView msgTextXiew = (TextView) findView(R.id.tv_empty_msg);
        msgTextXiew.setText("暂无产品~");
    }

}
